/*
 * Tests the call log screen opened from the More tab as user "4". With all calls shown the list
 * holds 23 rows, and the filter spinner's second entry narrows it to missed calls. shown polls the
 * adapter count and then idles so rows are laid out before row reads a child by index. Calling
 * back a missed call restarts the screen, whose reload must list one more call and one fewer
 * missed; a call back the server refuses must leave the screen, the rows and the stored calls
 * unchanged.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.views.activities.CallLogsActivity;
import com.evbezo.crm_android_app.views.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import standin.server.Store;

/** T16: call logs from More: all and missed calls, call back, marked as called back. */
public class CallLogsTest extends ServerTest {

    /** Signs in as the agent and opens Call logs from the More tab, with all calls shown. */
    private CallLogsActivity callLogsFromMore() {
        signIn("4");
        HomeActivity home = startHome(null);
        tab(home, R.id.navigation_more);
        click(home, R.id.moreCallLogs);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CallLogsActivity.class.getName(), next.getComponent().getClassName());
        // 23 is the row count the screen shows for this agent before any filter is chosen.
        return shown(Robolectric.buildActivity(CallLogsActivity.class, next).setup().get(), 23);
    }

    /** Waits until the list shows this many calls. */
    private static CallLogsActivity shown(CallLogsActivity logs, int count) {
        RecyclerView list = logs.findViewById(R.id.callLogList);
        // The adapter is null until the first answer arrives, hence the null check before
        // counting.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // The count can match before the rows are laid out; idling lets getChildAt return bound
        // rows.
        idle();
        return logs;
    }

    private static CallLogsActivity missedCalls(CallLogsActivity logs, int count) {
        ((Spinner) logs.findViewById(R.id.filterSpinner)).setSelection(1);
        return shown(logs, count);
    }

    private static View row(CallLogsActivity logs, int position) {
        // Child index equals adapter position only while the list is not scrolled, which holds for
        // the first rows these tests read.
        return ((RecyclerView) logs.findViewById(R.id.callLogList)).getChildAt(position);
    }

    @Test
    public void callBackAMissedCallMarksItCalledBack() {
        CallLogsActivity logs = callLogsFromMore();
        View newest = row(logs, 0);
        assertEquals("Customer No. : 9810000013", text(newest, R.id.customerNumber));
        assertEquals("Completed", text(newest, R.id.taskStatusCurrent));
        // A completed call shows no call-back button; only missed rows offer one.
        assertEquals(View.GONE, newest.findViewById(R.id.callButton).getVisibility());

        missedCalls(logs, 2);
        View missed = row(logs, 0);
        assertEquals("Customer No. : 9810000014", text(missed, R.id.customerNumber));
        assertEquals("Missed", text(missed, R.id.taskStatusCurrent));
        assertEquals("Customer No. : 9810000017", text(row(logs, 1), R.id.customerNumber));

        // A successful call back starts CallLogsActivity again and finishes this one.
        missed.findViewById(R.id.callButton).performClick();
        Intent again = waitForNextActivity(logs);
        assertEquals(CallLogsActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(logs.isFinishing());

        // the screen opens again: the call back is listed and the missed call is gone
        CallLogsActivity reopened = shown(Robolectric.buildActivity(CallLogsActivity.class, again).setup().get(), 24);
        missedCalls(reopened, 1);
        assertEquals("Customer No. : 9810000017", text(row(reopened, 0), R.id.customerNumber));
    }

    // ---- rules and error paths --------------------------------------------------------------

    @Test
    public void eachRowOpensAndClosesItsOwnDetails() {
        CallLogsActivity logs = callLogsFromMore();
        View first = row(logs, 0), second = row(logs, 1);
        // Each row toggles its own details: opening the second leaves the first open, and a second
        // tap on the first closes it.
        click(first.findViewById(R.id.mainLay));
        assertEquals(View.VISIBLE, first.findViewById(R.id.additionalInfo).getVisibility());
        click(second.findViewById(R.id.mainLay));
        assertEquals(View.VISIBLE, second.findViewById(R.id.additionalInfo).getVisibility());
        click(first.findViewById(R.id.mainLay));
        assertEquals(View.GONE, first.findViewById(R.id.additionalInfo).getVisibility());
    }

    @Test
    public void failedCallBackLeavesTheCallMissed() {
        // The answer keeps response code "200" but sets response_status 0, which the screen treats
        // as a failed call; it is installed before sign-in so every call request gets it.
        server.on("call_services.php", "", req -> Store.map("response_code", "200", "response_status", 0));
        CallLogsActivity logs = missedCalls(callLogsFromMore(), 2);
        row(logs, 0).findViewById(R.id.callButton).performClick();
        waitForToast("Failed to Place Call");
        // The row's spinner is hidden again after the failure.
        assertEquals(View.GONE, row(logs, 0).findViewById(R.id.progress_bar).getVisibility());
        assertEquals(null, shadowOf(logs).getNextStartedActivity());
        for (Map<String, Object> call : server.store.calls) {
            // No stored call is marked called back.
            assertEquals(false, call.get("called_back"));
        }
    }
}
