/*
 * Drives task creation in Robolectric from three entry points: the My Tasks "+" icon, the sheet
 * behind a customer row's action icon, and a team member's details screen. It also checks that the
 * customer picker pages and searches. Each test signs in as a numbered user and opens
 * HomeActivity, then opens each following screen from the intent the previous one started,
 * asserting on the texts it shows. The create helper fills in the task and time, submits, waits
 * for the confirmation toast and opens the home screen that was started, returning its task list
 * so row 0 can be checked. Before a valid submit, the tests also check the toasts shown for a
 * missing employee, customer or time.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.views.activities.CreateTaskActivity;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.activities.MyTask_UserSelectionActivity;
import com.evbezo.crm_android_app.views.activities.MyTasks_CustomerSelectionActivity;
import com.evbezo.crm_android_app.views.activities.MyTeam_TeamMemberDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** T3: create a task from "+", a customer row's sheet or a team member, through the pickers. */
public class CreateTaskTest extends ServerTest {

    /** Types the task, picks the time and creates it; returns the My Tasks list shown next. */
    private RecyclerView create(CreateTaskActivity screen, String task, int hour, int minute) {
        type(screen, R.id.etTask, task);
        click(screen, R.id.tvWhen);
        // The time field opens a TimePickerDialog, taken here as the latest dialog Robolectric
        // recorded, so no other dialog may open between the click and this cast.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // updateTime only moves the picker's wheels; pressing the positive button hands the time
        // back to the screen, where tvWhen then shows it.
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(screen, R.id.btnCreateTask);
        waitForToast("New Task Created");
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The create screen must have started HomeActivity; the target is checked here so a wrong
        // one fails before the intent is used to start the home screen.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = startHome(next);
        // Callers read row 0 of this list, where the tests expect the task just created.
        return list(home, R.id.task_recycler_view, 10);
    }

