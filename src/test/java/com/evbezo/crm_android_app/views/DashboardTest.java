/*
 * Drives the launcher under Robolectric against the test server to check the dashboard's personal
 * and team pages. Each test signs in as a user id and calls home(), which waits until the session
 * and the My Tasks list have loaded. dashboardPage() then switches to the Dashboard tab, finds the
 * child page of the requested type, and waits until its charts and order total hold data. rows()
 * and row() force a layout so that list view holders exist, and pie() turns chart entries into a
 * string the tests can compare. Some tests replace or hold server answers before opening the page,
 * so those calls must come first.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.views.activities.DashboardFilterUsersActivity;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.fragments.DashboardFragment;
import com.evbezo.crm_android_app.views.fragments.MyDashboardFragment;
import com.evbezo.crm_android_app.views.fragments.TeamDashboardFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.squareup.picasso.PicassoRequests;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.server.CrmServer;
import standin.server.Store;

/** D1–D3: my dashboard, team dashboard, filtering the team dashboard by members. */
public class DashboardTest extends ServerTest {

    /**
     * Signs in, starts the launcher and waits until the session and My Tasks have loaded. The
     * device clock is set to the machine's, whose date the server calls today.
     */
    private HomeActivity home(String userId) {
        // The app's SystemClock is set to the host's wall clock, so the app's "today" matches the
        // date today() formats and the date the server uses.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        signIn(userId);
        HomeActivity home = startHome(null);
        // A non-empty dist id on the current user is taken as the sign that the signed-in session
        // has been stored.
        waitUntil(() -> !User.getCurrentUser(home).getDist_id().isEmpty());
        RecyclerView tasks = home.findViewById(R.id.task_recycler_view);
        View noTasks = home.findViewById(R.id.layout_no_task);
        // The list counts as loaded once it has at least one item or the empty layout shows, which
        // covers users with no tasks, such as id 6.
        waitUntil(() -> tasks.getAdapter() != null && (tasks.getAdapter().getItemCount() > 0 || noTasks.getVisibility() == View.VISIBLE));
        return home;
    }

