/*
 * Checks the My Tasks list on the launcher against the test server: the greeting and task count,
 * and paging from ten to thirteen cards on scroll. It also checks that a sort or status filter
 * reloads from the first page, that reused cards hide the name row only for the unnamed task, and
 * that the no-task view and server error appear. filter() opens the status dialog, ticks one box
 * and saves. sortBy() selects a spinner position so the app's listener sees one change.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.views.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** T1, T2: the My Tasks list, its paging, sort and status filter. */
public class MyTasksTest extends ServerTest {

    private static RecyclerView tasks(HomeActivity home) {
        return home.findViewById(R.id.task_recycler_view);
    }

    private static void filter(HomeActivity home, int checkbox) {
        // iv_3 opens the status filter dialog, which is then the latest dialog.
        click(home, R.id.iv_3);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(checkbox)).setChecked(true);
        clickIn(ShadowDialog.getLatestDialog(), R.id.btnSave);
    }

    /** Chooses a sort; the app hears of it once, as on a device (not also from Robolectric's spinner shadow). */
    private static void sortBy(HomeActivity home, int position) {
        // With this property, Robolectric's spinner takes the real selection path. It is cleared
        // in the finally block so later tests get the default behaviour even if setSelection
        // throws.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ((Spinner) home.findViewById(R.id.spinner)).setSelection(position);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void myTasksGreetsCountsAndPagesCards() {
        signIn("4");
        HomeActivity home = startHome(null);
        RecyclerView rv = tasks(home);
        TextView count = home.findViewById(R.id.getUserTask_tv2);
        // The first page holds ten cards. The count text loads separately, so both are waited for.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10 && count.getText().length() > 0);
        assertEquals("Hello Arun Kumar!", text(home, R.id.getUserTask_tv1));
        assertEquals("You have 4 Tasks to catchup today", count.getText().toString());
        assertEquals("Health First Chemist", text(rv, 0, R.id.tvCustomerName));
        assertEquals("Share price list", text(rv, 0, R.id.tvTaskName));
        assertEquals("NEW", text(rv, 0, R.id.tvStatusLabel));
        // Agents get no "+" button.
        assertEquals(View.GONE, home.findViewById(R.id.iv_2).getVisibility()); // no "+" for an agent

        // Scrolling far past the end asks for the next page, which adds the last three cards for
        // 13 in all.
        rv.scrollBy(0, 100_000);
        waitUntil(() -> rv.getAdapter().getItemCount() == 13);
        assertEquals("Send festive offers", text(rv, 12, R.id.tvTaskName));
        assertEquals("CLOSED", text(rv, 12, R.id.tvStatusLabel));
        assertEquals(View.GONE, home.findViewById(R.id.layout_no_task).getVisibility());
    }

    @Test
    public void sortAndFilterReloadFromPageOne() {
        signIn("4");
        HomeActivity home = startHome(null);
        RecyclerView rv = tasks(home);
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        rv.scrollBy(0, 100_000);
        waitUntil(() -> rv.getAdapter().getItemCount() == 13);

        sortBy(home, 1); // Last Contacted
        // After sorting, the list reloads from page one, back to ten cards, with the previously
        // last task now first.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10 && "Send festive offers".equals(text(rv, 0, R.id.tvTaskName)));
        assertEquals("Green Cross Chemists", text(rv, 0, R.id.tvCustomerName));

        // Filtering also reloads from page one, leaving the three expired tasks.
        filter(home, R.id.checkboxExpired);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("Update shop timings", text(rv, 0, R.id.tvTaskName));
        assertEquals("Check cold-chain stock", text(rv, 1, R.id.tvTaskName));
        assertEquals("Renew licence papers", text(rv, 2, R.id.tvTaskName));
        for (int i = 0; i < 3; i++) {
            assertEquals("EXPIRED", text(rv, i, R.id.tvStatusLabel));
        }
    }

    @Test
    public void aTaskWithoutANameLeavesTheOtherCardsNamesShown() {
        // Task 107's name is blanked before sign-in so the first page is served with it. Its card,
        // the first one, hides its name row.
        server.store.task(107).put("task_name", "");
        signIn("4");
        HomeActivity home = startHome(null);
        RecyclerView rv = tasks(home);
        waitUntil(() -> rv.getAdapter().getItemCount() == 10 && rv.getChildCount() > 0);
        assertEquals("Health First Chemist", text(rv.getChildAt(0), R.id.tvCustomerName));
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.LL_taskName).getVisibility());

        // scrolled down card by card, the first card's view is used again for a later one
        for (int step = 0; step < 60; step++) {
            // The list scrolls 100 pixels at a time for 60 steps. After each step, every card on
            // screen must show its name row unless it belongs to the unnamed task, so a reused
            // card must restore the row's visibility.
            rv.scrollBy(0, 100);
            idle();
            for (int i = 0; i < rv.getChildCount(); i++) {
                View card = rv.getChildAt(i);
                boolean named = !text(card, R.id.tvCustomerName).equals("Health First Chemist");
                assertEquals(named ? View.VISIBLE : View.GONE, card.findViewById(R.id.LL_taskName).getVisibility());
            }
        }
    }

    @Test
    public void anEmptyFilterShowsNoTaskUntilTheNextList() {
        signIn("5");
        HomeActivity home = startHome(null);
        RecyclerView rv = tasks(home);
        View empty = home.findViewById(R.id.layout_no_task);
        // User 5 has three tasks.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        filter(home, R.id.checkboxExpired);
        // No expired tasks match, so the no-task view shows and the adapter is empty.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No Task", text(home, R.id.tv_empty_message));
        assertEquals(0, rv.getAdapter().getItemCount());

        // Ticking New gives a single task, and the no-task view hides again.
        filter(home, R.id.checkboxNew);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Collect order", text(rv, 0, R.id.tvTaskName));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aUserWithoutTasksSeesNoTask() {
        // User 6 has no tasks, so the count reads 0 and the no-task view shows.
        signIn("6");
        HomeActivity home = startHome(null);
        TextView count = home.findViewById(R.id.getUserTask_tv2);
        waitUntil(() -> home.findViewById(R.id.layout_no_task).getVisibility() == View.VISIBLE && count.getText().length() > 0);
        assertEquals("You have 0 Tasks to catchup today", count.getText().toString());
        assertEquals(0, tasks(home).getAdapter().getItemCount());
    }

    @Test
    public void aServerErrorIsShown() {
        // Every display_user request fails with a server error. The toast shows the Volley error's
        // text, and the list stays empty.
        server.on("task_main.php", "display_user", SERVER_ERROR);
        signIn("4");
        HomeActivity home = startHome(null);
        waitForToast("VolleyError: com.android.volley.ServerError");
        assertEquals(0, tasks(home).getAdapter().getItemCount());
    }
}
