package com.evbezo.crm_android_app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evbezo.crm_android_app.RoomAlarmManager.MyDatabaseClient;
import com.evbezo.crm_android_app.RoomAlarmManager.TaskModel;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.views.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.CrmServer;
import standin.server.Store;

/** Starts the stand-in server on a free port and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected CrmServer server;

    /** The launchers the test started; their reminder timers outlive the test and are stopped after it. */
    private final List<HomeActivity> homes = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = CrmServer.start(0);
        System.setProperty(VolleySingleton.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        for (HomeActivity home : homes) {
            home.mTimer.cancel();
        }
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

    /** Starts the launcher (intent may be null) and remembers it, so that its timer is stopped after the test. */
    protected HomeActivity startHome(Intent intent) {
        return startHomeController(intent).get();
    }

    /** Starts the launcher as startHome does, and returns its controller (for pause/resume). */
    protected ActivityController<HomeActivity> startHomeController(Intent intent) {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        homes.add(controller.get());
        return controller;
    }

    /** The signed-in launcher with its My Tasks list loaded and the session read. */
    protected HomeActivity signedInHome(String userId) {
        signIn(userId);
        HomeActivity home = startHome(null);
        waitUntil(() -> {
            RecyclerView tasks = home.findViewById(R.id.task_recycler_view);
            return tasks != null && tasks.getAdapter() != null && tasks.getAdapter().getItemCount() > 0
                    && !User.getCurrentUser(home).getCallingNo().isEmpty();
        });
        return home;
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

    /** The server's answer when it fails: HTTP 500. */
    protected static final CrmServer.Call SERVER_ERROR = req -> new CrmServer.Status(500, Store.map("response_code", "500"));

    /**
     * Makes the server hold its answers to this call (a slow network) until the returned latch is
     * counted down, then give this answer (null: its own).
     */
    protected CountDownLatch holdAnswers(String file, String action, CrmServer.Call answer) {
        CountDownLatch latch = new CountDownLatch(1);
        CrmServer.Call[] own = new CrmServer.Call[1];
        own[0] = server.on(file, action, req -> {
            latch.await(10, TimeUnit.SECONDS);
            return (answer == null ? own[0] : answer).answer(req);
        });
        return latch;
    }

    /** Makes the server give this answer to the next such call, and its own after that. */
    protected void answerOnce(String file, String action, CrmServer.Call first) {
        CrmServer.Call[] own = new CrmServer.Call[1];
        boolean[] answered = {false};
        own[0] = server.on(file, action, req -> {
            if (answered[0]) {
                return own[0].answer(req);
            }
            answered[0] = true;
            return first.answer(req);
        });
    }

    /** Runs the main looper for a second, long enough for an answer to arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Scrolls the Customers tab's scroll view (R.id.nested) to its end, as a user does. */
    protected static void scrollToEnd(Activity activity) {
        NestedScrollView nested = activity.findViewById(R.id.nested);
        nested.scrollTo(0, nested.getChildAt(0).getHeight() - nested.getHeight());
        // the framework tells scroll listeners when it draws the next frame; Robolectric has no surface to draw on
        ReflectionHelpers.callInstanceMethod(nested.getViewTreeObserver(), "dispatchOnScrollChanged");
        idle();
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
        idle();
    }

    /** Taps the view and runs what the tap posted. */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps the view with this id in the dialog and runs what the tap posted. */
    protected static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Runs the main looper until nothing is due now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps this bottom navigation item of the launcher. */
    protected static void tab(HomeActivity home, int itemId) {
        home.findViewById(itemId).performClick();
        idle();
    }

    /** Starts the activity of this type from the intent, after checking that the intent is for it. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the activity's TextView with this id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id inside the view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list with this id, once its adapter holds this many rows. */
    protected static RecyclerView list(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The row's view at this adapter position, scrolled to; null while it is not listed. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The text of the view with this id in the row at this adapter position. */
    protected static String text(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    /** The row of the list that shows this text, scrolling down to it as a user does. */
    protected static View row(RecyclerView list, int textId, String text) {
        View[] found = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(textId);
                if (view != null && text.contentEquals(view.getText())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
            return false;
        });
        return found[0];
    }

    /** The texts of the view with this id in each row the list shows. */
    protected static List<String> texts(RecyclerView list, int id) {
        idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), id));
        }
        return out;
    }

    /** The customers of the follow-ups Room holds (read off the main thread, as Room asks). */
    protected static List<String> pendingFollowUps(Context context) {
        FutureTask<List<String>> read = new FutureTask<>(() -> {
            List<String> names = new ArrayList<>();
            for (TaskModel task : MyDatabaseClient.getInstance(context).getAppDatabase().taskDao().getAllPendingTask("Pending")) {
                names.add(task.getTaskName() + " " + task.getTaskFollow());
            }
            return names;
        });
        new Thread(read).start();
        try {
            return read.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
