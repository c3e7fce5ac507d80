/*
 * Drives the team-lead picker from a case screen against the test server's store. Each test signs
 * in as user 4, opens the case "Wrong invoice amount" from the Cases tab, taps Action and then
 * Transfer, and builds the picker from the intent the case screen started for a result. The first
 * test picks a lead, then checks the result extras and the confirm dialog they produce back on the
 * case screen. The other two check the picker's search, which shows an empty view when nothing
 * matches and lists only the answer for the latest text, and its loading of later pages.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.activities.MyCases_SingleCaseActivity;
import com.evbezo.crm_android_app.views.activities.UserSelectionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Store;

/** T15: picking a team lead (UserSelectionActivity), here for a case transfer. */
public class UserPickerTest extends ServerTest {

    /**
     * Signs in as the agent, opens case 202 from the Cases tab and taps Action → Transfer; returns
     * the case screen, whose started picker is next in its started activities.
     */
    private MyCases_SingleCaseActivity transferFromCase() {
        signIn("4");
        HomeActivity home = startHome(null);
        tab(home, R.id.navigation_mycase);
        row(home.findViewById(R.id.fragment_case_type_recyclerview), R.id.tvCaseNumber, "Wrong invoice amount").performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        MyCases_SingleCaseActivity single = Robolectric.buildActivity(MyCases_SingleCaseActivity.class, open).setup().get();
        // The case details are filled in after setup, so Action is tapped only once the name is
        // shown.
        waitUntil(() -> "Wrong invoice amount".contentEquals(((TextView) single.findViewById(R.id.caseName)).getText()));
        click(single, R.id.btnAction);
        // The Transfer row of the Action dialog starts the picker for a result; callers read that
        // request from the case screen's shadow.
        ShadowDialog.getLatestDialog().findViewById(R.id.transferLL).performClick();
        return single;
    }

    private static UserSelectionActivity picker(Intent intent) {
        // The intent's target is checked before building, so a transfer that opens the wrong
        // screen fails here with a clear assertion.
        assertEquals(UserSelectionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserSelectionActivity.class, intent).setup().get();
    }

    private static RecyclerView users(UserSelectionActivity picker) {
        return picker.findViewById(R.id.activity_user_selection_recyclerview);
    }

    @Test
    public void pickATeamLeadForACaseTransfer() {
        MyCases_SingleCaseActivity single = transferFromCase();
        // The started intent is kept because receiveResult below matches the result to this
        // request through that same intent.
        ShadowActivity.IntentForResult started = shadowOf(single).getNextStartedActivityForResult();
        UserSelectionActivity picker = picker(started.intent);
        row(users(picker), R.id.tvUserName, "Neha Joshi");
        // Tapping a row returns the pick and finishes the picker. Tara Singh is user "3" in the
        // store.
        row(users(picker), R.id.tvUserName, "Tara Singh").performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("3", result.getStringExtra("User Id"));
        assertEquals("Tara Singh", result.getStringExtra("User name"));
        assertTrue(result.hasExtra("User Profile Pic"));

        // The picker's result is delivered back as though it had returned. The case screen then
        // asks for confirmation, naming the chosen lead.
        shadowOf(single).receiveResult(started.intent, Activity.RESULT_OK, result);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.tvReAssignCustomerMessage)).getText().toString().endsWith("Tara Singh ?"));
    }

    // ---- rules of the picker -------------------------------------------------------------

    @Test
    public void searchWithNoMatchShowsTheEmptyView() {
        UserSelectionActivity picker = picker(shadowOf(transferFromCase()).getNextStartedActivityForResult().intent);
        row(users(picker), R.id.tvUserName, "Tara Singh");
        type(picker, R.id.activity_user_selection_search_text, "zz");
        waitUntil(() -> picker.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals("No users found", text(picker, R.id.layout_empty_message));
        assertEquals(0, users(picker).getAdapter().getItemCount());

        // typed on before the first answer: only the answer for the text shown is listed
        type(picker, R.id.activity_user_selection_search_text, "n");
        // "n" is sent before its answer arrives and is replaced at once by "neha", which checks
        // that an earlier answer does not overwrite a later one.
        type(picker, R.id.activity_user_selection_search_text, "neha");
        row(users(picker), R.id.tvUserName, "Neha Joshi");
        settle();
        // After settling, only Neha Joshi remains, so the late answer for "n" did not replace the
        // list.
        assertEquals(1, users(picker).getAdapter().getItemCount());
        assertEquals(View.GONE, picker.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void scrollingLoadsTheNextPageOfLeads() {
        for (int i = 10; i <= 28; i++) {
            // This adds 19 leads, named Lead 10 to Lead 28 with ids 50 to 68. Together with Neha
            // Joshi and Tara Singh, that gives the twenty-one counted below.
            server.store.users.add(Store.map("user_id", String.valueOf(40 + i), "name", "Lead " + i, "role", 3,
                    "status", "1", "dist_id", "2", "profile_picture", ""));
        }
        UserSelectionActivity picker = picker(shadowOf(transferFromCase()).getNextStartedActivityForResult().intent);
        row(users(picker), R.id.tvUserName, "Lead 10");
        // twenty-one leads: "Tara Singh" comes on the third page
        row(users(picker), R.id.tvUserName, "Tara Singh");
        // A count of 21 means every page has been fetched and appended, with no row lost or
        // repeated.
        waitUntil(() -> users(picker).getAdapter().getItemCount() == 21);
    }
}
