/*
 * Builds the personal dashboard. onCreateView looks up every card's views, sets up the charts and
 * the last-tasks list, then starts the five loaders inherited from DashboardBaseFragment with the
 * scope "my" and the user id param. The fragment itself is the callback for each Reload interface.
 * Each reload method repeats its loader at most once, guarded by a boolean flag that starts false
 * and that nothing in this class clears.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyDashboard_LastTaskRecyclerAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;

/**
 * The first dashboard page: the base loaders run for the signed-in user, as TeamDashboardFragment
 * runs them for the team.
 */
public class MyDashboardFragment extends DashboardBaseFragment implements DashboardBaseFragment.ReloadLastTasksData, DashboardBaseFragment.ReloadTodayTasksData, DashboardBaseFragment.ReloadAverageTasksData, DashboardBaseFragment.ReloadCallSummaryData, DashboardBaseFragment.ReloadPerformanceOverviewData {

    View fragmentRootView;
    /**
     * Each card's views are kept in fields because the reload methods pass them to the loaders
     * again after onCreateView has returned.
     */
    TextView tvCustomerOrderedCount, tvTotalOrderedCount, tvAverageOrderCount, tvTotalOrderCount;
    View viewCustomers, viewOrders, viewAverage, viewTotal;
    BarChart callSummaryBarChart;
    TextView tvTodayCall, tvDiffCall;
    LineChart yourPerformanceBarChart;
    TextView tvAvgCompleted, tvAvgOrder;
    PieChart pieChart;
    TextView tvTotalTasks;
    LinearLayout noData;

    /**
     * There is one flag per loader, false until its reload has run. A flag blocks a second reload
     * of the same card but plays no part in the first load in onCreateView.
     */
    boolean loadPerformanceOverviewData, loadCallSummaryData, loadAverageTasksData, loadTodayTasksData, loadLastTasksData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentRootView = inflater.inflate(R.layout.fragment_my_dashboard, container, false);
        tvCustomerOrderedCount = fragmentRootView.findViewById(R.id.tvCustomerOrderedCount);
        tvTotalOrderedCount = fragmentRootView.findViewById(R.id.tvTotalOrderedCount);
        tvAverageOrderCount = fragmentRootView.findViewById(R.id.tvAverageOrderCount);
        tvTotalOrderCount = fragmentRootView.findViewById(R.id.tvTotalOrderCount);
        viewCustomers = fragmentRootView.findViewById(R.id.viewCustomers);
        viewOrders = fragmentRootView.findViewById(R.id.viewOrders);
        viewAverage = fragmentRootView.findViewById(R.id.viewAverage);
        viewTotal = fragmentRootView.findViewById(R.id.viewTotal);
        callSummaryBarChart = fragmentRootView.findViewById(R.id.callSummaryBarchart);
        tvTodayCall = fragmentRootView.findViewById(R.id.tvTodayCall);
        tvDiffCall = fragmentRootView.findViewById(R.id.tvDiffCall);
        yourPerformanceBarChart = fragmentRootView.findViewById(R.id.yourPerformanceBarChart);
        tvAvgCompleted = fragmentRootView.findViewById(R.id.tvAvgCompleted);
        tvAvgOrder = fragmentRootView.findViewById(R.id.tvAvgOrder);
        pieChart = fragmentRootView.findViewById(R.id.taskSummaryPieChart);
        tvTotalTasks = fragmentRootView.findViewById(R.id.tvTotalTasks);
        noData = fragmentRootView.findViewById(R.id.noData);

        // Scaling is turned off so the user cannot zoom either chart.
        callSummaryBarChart.setScaleEnabled(false);
        yourPerformanceBarChart.setScaleEnabled(false);

        RecyclerView lastTasksRV = fragmentRootView.findViewById(R.id.lastTasksRV);
        // Nested scrolling is off so the list scrolls with the page around it instead of on its
        // own.
        lastTasksRV.setNestedScrollingEnabled(false);
        // The adapter field is declared in the base class, not here. It starts with an empty list
        // and is assigned before any loader below is started.
        myDashboard_lastTaskRecyclerAdapter = new MyDashboard_LastTaskRecyclerAdapter(new ArrayList<>(), getActivity());
        lastTasksRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        lastTasksRV.setAdapter(myDashboard_lastTaskRecyclerAdapter);

        // All five loaders run in this order each time the view is created; the last argument is
        // this fragment, which implements every Reload interface the base declares.
        loadPerformanceOverviewData("my", tvCustomerOrderedCount, tvTotalOrderedCount, tvAverageOrderCount, tvTotalOrderCount, getUserIdWithoutQuotesParam(), viewCustomers, viewOrders, viewAverage, viewTotal, this);
        loadCallSummaryData("my", callSummaryBarChart, tvTodayCall, tvDiffCall, getUserIdWithoutQuotesParam(), this);
        loadAverageTasksData("my", yourPerformanceBarChart, tvAvgCompleted, tvAvgOrder, getUserIdWithoutQuotesParam(), this);
        loadTodayTasksData(noData, "my", pieChart, tvTotalTasks, getUserIdWithoutQuotesParam(), this);
        loadLastTasksData("my", getUserIdWithoutQuotesParam(), this);

        return fragmentRootView;
    }

    /**
     * Empty: this page hides nothing.
     */
    @Override
    public void hideViews() {
    }

    @Override
    public void reloadLastTasksData() {
        // Worked case: the first call sees false, starts loadLastTasksData and sets the flag; any
        // later call sees true and does nothing, so this card reloads at most once while the flag
        // stays set.
        if (!loadLastTasksData) {
            loadLastTasksData("my", getUserIdWithoutQuotesParam(), this);
            loadLastTasksData = true;
        }
    }

    @Override
    public void reloadTodayTasksData() {
        // This uses the same once-only guard; the no-data view, pie chart and total text are
        // passed again so the loader can redraw them.
        if (!loadTodayTasksData) {
            loadTodayTasksData(noData, "my", pieChart, tvTotalTasks, getUserIdWithoutQuotesParam(), this);
            loadTodayTasksData = true;
        }
    }

    @Override
    public void reloadAverageTasksData() {
        if (!loadAverageTasksData) {
            loadAverageTasksData("my", yourPerformanceBarChart, tvAvgCompleted, tvAvgOrder, getUserIdWithoutQuotesParam(), this);
            loadAverageTasksData = true;
        }
    }

    @Override
    public void reloadCallSummaryData() {
        if (!loadCallSummaryData) {
            loadCallSummaryData("my", callSummaryBarChart, tvTodayCall, tvDiffCall, getUserIdWithoutQuotesParam(), this);
            loadCallSummaryData = true;
        }
    }

    @Override
    public void reloadPerformanceOverviewData() {
        if (!loadPerformanceOverviewData) {
            loadPerformanceOverviewData("my", tvCustomerOrderedCount, tvTotalOrderedCount, tvAverageOrderCount, tvTotalOrderCount, getUserIdWithoutQuotesParam(), viewCustomers, viewOrders, viewAverage, viewTotal, this);
            loadPerformanceOverviewData = true;
        }
    }
}
