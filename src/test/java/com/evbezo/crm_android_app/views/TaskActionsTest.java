/*
 * Exercises task actions through the My Tasks list. Covered are closing and following up from a
 * card's menu, reassigning through the user picker and the reassign screen, and the same actions
 * from the call-status screen reached by calling a customer. The helpers wait for the first page
 * of ten rows, read row texts that can vanish while the list reloads, and drive whichever dialog
 * was shown last. Tests then confirm the server's effect on the reloaded rows or on a HomeActivity
 * rebuilt from the intent a screen started. The last test adds ten users to the store to make the
 * picker page, then checks its search.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.views.activities.CallCustomerActivity;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.activities.MyTask_CallStatusActivity;
import com.evbezo.crm_android_app.views.activities.MyTask_ReassignTaskActivity;
import com.evbezo.crm_android_app.views.activities.MyTask_UserSelectionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.CrmServer;
import standin.server.Store;

/** T4, T5, T6: close, follow up and reassign a task from its card menu or the call-status screen. */
public class TaskActionsTest extends ServerTest {

    /** My Tasks of the signed-in user, once its first page is listed. */
    private static RecyclerView myTasks(HomeActivity home) {
        RecyclerView rv = home.findViewById(R.id.task_recycler_view);
        // The wait succeeds only at exactly ten items. A user whose first page is shorter or
        // longer never satisfies it.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        return rv;
    }

    /** As text(rv, position, id), but null while the row is not listed (the list reloads while it is waited on). */
    private static String textOrNull(RecyclerView rv, int position, int id) {
        // row() gives null while the position has no bound view, as happens when the adapter is
        // replaced during a reload. That lets waitUntil keep polling instead of failing.
        View row = row(rv, position);
        return row == null ? null : text(row, id);
    }

