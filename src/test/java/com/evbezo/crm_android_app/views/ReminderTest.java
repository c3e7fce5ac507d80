/*
 * Tests follow-up reminders by moving the wall clock. clockReads changes the JVM default time zone
 * so that the current time reads as a chosen hour and minute, and restoreClock puts the original
 * zone back after each test. Home's task list records pending follow-ups; a timer posts a
 * notification for one that is due soon and deletes its row, which waitLong and titled observe. A
 * second test checks that loading the next task page keeps the follow-ups already recorded.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.views.activities.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.ZoneOffset;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** S11: follow-up reminders. */
public class ReminderTest extends ServerTest {

    /**
     * Captured when the test instance is created, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    /** Sets the default time zone so that the wall clock (Calendar.getInstance()) now reads hour:minute:00. */
    private static void clockReads(int hour, int minute) {
        long day = 24 * 3600_000L;
        // Target time of day minus the current UTC milliseconds, wrapped into [0, day); for
        // example, with UTC now at 10:00 and a target of 15:58, the offset is 5 h 58 min.
        long offset = Math.floorMod((hour * 60 + minute) * 60_000L - System.currentTimeMillis(), day);
        // Offsets of 12 hours or more are moved back a day to stay within ±12 h, so 20 h becomes
        // −4 h; the time of day read is the same.
        if (offset >= day / 2) {
            offset -= day;
        }
        // The offset is rounded up to whole seconds because ZoneOffset takes seconds; rounding up
        // moves the reading forward by less than a second, so it reads at or just after
        // hour:minute:00.
        int seconds = (int) Math.ceil(offset / 1000.0);
        // The zone is named by the offset's id, such as "+05:58"; SimpleTimeZone with this
        // constructor has no daylight saving, so the offset holds all day.
        TimeZone.setDefault(new SimpleTimeZone(seconds * 1000, ZoneOffset.ofTotalSeconds(seconds).getId()));
    }

    /** waitUntil for up to 30 s: the timer ticks every 10 s. */
    private static void waitLong(BooleanSupplier condition) {
        // Up to three attempts at waitUntil; the third timeout is rethrown, and an earlier one
        // starts another attempt.
        for (int i = 0; ; i++) {
            try {
                waitUntil(condition);
                return;
            } catch (AssertionError timedOut) {
                if (i == 2) {
                    throw timedOut;
                }
            }
        }
    }

    /** The posted notification with this title, or null. */
    private static Notification titled(ShadowNotificationManager notifications, String title) {
        for (Notification notification : notifications.getAllNotifications()) {
            // String.valueOf turns a missing title into "null", which never matches the title
            // sought.
            if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return notification;
            }
        }
        return null;
    }

    @Test
    public void followUpIsNotifiedTwoMinutesBefore() {
        signIn("4");
        HomeActivity home = startHome(null);
        waitUntil(() -> {
            RecyclerView tasks = home.findViewById(R.id.task_recycler_view);
            return tasks != null && tasks.getAdapter() != null && tasks.getAdapter().getItemCount() > 0;
        });
        // My Tasks keeps the follow-ups of tasks 102 (16:00) and 104 (17:30)
        waitUntil(() -> pendingFollowUps(home).size() == 2);
        // The pending list prints customer names with their times, earliest first.
        assertEquals("[Green Cross Chemists 16:00:00, Lotus Medical Store 17:30:00]", pendingFollowUps(home).toString());

        // Two minutes before the 16:00 follow-up; 17:30 is still far off, so only the first may
        // fire.
        clockReads(15, 58);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
        // the timer notifies the 16:00 follow-up and deletes its row
        waitLong(() -> pendingFollowUps(home).size() == 1);
        assertEquals("[Lotus Medical Store 17:30:00]", pendingFollowUps(home).toString());
        Notification notification = titled(notifications, "Green Cross Chemists");
        assertEquals("You have new Task to Followup", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification returns to HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The later follow-up must not be notified early.
        assertNull(titled(notifications, "Lotus Medical Store"));
    }

    @Test
    public void followUpsOfTheFirstPageAreKeptWhenTheNextPageLoads() {
        signIn("4");
        HomeActivity home = startHome(null);
        RecyclerView tasks = home.findViewById(R.id.task_recycler_view);
        waitUntil(() -> pendingFollowUps(home).size() == 2 && tasks.getAdapter().getItemCount() == 10);
        // A large scroll reaches the end of the list and loads the next page, taking it from 10 to
        // 13 rows.
        tasks.scrollBy(0, 100_000);
        waitUntil(() -> tasks.getAdapter().getItemCount() == 13);
        settle();
        // The pending follow-ups are unchanged after the second page loads: those from the first
        // page are not cleared.
        assertEquals("[Green Cross Chemists 16:00:00, Lotus Medical Store 17:30:00]", pendingFollowUps(home).toString());
    }
}