    @Test
    public void createFromPlusThroughBothPickers() {
        signIn("3");
        HomeActivity home = startHome(null);
        list(home, R.id.task_recycler_view, 10);
        click(home, R.id.iv_2);

        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // intent is read once and opened as a new activity.
        MyTasks_CustomerSelectionActivity customers = open(MyTasks_CustomerSelectionActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView shops = list(customers, R.id.store_recycler_view, 10);
        assertEquals("Apex Drug House", text(shops, 0, R.id.tvCustomerName));
        click(row(shops, 0));

        // Tapping a picker row starts CreateTaskActivity again rather than returning to the
        // earlier screen, so each step continues on a new instance.
        CreateTaskActivity screen = open(CreateTaskActivity.class, shadowOf(customers).getNextStartedActivity());
        assertEquals("Apex Drug House", text(screen, R.id.tvCustomerName));
        click(screen, R.id.assignedToRL);

        MyTask_UserSelectionActivity users = open(MyTask_UserSelectionActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("Assign To", text(users, R.id.tvCompanyToolbar));
        // User 3 sees three users and picks row 1, Arun Kumar.
        RecyclerView people = list(users, R.id.recycler_view, 3);
        assertEquals("Arun Kumar", text(people, 1, R.id.tvUserName));
        click(row(people, 1));

        screen = open(CreateTaskActivity.class, shadowOf(users).getNextStartedActivity());
        // The new create screen still shows the customer chosen before the user picker, so that
        // choice survives the trip through the second picker.
        assertEquals("Apex Drug House", text(screen, R.id.tvCustomerName));
        assertEquals("Arun Kumar", text(screen, R.id.assignedUserName));
        assertEquals("Agent", text(screen, R.id.assignedUserDesignation));
        // 15:05 is picked here; tvWhen reads it back in 12-hour form as "3:05 PM", and the list
        // row shows the 24-hour range with one hour added, "15:05:00 - 16:05:00".
        RecyclerView tasks = create(screen, "Bring the new price list", 15, 5);
        assertEquals("3:05 PM", text(screen, R.id.tvWhen));

        assertEquals("Apex Drug House", text(tasks, 0, R.id.tvCustomerName));
        assertEquals("Bring the new price list", text(tasks, 0, R.id.tvTaskName));
        assertEquals("Arun Kumar", text(tasks, 0, R.id.tvAssignedUserName));
        assertEquals("15:05:00 - 16:05:00", text(tasks, 0, R.id.tvTimeto));
        assertEquals("NEW", text(tasks, 0, R.id.tvStatusLabel));
    }

    @Test
    public void createFromACustomerRowSheet() {
        // User 4 reaches the create screen from the sheet on a customer row, so the customer is
        // already fixed and its edit icon is hidden.
        signIn("4");
        HomeActivity home = startHome(null);
        list(home, R.id.task_recycler_view, 10);
        tab(home, R.id.navigation_mycustomers);
        RecyclerView shops = list(home, R.id.customers_recycler_view, 10);
        assertEquals("Sunrise Pharmacy", text(shops, 0, R.id.mycustomer_customerName));
        click(row(shops, 0).findViewById(R.id.customer_action_icon));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnCreateTask));

        CreateTaskActivity screen = open(CreateTaskActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("Sunrise Pharmacy", text(screen, R.id.tvCustomerName));
        assertEquals(View.GONE, screen.findViewById(R.id.imgEditCust).getVisibility());
        click(screen, R.id.btnCreateTask);
        // Task, time and assignee are all empty here, yet the toast names the employee, so that
        // check runs before the task and time checks.
        assertEquals("Please select employee", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.assignedToRL);

        MyTask_UserSelectionActivity users = open(MyTask_UserSelectionActivity.class, shadowOf(screen).getNextStartedActivity());
        // For user 4 the picker lists a single entry, "Assign to me", and picking it shows Arun
        // Kumar as the assignee.
        RecyclerView people = list(users, R.id.recycler_view, 1);
        assertEquals("Assign to me", text(people, 0, R.id.tvUserName));
        click(row(people, 0));

        screen = open(CreateTaskActivity.class, shadowOf(users).getNextStartedActivity());
        assertEquals("Arun Kumar", text(screen, R.id.assignedUserName));
        RecyclerView tasks = create(screen, "Ask about festive stock", 9, 30);
        assertEquals("Sunrise Pharmacy", text(tasks, 0, R.id.tvCustomerName));
        assertEquals("Ask about festive stock", text(tasks, 0, R.id.tvTaskName));
        // 9:30 gives the zero-padded one-hour range "09:30:00 - 10:30:00".
        assertEquals("09:30:00 - 10:30:00", text(tasks, 0, R.id.tvTimeto));
    }

    @Test
    public void createForATeamMember() {
        signIn("3");
        HomeActivity home = startHome(null);
        list(home, R.id.task_recycler_view, 10);
        tab(home, R.id.navigation_more);
        click(home, R.id.moreMyTeam);
        MyTeam_TeamMemberDetailsActivity team = open(MyTeam_TeamMemberDetailsActivity.class, shadowOf(home).getNextStartedActivity());
        // The team screen fills in after it starts, so the test waits for the assign row to exist
        // before tapping it rather than looking it up at once.
        waitUntil(() -> team.findViewById(R.id.assignTaskRL) != null);
        click(team, R.id.assignTaskRL);

        CreateTaskActivity screen = open(CreateTaskActivity.class, shadowOf(team).getNextStartedActivity());
        // The action bar title names the team member who becomes the assignee.
        assertEquals("Assign task (Tara Singh)", screen.getSupportActionBar().getTitle().toString());
        click(screen, R.id.btnCreateTask);
        // The assignee is fixed by the team member but no customer is chosen yet, so the submit is
        // refused with the customer toast.
        assertEquals("Please select customer", ShadowToast.getTextOfLatestToast());
        // With no customer, the edit icon is the way into the customer picker.
        click(screen, R.id.imgEditCust);

        MyTasks_CustomerSelectionActivity customers = open(MyTasks_CustomerSelectionActivity.class, shadowOf(screen).getNextStartedActivity());
        RecyclerView shops = list(customers, R.id.store_recycler_view, 10);
        assertEquals("Care Well Pharmacy", text(shops, 1, R.id.tvCustomerName));
        click(row(shops, 1));

        screen = open(CreateTaskActivity.class, shadowOf(customers).getNextStartedActivity());
        assertEquals("Care Well Pharmacy", text(screen, R.id.tvCustomerName));
        // card3 stays hidden on this path, where the assignee comes from the team member.
        assertEquals(View.GONE, screen.findViewById(R.id.card3).getVisibility());
        type(screen, R.id.etTask, "Visit with the new catalogue");
        click(screen, R.id.btnCreateTask);
        // A typed task with no time is still refused, this time by the time check; create then
        // types the same text again and picks 12:00.
        assertEquals("Please select time", ShadowToast.getTextOfLatestToast());
        RecyclerView tasks = create(screen, "Visit with the new catalogue", 12, 0);
        assertEquals("Care Well Pharmacy", text(tasks, 0, R.id.tvCustomerName));
        assertEquals("Visit with the new catalogue", text(tasks, 0, R.id.tvTaskName));
        // The new row carries the team member's name as assignee, although no user picker was
        // used.
        assertEquals("Tara Singh", text(tasks, 0, R.id.tvAssignedUserName));
    }

    @Test
    public void customerPickerPagesAndSearches() {
        signIn("3");
        HomeActivity home = startHome(null);
        list(home, R.id.task_recycler_view, 10);
        // The "+" icon is visible for user 3, so the tap below reaches the customer picker.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_2).getVisibility());
        click(home, R.id.iv_2);
        MyTasks_CustomerSelectionActivity customers = open(MyTasks_CustomerSelectionActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView shops = list(customers, R.id.store_recycler_view, 10);
        // A scroll far past the end loads the next page, taking the list from 10 customers to 14,
        // with Wellness Corner last at index 13.
        shops.scrollBy(0, 100_000);
        waitUntil(() -> shops.getAdapter().getItemCount() == 14);
        assertEquals("Wellness Corner", text(shops, 13, R.id.tvCustomerName));

        // typed on before the first answer: only the answer for the text shown is listed
        ((SearchView) customers.findViewById(R.id.customerSearchView)).setQuery("ph", false);
        ((SearchView) customers.findViewById(R.id.customerSearchView)).setQuery("pharmacy", false);
        waitUntil(() -> shops.getAdapter().getItemCount() == 3);
        // settle lets any late answer land, and the count is checked again, so an answer for "ph"
        // arriving after "pharmacy" would show up as a wrong count.
        settle();
        assertEquals(3, shops.getAdapter().getItemCount());
        assertEquals("Care Well Pharmacy", text(shops, 0, R.id.tvCustomerName));
        assertEquals("Sunrise Pharmacy", text(shops, 1, R.id.tvCustomerName));
        assertEquals("Vardhman Pharmacy", text(shops, 2, R.id.tvCustomerName));
    }
}
