/*
 * Tests the single case screen opened from a row of the Cases tab. caseRowIntent signs in, keeps
 * the home controller and the CasesFragment in fields, switches the pager and taps the row,
 * returning the intent that tap started. open() builds the case screen from that intent and waits
 * for an error, comments or the empty message. comments() reads the visible comment rows as "user:
 * remark", and action() picks an entry of the action sheet. The tests cover paging comments by
 * scrolling, adding a comment, transferring through the user picker, closing, cancelling, a
 * refused case, and scrolling before the first page arrives.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.adapters.CaseTypeViewPagerAdapter;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.activities.MyCases_SingleCaseActivity;
import com.evbezo.crm_android_app.views.activities.UserSelectionActivity;
import com.evbezo.crm_android_app.views.fragments.CaseTypeFragment;
import com.evbezo.crm_android_app.views.fragments.CasesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** K3–K7: a case and its comments; comment, transfer, close and cancel it. */
public class SingleCaseTest extends ServerTest {

    /**
     * Kept so the cancel test can pause and resume home after the case screen finishes.
     */
    private ActivityController<HomeActivity> homeController;
    /**
     * Set by caseRowIntent and read by caseRow, so caseRowIntent must run first.
     */
    private CasesFragment cases;

    /** Signs in, opens the Cases tab at this page and taps the case row: the intent the row starts. */
    private Intent caseRowIntent(String userId, int tab, String caseName) {
        signIn(userId);
        homeController = startHomeController(null);
        HomeActivity home = homeController.get();
        // The user's name from the server store; home is ready once the stored current user
        // carries it.
        String name = (String) server.store.user(userId).get("name");
        waitUntil(() -> name.equals(User.getCurrentUser(home).getUserName()));
        // The progress bar hiding shows that the first load finished before the tab is switched.
        waitUntil(() -> home.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        tab(home, R.id.navigation_mycase);
        // The Cases tab's fragment occupies home's fragment container.
        cases = (CasesFragment) home.getSupportFragmentManager().findFragmentById(R.id.activity_home_fragment_container);
        View row = caseRow(tab, caseName);
        row.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Shows the Cases page at this tab and returns the row of this case once listed, or fails. */
    private View caseRow(int tab, String caseName) {
        ((ViewPager) cases.getView().findViewById(R.id.fragment_cases_viewpager)).setCurrentItem(tab);
        // Idling lets the pager create the page fragment for the new tab.
        idle();
        // A one-element array lets the lambda hand the found row out.
        View[] row = new View[1];
        waitUntil(() -> {
            // The pager keeps several pages' fragments; only the CaseTypeFragment with a view and
            // an ADAPTER_POSITION argument equal to the tab is searched.
            for (Fragment f : cases.getChildFragmentManager().getFragments()) {
                if (f instanceof CaseTypeFragment && f.getView() != null
                        && f.getArguments().getInt(CaseTypeViewPagerAdapter.ADAPTER_POSITION) == tab) {
                    RecyclerView rv = f.getView().findViewById(R.id.fragment_case_type_recyclerview);
                    // Only laid-out children are checked, so the case must be among the visible
                    // rows; if several match, the last is kept.
                    for (int i = 0; i < rv.getChildCount(); i++) {
                        TextView tv = rv.getChildAt(i).findViewById(R.id.tvCaseNumber);
                        if (tv != null && caseName.contentEquals(tv.getText())) {
                            row[0] = rv.getChildAt(i);
                        }
                    }
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Starts the case screen from the row's intent and waits for the case and its comments. */
    private MyCases_SingleCaseActivity open(Intent intent) {
        MyCases_SingleCaseActivity single = Robolectric.buildActivity(MyCases_SingleCaseActivity.class, intent).setup().get();
        // Ready when the error layout shows, or when the progress overlay is gone and there are
        // comments or the empty message; && binds tighter than ||.
        waitUntil(() -> single.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE
                || single.findViewById(R.id.layout_progress_gradient_root_layout).getVisibility() == View.GONE
                && (comments(single).size() > 0 || single.findViewById(R.id.layout_empty_comments).getVisibility() == View.VISIBLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));      // the list's layout settles
        return single;
    }

    /** The comment rows shown, "user: remark"; empty while a loader row shows. */
    private static List<String> comments(Activity single) {
        idle();
        RecyclerView rv = single.findViewById(R.id.commentsRV);
        List<String> rows = new ArrayList<>();
        // Walks child views, not adapter items, so only laid-out rows count.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView remark = rv.getChildAt(i).findViewById(R.id.tvRemark);
            if (remark == null) {
                // A child without a remark view is a loader row; while one shows, an empty list is
                // returned so that waits keep polling.
                return new ArrayList<>();
            }
            rows.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvUserName)).getText() + ": " + remark.getText());
        }
        return rows;
    }

    /** Action button, then the entry of the action sheet. */
    private static void action(Activity single, int entry) {
        click(single, R.id.btnAction);
        // The action sheet is the latest dialog shown.
        clickIn(ShadowDialog.getLatestDialog(), entry);
    }

    @Test
    public void caseShowsDetailsAndPagedComments() {
        MyCases_SingleCaseActivity single = open(caseRowIntent("4", 0, "Damaged strips in last delivery"));
        assertEquals("Sunrise Pharmacy", text(single, R.id.customerName));
        assertEquals("12 MG Road, Pune", text(single, R.id.tvLocation));
        assertEquals("Damaged strips in last delivery", text(single, R.id.caseName));
        // The creator line is upper-cased.
        assertEquals("CREATED BY ARUN KUMAR", text(single, R.id.createdBy));
        assertEquals("Assigned to Arun Kumar", text(single, R.id.assignedTo));
        // The closed-by section is hidden for an open case.
        assertEquals(View.GONE, single.findViewById(R.id.layout_closedBy).getVisibility());
        List<String> firstPage = comments(single);
        assertTrue(firstPage.contains("Tara Singh: Update 12 on the damaged strips"));

        // scrolled to the bottom and through the comments (the newest is at the bottom): the next
        // page of comments follows
        ScrollView scroll = single.findViewById(R.id.activity_single_case_scrollview);
        // Scrolls the outer ScrollView to its bottom: the content's bottom minus the viewport
        // height.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        RecyclerView list = single.findViewById(R.id.commentsRV);
        // A negative dy scrolls the comment list up, toward older comments.
        list.scrollBy(0, -5000);
        // Older comments from the first page come into view.
        assertTrue(comments(single).contains("Arun Kumar: Update 3 on the damaged strips"));
        // Robolectric draws no frames; a frame would tell the scroll listeners of the scroll
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // Each poll scrolls up again, so older rows that have just loaded come into view until the
        // oldest update shows.
        waitUntil(() -> {
            list.scrollBy(0, -5000);
            return comments(single).contains("Arun Kumar: Update 1 on the damaged strips");
        });
    }

    @Test
    public void commentOnCaseRefusesEmptyAndIsListed() {
        Intent caseIntent = caseRowIntent("4", 0, "Wrong invoice amount");
        MyCases_SingleCaseActivity single = open(caseIntent);
        click(single, R.id.btnComment);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.dialog_comment_edittext)).setText("  ");
        clickIn(sheet, R.id.dialog_comment_send_btn);
        waitForToast("Fields cannot be blank");
        assertTrue(sheet.isShowing());

        ((EditText) sheet.findViewById(R.id.dialog_comment_edittext)).setText("Credit note sent to the shop");
        clickIn(sheet, R.id.dialog_comment_send_btn);
        waitForToast("Comment added successfully");
        // The new comment shows in the open screen after the success toast.
        assertTrue(comments(single).contains("Arun Kumar: Credit note sent to the shop"));

        // A second screen built from the same intent loads from the server, so the comment must
        // have been stored there.
        MyCases_SingleCaseActivity again = open(caseIntent);
        assertTrue(comments(again).contains("Arun Kumar: Credit note sent to the shop"));
    }

    @Test
    public void transferCaseToPickedUser() {
        MyCases_SingleCaseActivity single = open(caseRowIntent("4", 0, "Wrong invoice amount"));
        action(single, R.id.transferLL);
        Intent pick = shadowOf(single).getNextStartedActivity();
        // The picker is built from the intent that the transfer entry started.
        UserSelectionActivity picker = Robolectric.buildActivity(UserSelectionActivity.class, pick).setup().get();
        RecyclerView users = picker.findViewById(R.id.activity_user_selection_recyclerview);
        View[] neha = new View[1];
        waitUntil(() -> {
            // Idling inside the poll lets the list bind the user rows as they arrive.
            idle();
            for (int i = 0; i < users.getChildCount(); i++) {
                TextView name = users.getChildAt(i).findViewById(R.id.tvUserName);
                if (name != null && "Neha Joshi".contentEquals(name.getText())) {
                    neha[0] = users.getChildAt(i);
                }
            }
            return neha[0] != null;
        });
        neha[0].performClick();
        // Picking a user finishes the picker with a result.
        assertTrue(picker.isFinishing());
        // The picker's result code and data are delivered to the case screen as the answer to the
        // intent it started.
        shadowOf(single).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        Dialog confirm = ShadowDialog.getLatestDialog();
        // A confirmation names the chosen user before the transfer is sent.
        assertEquals("Reassign this case to Neha Joshi ?", ((TextView) confirm.findViewById(R.id.tvReAssignCustomerMessage)).getText().toString());
        clickIn(confirm, R.id.btYes);
        waitForToast("Case transferred successfully");
        // The assignee line updates after the toast.
        waitUntil(() -> "Assigned to Neha Joshi".equals(text(single, R.id.assignedTo)));
    }

    @Test
    public void closeCaseShowsWhoClosedIt() {
        MyCases_SingleCaseActivity single = open(caseRowIntent("4", 0, "Damaged strips in last delivery"));
        action(single, R.id.closedLL);
        clickIn(ShadowDialog.getLatestDialog(), R.id.btYes);
        waitForToast("Case closed successfully");
        waitUntil(() -> single.findViewById(R.id.layout_closedBy).getVisibility() == View.VISIBLE);
        assertEquals("Closed by Arun Kumar", text(single, R.id.closedBy));
        // A closed case hides the action button.
        assertEquals(View.GONE, single.findViewById(R.id.btnAction).getVisibility());
    }

    @Test
    public void cancelCaseMovesItToCancelled() {
        MyCases_SingleCaseActivity single = open(caseRowIntent("4", 0, "Wrong invoice amount"));
        action(single, R.id.cancelledLL);
        clickIn(ShadowDialog.getLatestDialog(), R.id.btYes);
        waitForToast("Case cancelled successfully");
        // Cancelling finishes the case screen.
        assertTrue(single.isFinishing());

        // back on the Cases tab: the case is listed under cancelled
        homeController.pause().resume();
        // Pausing and resuming home plays the return to it; page 3 of the pager must then list the
        // case.
        assertEquals(View.VISIBLE, caseRow(3, "Wrong invoice amount").getVisibility());
    }

    @Test
    public void caseTheServerRefusesShowsErrorAndCaseWithoutCommentsSaysSo() {
        Intent intent = caseRowIntent("5", 0, "Short supply of ORS");
        MyCases_SingleCaseActivity single = open(intent);
        // User 5's case has no comments, so the empty layout and its message show.
        assertEquals(View.VISIBLE, single.findViewById(R.id.layout_empty_comments).getVisibility());
        assertEquals("No comments yet", text(single, R.id.layout_empty_message));

        // Removes the case with id 203 from the server store, so the same intent now meets a
        // refusal.
        server.store.cases.removeIf(k -> k.get("case_id").equals(203));
        MyCases_SingleCaseActivity gone = open(intent);
        assertEquals(View.VISIBLE, gone.findViewById(R.id.layout_error).getVisibility());
        click(gone, R.id.btnAction);            // no case to act on: no action sheet
        // With no case loaded, the action tap leaves the screen open.
        assertTrue(!gone.isFinishing());
    }

    @Test
    public void scrollingWhileTheFirstCommentsLoadAsksForNoFurtherPage() {
        Intent intent = caseRowIntent("4", 0, "Damaged strips in last delivery");
        // The display_remarks answer is held, so the first comment page cannot arrive until it is
        // released.
        CountDownLatch firstPage = holdAnswers("remark_api.php", "display_remarks", null);
        RuntimeEnvironment.setQualifiers("+h300dp");                   // a small phone: the case fills the screen
        MyCases_SingleCaseActivity single = Robolectric.buildActivity(MyCases_SingleCaseActivity.class, intent).setup().get();
        // the case itself may come before or after the comments: the screen scrolls either way
        ScrollView scroll = single.findViewById(R.id.activity_single_case_scrollview);
        // The screen is scrolled to the bottom and the scroll is dispatched while the first page
        // is still held.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // The first page is released only after the scroll.
        firstPage.countDown();
        waitUntil(() -> comments(single).contains("Tara Singh: Update 12 on the damaged strips"));
        settle();
        // Exactly 10 items, the first page alone: the early scroll did not request a further page.
        assertEquals(10, ((RecyclerView) single.findViewById(R.id.commentsRV)).getAdapter().getItemCount());
    }
}
