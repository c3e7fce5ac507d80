/*
 * Checks the Help and Support query flow, plus screens that only show a layout. These are reached
 * through a More entry, through a customer row's action sheet, or built directly. fromMore clicks
 * a More entry and builds the activity from the intent HomeActivity started. title walks down the
 * first children of the content view to a TextView, so a screen's heading is checked without
 * knowing its ids. Sent queries are read back from server.store.queries. One test holds the
 * server's answer on a latch to show that a reply arriving after the screen is destroyed shows no
 * toast.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.views.activities.HelpAndSupportActivity;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.activities.MenuActivity;
import com.evbezo.crm_android_app.views.activities.MyCust_CustomerDetailsActivity;
import com.evbezo.crm_android_app.views.activities.MyReports_HomeActivity;
import com.evbezo.crm_android_app.views.activities.NotificationsSettingsActivity;
import com.evbezo.crm_android_app.views.activities.PrivacyPolicyActivity;
import com.evbezo.crm_android_app.views.activities.ProfilePictureActivity;
import com.evbezo.crm_android_app.views.activities.Trial;
import com.evbezo.crm_android_app.views.activities.VerificationCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** S10: contact support; S12: the screens that only show their layout, and Trial. */
public class SupportAndScreensTest extends ServerTest {

    /** Clicks the More entry and opens the screen it starts. */
    private static <T extends Activity> T fromMore(HomeActivity home, int entry, Class<T> screen) {
        // The click must start exactly one activity. getNextStartedActivity removes that intent,
        // so a later call sees only activities started afterwards.
        click(home, entry);
        return open(screen, shadowOf(home).getNextStartedActivity());
    }

    /** The first text the screen shows. */
    private static String title(Activity activity) {
        View view = activity.findViewById(android.R.id.content);
        // Only child 0 is followed at each level. The first-child chain must reach a TextView: a
        // non-TextView leaf fails the ViewGroup cast, and an empty ViewGroup yields null, which
        // fails on the next getChildAt.
        while (!(view instanceof TextView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }

    @Test
    public void contactUsFromMoreSendsTheQuery() {
        HomeActivity home = signedInHome("4");
        tab(home, R.id.navigation_more);
        HelpAndSupportActivity help = fromMore(home, R.id.moreHelpAndSupport, HelpAndSupportActivity.class);
        TabLayout tabs = help.findViewById(R.id.tabs);
        // Contact Us is the only tab this screen offers.
        assertEquals(1, tabs.getTabCount());
        assertEquals("Contact Us", tabs.getTabAt(0).getText().toString());

        // The message is typed with leading and trailing spaces. The stored query below is the
        // trimmed text, so the screen trims before sending.
        type(help, R.id.messageEt, "  Yesterday's calls are missing from Call logs  ");
        click(help, R.id.submitBtn);
        waitForToast("Query submitted successfully");
        // A successful submit finishes the screen, returning the user to More.
        assertTrue(help.isFinishing());
        Map<String, Object> query = server.store.queries.get(0);
        // The query is filed under the signed-in user's id, "4", and it is the first query in the
        // store.
        assertEquals("4", query.get("user_id"));
        assertEquals("Yesterday's calls are missing from Call logs", query.get("query"));
    }

    @Test
    public void answerArrivingAfterContactUsIsLeftIsDropped() {
        HomeActivity home = signedInHome("4");
        tab(home, R.id.navigation_more);
        click(home, R.id.moreHelpAndSupport);
        ActivityController<HelpAndSupportActivity> help = Robolectric.buildActivity(HelpAndSupportActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The answer to the help_and_support request is held until the latch is counted down,
        // which lets the screen be destroyed while the request is still open.
        CountDownLatch answer = holdAnswers("team_api.php", "help_and_support", null);
        type(help.get(), R.id.messageEt, "Please call back");
        click(help.get(), R.id.submitBtn);
        // Destroying before releasing the answer means the reply lands on a finished activity.
        help.pause().stop().destroy();
        answer.countDown();
        // The query reaching the store proves the request was sent and answered. settle() then
        // lets the late callback run before the toast check.
        waitUntil(() -> server.store.queries.size() == 1);
        settle();
        // ShadowToast returns null only when no toast has been shown, so the late answer must not
        // toast anything.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyQueryIsNotSent() {
        HomeActivity home = signedInHome("4");
        tab(home, R.id.navigation_more);
        HelpAndSupportActivity help = fromMore(home, R.id.moreHelpAndSupport, HelpAndSupportActivity.class);
        // A message of only spaces counts as empty after trimming. The screen stays open and
        // nothing reaches the server.
        type(help, R.id.messageEt, "   ");
        click(help, R.id.submitBtn);
        waitForToast("Please enter your query");
        assertFalse(help.isFinishing());
        assertTrue(server.store.queries.isEmpty());
    }

    @Test
    public void screensFromMoreAndACustomerRowOpen() {
        HomeActivity home = signedInHome("4");
        tab(home, R.id.navigation_more);
        // Each fromMore call reads a fresh intent, so the two entries are checked one after the
        // other from the same More tab.
        assertEquals("Notification settings", title(fromMore(home, R.id.moreNotificationSettings, NotificationsSettingsActivity.class)));
        assertEquals("Privacy policy", title(fromMore(home, R.id.morePrivacyPolicy, PrivacyPolicyActivity.class)));

        // a customer row's menu → View reports
        tab(home, R.id.navigation_mycustomers);
        RecyclerView customers = home.findViewById(R.id.customers_recycler_view);
        waitUntil(() -> customers.findViewHolderForAdapterPosition(0) != null);
        // The first customer row's action icon opens a sheet dialog, which ShadowDialog then
        // reports as the latest dialog.
        click(customers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.customer_action_icon));
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickIn(sheet, R.id.btnViewReports);
        // Choosing View reports dismisses the sheet before HomeActivity starts the reports screen.
        assertFalse(sheet.isShowing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyReports_HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("My reports", title(Robolectric.buildActivity(MyReports_HomeActivity.class, next).setup().get()));
    }

    @Test
    public void screensNothingStartsOpen() {
        // no screen of the app starts these, and JOBS.md S5 gives them no More entry
        assertEquals("Profile picture", title(Robolectric.buildActivity(ProfilePictureActivity.class).setup().get()));
        assertEquals("Verification code", title(Robolectric.buildActivity(VerificationCodeActivity.class).setup().get()));
        assertEquals("Menu", title(Robolectric.buildActivity(MenuActivity.class).setup().get()));
        assertEquals("Customer details", title(Robolectric.buildActivity(MyCust_CustomerDetailsActivity.class).setup().get()));
    }

    @Test
    public void trialToastsTheRefusedTokenRequest() {
        // Trial is built with no intent and no signed-in user.
        Trial trial = Robolectric.buildActivity(Trial.class).setup().get();
        assertEquals("Sign in", title(trial));
        // a password grant without a user name: the server refuses it
        waitForToast("Invalid user credentials");
    }
}
