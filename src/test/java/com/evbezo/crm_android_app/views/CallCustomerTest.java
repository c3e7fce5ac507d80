/*
 * Drives the customer hub end to end against the local test server. Most tests sign in as user "4"
 * and reach the hub from a My Tasks card, or once from a customer row, then go through the number
 * dialog into the call status screen. The helpers chain in a fixed order: hubFromTaskCard opens
 * the hub and waits for the customer name the server sends, numberDialog taps Call and takes the
 * dialog shown last, and call taps the dialog's Call button and builds the screen the hub started.
 * Results are checked on screen, in the server's stored call rows, and by opening a fresh launcher
 * to read a task card's labels. The error tests replace one server answer with server.on after the
 * screen is open and before the tap that sends that request.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.views.activities.CallCustomerActivity;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.activities.MyTask_CallStatusActivity;
import com.evbezo.crm_android_app.views.activities.MyTask_UserSelectionActivity;
import com.evbezo.crm_android_app.views.activities.PlaceOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import standin.server.Store;

/** T8, T9, T14: the customer call hub, calling the customer, placing an order. */
public class CallCustomerTest extends ServerTest {

    /** My Tasks as the launcher shows it to the agent. */
    private HomeActivity myTasks() {
        // Each call starts a new launcher, which the base class remembers so that its timer is
        // cancelled after the test. A new launcher loads My Tasks from the server again, so a test
        // can call this after an action to see the state the server now reports.
        return startHome(null);
    }

    /** The card of the task in My Tasks, once the list shows it. */
    private static View card(HomeActivity home, String taskName) {
        // The row helper scrolls down by half the list's height on each try until a card with this
        // task name is bound, and fails with "timed out" after ten seconds.
        return row(home.findViewById(R.id.task_recycler_view), R.id.tvTaskName, taskName);
    }

    /** Opens the hub by tapping the task's card in My Tasks, and waits for the customer's details. */
    private CallCustomerActivity hubFromTaskCard(String taskName, String customerName) {
        // User "4" is the agent whose My Tasks include every task these tests name.
        signIn("4");
        HomeActivity home = myTasks();
        click(card(home, taskName));
        // The click helper has already run the main looper, so the hub's start intent is read at
        // once, without waiting.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CallCustomerActivity.class.getName(), next.getComponent().getClassName());
        CallCustomerActivity hub = Robolectric.buildActivity(CallCustomerActivity.class, next).setup().get();
        // The hub fills its details from a server answer after setup, so waiting on the customer
        // name lets every later text check see loaded values.
        waitUntil(() -> customerName.equals(text(hub, R.id.tvCustomerName)));
        return hub;
    }

    /** Taps Call on the hub and returns the number dialog. */
    private static Dialog numberDialog(CallCustomerActivity hub) {
        click(hub, R.id.CallButtonLL);
        // getLatestDialog returns the dialog shown last, so this relies on the Call tap opening
        // the dialog within click's idle.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps Call in the number dialog and opens the call status screen the hub starts. */
    private static MyTask_CallStatusActivity call(CallCustomerActivity hub, Dialog dialog) {
        // No idle here: waitForNextActivity runs the looper itself until the status screen is
        // started. That happens only after the server answers the call request, as the failure
        // test at the end shows.
        dialog.findViewById(R.id.callButtonNew).performClick();
        Intent next = waitForNextActivity(hub);
        assertEquals(MyTask_CallStatusActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MyTask_CallStatusActivity.class, next).setup().get();
    }

    /**
     * Counts the server's stored call rows for this task. task_id is read through Number, so it
     * compares by int value whatever numeric type the map holds.
     */
    private long callsOfTask(int taskId) {
        return server.store.calls.stream().filter(c -> ((Number) c.get("task_id")).intValue() == taskId).count();
    }

    @Test
    public void taskCardOpensTheCustomerHub() {
        CallCustomerActivity hub = hubFromTaskCard("Collect weekly order", "Sunrise Pharmacy");
        assertEquals("12 MG Road, Pune", text(hub, R.id.address));
        assertEquals("shop12@pharma.example", text(hub, R.id.email));
        assertEquals("9810000012", text(hub, R.id.phone));
        // The expected customer-since date is computed from the run day: a run on day D expects D
        // minus 400 days, in ISO form.
        assertEquals(LocalDate.now().minusDays(400).toString(), text(hub, R.id.tvCustDate));
        assertEquals("Rs. 503.98", text(hub, R.id.tvAvgOrder));
        assertEquals("1 times in a week", text(hub, R.id.tvOrderFreq));
    }

    @Test
    public void callTheCustomerCallAgainAndEndTheTask() {
        CallCustomerActivity hub = hubFromTaskCard("Take stock count", "Apex Drug House");
        Dialog dialog = numberDialog(hub);
        // The number field and the last-contacted line both come filled in with the customer's
        // phone.
        assertEquals("9810000016", ((EditText) dialog.findViewById(R.id.enteroDirectNmber)).getText().toString());
        assertEquals("9810000016", ((TextView) dialog.findViewById(R.id.lastContactedNum)).getText().toString());

        MyTask_CallStatusActivity status = call(hub, dialog);
        assertEquals("Apex Drug House", text(status, R.id.tvCustomerName));
        assertEquals("9810000016", text(status, R.id.tvCustomerPhoneNo));
        // One stored row right after the screen opens shows the dialog's call was logged before
        // the status screen started.
        assertEquals(1, callsOfTask(105));

        // Call again hides its own button and shows the in-progress text; the second call row is
        // polled for because the request's answer arrives later on the looper.
        click(status, R.id.btnCallAgain);
        assertEquals("Call Is In Progress......", text(status, R.id.tvCallStatus));
        assertEquals(View.GONE, status.findViewById(R.id.btnCallAgain).getVisibility());
        waitUntil(() -> callsOfTask(105) == 2);

        click(status, R.id.btnEndTask);
        waitUntil(status::isFinishing);
        // The CLOSED label on a freshly loaded card shows that the close reached the server.
        View card = card(myTasks(), "Take stock count");
        assertEquals("CLOSED", text(card, R.id.tvStatusLabel));
    }

    @Test
    public void callStatusMenuSetsAFollowUpReassignsAndCloses() {
        CallCustomerActivity hub = hubFromTaskCard("Introduce new syrup range", "Lotus Medical Store");
        MyTask_CallStatusActivity status = call(hub, numberDialog(hub));

        // The actions menu is opened again before each entry, and getLatestDialog is taken after
        // every tap, since each tap shows a new dialog.
        click(status, R.id.actionsFL);
        ShadowDialog.getLatestDialog().findViewById(R.id.followUpLL).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(18, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After 18:45 is confirmed, the app toasts the answer's response code; "200" marks that
        // the follow-up request was answered before the card is read.
        waitForToast("200");
        assertEquals("Follow Up on : 18:45:00", text(card(myTasks(), "Introduce new syrup range"), R.id.tvFollowUp));

        click(status, R.id.actionsFL);
        ShadowDialog.getLatestDialog().findViewById(R.id.reassignLL).performClick();
        Intent reassign = shadowOf(status).getNextStartedActivity();
        assertEquals(MyTask_UserSelectionActivity.class.getName(), reassign.getComponent().getClassName());
        // Reassign passes both extras as strings; here task "104" with TEMP set to "3".
        assertEquals("3", reassign.getStringExtra("TEMP"));
        assertEquals("104", reassign.getStringExtra("TASK_ID"));

        click(status, R.id.actionsFL);
        ShadowDialog.getLatestDialog().findViewById(R.id.closeLL).performClick();
        // Close asks for confirmation; btYes confirms, after which the screen starts the launcher
        // and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btYes).performClick();
        Intent home = shadowOf(status).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        waitUntil(status::isFinishing);
        assertEquals("CLOSED", text(card(myTasks(), "Introduce new syrup range"), R.id.tvStatusLabel));
    }

    @Test
    public void placeOrderLoadsTheOrderPortalForTheCustomer() {
        CallCustomerActivity hub = hubFromTaskCard("Collect weekly order", "Sunrise Pharmacy");
        click(hub, R.id.PlaceorderButton);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), next.getComponent().getClassName());
        PlaceOrderActivity order = Robolectric.buildActivity(PlaceOrderActivity.class, next).setup().get();
        WebView web = order.findViewById(R.id.web_view);
        // The portal URL is compared whole, so its parameters must appear in exactly this order
        // with these values.
        assertEquals("https://crm.order-portal.example/login?email=shop12&password=pw12&distributor=2"
                + "&customer_erpid=3012&customer_erpcode=C3012&crmuserid=4&salesman_erpcode=4",
                shadowOf(web).getLastLoadedUrl());
    }

