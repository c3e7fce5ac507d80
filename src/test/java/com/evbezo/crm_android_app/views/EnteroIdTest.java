/*
 * Walks a distributor from the launcher through More, the team details screen and the add-member
 * screen to the Entero id search. Each screen is built from the intent the previous one started,
 * because Robolectric only records started activities. The tests check that late search answers
 * are dropped, that paging by scroll retries a failed page, and that the empty view tracks
 * results. names() reads the rows on screen after running pending work.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.views.activities.EnteroIdSearch;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.activities.MyTeam_AddNewMemberActivity;
import com.evbezo.crm_android_app.views.activities.MyTeam_TeamMemberDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** C6: pick an Entero id for a new team member (More → My team → add member → Entero id). */
public class EnteroIdTest extends ServerTest {

    /** The add-member screen, reached from the launcher as a distributor does. */
    private MyTeam_AddNewMemberActivity addMemberScreen() {
        // User 2 signs in as the distributor who adds members.
        signIn("2");
        HomeActivity home = startHome(null);
        // the My Tasks list saves its follow-ups in the background: let it load before leaving it
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.task_recycler_view)).getChildCount() > 0);
        tab(home, R.id.navigation_more);
        click(home, R.id.moreMyTeam);
        Intent team = shadowOf(home).getNextStartedActivity();
        assertEquals(MyTeam_TeamMemberDetailsActivity.class.getName(), team.getComponent().getClassName());
        MyTeam_TeamMemberDetailsActivity details = Robolectric.buildActivity(MyTeam_TeamMemberDetailsActivity.class, team).setup().get();
        // The add-member button may appear only after the details screen has loaded, so the test
        // waits for it before clicking.
        waitUntil(() -> details.findViewById(R.id.addMemberTv) != null);
        click(details, R.id.addMemberTv);
        Intent add = shadowOf(details).getNextStartedActivity();
        assertEquals(MyTeam_AddNewMemberActivity.class.getName(), add.getComponent().getClassName());
        return Robolectric.buildActivity(MyTeam_AddNewMemberActivity.class, add).setup().get();
    }

    private static List<String> names(RecyclerView rv) {
        // Running pending main-thread work first makes the rows reflect the adapter's latest data.
        idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tvCustomerName);
            // A row without a customer name view is taken as the loading row and recorded as
            // "(loading)".
            out.add(name == null ? "(loading)" : name.getText().toString());
        }
        return out;
    }

    @Test
    public void pickEnteroIdForNewMember() {
        MyTeam_AddNewMemberActivity add = addMemberScreen();
        click(add, R.id.Ed_enteroId);
        Intent started = shadowOf(add).getNextStartedActivity();
        assertEquals(EnteroIdSearch.class.getName(), started.getComponent().getClassName());

        EnteroIdSearch search = Robolectric.buildActivity(EnteroIdSearch.class, started).setup().get();
        RecyclerView rv = search.findViewById(R.id.select_recyclerview);
        // The unfiltered list loads before any search is typed.
        waitUntil(() -> names(rv).size() > 0);
        assertEquals("Asha Rao", names(rv).get(0));
        // typed fast: the answer for "k" comes after "kiran" is typed, and is dropped
        CountDownLatch answers = holdAnswers("salesman_api.php", "", null);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("k", false);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("kiran", false);
        // Releasing the held answers lets both replies arrive, with the reply for "k" landing
        // after "kiran" was typed.
        answers.countDown();
        waitUntil(() -> names(rv).equals(Arrays.asList("Kiran Patil")));
        // Checking again after settling shows that no late answer replaced the single match.
        settle();
        assertEquals(Arrays.asList("Kiran Patil"), names(rv));
        rv.getChildAt(0).performClick();

        // The search screen's result is delivered back by hand, and the chosen person's id fills
        // the field.
        shadowOf(add).receiveResult(started, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("5007", text(add, R.id.Ed_enteroId));
    }

    @Test
    public void pickerPagesByScrollAndShowsEmptyView() {
        MyTeam_AddNewMemberActivity add = addMemberScreen();
        click(add, R.id.Ed_enteroId);
        EnteroIdSearch search = Robolectric.buildActivity(EnteroIdSearch.class, shadowOf(add).getNextStartedActivity()).setup().get();
        RecyclerView rv = search.findViewById(R.id.select_recyclerview);
        // The first page holds ten people.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        // a page that fails is asked again on the next scroll
        answerOnce("salesman_api.php", "", SERVER_ERROR);
        // Scrolling past the end asks for the next page. That request fails once, so a toast shows
        // and the count stays at 10.
        rv.scrollBy(0, 5000);
        waitForToast("Something went wrong");
        assertEquals(10, rv.getAdapter().getItemCount());
        // Scrolling up and back down reaches the end again, which asks for the same page once
        // more. This time it adds five rows, giving 15.
        rv.scrollBy(0, -300);
        rv.scrollBy(0, 5000);
        waitUntil(() -> rv.getAdapter().getItemCount() == 15);
        // Scrolling to the last position lays out the final rows so names() can read them.
        rv.scrollToPosition(14);
        List<String> end = names(rv);
        assertEquals(Arrays.asList("Imran Shaikh", "Latha Menon", "Vikram Bose", "Anil Gupta"), end.subList(end.size() - 4, end.size()));

        ((SearchView) search.findViewById(R.id.searchView)).setQuery("nobody", false);
        // A term with no match empties the adapter and shows the empty view.
        waitUntil(() -> search.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
        // a later term's results show without the empty view
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("Anil", false);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        // Results for a later term hide the empty view again.
        assertEquals(View.GONE, search.findViewById(R.id.layout_empty).getVisibility());
    }
}
