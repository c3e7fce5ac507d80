package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.model.Token;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.views.activities.AuthenticationActivity;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.activities.LoginActivity;
import com.evbezo.crm_android_app.views.fragments.CasesFragment;
import com.evbezo.crm_android_app.views.fragments.CustomerFragment;
import com.evbezo.crm_android_app.views.fragments.DashboardFragment;
import com.evbezo.crm_android_app.views.fragments.MoreFragment;
import com.evbezo.crm_android_app.views.fragments.MyTasksFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** S1–S6: start, sign-in, session refresh, bottom navigation, More tab, sign out. */
public class StartTest extends ServerTest {

    private static Fragment shown(HomeActivity home) {
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.activity_home_fragment_container);
    }

    @Test
    public void startWithoutUserAsksForSignIn() {
        HomeActivity home = startHome(null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void startWithUserOpensMyTasks() {
        signIn("4");
        HomeActivity home = startHome(null);
        BottomNavigationView navigation = home.findViewById(R.id.activity_home_bottom_navigation_view);
        assertEquals(R.id.navigation_mytasks, navigation.getSelectedItemId());
        assertTrue(shown(home) instanceof MyTasksFragment);
    }

    @Test
    public void signInStoresTheUserAndSessionFillsIt() {
        HomeActivity start = startHome(null);
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        type(auth, R.id.userName, "agent");
        type(auth, R.id.password, "agent123");
        click(auth, R.id.btnSignIn);
        Intent next = waitForNextActivity(auth);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", User.getCurrentUser(auth).getUserId());

        // S3: the session requests fill in the stored user
        HomeActivity home = startHome(next);
        waitUntil(() -> "Arun Kumar".equals(User.getCurrentUser(home).getUserName())
                && "2".equals(User.getCurrentUser(home).getDist_id()));
        waitUntil(() -> !Token.getToken(home).isEmpty());
        User user = User.getCurrentUser(home);
        assertEquals(4, user.getRole());
        assertEquals("agent@crm.example", user.getEmail());
        assertEquals("Arun", user.getFirstName());
        tab(home, R.id.navigation_dashboard);
        tab(home, R.id.navigation_mytasks);
        TextView greeting = home.findViewById(R.id.getUserTask_tv1);
        assertEquals("Hello Arun Kumar!", greeting.getText().toString());
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPassword() {
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        type(auth, R.id.userName, "agent");
        click(auth, R.id.btnSignIn);
        waitForToast("Fields cannot be blank");
        type(auth, R.id.password, "not-it");
        click(auth, R.id.btnSignIn);
        waitForToast("Wrong user name or password");
        assertTrue(User.getCurrentUser(auth).getUserId().isEmpty());

        click(auth, R.id.signInWithCode);
        assertEquals(LoginActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomNavigationShowsEachTab() {
        signIn("3");
        HomeActivity home = startHome(null);
        tab(home, R.id.navigation_dashboard);
        assertTrue(shown(home) instanceof DashboardFragment);
        tab(home, R.id.navigation_mycase);
        assertTrue(shown(home) instanceof CasesFragment);
        tab(home, R.id.navigation_mycustomers);
        assertTrue(shown(home) instanceof CustomerFragment);
        tab(home, R.id.navigation_more);
        assertTrue(shown(home) instanceof MoreFragment);
        tab(home, R.id.navigation_mytasks);
        assertTrue(shown(home) instanceof MyTasksFragment);
    }

    @Test
    public void signOutFromMoreAsksForSignInAgain() {
        signIn("4");
        HomeActivity home = startHome(null);
        tab(home, R.id.navigation_more);
        click(home, R.id.moreSignOut);
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(User.getCurrentUser(home).getUserId().isEmpty());

        HomeActivity again = startHome(null);
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("CRM_APP", 0).contains("User Id"));
    }
}
