/*
 * Gives dashboard screens shared loaders that POST JSON to one dashboard endpoint through
 * VolleySingleton, each with its own action name, and write the reply into charts, text views and
 * an adapter. Each loader builds a body from a user id, which is either the current user's id or a
 * comma list built from TeamDashboardFragment.filteredCustomerArrayList. Some loaders also send
 * DashboardFragment.timeSpan and a token. Each one queues an uncached request and maps the JSON
 * reply onto a model class with Jackson. A listener returns early once the fragment has no
 * activity; on a network error, and on most parse failures, it calls the matching Reload callback
 * so the caller can ask again. setDiffText colors a signed difference green or red.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyDashboard_LastTaskRecyclerAdapter;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.model.average_task.AverageTasksRespModel;
import com.evbezo.crm_android_app.model.call_summary.CallSummaryRespModel;
import com.evbezo.crm_android_app.model.filter_team.FilterTeamDataModel;
import com.evbezo.crm_android_app.model.last_task.LastTasksRespModel;
import com.evbezo.crm_android_app.model.performance_overview.PerformanceOverviewRespModel;
import com.evbezo.crm_android_app.model.today_task.TodayTaskRespModel;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.graphs.ColoredBarDataSet;
import com.evbezo.crm_android_app.utils.graphs.MultiLineXAxisRenderer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for dashboard fragments. It inflates no view of its own, and its only state is the
 * last-tasks adapter. Each loader writes its results straight into the views and callbacks handed
 * to it, so one instance can serve several sections at once.
 */
public class DashboardBaseFragment extends Fragment {

    /**
     * Receives the task list on every successful last-tasks reply, or an empty list when the
     * server returns none. It is not assigned in this class, so it has to be set before such a
     * reply arrives. If it is still null, the resulting exception reaches the listener's outer
     * catch and no reload is requested.
     */
    MyDashboard_LastTaskRecyclerAdapter myDashboard_lastTaskRecyclerAdapter;

    /**
     * Only delegates to Fragment; nothing is read from savedInstanceState here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Joins the user ids of TeamDashboardFragment.filteredCustomerArrayList into a comma list with
     * each id in single quotes. Ids 7 and 9 build ",'7','9'" in the loop, and cutting the first
     * character leaves "'7','9'".
     */
    public String prepareUserWithQuotesId() {
        String userId = "";
        // Reads the shared static list at call time, so the result follows whatever filter the
        // team dashboard currently holds, in that list's order.
        for (FilterTeamDataModel filterTeamDataModel : TeamDashboardFragment.filteredCustomerArrayList) {
            userId = userId + ",'" + filterTeamDataModel.getUserId() + "'";
        }
        // An empty filter list leaves userId at "", so the substring is skipped and "" is returned
        // and logged.
        if (userId.length() > 0) {
            // removing first comma
            userId = userId.substring(1);
        }
        Log.e("userId", userId);

        return userId;
    }

    /**
     * Builds the same join as prepareUserWithQuotesId but without quotes: ids 7 and 9 give "7,9",
     * and an empty list gives "".
     */
    public String prepareUserWithoutQuotesId() {
        String userId = "";
        for (FilterTeamDataModel filterTeamDataModel : TeamDashboardFragment.filteredCustomerArrayList) {
            userId = userId + "," + filterTeamDataModel.getUserId();
        }
        if (userId.length() > 0) {
            // removing first comma
            userId = userId.substring(1);
            // Logged only when at least one id was joined, unlike the quoted variant, which logs
            // every time.
            Log.e("userId", userId);
        }

        return userId;

    }

    /**
     * Passes getActivity() on to User.getCurrentUser, so call it only while the fragment is
     * attached to an activity.
     */
    public String getUserIdWithoutQuotesParam() {
        return User.getCurrentUser(getActivity()).getUserId();
    }

