/*
 * Lists and adds remarks for a task, opened from its row on My Tasks, and for a customer, opened
 * through the customer hub. rows() renders the adapter's items as "user: remark", so whole lists
 * compare as strings. add() posts a remark through the bottom sheet while the server's answer is
 * held back, releases it, and waits for the list to reach the expected length. A third test checks
 * a task with no remarks: its badge is hidden, a toast shows and the list stays empty.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.views.activities.CallCustomerActivity;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.activities.RemarksActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** T7: the remarks of a task (entity 1) and of a customer (entity 3): list and add. */
public class RemarksTest extends ServerTest {

    /** Every remark listed, as "user: remark". */
    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Iterates over the adapter's item count, in list order.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(text(rv, i, R.id.tvUserName) + ": " + text(rv, i, R.id.tvRemark));
        }
        return out;
    }

    private static RemarksActivity open(Intent intent) {
        // Delegates to the shared open helper with the activity class fixed.
        return open(RemarksActivity.class, intent);
    }

    /**
     * Adds a remark through the sheet, its answer slow to come, and returns the screen's list once
     * it shows countAfter remarks.
     */
    private RecyclerView add(RemarksActivity remarks, String remark, int countAfter) {
        // The add_remarks answer of remark_api.php is held on this latch until the test counts it
        // down.
        CountDownLatch saved = holdAnswers("remark_api.php", "add_remarks", null);
        click(remarks, R.id.fabAddRemarks);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etEnterReview)).setText(remark);
        clickIn(ShadowDialog.getLatestDialog(), R.id.tvSaveReview);
        // The screen settles while the answer is still held; only then is the answer released.
        settle();
        saved.countDown();
        RecyclerView rv = list(remarks, R.id.remarks_recycler_view, countAfter);
        settle();
        // The count is checked again after a second settle, so it must stay at countAfter, not
        // just reach it.
        assertEquals(countAfter, rv.getAdapter().getItemCount());
        return rv;
    }

    @Test
    public void taskRemarksListAndAdd() {
        signIn("4");
        HomeActivity home = startHome(null);
        RecyclerView tasks = list(home, R.id.task_recycler_view, 10);
        assertEquals("Confirm delivery slot", text(tasks, 5, R.id.tvTaskName));
        // The badge shows the task's remark count, matching the two remarks listed below.
        assertEquals("2", text(tasks, 5, R.id.badge_remark_count));
        // Tapping the remarks area of the row opens the remarks screen for that task.
        click(row(tasks, 5).findViewById(R.id.RemarksFL));

        Intent intent = shadowOf(home).getNextStartedActivity();
        RemarksActivity remarks = open(intent);
        RecyclerView rv = list(remarks, R.id.remarks_recycler_view, 2);
        assertEquals(Arrays.asList("Tara Singh: Evening slot is fine, confirm by 4 pm",
                "Arun Kumar: Shop asked for an evening slot"), rows(rv));

        // the seeded remarks are dated today, so the new one's place depends on the hour
        RecyclerView after = add(remarks, "Slot confirmed for 5 pm", 3);
        // Because the new remark's position varies, only its presence is checked.
        assertTrue(rows(after).contains("Arun Kumar: Slot confirmed for 5 pm"));
    }

    @Test
    public void customerRemarksFromTheCustomerHub() {
        signIn("4");
        HomeActivity home = startHome(null);
        list(home, R.id.task_recycler_view, 10);
        tab(home, R.id.navigation_mycustomers);
        RecyclerView shops = list(home, R.id.customers_recycler_view, 10);
        assertEquals("Sunrise Pharmacy", text(shops, 0, R.id.mycustomer_customerName));
        click(row(shops, 0).findViewById(R.id.viewBtn));

        // The hub is built from the intent that the row's View button started.
        CallCustomerActivity hub = Robolectric.buildActivity(CallCustomerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView name = hub.findViewById(R.id.tvCustomerName);
        // The customer name fills in after loading; waiting for it means the customer is known
        // before Remarks is tapped.
        waitUntil(() -> "Sunrise Pharmacy".equals(name.getText().toString()));
        click(hub, R.id.remarkBtn);

        Intent intent = shadowOf(hub).getNextStartedActivity();
        RemarksActivity remarks = open(intent);
        // The title carries the customer name in the screen's own format, with spaces inside the
        // brackets.
        assertEquals("Remarks( Sunrise Pharmacy )", text(remarks, R.id.title));
        RecyclerView rv = list(remarks, R.id.remarks_recycler_view, 2);
        assertEquals(Arrays.asList("Tara Singh: Good payment record", "Arun Kumar: Prefers calls after 10 am"), rows(rv));

        RecyclerView after = add(remarks, "Asked for a new price list", 3);
        // For customer remarks the new one comes first, ahead of the two seeded ones.
        assertEquals(Arrays.asList("Arun Kumar: Asked for a new price list", "Tara Singh: Good payment record",
                "Arun Kumar: Prefers calls after 10 am"), rows(after));
    }

    @Test
    public void aTaskWithoutRemarksSaysSo() {
        signIn("4");
        HomeActivity home = startHome(null);
        RecyclerView tasks = list(home, R.id.task_recycler_view, 10);
        assertEquals("Discuss pending payment", text(tasks, 4, R.id.tvTaskName));
        // With no remarks the badge is hidden entirely (GONE) rather than shown as zero.
        assertEquals(View.GONE, row(tasks, 4).findViewById(R.id.badge_remark_count).getVisibility());
        click(row(tasks, 4).findViewById(R.id.RemarksFL));
        RemarksActivity remarks = open(shadowOf(home).getNextStartedActivity());
        waitForToast("No Previous Remarks");
        // The screen still opens; the toast reports the empty history and the adapter holds no
        // items.
        assertEquals(0, ((RecyclerView) remarks.findViewById(R.id.remarks_recycler_view)).getAdapter().getItemCount());
    }
}