    /** Clicks a view of the latest dialog. */
    private static void clickInDialog(int id) {
        // getLatestDialog is the dialog shown most recently. In a chain such as menu then
        // confirmation, each call must come after the next dialog has appeared.
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** Sets the time in the time picker just shown and confirms it. */
    private static void pickTime(int hour, int minute) {
        // The cast fails with ClassCastException if the last dialog shown is not a time picker.
        // updateTime followed by the positive button fires the screen's time-set listener, as a
        // user would.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps the task card, calls the customer and returns the call-status screen. */
    private static MyTask_CallStatusActivity callFromCard(HomeActivity home, RecyclerView rv, int position) {
        // A plain tap on the card, not its actions icon, opens the call hub.
        click(row(rv, position));
        CallCustomerActivity hub = open(CallCustomerActivity.class, shadowOf(home).getNextStartedActivity());
        TextView phone = hub.findViewById(R.id.phone);
        // The hub fills the phone number from an answer, so the call button is pressed only once
        // the number is shown.
        waitUntil(() -> phone.getText().length() > 0);
        click(hub, R.id.CallButtonLL);
        // The call button opens a dialog, and its callButtonNew entry starts the call-status
        // screen asynchronously; that is why waitForNextActivity is used.
        clickInDialog(R.id.callButtonNew);
        return open(MyTask_CallStatusActivity.class, waitForNextActivity(hub));
    }

    @Test
    public void closeFromTheCardMenu() {
        signIn("4");
        HomeActivity home = startHome(null);
        RecyclerView rv = myTasks(home);
        assertEquals("Share price list", text(rv, 0, R.id.tvTaskName));
        click(row(rv, 0).findViewById(R.id.actionsFL));
        clickInDialog(R.id.closeLL);
        clickInDialog(R.id.btYes);
        // Confirming the close restarts HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the list reloads and shows the task closed; a closed task's menu offers no close
        waitUntil(() -> "CLOSED".equals(textOrNull(rv, 0, R.id.tvStatusLabel)));
        assertEquals("Share price list", text(rv, 0, R.id.tvTaskName));
        click(row(rv, 0).findViewById(R.id.actionsFL));
        // The menu of a closed task keeps closeLL in its layout but sets it to GONE.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.closeLL).getVisibility());
    }

    @Test
    public void followUpFromTheCardMenu() {
        signIn("4");
        HomeActivity home = startHome(null);
        RecyclerView rv = myTasks(home);
        assertEquals("Take stock count", text(rv, 2, R.id.tvTaskName));
        assertEquals("NEW", text(rv, 2, R.id.tvStatusLabel));
        click(row(rv, 2).findViewById(R.id.actionsFL));
        clickInDialog(R.id.followUpLL);
        // Picking 16:45 shows "4:45 PM" in the toast in 12-hour form. The row shows the server's
        // "16:45:00", and scheduling a follow-up moves the task from NEW to OPEN.
        pickTime(16, 45);
        waitForToast("Follow-Up On 4:45 PM");

        waitUntil(() -> "Follow Up on : 16:45:00".equals(textOrNull(rv, 2, R.id.tvFollowUp)));
        assertEquals("Take stock count", text(rv, 2, R.id.tvTaskName));
        assertEquals("OPEN", text(rv, 2, R.id.tvStatusLabel));
    }

    @Test
    public void reassignFromTheCardMenu() {
        signIn("3");
        HomeActivity home = startHome(null);
        RecyclerView rv = myTasks(home);
        // User 3 is a lead, so the first row's task is assigned to someone else and can be
        // reassigned.
        assertEquals("Review Prime Medical account", text(rv, 0, R.id.tvTaskName));
        assertEquals("Tara Singh", text(rv, 0, R.id.tvAssignedUserName));
        click(row(rv, 0).findViewById(R.id.actionsFL));
        clickInDialog(R.id.reassignLL);

        MyTask_UserSelectionActivity picker = open(MyTask_UserSelectionActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("Reassign To", text(picker, R.id.tvCompanyToolbar));
        RecyclerView users = picker.findViewById(R.id.recycler_view);
        // The picker lists three entries: "Assign to me" first, then the lead's agents.
        waitUntil(() -> users.getAdapter().getItemCount() == 3);
        assertEquals("Assign to me", text(users, 0, R.id.tvUserName));
        assertEquals("Bela Shah", text(users, 2, R.id.tvUserName));
        click(row(users, 2));

        MyTask_ReassignTaskActivity reassign = open(MyTask_ReassignTaskActivity.class, shadowOf(picker).getNextStartedActivity());
        assertEquals("Bela Shah", text(reassign, R.id.tvReassignedUserName));
        assertEquals("Agent", text(reassign, R.id.tvReassignedUserDesignation));
        click(reassign, R.id.btnReassignTask);
        // The time check runs before any request, so the toast is already there and is read
        // without waiting.
        assertEquals("Please select time", ShadowToast.getTextOfLatestToast());
        click(reassign, R.id.tvWhen);
        pickTime(11, 15);
        assertEquals("11:15 AM", text(reassign, R.id.tvWhen));
        click(reassign, R.id.btnReassignTask);
        waitForToast("Reassigned Task");

        Intent reassigned = waitForNextActivity(reassign);
        assertEquals(HomeActivity.class.getName(), reassigned.getComponent().getClassName());
        HomeActivity again = startHome(reassigned);
        RecyclerView after = myTasks(again);
        assertEquals("Review Prime Medical account", text(after, 0, R.id.tvTaskName));
        assertEquals("Bela Shah", text(after, 0, R.id.tvAssignedUserName));
        // The task's window runs one hour from the picked start: 11:15 gives 11:15:00 - 12:15:00.
        assertEquals("11:15:00 - 12:15:00", text(after, 0, R.id.tvTimeto));
    }

    @Test
    public void backFromTheReassignPickerGoesToMyTasksOnly() {
        signIn("3");
        HomeActivity home = startHome(null);
        click(row(myTasks(home), 0).findViewById(R.id.actionsFL));
        clickInDialog(R.id.reassignLL);
        MyTask_UserSelectionActivity picker = open(MyTask_UserSelectionActivity.class, shadowOf(home).getNextStartedActivity());
        // Back on the picker starts HomeActivity instead of returning to the card menu.
        picker.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        // The second read is null, so back started exactly one activity.
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void followUpAndCloseFromTheCallStatusMenu() {
        signIn("4");
        HomeActivity home = startHome(null);
        RecyclerView rv = myTasks(home);
        assertEquals("Discuss pending payment", text(rv, 4, R.id.tvTaskName));
        // Row 4 is used because its customer, City Medicos, is the one shown on the call-status
        // screen.
        MyTask_CallStatusActivity status = callFromCard(home, rv, 4);
        assertEquals("City Medicos", text(status, R.id.tvCustomerName));

        click(status, R.id.actionsFL);
        clickInDialog(R.id.followUpLL);
        pickTime(10, 5);
        // The follow-up's toast is awaited before the menu is opened again, so the close request
        // goes out only after the follow-up was answered.
        waitForToast("200");
        click(status, R.id.actionsFL);
        clickInDialog(R.id.closeLL);
        clickInDialog(R.id.btYes);
        // The restart intent is read before the wait. Both the follow-up time and the closed state
        // must survive, as the reloaded row shows.
        Intent next = shadowOf(status).getNextStartedActivity();
        waitUntil(status::isFinishing);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        RecyclerView after = myTasks(startHome(next));
        assertEquals("Discuss pending payment", text(after, 4, R.id.tvTaskName));
        assertEquals("CLOSED", text(after, 4, R.id.tvStatusLabel));
        assertEquals("Follow Up on : 10:05:00", text(after, 4, R.id.tvFollowUp));
    }

    @Test
    public void endTaskOnTheCallStatusScreen() {
        signIn("4");
        HomeActivity home = startHome(null);
        RecyclerView rv = myTasks(home);
        assertEquals("Take stock count", text(rv, 2, R.id.tvTaskName));
        MyTask_CallStatusActivity status = callFromCard(home, rv, 2);
        // End Task closes the task and finishes the screen. HomeActivity is rebuilt without an
        // intent to reload the list.
        click(status, R.id.btnEndTask);
        waitUntil(status::isFinishing);

        RecyclerView after = myTasks(startHome(null));
        assertEquals("Take stock count", text(after, 2, R.id.tvTaskName));
        assertEquals("CLOSED", text(after, 2, R.id.tvStatusLabel));
    }

    @Test
    public void userPickerPagesSearchesAndReportsNoUser() {
        // Adds users 7 to 16, named "Agent A Test" to "Agent J Test", as role-4 agents under lead
        // 3. With the three entries seen before, the picker then has 13 items: a first page of 10
        // and a second page of 3.
        for (int i = 7; i <= 16; i++) {
            server.store.users.add(Store.map("user_id", String.valueOf(i), "name", "Agent " + (char) ('A' + i - 7) + " Test",
                    "role", 4, "lead_id", "3", "dist_id", "2", "status", "1", "profile_picture", "user" + i + ".png"));
        }
        signIn("3");
        HomeActivity home = startHome(null);
        RecyclerView rv = myTasks(home);
        click(row(rv, 0).findViewById(R.id.actionsFL));
        clickInDialog(R.id.reassignLL);
        MyTask_UserSelectionActivity picker = open(MyTask_UserSelectionActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView users = picker.findViewById(R.id.recycler_view);
        waitUntil(() -> users.getAdapter().getItemCount() == 10);
        // Scrolling far past the end reaches the last row, which makes the picker ask for its next
        // page.
        users.scrollBy(0, 100_000);
        waitUntil(() -> users.getAdapter().getItemCount() == 13);
        // Bela Shah is at position 12, the last entry after the added agents.
        assertEquals("Bela Shah", text(users, 12, R.id.tvUserName));

        // typed on before the first answer: only the answer for the text shown is listed
        ((SearchView) picker.findViewById(R.id.userSearchView)).setQuery("b", false);
        ((SearchView) picker.findViewById(R.id.userSearchView)).setQuery("bela", false);
        waitUntil(() -> users.getAdapter().getItemCount() == 1);
        settle();
        assertEquals(1, users.getAdapter().getItemCount());
        assertEquals("Bela Shah", text(users, 0, R.id.tvUserName));

        // From here on, requests for display_all_customer.php get status 200 with a body that is
        // not a user list. Searching "arun" then ends with the No User Found toast and an empty
        // list.
        server.on("display_all_customer.php", "", req -> new CrmServer.Status(200, "not a user list"));
        ((SearchView) picker.findViewById(R.id.userSearchView)).setQuery("arun", false);
        waitForToast("No User Found");
        assertEquals(0, users.getAdapter().getItemCount());
    }
}