    //last task
    public void loadLastTasksData(final String myDashboardOrTeamDashboard, String userId, final ReloadLastTasksData reloadLastTasksData) {
        // Posts action last_5_task_summary for userId and hands the returned list to
        // myDashboard_lastTaskRecyclerAdapter. When the list is null or empty it calls hideViews
        // and clears the adapter. myDashboardOrTeamDashboard only tags log lines, so one method
        // can serve both dashboards.
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.put("user_id", userId);
            jsonSend.put("action", "last_5_task_summary");


            // Logged before the token is put, so the logged body holds only user_id and action.
            Log.i("DashBoard_last5Task" + myDashboardOrTeamDashboard, jsonSend + " is the response");
            // The token is read through getContext(), so this call expects the fragment to be
            // attached when the method runs.
            jsonSend.put("token", Token.getToken(getContext()));
            JsonObjectRequest dashboardRequest = new JsonObjectRequest(Request.Method.POST, "https://www.crm.example/crm/resources/services/dashboard_api.php", jsonSend,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("loadLastTasksData" + myDashboardOrTeamDashboard, response + " is the response");

                            //Success
                            try {
                                // response_code is compared as a string. Any code other than "200"
                                // leaves the adapter untouched and calls no callback. A reply
                                // without that key throws, and the outer catch then drops the
                                // exception without a reload.
                                if (response.getString("response_code").equals("200")) {
                                    // The fragment can lose its activity while the request is
                                    // pending; stopping here keeps a detached fragment from
                                    // updating its adapter.
                                    if (getActivity() == null)
                                        return;


                                    // Turns the org.json reply back into text and lets Jackson map
                                    // it onto LastTasksRespModel. A mapping failure raises
                                    // IOException, which the inner catch turns into a reload
                                    // request.
                                    ObjectMapper mapper = new ObjectMapper();
                                    try {
                                        // JSON string to Java object
                                        LastTasksRespModel respModel = mapper.readValue(response.toString(), LastTasksRespModel.class);
                                        // Null and empty data are handled alike. Clearing the
                                        // adapter with a new empty list removes rows that a
                                        // previous reply left behind.
                                        if (respModel.getData() != null && respModel.getData().size() > 0) {
                                            myDashboard_lastTaskRecyclerAdapter.onDataChanged(respModel.getData());
                                        } else {
                                            reloadLastTasksData.hideViews();
                                            myDashboard_lastTaskRecyclerAdapter.onDataChanged(new ArrayList<>());
                                        }

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        reloadLastTasksData.reloadLastTasksData();
                                    }
                                }

                            } catch (Exception ex) {

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same detach check as on success, so the error path never calls the reload
                    // callback on a fragment without an activity.
                    if (getActivity() == null)
                        return;

                    Log.i("DashBoard_last5Task", error + " is the response");
                    Log.i("loadLastTasksData", error + " is the error");
                    reloadLastTasksData.reloadLastTasksData();

                }
            });
            // Sets an initial timeout of 0 ms, Volley's default retry count and the default
            // backoff multiplier. Every request in this class is queued with this same policy.
            dashboardRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Turns off Volley's response cache, so each call goes to the server instead of
            // replaying an earlier reply.
            dashboardRequest.setShouldCache(false);
            // Queues the request on the shared queue from VolleySingleton and returns at once. The
            // listeners above run later, when the request completes.
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(dashboardRequest);
        } catch (JSONException e) {
            // Only JSONObject.put can throw here. If it does, nothing is queued and no callback
            // runs.
            e.printStackTrace();
        }


    }

    //today pie chart data
    public void loadTodayTasksData(final String myDashboardOrTeamDashboard, final PieChart pieChartTodaysTask, final TextView tvTotalTask, String userId, final ReloadTodayTasksData reloadTodayTasksData) {
        // Posts todays_task_summary with the current time span and draws up to three pie slices,
        // plus the all-tasks total as text. This variant sends no token, and unlike the overload
        // that takes a header layout it never changes the chart's visibility.
        JSONObject jsonSend = new JSONObject();

        try {
            jsonSend.put("user_id", userId);
            // timeSpan is a static field read once here, so changing it later does not affect a
            // request that is already built.
            jsonSend.put("time_span", DashboardFragment.timeSpan);
            jsonSend.put("action", "todays_task_summary");

            Log.i("DashBoard_todayPIE_" + myDashboardOrTeamDashboard, jsonSend + " is the response");
            JsonObjectRequest dashboardRequest = new JsonObjectRequest(Request.Method.POST, "https://www.crm.example/crm/resources/services/dashboard_api.php", jsonSend,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            //Success
                            Log.i("DashBoard_todayPIE_" + myDashboardOrTeamDashboard, response + " is the response");

                            ObjectMapper mapper = new ObjectMapper();
                            // Checked before any resources are used: getResources() and the
                            // drawables below need the fragment attached.
                            if (getActivity() == null)
                                return;

                            try {
                                // JSON string to Java object
                                TodayTaskRespModel respModel = mapper.readValue(response.toString(), TodayTaskRespModel.class);
                                // Slices are added in a fixed order: pending, completed, then
                                // follow-ups. That order decides which COLORFUL_COLORS entry each
                                // slice gets.
                                ArrayList<PieEntry> entries = new ArrayList<PieEntry>();


                                respModel.getData().getPending().get(0).getCount();
                                respModel.getData().getCompleted().get(0).getCount();
                                respModel.getData().getFollowup().get(0).getCount();

                                // A category gets a slice only when its count parses above 0. For
                                // example, pending "3", completed "0" and follow-ups "2" give two
                                // slices, 3 and 2, labelled Pending Tasks and Follow Ups; the zero
                                // category is left out entirely.
                                if (respModel.getData().getPending() != null && respModel.getData().getPending().size() > 0) {
                                    // Counts arrive as strings. A non-numeric count throws
                                    // NumberFormatException, which the catch below turns into a
                                    // reload request.
                                    if (Integer.parseInt(respModel.getData().getPending().get(0).getCount()) > 0) {
                                        // Each slice carries the star drawable as its icon, but
                                        // setDrawIcons(false) below keeps icons from being drawn.
                                        PieEntry pieEntry1 = new PieEntry(Integer.parseInt(respModel.getData().getPending().get(0).getCount()), "Pending Tasks",getResources().getDrawable(R.drawable.star));
                                        entries.add(pieEntry1);
                                    }

                                    Log.e(myDashboardOrTeamDashboard + "PIE_PendingTask", respModel.getData().getPending().get(0).getCount());
                                }
                                if (respModel.getData().getCompleted() != null && respModel.getData().getCompleted().size() > 0) {
                                    if (Integer.parseInt(respModel.getData().getCompleted().get(0).getCount()) > 0) {
                                        PieEntry pieEntry2 = new PieEntry(Integer.parseInt(respModel.getData().getCompleted().get(0).getCount()), "Tasks Completed",getResources().getDrawable(R.drawable.star));
                                        entries.add(pieEntry2);

                                        Log.e(myDashboardOrTeamDashboard + "PIE_Tasks Completed", respModel.getData().getCompleted().get(0).getCount());
                                    }
                                }

                                if (respModel.getData().getFollowup() != null && respModel.getData().getFollowup().size() > 0) {
                                    if (Integer.parseInt(respModel.getData().getFollowup().get(0).getCount()) > 0) {
                                        PieEntry pieEntry3 = new PieEntry(Integer.parseInt(respModel.getData().getFollowup().get(0).getCount()), "Follow Ups",getResources().getDrawable(R.drawable.star));
                                        entries.add(pieEntry3);

                                        Log.e(myDashboardOrTeamDashboard + "PIE_Follow Ups", respModel.getData().getFollowup().get(0).getCount());
                                    }
                                }
                                if (respModel.getData().getAllTasks() != null && respModel.getData().getAllTasks().size() > 0) {
                                    // Shows the server's all-tasks count string as it is, not a
                                    // sum of the slices, so it can differ from what the pie shows.
                                    tvTotalTask.setText(respModel.getData().getAllTasks().get(0).getCount());
                                }
                                // The label is empty; the legend that would show it is turned off
                                // below.
                                PieDataSet pieDataSet = new PieDataSet(entries, "");

                                Log.e("PIE_entries", entries.toString());

                                pieDataSet.setDrawIcons(false);
                                pieDataSet.setSliceSpace(2f);
                                // The icon offset and selection shift only affect drawing: icons
                                // stay hidden, and a tapped slice moves outward by 5.
                                pieDataSet.setIconsOffset(new MPPointF(0, 40));
                                pieDataSet.setSelectionShift(5f);

                                PieData pieData = new PieData(pieDataSet);
                                pieData.setValueTextSize(11f);
                                pieData.setValueTextColor(Color.WHITE);
                                // The chart gets the data before the colors are set on the data
                                // set. The colors are read at draw time, so the redraw below still
                                // uses them.
                                pieChartTodaysTask.setData(pieData);
                                Description description = new Description();
                                description.setText("");
                                pieChartTodaysTask.setDescription(description);
                                pieChartTodaysTask.getLegend().setEnabled(false);
                                // setting color to each pie
                                pieDataSet.setColors(ColorTemplate.COLORFUL_COLORS);


                                // Animates both axes over 5000 ms; invalidate then forces a redraw
                                // with the new data, description and disabled legend.
                                pieChartTodaysTask.animateXY(5000, 5000);
                                // refreshing pie chart
                                pieChartTodaysTask.invalidate();


                            } catch (Exception e) {
                                // Any failure, from Jackson mapping to an empty category list or a
                                // bad count, leads to a request to reload.
                                e.printStackTrace();
                                reloadTodayTasksData.reloadTodayTasksData();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // No reload is requested for a fragment that has already lost its activity.
                    if (getActivity() == null)
                        return;

                    Log.i("DashBoard_todayTask", error + " is the response");
                    Log.i("loadTodayTasksData", error + " is the error");
                    reloadTodayTasksData.reloadTodayTasksData();
                }
            });
            // Same zero-timeout, uncached queuing as the other loaders.
            dashboardRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            dashboardRequest.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(dashboardRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the same request as the other loadTodayTasksData and draws the same pie. It also
     * manages pieChartHeaderLayout: header texts appear for categories whose count is "0", and the
     * chart is hidden when all three are "0".
     */
    public void loadTodayTasksData(final LinearLayout pieChartHeaderLayout, final String myDashboardOrTeamDashboard, final PieChart pieChartTodaysTask, final TextView tvTotalTask, String userId, final ReloadTodayTasksData reloadTodayTasksData) {
        JSONObject jsonSend = new JSONObject();

        try {
            jsonSend.put("user_id", userId);
            jsonSend.put("time_span", DashboardFragment.timeSpan);
            jsonSend.put("action", "todays_task_summary");

            Log.i("DashBoard_todayPIE_" + myDashboardOrTeamDashboard, jsonSend + " is the response");
            JsonObjectRequest dashboardRequest = new JsonObjectRequest(Request.Method.POST, "https://www.crm.example/crm/resources/services/dashboard_api.php", jsonSend,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            //Success
                            Log.i("DashBoard_todayPIE_" + myDashboardOrTeamDashboard, response + " is the response");

                            ObjectMapper mapper = new ObjectMapper();
                            if (getActivity() == null)
                                return;

                            try {
                                // JSON string to Java object
                                TodayTaskRespModel respModel = mapper.readValue(response.toString(), TodayTaskRespModel.class);
                                ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

                                // Defaults to "" when a category list is null. Since "" never
                                // equals "0", a missing category counts as non-zero in the header
                                // checks below.
                                String pendingTasksCount = "";
                                String completedTasksCount = "";
                                String followupTasksCount = "";
                                // Only null is checked here; an empty list makes get(0) throw, and
                                // the catch then requests a reload.
                                if (respModel.getData().getPending() != null) {
                                    pendingTasksCount = respModel.getData().getPending().get(0).getCount();
                                }
                                if (respModel.getData().getCompleted() != null) {
                                    completedTasksCount = respModel.getData().getCompleted().get(0).getCount();
                                }
                                if (respModel.getData().getFollowup() != null) {
                                    followupTasksCount = respModel.getData().getFollowup().get(0).getCount();
                                }


                                if (respModel.getData().getPending() != null && respModel.getData().getPending().size() > 0) {
                                    if (Integer.parseInt(respModel.getData().getPending().get(0).getCount()) > 0) {
                                        PieEntry pieEntry1 = new PieEntry(Integer.parseInt(respModel.getData().getPending().get(0).getCount()), "Pending Tasks", getResources().getDrawable(R.drawable.star));
                                        entries.add(pieEntry1);
                                    }

                                    // Logged even when the pending count is 0, unlike the other
                                    // two categories, which log only when they add a slice.
                                    Log.e(myDashboardOrTeamDashboard + "PIE_PendingTask", respModel.getData().getPending().get(0).getCount());
                                }
                                if (respModel.getData().getCompleted() != null && respModel.getData().getCompleted().size() > 0) {
                                    if (Integer.parseInt(respModel.getData().getCompleted().get(0).getCount()) > 0) {
                                        PieEntry pieEntry2 = new PieEntry(Integer.parseInt(respModel.getData().getCompleted().get(0).getCount()), "Tasks Completed", getResources().getDrawable(R.drawable.star));
                                        entries.add(pieEntry2);

                                        Log.e(myDashboardOrTeamDashboard + "PIE_Tasks Completed", respModel.getData().getCompleted().get(0).getCount());
                                    }
                                }

                                if (respModel.getData().getFollowup() != null && respModel.getData().getFollowup().size() > 0) {
                                    if (Integer.parseInt(respModel.getData().getFollowup().get(0).getCount()) > 0) {
                                        PieEntry pieEntry3 = new PieEntry(Integer.parseInt(respModel.getData().getFollowup().get(0).getCount()), "Follow Ups", getResources().getDrawable(R.drawable.star));
                                        entries.add(pieEntry3);

                                        Log.e(myDashboardOrTeamDashboard + "PIE_Follow Ups", respModel.getData().getFollowup().get(0).getCount());
                                    }
                                }
                                if (respModel.getData().getAllTasks() != null && respModel.getData().getAllTasks().size() > 0) {
                                    tvTotalTask.setText(respModel.getData().getAllTasks().get(0).getCount());
                                }

                                // The counts are compared as exact strings. When all three are
                                // "0", the header layout is shown and the chart goes GONE; the
                                // header's child texts keep whatever visibility they had before.
                                if (pendingTasksCount.equals("0") && completedTasksCount.equals("0") && followupTasksCount.equals("0")) {
                                    pieChartHeaderLayout.setVisibility(View.VISIBLE);

                                    pieChartTodaysTask.setVisibility(View.GONE);
                                } else {
                                    // At least one count differs from "0", so the chart is made
                                    // visible again in case an earlier all-zero reply hid it.
                                    pieChartTodaysTask.setVisibility(View.VISIBLE);
                                    // With a mix of zero and non-zero counts, the header shows
                                    // only the texts for zero categories. For example, pending
                                    // "0", completed "4" and follow-ups "1" show the header with
                                    // just the pending text, while a reply with no zero hides the
                                    // header.
                                    if (pendingTasksCount.equals("0") || completedTasksCount.equals("0") || followupTasksCount.equals("0")) {
                                        pieChartHeaderLayout.setVisibility(View.VISIBLE);
                                        // The four header texts are looked up inside
                                        // pieChartHeaderLayout, so that layout must contain views
                                        // with ids allTask, pendingTask, completedTask and
                                        // followTask.
                                        TextView tvAllTaksHeader = pieChartHeaderLayout.findViewById(R.id.allTask);
                                        TextView tvPendingTaksHeader = pieChartHeaderLayout.findViewById(R.id.pendingTask);
                                        TextView tvCompletedTaksHeader = pieChartHeaderLayout.findViewById(R.id.completedTask);
                                        TextView tvFollowTaksHeader = pieChartHeaderLayout.findViewById(R.id.followTask);

                                        // The all-tasks header text is hidden whenever only some
                                        // categories are zero.
                                        tvAllTaksHeader.setVisibility(View.GONE);
                                        if (pendingTasksCount.equals("0")) {
                                            tvPendingTaksHeader.setVisibility(View.VISIBLE);
                                        } else {
                                            tvPendingTaksHeader.setVisibility(View.GONE);
                                        }
                                        if (completedTasksCount.equals("0")) {
                                            tvCompletedTaksHeader.setVisibility(View.VISIBLE);
                                        } else {
                                            tvCompletedTaksHeader.setVisibility(View.GONE);
                                        }
                                        if (followupTasksCount.equals("0")) {
                                            tvFollowTaksHeader.setVisibility(View.VISIBLE);
                                        } else {
                                            tvFollowTaksHeader.setVisibility(View.GONE);
                                        }
                                    } else {
                                        pieChartHeaderLayout.setVisibility(View.GONE);
                                    }
                                }

                                // In the all-zero case the entry list is empty, and an empty data
                                // set is still set on the hidden chart.
                                PieDataSet pieDataSet = new PieDataSet(entries, "");

                                Log.e("PIE_entries", entries.toString());

                                pieDataSet.setDrawIcons(false);
                                pieDataSet.setSliceSpace(2f);
                                pieDataSet.setIconsOffset(new MPPointF(0, 40));
                                pieDataSet.setSelectionShift(5f);

                                PieData pieData = new PieData(pieDataSet);
                                // Uses 12 for value text, where the other overload uses 11, and
                                // adds size 8 for the centre and entry labels.
                                pieData.setValueTextSize(12f);
                                pieData.setValueTextColor(Color.WHITE);
                                pieChartTodaysTask.setData(pieData);
                                Description description = new Description();
                                description.setText("");
                                pieChartTodaysTask.setDescription(description);
                                // setCenterTextSize takes dp and setCenterTextSizePixels takes
                                // pixels; the second call runs last, so its value is the one kept.
                                pieChartTodaysTask.setCenterTextSize(8f);
                                pieChartTodaysTask.setCenterTextSizePixels(8F);
                                pieChartTodaysTask.setEntryLabelTextSize(8f);
                                pieChartTodaysTask.getLegend().setEnabled(false);
                                // setting color to each pie
                                pieDataSet.setColors(ColorTemplate.COLORFUL_COLORS);


                                pieChartTodaysTask.animateXY(5000, 5000);
                                // refreshing pie chart
                                pieChartTodaysTask.invalidate();


                            } catch (Exception e) {
                                e.printStackTrace();
                                reloadTodayTasksData.reloadTodayTasksData();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same detach check as the success path before a reload is requested.
                    if (getActivity() == null)
                        return;


                    Log.i("loadTodayTasksData", error + " is the error");
                    reloadTodayTasksData.reloadTodayTasksData();
                }
            });
            // Same queuing as the other loaders; this method's catch covers any Exception, not
            // only JSON errors.
            dashboardRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            dashboardRequest.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(dashboardRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //your performance
    public void loadAverageTasksData(final String myDashboardOrTeamDashboard, final LineChart yourPerformanceBarChart, final TextView tvAverageTaskCompelted, final TextView tvAverageOrder, String userId, final ReloadAverageTasksData reloadAverageTasksData) {

        // Holds the x-axis labels. They are filled in the response loop and read later by the
        // value formatter, which is why the list is final and captured by the anonymous classes.
        final List<String> yourPerXAxis = new ArrayList<>();
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.put("user_id", userId);
            // Posts action average_task. Each reply row gives a task count, an order count and a
            // yyyy-MM-dd date, which become two lines on yourPerformanceBarChart and two integer
            // averages.
            jsonSend.put("action", "average_task");

            Log.i("DashBoard_averageTask" + myDashboardOrTeamDashboard, jsonSend + " is the response");
            // Token.getToken gets the fragment's context only while isAdded() is true; otherwise
            // the body carries an empty token value.
            if (isAdded()) {
                jsonSend.put("token", Token.getToken(getContext()));
            } else {
                jsonSend.put("token", "");
            }
            JsonObjectRequest dashboardRequest = new JsonObjectRequest(Request.Method.POST, "https://www.crm.example/crm/resources/services/dashboard_api.php", jsonSend,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            //Success
                            Log.i("loadAverageTasksData" + myDashboardOrTeamDashboard, response + " is the response");

                            ObjectMapper mapper = new ObjectMapper();
                            // The detach check comes before any view or resource is touched;
                            // ContextCompat.getColor further down relies on getActivity() being
                            // non-null.
                            if (getActivity() == null)
                                return;

                            try {
                                // JSON string to Java object
                                AverageTasksRespModel respModel = mapper.readValue(response.toString(), AverageTasksRespModel.class);

                                List<ILineDataSet> dataSets = new ArrayList<>();
                                ArrayList<Entry> taskCompleteddata = new ArrayList<>();
                                ArrayList<Entry> orderCompleteddata = new ArrayList<>();
                                int totalTasks = 0;
                                int totalOrders = 0;
                                // Row j becomes the point x = j on both lines, so x is the row's
                                // position in the list, not a date value; y is the parsed count.
                                for (int j = 0; j < respModel.getData().size(); j++) {
                                    float day = j;
                                    taskCompleteddata.add(new Entry(day, Integer.parseInt(respModel.getData().get(j).getTasks())));
                                    // Running total used only for the integer average shown below.
                                    totalTasks = totalTasks + Integer.parseInt(respModel.getData().get(j).getTasks());

                                    // A missing or non-numeric order value skips only that row's
                                    // order point and its share of totalOrders. The task point for
                                    // the row has already been added.
                                    try {
                                        orderCompleteddata.add(new Entry(day, Integer.parseInt(respModel.getData().get(j).getCustomersOrder())));
                                        totalOrders = totalOrders + Integer.parseInt(respModel.getData().get(j).getCustomersOrder());
                                    } catch (Exception ex) {
                                    }

                                    String date = "";
                                    // Parses the server date and renders it as the short weekday
                                    // name, a newline, and the two-digit day of the month. Both
                                    // formats are created per row and use the device's default
                                    // locale.
                                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                    final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE\ndd");
                                    try {
                                        // A date that fails to parse adds no label, which leaves
                                        // the label list shorter than the entry list.
                                        date = dayFormat.format(simpleDateFormat1.parse(respModel.getData().get(j).getDayDate()));
                                        yourPerXAxis.add(date);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }
                                Log.i("loadAverageTasksData", totalTasks + " is the total task");
                                Log.i("loadAverageTasksData", totalOrders + " is the total order");
                                Log.i("loadAverageTasksData", respModel.getData().size() + " is the pata nhi");
                                // Uses integer division, so 10 tasks over 7 rows shows "1". With
                                // no rows the division throws ArithmeticException, and the catch
                                // below requests a reload.
                                tvAverageTaskCompelted.setText("" + totalTasks / respModel.getData().size());
                                tvAverageOrder.setText("" + totalOrders / respModel.getData().size());
                                LineDataSet dataSetTaskCompleted = new LineDataSet(taskCompleteddata, "TASK COMPLETED");
                                // Task completed uses colorBlueSubHeading and orders use
                                // colorLightRed, so the two lines differ only by color.
                                dataSetTaskCompleted.setColor(ContextCompat.getColor(getActivity(), R.color.colorBlueSubHeading));

                                dataSets.add(dataSetTaskCompleted);

                                LineDataSet dataSetOrders = new LineDataSet(orderCompleteddata, "NO. OF ORDERS");

                                dataSetOrders.setColor(ContextCompat.getColor(getActivity(), R.color.colorLightRed));
                                dataSets.add(dataSetOrders);


                                LineData lineData = new LineData(dataSets);
                                Description description = new Description();
                                description.setText("");
                                yourPerformanceBarChart.setDescription(description);
                                // Both y axes get white axis lines and no labels, so only the x
                                // axis is labelled.
                                yourPerformanceBarChart.getAxisLeft().setAxisLineColor(Color.WHITE);
                                yourPerformanceBarChart.getAxisRight().setAxisLineColor(Color.WHITE);
                                yourPerformanceBarChart.getAxisLeft().setDrawLabels(false);
                                yourPerformanceBarChart.getAxisRight().setDrawLabels(false);


                                // The extra 20 below the plot leaves room for the two-line weekday
                                // and day labels.
                                yourPerformanceBarChart.setExtraBottomOffset(20f);
                                yourPerformanceBarChart.setData(lineData);
                                yourPerformanceBarChart.animateXY(2000, 2000);
                                yourPerformanceBarChart.invalidate();
                                XAxis xLabel = yourPerformanceBarChart.getXAxis();
                                xLabel.setPosition(XAxis.XAxisPosition.BOTTOM);
                                xLabel.setValueFormatter(new IAxisValueFormatter() {
                                    @Override
                                    public String getFormattedValue(float value, AxisBase axis) {
                                        // Maps an x value to a label by index and wraps with
                                        // modulo; with 7 labels, x = 8 gives label 1.
                                        return yourPerXAxis.get((int) value % yourPerXAxis.size());
                                    }
                                });
                                xLabel.setDrawGridLines(false);

                            } catch (Exception e) {
                                // Any failure here, including a bad task count or zero rows, asks
                                // the caller to reload, and nothing is printed.
                                reloadAverageTasksData.reloadAverageTasksData();

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null)
                        return;

                    Log.i("DashBoard_averageTask", error + " is the response");
                    Log.i("loadAverageTasksData", error + " is the error");
                    // Unlike the other loaders, this one also shows the Volley error text in a
                    // short toast before asking for a reload.
                    Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                    reloadAverageTasksData.reloadAverageTasksData();
                }
            });
            // Same zero-timeout, uncached queuing as the other loaders.
            dashboardRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            dashboardRequest.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(dashboardRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //call summary
    public void loadCallSummaryData(final String myDashboardOrTeamDashboard, final BarChart callSummaryBarChart, final TextView tvTodaysCallCount, final TextView tvDiffTodaysYesterdayCall, String userId, final ReloadCallSummaryData reloadCallSummaryData) {
        // Posts get_call_summary and draws one bar per row with that row's call count. It also
        // writes today's total and its difference from yesterday's. The label list below is filled
        // in the loop and read later by the x-axis formatter.
        final List<String> callSummaryXAxis = new ArrayList<>();
        JSONObject jsonSend = new JSONObject();
        try {
            jsonSend.put("user_id", userId);
            jsonSend.put("action", "get_call_summary");

            Log.i("DashBoard_getCallSumry" + myDashboardOrTeamDashboard, jsonSend + " is the response");
            JsonObjectRequest dashboardRequest = new JsonObjectRequest(Request.Method.POST, "https://www.crm.example/crm/resources/services/dashboard_api.php", jsonSend,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            //Success
                            Log.i("loadCallSummaryData" + myDashboardOrTeamDashboard, response + " is the response");

                            ObjectMapper mapper = new ObjectMapper();
                            if (getActivity() == null)
                                return;

                            try {
                                // JSON string to Java object
                                CallSummaryRespModel respModel = mapper.readValue(response.toString(), CallSummaryRespModel.class);

                                List<IBarDataSet> dataSets = new ArrayList<>();
                                ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();

                                // Both counts stay 0 when no row is dated today or yesterday, so
                                // the texts below then read "0 Calls" and compare 0 with 0.
                                Integer todaysCall = 0;
                                Integer yesterdayCall = 0;
                                // Index of the row dated today, passed to ColoredBarDataSet; it
                                // stays 0 if no row matches.
                                int colorIndex = 0;
                                for (int i = 0; i < respModel.getData().size(); i++) {
                                    // The bar's x is the row index. A non-numeric calls value
                                    // throws, and the catch requests a reload.
                                    yValues.add(new BarEntry(i, Integer.parseInt(respModel.getData().get(i).getCalls())));


                                    String date = "";
                                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                                    final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE\ndd");
                                    try {
                                        Date dateTime = simpleDateFormat1.parse(respModel.getData().get(i).getDayDate());
                                        // The parsed date is midnight of that day in the default
                                        // time zone, and DateUtils.isToday checks it against the
                                        // device's current day.
                                        if (DateUtils.isToday(dateTime.getTime())) {
                                            Log.e("date", dateTime.toString());
                                            // If several rows match, the last matching row wins,
                                            // both here and for yesterday.
                                            todaysCall = Integer.parseInt(respModel.getData().get(i).getCalls());
                                            colorIndex = i;
                                        } else if (isYesterday(dateTime)) {
                                            yesterdayCall = Integer.parseInt(respModel.getData().get(i).getCalls());
                                        }
                                        // Labels use the same weekday, newline, day format as the
                                        // performance chart.
                                        date = dayFormat.format(dateTime);
                                        callSummaryXAxis.add(date);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                tvTodaysCallCount.setText(String.valueOf(todaysCall) + " Calls ");
                                String todayYesterdayDiff;
                                // Today 12 and yesterday 9 give "3 " plus the more-calls string.
                                // Today 5 and yesterday 8 give "3 " plus the less-calls string.
                                // Equal counts use only the equal-calls string, with no number.
                                if (todaysCall < yesterdayCall) {
                                    todayYesterdayDiff = (yesterdayCall - todaysCall) + " " + getString(R.string.less_calls_from_yesterday);
                                } else if (todaysCall > yesterdayCall) {
                                    todayYesterdayDiff = (todaysCall - yesterdayCall) + " " + getString(R.string.more_calls_from_yesterday);
                                } else {
                                    todayYesterdayDiff = getString(R.string.equal_calls_from_yesterday);
                                }

                                tvDiffTodaysYesterdayCall.setText(todayYesterdayDiff);

                                // today's bar gets the second color
                                ColoredBarDataSet barDataSet = new ColoredBarDataSet(yValues, "", colorIndex);
                                barDataSet.setColors(new int[]{ContextCompat.getColor(getActivity(), R.color.colorChartBlue), ContextCompat.getColor(getActivity(), R.color.colorGreen)});


                                dataSets.add(barDataSet);
                                BarData barData = new BarData(dataSets);
                                Description description = new Description();
                                description.setText("");
                                callSummaryBarChart.setDescription(description);
                                // Values are drawn above the bars and zoom by scaling is off. Only
                                // the right y axis keeps its labels, and the legend is hidden.
                                callSummaryBarChart.setDrawValueAboveBar(true);
                                callSummaryBarChart.setScaleEnabled(false);
                                callSummaryBarChart.getAxisLeft().setAxisLineColor(Color.WHITE);
                                callSummaryBarChart.getAxisRight().setAxisLineColor(Color.WHITE);
                                callSummaryBarChart.getAxisLeft().setDrawLabels(false);
                                callSummaryBarChart.getAxisRight().setDrawLabels(true);
                                callSummaryBarChart.getLegend().setEnabled(false);

                                callSummaryBarChart.setExtraBottomOffset(20f);
                                callSummaryBarChart.setData(barData);
                                callSummaryBarChart.animateXY(2000, 2000);
                                callSummaryBarChart.invalidate();

                                //set xaxis value
                                XAxis xAxis = callSummaryBarChart.getXAxis();

                                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                                // The x labels contain a newline. This chart gets a
                                // MultiLineXAxisRenderer, built from its viewport handler, x axis
                                // and left-axis transformer, in place of the default renderer.
                                callSummaryBarChart.setXAxisRenderer(new MultiLineXAxisRenderer(callSummaryBarChart.getViewPortHandler(), callSummaryBarChart.getXAxis(), callSummaryBarChart.getTransformer(YAxis.AxisDependency.LEFT)));
                                xAxis.setValueFormatter(new IAxisValueFormatter() {
                                    @Override
                                    public String getFormattedValue(float value, AxisBase axis) {
                                        // Uses the same index lookup with modulo wrap-around as
                                        // the performance chart.
                                        return callSummaryXAxis.get((int) value % callSummaryXAxis.size());
                                    }
                                });

                                // hide gridline
                                xAxis.setDrawGridLines(false);

                            } catch (IOException e) {
                                // Mapping failures are printed and then trigger a reload; any
                                // other exception triggers the reload without printing.
                                e.printStackTrace();
                                reloadCallSummaryData.reloadCallSummaryData();
                            } catch (Exception e) {
                                reloadCallSummaryData.reloadCallSummaryData();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // No reload is requested once the fragment has lost its activity.
                    if (getActivity() == null)
                        return;

                    Log.i("DashBoard_getCallSumry", error + " is the response");
                    Log.i("loadCallSummaryData", error + " is the error");
                    reloadCallSummaryData.reloadCallSummaryData();
                }
            });
            dashboardRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            dashboardRequest.setShouldCache(false);
            // Same zero-timeout, uncached queuing as the other loaders.
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(dashboardRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds 86,400,000 ms (24 * 60 * 60 * 1000, which fits in an int) and asks whether the result
     * falls today. Yesterday's midnight becomes today's midnight and returns true, while any time
     * today moves to tomorrow and returns false.
     */
    public boolean isYesterday(Date date) {
        Date yesterday = new Date(date.getTime() + 24 * 60 * 60 * 1000);
        return DateUtils.isToday(yesterday.getTime());
    }


    //performance overview
    public void loadPerformanceOverviewData(final String myDashboardOrTeamDashboard, final TextView tvCustomersOrderd, final TextView tvTotalOrderdItems, final TextView tvAverageOrder, final TextView tvTotalOrder, String userId, View viewCustomers, View viewOrders, View viewAverageOrder, View viewTotalOrder, final ReloadPerformanceOverviewData reloadPerformanceOverviewData) {
        JSONObject jsonSend = new JSONObject();
        try {
            // The token is read before the body is built but added after logging, so the logged
            // request carries no token.
            String token = Token.getToken(getContext());
            jsonSend.put("user_id", userId);
            // Reads the shared DashboardFragment.timeSpan at call time, like the today-tasks
            // loaders.
            jsonSend.put("time_span", DashboardFragment.timeSpan);
            jsonSend.put("action", "performance_overview");

            Log.i("DashBoard_performce" + myDashboardOrTeamDashboard, jsonSend + " is the request");
            jsonSend.put("token", token);
            JsonObjectRequest dashboardRequest = new JsonObjectRequest(Request.Method.POST, "https://www.crm.example/crm/resources/services/dashboard_api.php", jsonSend,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("DashBoard_performce" + myDashboardOrTeamDashboard, response + " is the response");

                            //Success
                            ObjectMapper mapper = new ObjectMapper();
                            if (getActivity() == null)
                                return;

                            try {
                                // JSON string to Java object
                                PerformanceOverviewRespModel respModel = mapper.readValue(response.toString(), PerformanceOverviewRespModel.class);
                                // Counts go through String.valueOf. The two money values get a
                                // fixed "INR  " prefix with two spaces, so an average of 250 shows
                                // "INR  250".
                                tvCustomersOrderd.setText(String.valueOf(respModel.getData().getCustomersOrdered()));
                                tvTotalOrderdItems.setText(String.valueOf(respModel.getData().getTotalItems()));
                                String avgOrder = "INR  " + respModel.getData().getAverageOrderValue();
                                tvAverageOrder.setText(avgOrder);
                                String totalOrder = "INR  " + respModel.getData().getTotalOrderValue();
                                tvTotalOrder.setText(totalOrder);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any mapping or null-data failure leaves the four texts as they
                                // were and asks the caller to reload.
                                reloadPerformanceOverviewData.reloadPerformanceOverviewData();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // No reload is requested once the fragment has lost its activity.
                    if (getActivity() == null)
                        return;

                    Log.i("DashBoard_performce", error + " is the response");
                    reloadPerformanceOverviewData.reloadPerformanceOverviewData();
                }
            });
            dashboardRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            dashboardRequest.setShouldCache(false);
            // Same zero-timeout, uncached queuing as the other loaders.
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(dashboardRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the percent_diff_from_yesterday string as the suffix and passes everything else to the
     * four-argument overload.
     */
    public void setDiffText(TextView textView, Integer diff, View view) {
        setDiffText(textView, getResources().getString(R.string.percent_diff_from_yesterday), diff, view);
    }

    /**
     * A null diff counts as 0. Zero and positives are green with no plus sign; negatives are red
     * and keep their own minus sign, e.g. 5 gives "5" + suffix and -4 gives "-4" + suffix. The same
     * color goes to the text and to the view's background.
     */
    public void setDiffText(TextView textView, String suffix, Integer diff, View view) {
        String value;
        // getActivity() must be non-null here, since both colors are resolved through it.
        if (diff == null || diff.intValue() >= 0) {
            if (diff == null) {
                value = "0" + suffix;
            } else {
                value = diff.toString() + suffix;
            }
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGreen));
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorGreen));
        } else {
            value = diff + suffix;
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_red));
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.light_red));
        }
        textView.setText(value);
    }


    public interface ReloadBrandsData {
        void reloadBrandsData();
    }

    /**
     * Called by loadAverageTasksData on a network error, and on any failure while mapping the
     * reply or building the chart and averages.
     */
    public interface ReloadAverageTasksData {
        void reloadAverageTasksData();
    }

    /**
     * Called by both loadTodayTasksData overloads on a network error or on any failure while
     * building the pie.
     */
    public interface ReloadTodayTasksData {
        void reloadTodayTasksData();
    }

    /**
     * Called by loadCallSummaryData on a network error or on any failure while reading the reply.
     */
    public interface ReloadCallSummaryData {
        void reloadCallSummaryData();
    }

    /**
     * Called by loadPerformanceOverviewData on a network error or when the reply cannot be mapped
     * and written into the text views.
     */
    public interface ReloadPerformanceOverviewData {
        void reloadPerformanceOverviewData();
    }

    /**
     * Used by loadLastTasksData. reloadLastTasksData runs on a network error or a mapping failure,
     * and hideViews runs when the server returns no tasks.
     */
    public interface ReloadLastTasksData {
        void reloadLastTasksData();

        /**
         * Called just before the adapter is cleared with an empty list.
         */
        void hideViews();
    }
}
