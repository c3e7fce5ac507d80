/*
 * Runs the app's start-up flows under Robolectric against the test server: starting HomeActivity
 * with and without a stored user, signing in through AuthenticationActivity, waiting for the
 * session answers to fill the stored user and token, switching bottom-navigation tabs, and signing
 * out from More. Each test builds its own activities and reads where a screen leads from the
 * intent recorded on the starting activity's shadow. It builds the next screen itself only when it
 * needs to go on from there. The helper shown() lets queued fragment changes run before it reads
 * the home container.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.views.activities.AuthenticationActivity;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.fragments.CasesFragment;
import com.evbezo.crm_android_app.views.fragments.CustomerFragment;
import com.evbezo.crm_android_app.views.fragments.DashboardFragment;
import com.evbezo.crm_android_app.views.fragments.MoreFragment;
import com.evbezo.crm_android_app.views.fragments.MyTasksFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.TimerTask;

/** S1–S6: start, sign-in, session refresh, bottom navigation, More tab, sign out. */
public class StartTest extends ServerTest {

    /**
     * Fragment transactions from a tab switch are committed asynchronously, so idle() runs first;
     * without it findFragmentById could still return the previous tab's fragment. It returns null
     * while the container holds nothing.
     */
    private static Fragment shown(HomeActivity home) {
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.activity_home_fragment_container);
    }

    @Test
    public void startWithoutUserAsksForSignIn() {
        // No signIn() call comes first, so no user is stored. The controller is kept rather than
        // only the activity so the test can destroy it afterwards and check what destroying
        // released.
        ActivityController<HomeActivity> controller = startHomeController(null);
        HomeActivity home = controller.get();
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // once gone, its reminder timer is stopped
        controller.destroy();
        // java.util.Timer.schedule throws IllegalStateException once the timer has been cancelled,
        // so this passes only if destroy() cancelled mTimer. The empty task and zero delay exist
        // just to make that call.
        assertThrows(IllegalStateException.class, () -> home.mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void startWithUserOpensMyTasks() {
        // User 4 is stored before the launch, so HomeActivity stays open instead of redirecting to
        // sign-in.
        signIn("4");
        HomeActivity home = startHome(null);
        BottomNavigationView navigation = home.findViewById(R.id.activity_home_bottom_navigation_view);
        // With a stored user, the default selection is the My Tasks item and its fragment fills
        // the container.
        assertEquals(R.id.navigation_mytasks, navigation.getSelectedItemId());
        assertTrue(shown(home) instanceof MyTasksFragment);
    }

    @Test
    public void signInStoresTheUserAndSessionFillsIt() {
        HomeActivity start = startHome(null);
        // The sign-in screen is built from the exact intent HomeActivity started, so it gets
        // whatever extras a real redirect carries.
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        type(auth, R.id.userName, "agent");
        type(auth, R.id.password, "agent123");
        click(auth, R.id.btnSignIn);
        // Sign-in completes only after the server answers, so the next activity is waited for
        // rather than read at once.
        Intent next = waitForNextActivity(auth);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The credentials agent / agent123 belong to user 4 in the server's store, and sign-in
        // stores that id.
        assertEquals("4", User.getCurrentUser(auth).getUserId());

        // My Tasks greets the user and hides "+" (role 4) before the session's answers come
        HomeActivity home = startHome(next);
        assertEquals("Hello Arun Kumar!", text(home, R.id.getUserTask_tv1));
        assertEquals(View.GONE, home.findViewById(R.id.iv_2).getVisibility());

        // S3: the session requests fill in the stored user
        waitUntil(() -> "Arun Kumar".equals(User.getCurrentUser(home).getUserName())
                && "2".equals(User.getCurrentUser(home).getDist_id()));
        // The token is filled by a separate session answer from the user fields, so it has its own
        // wait.
        waitUntil(() -> !Token.getToken(home).isEmpty());
        User user = User.getCurrentUser(home);
        // Role 4 is the role for which My Tasks hid the "+" icon above.
        assertEquals(4, user.getRole());
        assertEquals("agent@crm.example", user.getEmail());
        assertEquals("Arun", user.getFirstName());
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPassword() {
        // Built without an intent and with no user stored.
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        type(auth, R.id.userName, "agent");
        click(auth, R.id.btnSignIn);
        // Only the user name is typed, so the password is still empty and the blank-field check
        // fires before any request.
        waitForToast("Fields cannot be blank");
        type(auth, R.id.password, "not-it");
        click(auth, R.id.btnSignIn);
        // With both fields filled, the request reaches the server and its refusal comes back as
        // this toast.
        waitForToast("Wrong user name or password");
        // Neither refused attempt stores a user; the id reads back as an empty string, not null.
        assertTrue(User.getCurrentUser(auth).getUserId().isEmpty());
    }

    @Test
    public void bottomNavigationShowsEachTab() {
        signIn("3");
        HomeActivity home;
        // While the test thread holds the store's monitor, My Tasks' request is still waiting when
        // the tab changes, so its answer is delivered to a fragment that is no longer shown.
        synchronized (server.store) { // no answer comes until My Tasks is left, as on a slow connection
            home = startHome(null);
            tab(home, R.id.navigation_mycustomers);
            assertTrue(shown(home) instanceof CustomerFragment);
        }
        // its answer still arrives and its follow-ups are kept
        waitUntil(() -> !pendingFollowUps(home).isEmpty());
        tab(home, R.id.navigation_mytasks);
        assertTrue(shown(home) instanceof MyTasksFragment);
        // Ten rows is the same first-page count that TaskActionsTest waits for.
        list(home, R.id.task_recycler_view, 10);

        synchronized (server.store) { // the Dashboard is left before its answers too
            tab(home, R.id.navigation_dashboard);
            assertTrue(shown(home) instanceof DashboardFragment);
            tab(home, R.id.navigation_mycase);
            assertTrue(shown(home) instanceof CasesFragment);
        }
        settle(); // its answers still arrive, to pages no longer shown
        tab(home, R.id.navigation_more);
        assertTrue(shown(home) instanceof MoreFragment);
    }

    @Test
    public void signOutFromMoreAsksForSignInAgain() {
        signIn("4");
        HomeActivity home = startHome(null);
        tab(home, R.id.navigation_more);
        click(home, R.id.moreSignOut);
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(User.getCurrentUser(home).getUserId().isEmpty());

        // A fresh HomeActivity is redirected again, which shows that sign-out removed the stored
        // user and did not only reset the screen in memory.
        HomeActivity again = startHome(null);
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Mode 0 is MODE_PRIVATE. The "User Id" key must be removed from the CRM_APP preferences,
        // not merely set to an empty value.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("CRM_APP", 0).contains("User Id"));
    }
}
