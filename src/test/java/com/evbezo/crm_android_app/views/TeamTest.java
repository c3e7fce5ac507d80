/*
 * Tests the My team screens. A member's profile has Details and Assigned tabs; the tests switch a
 * member's status, edit the Entero id, add an agent, move agents to another lead, promote an
 * agent, and open task and case creation preset to a member. myTeam signs in, waits for the
 * session and My Tasks, and returns the intent that More → My team starts. Tests reuse that intent
 * to build a fresh profile after each change. profile, assigned and openRow build each screen from
 * started intents and wait for its answers. assigned lays the list out by hand so rows can be
 * read. Each change is checked both on screen and in server.store.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.views.activities.CreateTaskActivity;
import com.evbezo.crm_android_app.views.activities.EnteroIdSearch;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.activities.MyCases_AddNewCaseActivity;
import com.evbezo.crm_android_app.views.activities.MyTeam_AddNewMemberActivity;
import com.evbezo.crm_android_app.views.activities.MyTeam_AddTeamLeadActivity;
import com.evbezo.crm_android_app.views.activities.MyTeam_TeamMemberDetailsActivity;
import com.evbezo.crm_android_app.views.activities.MyTeam_UserSelectionActivity;
import com.evbezo.crm_android_app.views.fragments.TeamMemberAssignedFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.server.Store;

/** D4–D10: the member profile and its Assigned tab, activating a member, its Entero id, adding, reassigning and promoting members, assigning work. */
public class TeamTest extends ServerTest {