    // ---- rules and error paths of the hub and the call status screen ----------------------

    @Test
    public void customerRowViewOpensTheHubAndItsCallHasNoEndTask() {
        signIn("4");
        HomeActivity home = myTasks();
        tab(home, R.id.navigation_mycustomers);
        View row = row(home.findViewById(R.id.customers_recycler_view), R.id.mycustomer_customerName, "Green Cross Chemists");
        // The row's view button starts the hub for that customer without any task attached.
        row.findViewById(R.id.viewBtn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        CallCustomerActivity hub = Robolectric.buildActivity(CallCustomerActivity.class, next).setup().get();
        waitUntil(() -> "Green Cross Chemists".equals(text(hub, R.id.tvCustomerName)));

        MyTask_CallStatusActivity status = call(hub, numberDialog(hub));
        assertEquals("Green Cross Chemists", text(status, R.id.tvCustomerName));
        // Opened from a customer rather than from a task, the status screen keeps End task hidden.
        assertEquals(View.GONE, status.findViewById(R.id.btnEndTask).getVisibility());
    }

    @Test
    public void endTaskTheServerRefusesKeepsTheCallScreen() {
        CallCustomerActivity hub = hubFromTaskCard("Take stock count", "Apex Drug House");
        MyTask_CallStatusActivity status = call(hub, numberDialog(hub));
        // Installed after the screen opens, so only the close request gets the 400 answer; the
        // screen then shows the generic toast and stays open.
        server.on("task_main.php", "close_task", req -> Store.map("response_code", "400", "response_message", "Task is locked"));
        click(status, R.id.btnEndTask);
        waitForToast("Something Went Wrong");
        assertFalse(status.isFinishing());
    }

    @Test
    public void numberDialogRefusesABadNumberAndShowsServerFailure() {
        CallCustomerActivity hub = hubFromTaskCard("Collect weekly order", "Sunrise Pharmacy");
        Dialog dialog = numberDialog(hub);
        ((EditText) dialog.findViewById(R.id.enteroDirectNmber)).setText("12ab");
        // "12ab" is refused before any request: the toast shows and no screen starts.
        dialog.findViewById(R.id.callButtonNew).performClick();
        waitForToast("Number not Found");
        assertNull(shadowOf(hub).getNextStartedActivity());

        // A "500" response code inside the answer body, under the empty action key, fails the call
        // request; the hub stays and the dialog stays up for another try.
        server.on("call_services.php", "", req -> Store.map("response_code", "500", "response_message", "Down"));
        dialog.findViewById(R.id.callButtonNew).performClick();
        waitForToast("Something Went Wrong");
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertFalse(hub.isFinishing());
        assertTrue(dialog.isShowing());
    }
}
