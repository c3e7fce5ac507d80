/*
 * Binds the views of a dashboard layout to fields of TeamDashboardFragment and later clears them.
 * The constructor looks up each view by id inside the given root view and stores it straight into
 * the fragment's fields. unbind nulls those same fields and drops its own reference to the
 * fragment. Build it once the fragment's view exists, then call unbind exactly once when that view
 * is torn down; a second call throws.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.crm_android_app.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import de.hdodenhof.circleimageview.CircleImageView;

public class TeamDashboardFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; null after unbind, which is how a repeated unbind is
   * detected.
   */
  private TeamDashboardFragment target;

  /**
   * Each required lookup makes Butterknife throw IllegalStateException if the id is missing from
   * source, or if the view there is not of the stated class. The quoted "field '...'" text goes
   * into that message so the failing field can be named.
   */
  @UiThread
  public TeamDashboardFragment_ViewBinding(TeamDashboardFragment target, View source) {
    this.target = target;

    target.tvFilterUsers = Utils.findRequiredViewAsType(source, R.id.tvFilterUsers, "field 'tvFilterUsers'", TextView.class);
    target.lastTasksRV = Utils.findRequiredViewAsType(source, R.id.lastTasksRV, "field 'lastTasksRV'", RecyclerView.class);
    target.tvCustomerOrderedCount = Utils.findRequiredViewAsType(source, R.id.tvCustomerOrderedCount, "field 'tvCustomerOrderedCount'", TextView.class);
    target.tvTotalOrderedCount = Utils.findRequiredViewAsType(source, R.id.tvTotalOrderedCount, "field 'tvTotalOrderedCount'", TextView.class);
    target.tvAverageOrderCount = Utils.findRequiredViewAsType(source, R.id.tvAverageOrderCount, "field 'tvAverageOrderCount'", TextView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.noData, "field 'noData'", LinearLayout.class);
    target.tvTotalOrderCount = Utils.findRequiredViewAsType(source, R.id.tvTotalOrderCount, "field 'tvTotalOrderCount'", TextView.class);
    target.tvCaseCount = Utils.findRequiredViewAsType(source, R.id.tvCaseCount, "field 'tvCaseCount'", TextView.class);
    target.tvDiffCaseCount = Utils.findRequiredViewAsType(source, R.id.tvDiffCaseCount, "field 'tvDiffCaseCount'", TextView.class);
    target.tvTodayCall = Utils.findRequiredViewAsType(source, R.id.tvTodayCall, "field 'tvTodayCall'", TextView.class);
    target.tvDiffCall = Utils.findRequiredViewAsType(source, R.id.tvDiffCall, "field 'tvDiffCall'", TextView.class);
    target.tvAvgCompleted = Utils.findRequiredViewAsType(source, R.id.tvAvgCompleted, "field 'tvAvgCompleted'", TextView.class);
    target.tvAvgOrder = Utils.findRequiredViewAsType(source, R.id.tvAvgOrder, "field 'tvAvgOrder'", TextView.class);
    target.tvTotalTasks = Utils.findRequiredViewAsType(source, R.id.tvTotalTasks, "field 'tvTotalTasks'", TextView.class);
    // These five fields take a plain View with no cast, so any view type in the layout is accepted
    // for these ids.
    target.viewCustomers = Utils.findRequiredView(source, R.id.viewCustomers, "field 'viewCustomers'");
    target.viewOrders = Utils.findRequiredView(source, R.id.viewOrders, "field 'viewOrders'");
    target.viewAverage = Utils.findRequiredView(source, R.id.viewAverage, "field 'viewAverage'");
    target.viewTotal = Utils.findRequiredView(source, R.id.viewTotal, "field 'viewTotal'");
    target.viewCase = Utils.findRequiredView(source, R.id.viewCase, "field 'viewCase'");
    target.imgPerson1 = Utils.findRequiredViewAsType(source, R.id.imgPerson1, "field 'imgPerson1'", CircleImageView.class);
    target.imgPerson2 = Utils.findRequiredViewAsType(source, R.id.imgPerson2, "field 'imgPerson2'", CircleImageView.class);
    target.imgPerson3 = Utils.findRequiredViewAsType(source, R.id.imgPerson3, "field 'imgPerson3'", CircleImageView.class);
    target.imgPerson4 = Utils.findRequiredViewAsType(source, R.id.imgPerson4, "field 'imgPerson4'", CircleImageView.class);
    target.personText = Utils.findRequiredViewAsType(source, R.id.personText, "field 'personText'", TextView.class);
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.photoLayout, "field 'photoLayout'", RelativeLayout.class);
    // The id and the field name differ here; the message text names the field, so an error reads
    // pieChart rather than the layout id.
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.taskSummaryPieChart, "field 'pieChart'", PieChart.class);
    // The view behind this id must be a LineChart, whatever the field name suggests, or the typed
    // lookup fails.
    target.yourPerformanceBarChart = Utils.findRequiredViewAsType(source, R.id.yourPerformanceBarChart, "field 'yourPerformanceBarChart'", LineChart.class);
    // The layout id is spelled callSummaryBarchart with a lower-case c, while the field is
    // callSummaryBarChart; the id must match the layout exactly.
    target.callSummaryBarChart = Utils.findRequiredViewAsType(source, R.id.callSummaryBarchart, "field 'callSummaryBarChart'", BarChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamDashboardFragment target = this.target;
    // Throwing here turns a double unbind into a clear error instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the fragment even
    // if a later step fails.
    this.target = null;

    // Nulling every view field lets the old view tree be collected while the fragment object
    // itself lives on, for example on the back stack.
    target.tvFilterUsers = null;
    target.lastTasksRV = null;
    target.tvCustomerOrderedCount = null;
    target.tvTotalOrderedCount = null;
    target.tvAverageOrderCount = null;
    target.noData = null;
    target.tvTotalOrderCount = null;
    target.tvCaseCount = null;
    target.tvDiffCaseCount = null;
    target.tvTodayCall = null;
    target.tvDiffCall = null;
    target.tvAvgCompleted = null;
    target.tvAvgOrder = null;
    target.tvTotalTasks = null;
    target.viewCustomers = null;
    target.viewOrders = null;
    target.viewAverage = null;
    target.viewTotal = null;
    target.viewCase = null;
    target.imgPerson1 = null;
    target.imgPerson2 = null;
    target.imgPerson3 = null;
    target.imgPerson4 = null;
    target.personText = null;
    target.photoLayout = null;
    target.pieChart = null;
    target.yourPerformanceBarChart = null;
    target.callSummaryBarChart = null;
  }
}
