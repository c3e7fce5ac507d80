package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.views.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.server.CrmServer;
import standin.server.Store;

/** T1, T2: the My Tasks list, its paging, sort and status filter. */
public class MyTasksTest extends ServerTest {

    private static RecyclerView tasks(HomeActivity home) {
        return home.findViewById(R.id.task_recycler_view);
    }

    /** The text of a view on the task card at this position. */
    private static String card(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void filter(HomeActivity home, int checkbox) {
        home.findViewById(R.id.iv_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(checkbox)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses a sort; the app hears of it once, as on a device (not also from Robolectric's spinner shadow). */
    private static void sortBy(HomeActivity home, int position) {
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
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = tasks(home);
        TextView count = home.findViewById(R.id.getUserTask_tv2);
        waitUntil(() -> rv.getAdapter().getItemCount() == 10 && count.getText().length() > 0);
        assertEquals("Hello Arun Kumar!", ((TextView) home.findViewById(R.id.getUserTask_tv1)).getText().toString());
        assertEquals("You have 4 Tasks to catchup today", count.getText().toString());
        assertEquals("Health First Chemist", card(rv, 0, R.id.tvCustomerName));
        assertEquals("Share price list", card(rv, 0, R.id.tvTaskName));
        assertEquals("NEW", card(rv, 0, R.id.tvStatusLabel));
        assertEquals(View.GONE, home.findViewById(R.id.iv_2).getVisibility()); // no "+" for an agent

        rv.scrollBy(0, 100_000);
        waitUntil(() -> rv.getAdapter().getItemCount() == 13);
        assertEquals("Send festive offers", card(rv, 12, R.id.tvTaskName));
        assertEquals("CLOSED", card(rv, 12, R.id.tvStatusLabel));
        assertEquals(View.GONE, home.findViewById(R.id.layout_no_task).getVisibility());
    }

    @Test
    public void sortAndFilterReloadFromPageOne() {
        signIn("4");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = tasks(home);
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        rv.scrollBy(0, 100_000);
        waitUntil(() -> rv.getAdapter().getItemCount() == 13);

        sortBy(home, 1); // Last Contacted
        waitUntil(() -> rv.getAdapter().getItemCount() == 10 && "Send festive offers".equals(card(rv, 0, R.id.tvTaskName)));
        assertEquals("Green Cross Chemists", card(rv, 0, R.id.tvCustomerName));

        filter(home, R.id.checkboxExpired);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("Update shop timings", card(rv, 0, R.id.tvTaskName));
        assertEquals("Check cold-chain stock", card(rv, 1, R.id.tvTaskName));
        assertEquals("Renew licence papers", card(rv, 2, R.id.tvTaskName));
        for (int i = 0; i < 3; i++) {
            assertEquals("EXPIRED", card(rv, i, R.id.tvStatusLabel));
        }
    }

    @Test
    public void anEmptyFilterShowsNoTaskUntilTheNextList() {
        signIn("5");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = tasks(home);
        View empty = home.findViewById(R.id.layout_no_task);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        filter(home, R.id.checkboxExpired);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No Task", ((TextView) home.findViewById(R.id.tv_empty_message)).getText().toString());
        assertEquals(0, rv.getAdapter().getItemCount());

        filter(home, R.id.checkboxNew);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Collect order", card(rv, 0, R.id.tvTaskName));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aUserWithoutTasksSeesNoTask() {
        signIn("6");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView count = home.findViewById(R.id.getUserTask_tv2);
        waitUntil(() -> home.findViewById(R.id.layout_no_task).getVisibility() == View.VISIBLE && count.getText().length() > 0);
        assertEquals("You have 0 Tasks to catchup today", count.getText().toString());
        assertEquals(0, tasks(home).getAdapter().getItemCount());
    }

    @Test
    public void aServerErrorIsShown() {
        server.on("task_main.php", "display_user", req -> new CrmServer.Status(500, Store.map("response_code", "500")));
        signIn("4");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForToast("VolleyError: com.android.volley.ServerError");
        assertEquals(0, tasks(home).getAdapter().getItemCount());
    }
}