    /** Signs in, starts the launcher, waits for the session and My Tasks, and returns More → My team's intent. */
    private Intent myTeam(String userId) {
        signIn(userId);
        HomeActivity home = startHome(null);
        // My team is opened only after the session has filled the distributor id and My Tasks has
        // listed rows, so the profile starts from a user whose session answers have arrived.
        waitUntil(() -> !User.getCurrentUser(home).getDist_id().isEmpty());
        RecyclerView tasks = home.findViewById(R.id.task_recycler_view);
        waitUntil(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() > 0);
        tab(home, R.id.navigation_more);
        click(home, R.id.moreMyTeam);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // This intent is what the tests keep and pass to profile() again whenever they need a
        // reloaded copy of the signed-in user's profile.
        assertEquals(MyTeam_TeamMemberDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the profile from the intent and waits for its Details tab. */
    private static MyTeam_TeamMemberDetailsActivity profile(Intent intent) {
        MyTeam_TeamMemberDetailsActivity profile = Robolectric.buildActivity(MyTeam_TeamMemberDetailsActivity.class, intent).setup().get();
        // memberCountTv exists only once the Details tab is inflated after the profile's answer,
        // so its presence marks the profile as loaded.
        waitUntil(() -> profile.findViewById(R.id.memberCountTv) != null);
        return profile;
    }

    /** Taps the profile's Assigned tab and returns its list once the answer has arrived, laid out. */
    private static RecyclerView assigned(MyTeam_TeamMemberDetailsActivity profile) {
        // Both tabs are added only after the profile loads. Selecting tab 1 earlier would fail on
        // a null tab.
        waitUntil(() -> ((TabLayout) profile.findViewById(R.id.tabs)).getTabCount() == 2);
        ((TabLayout) profile.findViewById(R.id.tabs)).getTabAt(1).select();
        // The page change is queued, so idle() lets the Assigned fragment be created and resumed
        // before the search below.
        idle();
        // A one-element array lets the lambda hand the found view back, since a lambda cannot
        // assign a local variable.
        View[] tab = new View[1];
        waitUntil(() -> {
            for (Fragment page : profile.getSupportFragmentManager().getFragments()) {
                // Only a resumed Assigned fragment counts, which skips instances that are created
                // but not on screen. If several match, the last one in the manager's list wins.
                if (page instanceof TeamMemberAssignedFragment && page.isResumed()) {
                    tab[0] = page.getView();
                }
            }
            return tab[0] != null;
        });
        RecyclerView rv = tab[0].findViewById(R.id.assignedAgentsRV);
        View empty = tab[0].findViewById(R.id.empty_layout);
        // Either outcome ends the wait: at least one row, or the empty layout for a member with no
        // one assigned.
        waitUntil(() -> (rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0) || empty.getVisibility() == View.VISIBLE);
        // A fixed 1000 by 4000 size followed by layout makes the list bind a view holder for every
        // row that fits. laidOutRow and names can then fetch rows that were never scrolled to.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    /** The names the list shows, in order. */
    private static String names(RecyclerView rv) {
        StringBuilder out = new StringBuilder();
        // The adapter is checked on every pass, so a list without one gives "". Each name is
        // followed by ";", so two leads read "Neha Joshi;Tara Singh;". A row beyond the laid-out
        // height has no holder and makes the lookup throw.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            out.append(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvName)).getText()).append(';');
        }
        return out.toString();
    }

    /** The row at this adapter position of a list laid out by hand, not scrolled to. */
    private static View laidOutRow(RecyclerView rv, int position) {
        // This returns a view only for positions bound by the manual layout in assigned(); other
        // positions have no holder and the call throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of the Assigned tab and opens the member's profile from the intent it starts. */
    private static MyTeam_TeamMemberDetailsActivity openRow(MyTeam_TeamMemberDetailsActivity profile, RecyclerView rv, int position) {
        // performClick on the item view runs the row's click listener directly, and the started
        // intent must open another profile.
        laidOutRow(rv, position).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(MyTeam_TeamMemberDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return profile(intent);
    }

    @Test
    public void myTeamListsTheTeamAndARowOpensTheMembersProfile() {
        // User 2 is the distributor, so its Assigned tab lists team leads rather than agents.
        MyTeam_TeamMemberDetailsActivity mine = profile(myTeam("2"));
        RecyclerView leads = assigned(mine);
        assertEquals("Assigned team leads", ((TabLayout) mine.findViewById(R.id.tabs)).getTabAt(1).getText().toString());
        assertEquals("Neha Joshi;Tara Singh;", names(leads));
        // Row 1 is Tara Singh, and 13 is the same customer count her own profile shows in
        // myTeamShowsTheProfileAndDetails.
        assertEquals("13", text(laidOutRow(leads, 1), R.id.tvAssignedCustomersCount));

        MyTeam_TeamMemberDetailsActivity lead = openRow(mine, leads, 1);
        assertEquals("Tara Singh", text(lead, R.id.tvName));
        assertEquals("Team Lead", text(lead, R.id.tvDesignation));
        assertEquals("2 Agents Assigned", text(lead, R.id.memberCountTv));
        // The status row shows on a lead's profile opened by the distributor, which is what makes
        // switchStatus possible there.
        assertEquals(View.VISIBLE, lead.findViewById(R.id.statusRL).getVisibility());
        RecyclerView agents = assigned(lead);
        assertEquals("Assigned agents", ((TabLayout) lead.findViewById(R.id.tabs)).getTabAt(1).getText().toString());
        assertEquals("Arun Kumar;Bela Shah;", names(agents));
        // tasks completed: tasks 101, 108, 111 and 113 of Arun Kumar's are closed
        assertEquals("4", text(laidOutRow(agents, 0), R.id.tvCompletedCount));
    }

    /** Taps the Details tab's status switch and answers the confirmation. */
    private static void switchStatus(MyTeam_TeamMemberDetailsActivity profile, int answer) {
        // Clicking the switch raises a confirmation, and answer is the dialog button to press:
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        click(profile, R.id.statusSwitch);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(answer));
    }

    @Test
    public void distributorDeactivatesAndActivatesALeadFromItsProfile() {
        Intent myTeam = myTeam("2");
        MyTeam_TeamMemberDetailsActivity mine = profile(myTeam);
        MyTeam_TeamMemberDetailsActivity lead = openRow(mine, assigned(mine), 1);
        SwitchCompat status = lead.findViewById(R.id.statusSwitch);
        assertTrue(status.isChecked());
        // Declining leaves the switch on and sends nothing, so the store still has status "1" for
        // user 3.
        switchStatus(lead, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(status.isChecked());
        assertEquals("1", server.store.user("3").get("status"));

        switchStatus(lead, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Status changed successfully");

        // reopened, the row has lost its verified badge, its action opens the inactive sheet, the switch is off
        mine = profile(myTeam);
        RecyclerView leads = assigned(mine);
        assertEquals(View.GONE, laidOutRow(leads, 1).findViewById(R.id.imgVerified).getVisibility());
        // The action icon of an inactive member opens a different sheet, one that has a btYes
        // button.
        laidOutRow(leads, 1).findViewById(R.id.imgAction).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btYes));
        lead = openRow(mine, leads, 1);
        assertFalse(((SwitchCompat) lead.findViewById(R.id.statusSwitch)).isChecked());

        // The switch is now off, so the same positive answer turns the member back on.
        switchStatus(lead, DialogInterface.BUTTON_POSITIVE);
        waitForToast("Status changed successfully");
        mine = profile(myTeam);
        assertEquals(View.VISIBLE, laidOutRow(assigned(mine), 1).findViewById(R.id.imgVerified).getVisibility());
        assertTrue(((SwitchCompat) openRow(mine, assigned(mine), 1).findViewById(R.id.statusSwitch)).isChecked());
    }

    @Test
    public void aProfileThatFailedToLoadShowsOnTheNextResume() {
        Intent myTeam = myTeam("2");
        // The calling number arrives with the session, so waiting for it means no session answer
        // is still pending when the one-off error is set up.
        waitUntil(() -> !User.getCurrentUser(RuntimeEnvironment.getApplication()).getCallingNo().isEmpty());
        // Only the next display_users_info_team answer is replaced, by response code 400. The
        // reload after resume gets the normal answer.
        answerOnce("team_api.php", "display_users_info_team", req -> Store.map("response_code", "400", "response_message", "Try later"));
        ActivityController<MyTeam_TeamMemberDetailsActivity> controller = Robolectric.buildActivity(MyTeam_TeamMemberDetailsActivity.class, myTeam).setup();
        MyTeam_TeamMemberDetailsActivity mine = controller.get();
        waitUntil(() -> mine.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
        // Pausing and resuming makes the profile ask again, and a successful second answer hides
        // the error layout.
        controller.pause().resume();
        waitUntil(() -> mine.findViewById(R.id.memberCountTv) != null);
        assertEquals(View.GONE, mine.findViewById(R.id.layout_error).getVisibility());
    }

    @Test
    public void answersArrivingAfterAProfileIsLeftAreDropped() {
        Intent myTeam = myTeam("2");
        MyTeam_TeamMemberDetailsActivity mine = profile(myTeam);
        laidOutRow(assigned(mine), 1).performClick();
        ActivityController<MyTeam_TeamMemberDetailsActivity> lead = Robolectric.buildActivity(MyTeam_TeamMemberDetailsActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        // Waiting for the lead's Details tab makes sure its status switch exists before
        // switchStatus clicks it.
        waitUntil(() -> lead.get().findViewById(R.id.memberCountTv) != null);
        // the lead is deactivated, and its profile left before the answer comes
        CountDownLatch status = holdAnswers("delete_user.php", "", null);
        switchStatus(lead.get(), DialogInterface.BUTTON_POSITIVE);
        // The lead profile is destroyed while delete_user.php's answer is still held on the latch.
        lead.pause().stop().destroy();
        status.countDown();
        // The store changing to "0" proves the request was handled. settle() then lets the late
        // callback run against the destroyed screen.
        waitUntil(() -> "0".equals(server.store.user("3").get("status")));
        settle();

        // the member list fails after its profile is left
        CountDownLatch members = holdAnswers("team_api.php", "display_users_team", SERVER_ERROR);
        ActivityController<MyTeam_TeamMemberDetailsActivity> again = Robolectric.buildActivity(MyTeam_TeamMemberDetailsActivity.class, myTeam).setup();
        waitUntil(() -> again.get().findViewById(R.id.memberCountTv) != null);
        again.pause().stop().destroy();
        members.countDown();
        // No assertion follows. The test passes as long as neither late answer throws when it
        // reaches its destroyed profile.
        settle();
    }

    @Test
    public void distributorReassignsALeadsAgentsToAnotherLead() {
        Intent myTeam = myTeam("2");
        MyTeam_TeamMemberDetailsActivity mine = profile(myTeam);
        MyTeam_TeamMemberDetailsActivity lead = openRow(mine, assigned(mine), 1);
        // The Assigned tab is opened first because btnReAssign acts on its rows. The list is
        // fetched again afterwards for the selection mode.
        assigned(lead);
        click(lead, R.id.btnReAssign);
        RecyclerView agents = assigned(lead);
        laidOutRow(agents, 0).performClick();
        laidOutRow(agents, 1).performClick();
        // Each row tap in selection mode adds that agent, so two taps give "2 Selected".
        assertEquals("2 Selected", text(lead, R.id.countSelected));
        click(lead, R.id.btnRe);

        // the pick of a lead comes back to the Assigned tab, which opens the confirmation
        ShadowActivity.IntentForResult pick = shadowOf(lead).getNextStartedActivityForResult();
        assertEquals(MyTeam_UserSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
        MyTeam_UserSelectionActivity selection = Robolectric.buildActivity(MyTeam_UserSelectionActivity.class, pick.intent).setup().get();
        // The title carries the number of agents being moved.
        assertEquals("Re-Assign Team Lead(For 2 Users)", selection.getSupportActionBar().getTitle().toString());
        RecyclerView leads = selection.findViewById(R.id.recyclerview);
        waitUntil(() -> leads.getAdapter().getItemCount() == 2);
        idle();
        assertEquals("Neha Joshi", text(laidOutRow(leads, 0), R.id.tvName));
        // Neha Joshi has no agents before the move, so she shows "0 agents assigned".
        assertEquals("0 agents assigned", text(laidOutRow(leads, 0), R.id.tvAssignedCount));
        laidOutRow(leads, 0).performClick();
        assertTrue(selection.isFinishing());
        // Robolectric does not deliver results by itself. receiveResult passes the picker's result
        // code and data to the lead's profile, which reacts by starting the confirmation screen.
        shadowOf(lead).receiveResult(pick.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        Intent confirm = shadowOf(lead).getNextStartedActivity();
        assertEquals(MyTeam_AddTeamLeadActivity.class.getName(), confirm.getComponent().getClassName());
        MyTeam_AddTeamLeadActivity add = Robolectric.buildActivity(MyTeam_AddTeamLeadActivity.class, confirm).setup().get();
        assertEquals("Neha Joshi", text(add, R.id.tvTeamLeadName));
        assertEquals("Team Lead", text(add, R.id.tvTeamLeadDesignation));
        // The confirmation repeats the two selected agents from the selection step.
        assertEquals("2", text(add, R.id.tvSelectedCount));
        click(add, R.id.btnConfirm);
        waitForToast("Reassigned successfully");
        assertTrue(add.isFinishing());

        // reopened, both agents are under Neha Joshi and Tara Singh's Assigned tab is empty
        mine = profile(myTeam);
        RecyclerView team = assigned(mine);
        // Neha Joshi is row 0 of the distributor's leads and now holds both agents.
        MyTeam_TeamMemberDetailsActivity lead2 = openRow(mine, team, 0);
        assertEquals("2 Agents Assigned", text(lead2, R.id.memberCountTv));
        assertEquals("Arun Kumar;Bela Shah;", names(assigned(lead2)));
        MyTeam_TeamMemberDetailsActivity lead1 = openRow(mine, team, 1);
        assigned(lead1);
        // Tara Singh has no agents left, so her Assigned tab shows the empty layout instead of
        // rows.
        assertEquals(View.VISIBLE, lead1.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void distributorPromotesAnAgentToTeamLead() {
        Intent myTeam = myTeam("2");
        MyTeam_TeamMemberDetailsActivity mine = profile(myTeam);
        RecyclerView leads = assigned(mine);
        // only an agent's action sheet offers the role change
        laidOutRow(leads, 1).findViewById(R.id.imgAction).performClick();
        // Row 1 is Tara Singh, a team lead, so her sheet hides the Edit role button.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnEditRole).getVisibility());
        MyTeam_TeamMemberDetailsActivity lead = openRow(mine, leads, 1);
        // Row 0 of Tara Singh's agents is Arun Kumar.
        laidOutRow(assigned(lead), 0).findViewById(R.id.imgAction).performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, actions.findViewById(R.id.btnEditRole).getVisibility());
        actions.findViewById(R.id.btnEditRole).performClick();
        Dialog roles = ShadowDialog.getLatestDialog();
        roles.findViewById(R.id.btnTeamLead).performClick();
        // Choosing Team Lead dismisses the role dialog before the server confirms the change.
        assertFalse(roles.isShowing());
        waitForToast("Role changed successfully");

        // reopened, Arun Kumar is one of my team leads
        mine = profile(myTeam);
        RecyclerView team = assigned(mine);
        // Arun Kumar now appears among the distributor's leads next to the two existing ones.
        assertEquals("Arun Kumar;Neha Joshi;Tara Singh;", names(team));
        MyTeam_TeamMemberDetailsActivity promoted = openRow(mine, team, 0);
        assertEquals("Team Lead", text(promoted, R.id.tvDesignation));
        assertEquals("0 Agents Assigned", text(promoted, R.id.memberCountTv));
    }

    @Test
    public void reassignNeedsASelectionAndIsRefusedForAnAgentAsLead() {
        // User 3 is a lead, so this profile's Assigned tab lists agents and the picker will offer
        // agents as new leads.
        MyTeam_TeamMemberDetailsActivity mine = profile(myTeam("3"));
        assigned(mine);
        click(mine, R.id.btnReAssign);
        RecyclerView agents = assigned(mine);
        click(mine, R.id.btnRe);
        // With nothing selected, btnRe only shows a toast and starts nothing.
        assertEquals("Select at least one user", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mine).getNextStartedActivity());
        laidOutRow(agents, 0).performClick();
        // A second tap on the same row clears its selection, so the count returns to 0.
        laidOutRow(agents, 0).performClick();
        assertEquals("0 Selected", text(mine, R.id.countSelected));

        // a lead is offered its agents; the server refuses an agent as the new lead
        laidOutRow(agents, 0).performClick();
        click(mine, R.id.btnRe);
        ShadowActivity.IntentForResult pick = shadowOf(mine).getNextStartedActivityForResult();
        MyTeam_UserSelectionActivity selection = Robolectric.buildActivity(MyTeam_UserSelectionActivity.class, pick.intent).setup().get();
        // One agent is selected, so the title reads "For 1 Users".
        assertEquals("Re-Assign Agent(For 1 Users)", selection.getSupportActionBar().getTitle().toString());
        RecyclerView offered = selection.findViewById(R.id.recyclerview);
        waitUntil(() -> offered.getAdapter().getItemCount() == 2);
        idle();
        // Row 1 of the offered list is Bela Shah, an agent, whom the server refuses as a lead.
        laidOutRow(offered, 1).performClick();
        shadowOf(mine).receiveResult(pick.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        MyTeam_AddTeamLeadActivity add = Robolectric.buildActivity(MyTeam_AddTeamLeadActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        assertEquals("Bela Shah", text(add, R.id.tvTeamLeadName));
        click(add, R.id.btnConfirm);
        waitForToast("Something went wrong");
        // On refusal the confirmation screen stays open.
        assertFalse(add.isFinishing());
        // String.valueOf makes the check hold whether the store keeps lead_id as a string or a
        // number. Agent 4 is still under lead 3.
        assertEquals("3", String.valueOf(server.store.user("4").get("lead_id")));
    }

    @Test
    public void myTeamShowsTheProfileAndDetails() {
        // User 3 opens its own profile, so every field checked here is Tara Singh's.
        MyTeam_TeamMemberDetailsActivity profile = profile(myTeam("3"));
        assertEquals("Tara Singh", text(profile, R.id.tvName));
        assertEquals("Team Lead", text(profile, R.id.tvDesignation));
        assertEquals("lead@crm.example", text(profile, R.id.emailTv));
        assertEquals("9000000003", text(profile, R.id.phoneTv));
        assertEquals("13", text(profile, R.id.tvAssignedCustomersCount));
        assertEquals("Team Lead", text(profile, R.id.roleTv));
        assertEquals("2 Agents Assigned", text(profile, R.id.memberCountTv));
        assertEquals("Add Agent", text(profile, R.id.addMemberTv));
        assertEquals(View.GONE, profile.findViewById(R.id.layout_progress).getVisibility());
    }

    @Test
    public void distributorEditsTheEnteroIdButNotToBlank() {
        Intent myTeam = myTeam("2");
        MyTeam_TeamMemberDetailsActivity profile = profile(myTeam);
        click(profile, R.id.enteroIdRL);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText id = dialog.findViewById(R.id.enteroID);
        // The dialog opens filled with the distributor's current og_id, 5002.
        assertEquals("5002", id.getText().toString());

        id.setText("  ");
        // Toasts are reset first, so the null check below proves this submit showed no toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.btnSubmit).performClick();
        settle();
        // A blank id is stopped before any request: the dialog stays, no progress shows, and the
        // store still has 5002.
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("5002", server.store.user("2").get("og_id"));
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar).getVisibility());

        // an id another user has is refused by the server
        id.setText("5003");
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Entero id 5003 is already given to Tara Singh");
        // The dialog is dismissed on the server's refusal as well as on success.
        assertFalse(dialog.isShowing());

        click(profile, R.id.enteroIdRL);
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.enteroID)).setText("5009");
        again.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Entero Direct Id Updated Successfully");
        assertFalse(again.isShowing());

        // reopened, the profile holds the new id
        MyTeam_TeamMemberDetailsActivity reopened = profile(myTeam);
        click(reopened, R.id.enteroIdRL);
        assertEquals("5009", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.enteroID)).getText().toString());
    }

    /** Opens Add Agent from the lead's Details tab. */
    private static MyTeam_AddNewMemberActivity addAgent(MyTeam_TeamMemberDetailsActivity profile, Intent[] started) {
        click(profile, R.id.addMemberTv);
        // The started intent is passed back through the one-element array, because the caller
        // needs it later for receiveResult.
        started[0] = shadowOf(profile).getNextStartedActivity();
        assertEquals(MyTeam_AddNewMemberActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(MyTeam_AddNewMemberActivity.class, started[0]).setup().get();
    }

    @Test
    public void leadAddsAnAgentWithAnEnteroId() {
        Intent myTeam = myTeam("3");
        MyTeam_TeamMemberDetailsActivity profile = profile(myTeam);
        Intent[] started = new Intent[1];
        MyTeam_AddNewMemberActivity add = addAgent(profile, started);
        // The title names the lead the new agent will be placed under.
        assertEquals("Add New Agent For (Tara Singh)", add.getSupportActionBar().getTitle().toString());
        type(add, R.id.etName, "Chitra Nair");
        type(add, R.id.etEmail, "chitra@crm.example");
        type(add, R.id.etPhone, "9000000077");

        // the Entero id comes from the salesman picker (C6)
        click(add, R.id.Ed_enteroId);
        Intent picker = shadowOf(add).getNextStartedActivity();
        assertEquals(EnteroIdSearch.class.getName(), picker.getComponent().getClassName());
        // The picker's answer is built by hand: an OK result whose "UserID" extra is "5007".
        // receiveResult hands it to the form as if the picker had finished.
        Intent picked = new Intent().putExtra("UserID", "5007");
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals("5007", text(add, R.id.Ed_enteroId));

        click(add, R.id.btnAddMember);
        waitForToast("User added successfully");
        assertTrue(add.isFinishing());
        // The finished form's result is passed to the profile, which raises its count from 2 to 3
        // without reloading.
        shadowOf(profile).receiveResult(started[0], shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals("3 Agents Assigned", text(profile, R.id.memberCountTv));
        assertEquals("Add Agent", text(profile, R.id.addMemberTv));

        // reopened, the count comes from the server; the new agent is under the lead with the id
        assertEquals("3 Agents Assigned", text(profile(myTeam), R.id.memberCountTv));
        // The new agent gets id 7 in the store, and the lead and Entero id from the form are kept.
        Map<String, Object> agent = server.store.user("7");
        assertEquals("Chitra Nair", agent.get("name"));
        assertEquals("3", String.valueOf(agent.get("lead_id")));
        assertEquals("5007", agent.get("og_id"));
    }

    @Test
    public void addMemberChecksEachFieldAndRefusesAKnownEmail() {
        MyTeam_AddNewMemberActivity add = addAgent(profile(myTeam("3")), new Intent[1]);
        // The fields are checked in a fixed order: name, then email, then phone. Each toast names
        // the first field that fails.
        click(add, R.id.btnAddMember);
        assertEquals("Enter a valid name", ShadowToast.getTextOfLatestToast());
        type(add, R.id.etName, "Chitra Nair");
        click(add, R.id.btnAddMember);
        assertEquals("Enter a valid email", ShadowToast.getTextOfLatestToast());
        type(add, R.id.etEmail, "agent@crm.example");
        click(add, R.id.btnAddMember);
        assertEquals("Enter a valid phone number", ShadowToast.getTextOfLatestToast());
        // "900000007" has nine digits. Toasts are reset first, so the matching text must come from
        // a new check and not from the previous one.
        type(add, R.id.etPhone, "900000007");
        ShadowToast.reset();
        click(add, R.id.btnAddMember);
        assertEquals("Enter a valid phone number", ShadowToast.getTextOfLatestToast());

        type(add, R.id.etPhone, "9000000077");
        click(add, R.id.btnAddMember);
        waitForToast("User already exists");
        assertFalse(add.isFinishing());
    }

    @Test
    public void assignTaskAndCaseOpenWithTheMemberPreset() {
        MyTeam_TeamMemberDetailsActivity profile = profile(myTeam("3"));
        click(profile, R.id.assignTaskRL);
        Intent task = shadowOf(profile).getNextStartedActivity();
        assertEquals(CreateTaskActivity.class.getName(), task.getComponent().getClassName());
        AppCompatActivity create = Robolectric.buildActivity(CreateTaskActivity.class, task).setup().get();
        assertEquals("Assign task (Tara Singh)", create.getSupportActionBar().getTitle().toString());
        // With the member preset from the profile, the create-task screen hides card3.
        assertEquals(View.GONE, create.findViewById(R.id.card3).getVisibility());

        click(profile, R.id.assignCaseRL);
        // The case screen is opened from the same profile; its intent is read from the queue after
        // the task intent was already removed.
        Intent kase = shadowOf(profile).getNextStartedActivity();
        assertEquals(MyCases_AddNewCaseActivity.class.getName(), kase.getComponent().getClassName());
        AppCompatActivity addCase = Robolectric.buildActivity(MyCases_AddNewCaseActivity.class, kase).setup().get();
        assertEquals("Assign case (Tara Singh)", addCase.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, addCase.findViewById(R.id.card3).getVisibility());
    }
}
