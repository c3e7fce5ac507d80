package com.evbezo.crm_android_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.CrmServer;

/** Starts the stand-in server on a free port and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected CrmServer server;

    @Before
    public void startServer() throws Exception {
        server = CrmServer.start(0);
        System.setProperty(VolleySingleton.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(VolleySingleton.SERVER_PROPERTY);
        server.stop();
    }

    /** Stores the server's user as the signed-in one, as sign-in does. */
    protected User signIn(String userId) {
        Map<String, Object> row = server.store.user(userId);
        User user = new User();
        user.setUserId(userId);
        user.setRole((Integer) row.get("role"));
        user.setUserName((String) row.get("name"));
        user.setDist_id((String) row.get("dist_id"));
        User.setAsCurrentUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Runs the main looper until the condition holds (answers arrive on it), at most 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the activity to start another one, and returns its intent. */
    protected static Intent waitForNextActivity(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