    /** Opens the Dashboard tab and returns its page of this type once the page has loaded. */
    private static View dashboardPage(HomeActivity home, Class<?> type) {
        tab(home, R.id.navigation_dashboard);
        Fragment dashboard = home.getSupportFragmentManager().findFragmentById(R.id.activity_home_fragment_container);
        // The pages are child fragments of DashboardFragment, so they are looked up in its child
        // manager rather than the activity's.
        for (Fragment page : ((DashboardFragment) dashboard).getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                View view = page.getView();
                // The charts and the order total are filled from separate answers, so the wait
                // covers all four before any assertion reads the page.
                waitUntil(() -> ((PieChart) view.findViewById(R.id.taskSummaryPieChart)).getData() != null
                        && ((BarChart) view.findViewById(R.id.callSummaryBarchart)).getData() != null
                        && ((LineChart) view.findViewById(R.id.yourPerformanceBarChart)).getData() != null
                        && !text(view, R.id.tvTotalOrderCount).isEmpty());
                return view;
            }
        }
        // Reached only when no child page matches the type, so the test fails with the class name
        // instead of a null view.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView rows(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // Robolectric does not lay out these lists on its own. Measuring at 1000 by 4000 pixels
        // and laying out binds as many rows as fit, so view holders exist for the lookups.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    private static String row(View root, int id, int position, int textId) {
        // The position is an adapter position, and it must be among the rows bound by the forced
        // layout in rows().
        return text(rows(root, id).findViewHolderForAdapterPosition(position).itemView, textId);
    }

    private static String pie(View page) {
        StringBuilder out = new StringBuilder();
        PieChart pie = page.findViewById(R.id.taskSummaryPieChart);
        // Only the first data set is read. Each entry becomes "label value;" with the value cut to
        // an int, so a slice of 4.0 pending tasks reads "Pending Tasks 4;".
        for (int i = 0; i < pie.getData().getDataSets().get(0).getEntryCount(); i++) {
            PieEntry entry = (PieEntry) pie.getData().getDataSets().get(0).getEntryForIndex(i);
            out.append(entry.getLabel()).append(' ').append((int) entry.getValue()).append(';');
        }
        return out.toString();
    }

    private static String today() {
        // The pattern gives the short weekday, a newline and the two-digit day in the default
        // locale. This is what the charts' x-axis formatter should print for index 6, today's
        // slot.
        return new SimpleDateFormat("EEE\ndd").format(new Date());
    }

    @Test
    public void myDashboardShowsTheAgentsDay() {
        HomeActivity home = home("4");
        View page = dashboardPage(home, MyDashboardFragment.class);

        // Agent 4's order figures: an order total of 993 from 3 ordering customers gives the
        // average of 331 shown.
        assertEquals("3", text(page, R.id.tvCustomerOrderedCount));
        assertEquals("21", text(page, R.id.tvTotalOrderedCount));
        assertEquals("INR  331", text(page, R.id.tvAverageOrderCount));
        assertEquals("INR  993", text(page, R.id.tvTotalOrderCount));

        // The call summary arrives after the order figures, so it is waited for separately. The
        // text keeps its trailing space.
        waitUntil(() -> text(page, R.id.tvTodayCall).equals("3 Calls "));
        // 3 calls today against 4 yesterday gives "1 fewer".
        assertEquals("1 fewer calls than yesterday", text(page, R.id.tvDiffCall));
        BarChart bar = page.findViewById(R.id.callSummaryBarchart);
        IBarDataSet calls = bar.getData().getDataSets().get(0);
        // There are seven bars, one per day, with index 6 as today and index 5 as yesterday. Only
        // today's bar is green.
        assertEquals(7, calls.getEntryCount());
        assertEquals(3f, calls.getEntryForIndex(6).getY(), 0);
        assertEquals(4f, calls.getEntryForIndex(5).getY(), 0);
        assertEquals(ContextCompat.getColor(home, R.color.colorGreen), calls.getColor(6));
        assertEquals(ContextCompat.getColor(home, R.color.colorChartBlue), calls.getColor(5));
        assertEquals(today(), bar.getXAxis().getValueFormatter().getFormattedValue(6, bar.getXAxis()));

        LineChart line = page.findViewById(R.id.yourPerformanceBarChart);
        ILineDataSet closed = line.getData().getDataSets().get(0);
        ILineDataSet orders = line.getData().getDataSets().get(1);
        // Data set 0 holds completed tasks and data set 1 holds order counts, and each also has
        // seven daily points.
        assertEquals("TASK COMPLETED", closed.getLabel());
        assertEquals("NO. OF ORDERS", orders.getLabel());
        assertEquals(7, closed.getEntryCount());
        assertEquals(1f, closed.getEntryForIndex(6).getY(), 0);
        assertEquals(3f, orders.getEntryForIndex(6).getY(), 0);
        assertEquals(today(), line.getXAxis().getValueFormatter().getFormattedValue(6, line.getXAxis()));
        assertEquals("0", text(page, R.id.tvAvgCompleted));
        assertEquals("2", text(page, R.id.tvAvgOrder));

        assertEquals("5", text(page, R.id.tvTotalTasks));
        // The total of 5 is 4 pending plus 1 completed. Follow-ups (2) are a separate slice
        // outside that total. Because every count is non-zero, the no-data view stays hidden.
        assertEquals("Pending Tasks 4;Tasks Completed 1;Follow Ups 2;", pie(page));
        assertEquals(View.GONE, page.findViewById(R.id.noData).getVisibility());

        // The last-tasks list loads from its own answer, so the test waits for its five rows
        // before reading them.
        waitUntil(() -> ((RecyclerView) page.findViewById(R.id.lastTasksRV)).getAdapter().getItemCount() == 5);
        assertEquals("Green Cross Chemists", row(page, R.id.lastTasksRV, 0, R.id.tvStoreName));
        assertEquals("Sunrise Pharmacy", row(page, R.id.lastTasksRV, 1, R.id.tvStoreName));
        assertEquals("Total: 503.50", row(page, R.id.lastTasksRV, 1, R.id.total));
        assertEquals("Items: 9", row(page, R.id.lastTasksRV, 1, R.id.itemsCount));
        // startsWith is used because the called field holds more text after the time.
        assertTrue(row(page, R.id.lastTasksRV, 1, R.id.tvCalled).startsWith("Called @09:40 AM"));
        assertEquals("New Hope Chemists", row(page, R.id.lastTasksRV, 4, R.id.tvStoreName));
    }

    @Test
    public void teamDashboardShowsTheLeadsTeam() {
        // User 3 leads a two-member team, so two photos show and the third slot stays hidden.
        HomeActivity home = home("3");
        View page = dashboardPage(home, TeamDashboardFragment.class);

        assertEquals(View.VISIBLE, page.findViewById(R.id.photoLayout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgPerson2).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.imgPerson3).getVisibility());
        assertEquals("4", text(page, R.id.tvCustomerOrderedCount));
        assertEquals("INR  1211", text(page, R.id.tvTotalOrderCount));
        // The case count loads separately from the call summary, so both are waited for together.
        waitUntil(() -> text(page, R.id.tvTodayCall).equals("4 Calls ") && !text(page, R.id.tvCaseCount).isEmpty());
        BarChart bar = page.findViewById(R.id.callSummaryBarchart);
        assertEquals(5f, bar.getData().getDataSets().get(0).getEntryForIndex(5).getY(), 0);
        assertEquals("7", text(page, R.id.tvTotalTasks));
        // The team total of 7 is 6 pending plus 1 completed, with 3 follow-ups counted apart.
        assertEquals("Pending Tasks 6;Tasks Completed 1;Follow Ups 3;", pie(page));
        assertEquals("1", text(page, R.id.tvCaseCount));
        assertEquals("3 cases still pending to resolve", text(page, R.id.tvDiffCaseCount));
        // the team's last tasks (agent 5's task 115 is the latest call)
        waitUntil(() -> ((RecyclerView) page.findViewById(R.id.lastTasksRV)).getAdapter().getItemCount() == 5);
        assertEquals("Vardhman Pharmacy", row(page, R.id.lastTasksRV, 0, R.id.tvStoreName));
        assertEquals("Green Cross Chemists", row(page, R.id.lastTasksRV, 1, R.id.tvStoreName));
    }

    /** Opens the team page's filter, unticks Arun Kumar and applies it, leaving Bela Shah. */
    private static void filterToBelaShah(HomeActivity home, View page) {
        // Robolectric records the started intent instead of launching it, so the filter screen is
        // built by hand from that same intent.
        page.findViewById(R.id.tvFilterUsers).performClick();
        Intent filter = shadowOf(home).getNextStartedActivity();
        assertEquals(DashboardFilterUsersActivity.class.getName(), filter.getComponent().getClassName());
        DashboardFilterUsersActivity users = Robolectric.buildActivity(DashboardFilterUsersActivity.class, filter).setup().get();
        View root = users.getWindow().getDecorView();
        // Both members start selected. Clicking the first row unticks it, which drops the count to
        // 1.
        assertEquals("2 Selected", text(root, R.id.countSelected));
        assertEquals("Arun Kumar", row(root, R.id.filterUsersRV, 0, R.id.tvName));
        rows(root, R.id.filterUsersRV).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1 Selected", text(root, R.id.countSelected));
        click(users, R.id.btnRe);
        // Applying finishes the filter screen. Its result intent is then delivered to the launcher
        // by hand, because the two activities were built separately.
        assertTrue(users.isFinishing());
        shadowOf(home).receiveResult(filter, Activity.RESULT_OK, shadowOf(users).getResultIntent());
    }

    @Test
    public void filterByMembersReloadsEverySection() {
        HomeActivity home = home("3");
        View page = dashboardPage(home, TeamDashboardFragment.class);
        // Waiting for the last sections of the first load means the filter's reloads are the only
        // answers still pending.
        waitUntil(() -> ((RecyclerView) page.findViewById(R.id.lastTasksRV)).getAdapter().getItemCount() == 5
                && !text(page, R.id.tvCaseCount).isEmpty());

        filterToBelaShah(home, page);

        // one face, Bela Shah's
        assertEquals("user5.png", PicassoRequests.requested(page.findViewById(R.id.imgPerson1)));
        assertEquals(View.GONE, page.findViewById(R.id.imgPerson2).getVisibility());
        // only Bela Shah's figures now
        waitUntil(() -> text(page, R.id.tvTotalTasks).equals("2") && text(page, R.id.tvTodayCall).equals("1 Calls ")
                && text(page, R.id.tvCustomerOrderedCount).equals("1")
                && text(page, R.id.tvDiffCaseCount).equals("1 cases still pending to resolve"));
        // With no completed tasks for this member, the pie has no completed slice at all.
        assertEquals("Pending Tasks 2;Follow Ups 1;", pie(page));
    }

    @Test
    public void pieHiddenForATeamWithoutTasksShowsForAMemberWithTasks() {
        HomeActivity home = home("3");
        // the whole team's figures (two members) count no task today
        List<Object> none = Arrays.asList(Store.map("count", "0"));
        CrmServer.Call[] own = new CrmServer.Call[1];
        own[0] = server.on("dashboard_api.php", "todays_task_summary", req -> req.str("user_id").contains(",")
                ? Store.map("response_code", "200", "data", Store.map("all_tasks", none, "pending", none, "completed", none, "followup", none))
                : own[0].answer(req));
        View page = dashboardPage(home, TeamDashboardFragment.class);
        // Zero counts for the whole team hide the pie.
        waitUntil(() -> page.findViewById(R.id.taskSummaryPieChart).getVisibility() == View.GONE);

        filterToBelaShah(home, page);
        waitUntil(() -> text(page, R.id.tvTotalTasks).equals("2"));
        // After filtering, the request carries one id, so it gets real counts and the pie shows
        // again.
        assertEquals(View.VISIBLE, page.findViewById(R.id.taskSummaryPieChart).getVisibility());
        assertEquals("Pending Tasks 2;Follow Ups 1;", pie(page));
    }

    @Test
    public void teamListArrivingAfterTheDashboardIsLeftLoadsNothing() {
        HomeActivity home = home("3");
        // Single-element arrays let the lambdas change the counter and refer to the Call.
        int[] asked = {0};
        CrmServer.Call[] own = new CrmServer.Call[1];
        // Counts cases_resolved_team requests while still answering them normally.
        own[0] = server.on("dashboard_api.php", "cases_resolved_team", req -> {
            asked[0]++;
            return own[0].answer(req);
        });
        // The member list's answer is held until the latch counts down, so it arrives after the
        // dashboard has been left.
        CountDownLatch members = holdAnswers("dashboard_api.php", "get_users", null);
        tab(home, R.id.navigation_dashboard);
        tab(home, R.id.navigation_mytasks);
        // Releasing the answer and settling lets the late member list be handled. The dashboard
        // must then send no team request, so the counter stays 0.
        members.countDown();
        settle();
        assertEquals(0, asked[0]);
    }

    @Test
    public void todaysTasksHeaderNamesTheEmptyCounts() {
        // agent 5: two open tasks today, one with a follow-up, none completed
        View page = dashboardPage(home("5"), MyDashboardFragment.class);
        assertEquals("Pending Tasks 2;Follow Ups 1;", pie(page));
        // Agent 5 has two pending tasks and none completed. The header views shown are the ones
        // naming the empty count: the completed label shows, while the all and pending labels stay
        // hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.noData).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.allTask).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.completedTask).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.pendingTask).getVisibility());
    }

    @Test
    public void leadWithoutTasksOrMembersSeesEmptyDashboards() {
        // User 6 has no tasks and no team members.
        HomeActivity home = home("6");
        View page = dashboardPage(home, MyDashboardFragment.class);
        assertEquals("0", text(page, R.id.tvTotalTasks));
        // With a total of 0, the "all" header shows and the pie is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.allTask).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.taskSummaryPieChart).getVisibility());
        assertEquals("0 Calls ", text(page, R.id.tvTodayCall));
        // 0 calls today and 0 yesterday give the "same number" message.
        assertEquals("Same number of calls as yesterday", text(page, R.id.tvDiffCall));
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.lastTasksRV)).getAdapter().getItemCount());

        // no members: the team page loads no section
        Fragment dashboard = home.getSupportFragmentManager().findFragmentById(R.id.activity_home_fragment_container);
        View team = null;
        for (Fragment f : dashboard.getChildFragmentManager().getFragments()) {
            if (f instanceof TeamDashboardFragment) {
                team = f.getView();
            }
        }
        // Copied into an effectively final local so the lambda below can capture it.
        View teamPage = team;
        // A hidden progress bar marks the team page as done even though no section loaded.
        waitUntil(() -> teamPage.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(View.GONE, teamPage.findViewById(R.id.photoLayout).getVisibility());
        // Empty texts show that no figure was ever written into the team page.
        assertEquals("", text(teamPage, R.id.tvTotalTasks));
        assertEquals("", text(teamPage, R.id.tvCaseCount));
    }
}
