/*
 * Checks how customers on the Customers tab are reassigned: in bulk after ticking rows in select
 * mode, one at a time from a row's sheet, or by tapping an "Assign User" label. It also checks
 * that the user picker reports a failed assign. Each path starts MyTask_UserSelectionActivity with
 * a TEMP extra; pick builds that activity from the intent, waits for the named user and taps that
 * user. After the success toast, the picker's result intent is delivered back to the home screen
 * with receiveResult, and the test waits for the list to show the new assignee. customersTab signs
 * in, waits for My Tasks, switches tabs and waits for the first ten customers.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.activities.MyTask_UserSelectionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** C4–C5: reassign customers, ticked in bulk (role 2) or one from its row, through the user picker. */
public class CustomerAssignTest extends ServerTest {

    private HomeActivity customersTab(String userId) {
        signIn(userId);
        HomeActivity home = startHome(null);
        // the My Tasks list saves its follow-ups in the background: let it load before leaving it
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.task_recycler_view)).getChildCount() > 0);
        tab(home, R.id.navigation_mycustomers);
        // Ten names mark the first page; tests that scroll later wait for 14 once the second page
        // is in.
        waitUntil(() -> texts(list(home), R.id.mycustomer_customerName).size() == 10);
        return home;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.customers_recycler_view);
    }

    private static void clickInRow(RecyclerView rv, int row, int id) {
        // getChildAt indexes the laid-out child views, not adapter positions, so a row number
        // works only while that row is attached.
        click(rv.getChildAt(row).findViewById(id));
    }

    /** Opens the picker the screen started, waits for its users and taps the one with this name. */
    private static MyTask_UserSelectionActivity pick(Intent started, String temp, String name) {
        assertEquals(MyTask_UserSelectionActivity.class.getName(), started.getComponent().getClassName());
        // TEMP tells the picker which kind of assign it serves; these tests expect "11" for the
        // bulk path and "12" for a single customer, whether from a row's sheet or an "Assign User"
        // label.
        assertEquals(temp, started.getStringExtra("TEMP"));
        MyTask_UserSelectionActivity picker = Robolectric.buildActivity(MyTask_UserSelectionActivity.class, started).setup().get();
        RecyclerView users = picker.findViewById(R.id.recycler_view);
        // The picker's users load after setup, so the name is waited for, and its index in the
        // text list is then used as the child index to tap.
        waitUntil(() -> texts(users, R.id.tvUserName).contains(name));
        users.getChildAt(texts(users, R.id.tvUserName).indexOf(name)).performClick();
        return picker;
    }

    @Test
    public void bulkReassignMovesTickedCustomers() {
        HomeActivity home = customersTab("2");
        RecyclerView rv = list(home);
        // For user 2, iv_2 switches the list into select mode, where each row shows a checkbox.
        click(home, R.id.iv_2);
        clickInRow(rv, 0, R.id.checkbox);
        clickInRow(rv, 1, R.id.checkbox);
        assertEquals("2 Selected", text(home, R.id.countSelected));
        // the next page loads: the ticked rows stay ticked, and the count stays
        scrollToEnd(home);
        waitUntil(() -> texts(rv, R.id.mycustomer_customerName).size() == 14);
        // After the next page loads, rows 0 and 1 are still ticked and row 2 is not, so the ticks
        // are not lost when the list grows.
        assertTrue(((CheckBox) rv.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) rv.getChildAt(2).findViewById(R.id.checkbox)).isChecked());
        assertEquals("2 Selected", text(home, R.id.countSelected));
        click(home, R.id.btnRe);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation counts the two ticked customers.
        assertTrue(((TextView) confirm.findViewById(R.id.tvReAssignCustomerMessage)).getText().toString()
                .startsWith("You are re-assigning 2 customers"));
        confirm.findViewById(R.id.btnReAssignBottom).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        // The bulk path sends TEMP "11" and assigns to Bela Shah.
        MyTask_UserSelectionActivity picker = pick(started, "11", "Bela Shah");
        waitForToast("Reassigned successfully");
        // On success the picker finishes itself.
        assertTrue(picker.isFinishing());

        // receiveResult hands the picker's result to the home screen as the system would on
        // return, which is what makes the list reload.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The ticked rows 0 and 1 now show Bela Shah and row 2 keeps Arun Kumar; the count of 10
        // shows the list was reloaded from its first page rather than kept at 14.
        waitUntil(() -> texts(rv, R.id.mycustomer_assignedTo).size() == 10 && texts(rv, R.id.mycustomer_assignedTo).subList(0, 3).equals(
                Arrays.asList("Assigned to Bela Shah", "Assigned to Bela Shah", "Assigned to Arun Kumar")));
        // After the reassign, select mode is off: the count and the row checkboxes are hidden.
        assertEquals(View.GONE, home.findViewById(R.id.countSelected).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.checkbox).getVisibility());
    }

    @Test
    public void reassignOneCustomerFromItsRowMenu() {
        HomeActivity home = customersTab("2");
        RecyclerView rv = list(home);
        assertEquals("Assigned to Arun Kumar", texts(rv, R.id.mycustomer_assignedTo).get(0));
        clickInRow(rv, 0, R.id.customer_action_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnReAssign).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        // The row's sheet reassigns just that customer (TEMP "12"), so only row 0 changes.
        MyTask_UserSelectionActivity picker = pick(started, "12", "Tara Singh");
        waitForToast("Reassigned successfully");

        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitUntil(() -> texts(rv, R.id.mycustomer_assignedTo).get(0).equals("Assigned to Tara Singh"));
        assertEquals("Assigned to Arun Kumar", texts(rv, R.id.mycustomer_assignedTo).get(1));
    }

    @Test
    public void selectModeIsForDistributorsAndOnlyAnUnassignedLabelOpensThePicker() {
        HomeActivity agent = customersTab("4");
        // For agent user 4, the select-mode icon is hidden, and tapping an assigned label starts
        // nothing.
        assertEquals(View.GONE, agent.findViewById(R.id.iv_2).getVisibility());
        clickInRow(list(agent), 0, R.id.mycustomer_assignedTo);
        assertNull(shadowOf(agent).getNextStartedActivity());

        HomeActivity home = customersTab("2");
        RecyclerView rv = list(home);
        click(home, R.id.iv_2);
        click(home, R.id.btnRe);
        // Reassigning with nothing ticked is refused with a toast.
        waitForToast("Please select atleast one to Assign");
        clickInRow(rv, 0, R.id.checkbox);
        clickInRow(rv, 0, R.id.checkbox);
        // Ticking and unticking the same row brings the count back to 0 rather than 2.
        assertEquals("0 Selected", text(home, R.id.countSelected));

        // Wellness Corner (25), on the second page, has no one assigned
        scrollToEnd(home);
        waitUntil(() -> texts(rv, R.id.mycustomer_customerName).size() == 14);
        assertEquals("Assign User", texts(rv, R.id.mycustomer_assignedTo).get(13));
        // An assigned label starts nothing for user 2 either; only the "Assign User" label at row
        // 13 opens the picker.
        clickInRow(rv, 0, R.id.mycustomer_assignedTo);
        assertNull(shadowOf(home).getNextStartedActivity());
        clickInRow(rv, 13, R.id.mycustomer_assignedTo);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("12", started.getStringExtra("TEMP"));
        // The static customerIds on the picker holds just that row's customer, 25.
        assertEquals(Arrays.asList(25), MyTask_UserSelectionActivity.customerIds);
    }

    @Test
    public void pickerReportsAFailedAssignAndStays() {
        HomeActivity home = customersTab("2");
        clickInRow(list(home), 0, R.id.customer_action_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnReAssign).performClick();
        // the customer is gone from the server before a user is picked
        server.store.customers.removeIf(c -> Integer.valueOf(12).equals(c.get("customer_id")));
        // With customer 12 gone, the assign fails: the picker shows the error toast and does not
        // finish.
        MyTask_UserSelectionActivity picker = pick(shadowOf(home).getNextStartedActivity(), "12", "Tara Singh");
        waitForToast("Something went wrong");
        assertFalse(picker.isFinishing());
    }
}
