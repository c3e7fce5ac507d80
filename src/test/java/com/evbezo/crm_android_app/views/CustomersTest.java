/*
 * Checks the Customers tab: paging by scroll, finding a customer through CustomerSearch and then
 * showing only that customer, rating from a row's sheet, the block badge, and the empty search
 * view. customersTab signs in, waits for My Tasks to load and switches tabs. rows renders each
 * attached row as its view texts joined by " | ", so a whole row can be compared as one string.
 * The search tests build CustomerSearch from the intent the tab starts, type with setQuery, and
 * hand its choice back to the home screen with receiveResult. Several tests hold or fail server
 * answers to check that stale answers are dropped and that each page is requested once.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.views.activities.CustomerSearch;
import com.evbezo.crm_android_app.views.activities.HomeActivity;

import org.junit.Test;
import standin.server.Store;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** C1–C3: browse, find and rate customers (Customers tab). */
public class CustomersTest extends ServerTest {

    private HomeActivity customersTab(String userId) {
        signIn(userId);
        HomeActivity home = startHome(null);
        // the My Tasks list saves its follow-ups in the background: let it load before leaving it
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.task_recycler_view)).getChildCount() > 0);
        tab(home, R.id.navigation_mycustomers);
        return home;
    }

    /** The rows a list shows, each as the texts of the given views joined by " | ". */
    private static List<String> rows(RecyclerView rv, int... ids) {
        idle();
        List<String> out = new ArrayList<>();
        // Only attached children are read, so a list scrolled past some rows reports fewer than
        // its adapter holds.
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                TextView text = rv.getChildAt(i).findViewById(id);
                // A row lacking one of the views, such as a loading row, shows "(loading)" in its
                // place instead of failing on null, and the first text gets no separator.
                row.append(row.length() == 0 ? "" : " | ").append(text == null ? "(loading)" : text.getText());
            }
            out.add(row.toString());
        }
        return out;
    }

    private static List<String> names(Activity home) {
        return rows(home.findViewById(R.id.customers_recycler_view), R.id.mycustomer_customerName);
    }

    @Test
    public void browseCustomersPagesByScroll() {
        HomeActivity home = customersTab("4");
        waitUntil(() -> names(home).size() == 10);
        // A whole row reads name, address, rating and assignee, for example "Sunrise Pharmacy | 12
        // MG Road, Pune | 4.5 | Assigned to me".
        assertEquals(Arrays.asList("Sunrise Pharmacy | 12 MG Road, Pune | 4.5 | Assigned to me",
                        "Green Cross Chemists | 4 Station Road, Pune | 4.0 | Assigned to me"),
                rows(home.findViewById(R.id.customers_recycler_view), R.id.mycustomer_customerName, R.id.mycustomer_address,
                        R.id.mycustomer_rating, R.id.mycustomer_assignedTo).subList(0, 2));
        assertEquals("New Hope Chemists", names(home).get(9));
        synchronized (server.store) { // up a little and down again before the next page's answer: asked for once
            // Scrolling inside a lock on server.store keeps the second scroll to the end ahead of
            // the next page's answer.
            scrollToEnd(home);
            ((NestedScrollView) home.findViewById(R.id.nested)).scrollBy(0, -50);
            scrollToEnd(home);
        }
        // The second page adds one customer, giving 11 rows.
        waitUntil(() -> names(home).size() == 11);
        settle();
        // After settle the count is checked again, so a duplicate request that added the page
        // twice would fail here.
        assertEquals(11, names(home).size());
        assertEquals("Prime Medical Hall", names(home).get(10));
    }

    @Test
    public void findCustomerFiltersTheList() {
        HomeActivity home = customersTab("4");
        waitUntil(() -> names(home).size() == 10);
        click(home, R.id.editText);
        // Tapping the search field starts CustomerSearch instead of filtering in place.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomerSearch.class.getName(), started.getComponent().getClassName());

        CustomerSearch search = Robolectric.buildActivity(CustomerSearch.class, started).setup().get();
        RecyclerView results = search.findViewById(R.id.select_recyclerview);
        waitUntil(() -> rows(results, R.id.tvCustomerName).size() > 0);
        assertEquals("Apex Drug House", rows(results, R.id.tvCustomerName).get(0));
        // typed fast: the answer for "a" comes after "e" is typed, and is dropped
        CountDownLatch answers = holdAnswers("tag_api.php", "", null);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("a", false);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("e", false);
        answers.countDown();
        // 13 names hold an "e": a page of 10, then 3 more on scrolling down (asked again when it fails)
        waitUntil(() -> results.getAdapter().getItemCount() == 10);
        // settle, then check again: the late answer for "a" must not replace the results for "e".
        settle();
        assertEquals(10, results.getAdapter().getItemCount());
        // answerOnce fails the next request, which is the second page, with a server error; the
        // list keeps its 10 rows.
        answerOnce("tag_api.php", "", SERVER_ERROR);
        results.scrollBy(0, 5000);
        waitForToast("Something went wrong");
        assertEquals(10, results.getAdapter().getItemCount());
        // Scrolling up and back to the end requests the page again, and this time the 3 remaining
        // names arrive.
        results.scrollBy(0, -300);
        results.scrollBy(0, 5000);
        waitUntil(() -> results.getAdapter().getItemCount() == 13);
        // scrollToPosition(12) brings the last result into view, because rows reads attached
        // children only.
        results.scrollToPosition(12);
        List<String> end = rows(results, R.id.tvCustomerName);
        assertEquals(Arrays.asList("Prime Medical Hall", "Shanti Medicals", "Sunrise Pharmacy", "Wellness Corner"),
                end.subList(end.size() - 4, end.size()));
        // The tap uses the attached child index found by name, and it finishes the search with a
        // result.
        results.getChildAt(end.indexOf("Prime Medical Hall")).performClick();
        assertTrue(search.isFinishing());

        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The returned choice narrows the tab to that one customer.
        waitUntil(() -> names(home).equals(Arrays.asList("Prime Medical Hall")));
    }

    @Test
    public void aFoundCustomerScrolledToItsEndStaysAlone() {
        RuntimeEnvironment.setQualifiers("+h300dp");   // a small phone: a found customer fills the screen
        HomeActivity home = customersTab("4");
        waitUntil(() -> names(home).size() == 10);
        click(home, R.id.editText);
        Intent started = shadowOf(home).getNextStartedActivity();
        CustomerSearch search = Robolectric.buildActivity(CustomerSearch.class, started).setup().get();
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("lotus", false);
        RecyclerView results = search.findViewById(R.id.select_recyclerview);
        waitUntil(() -> rows(results, R.id.tvCustomerName).equals(Arrays.asList("Lotus Medical Store")));
        results.getChildAt(0).performClick();
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitUntil(() -> names(home).equals(Arrays.asList("Lotus Medical Store")));

        // scrolled down: a further page keeps to the search
        scrollToEnd(home);
        // settle lets any further page load; the list must still hold only Lotus Medical Store.
        settle();
        assertEquals(Arrays.asList("Lotus Medical Store"), names(home));
    }

    @Test
    public void rateCustomerReloadsTheList() {
        HomeActivity home = customersTab("4");
        waitUntil(() -> names(home).size() == 10);
        RecyclerView rv = home.findViewById(R.id.customers_recycler_view);
        click(rv.getChildAt(0).findViewById(R.id.customer_action_icon));
        clickIn(ShadowDialog.getLatestDialog(), R.id.btnRateCustomer);
        Dialog stars = ShadowDialog.getLatestDialog();
        ((RatingBar) stars.findViewById(R.id.customerRating)).setRating(2f);
        clickIn(stars, R.id.confirmBtn);
        waitForToast("Customer rated successfully");
        // The list reloads after the toast, so row 0's rating becomes 2.0 while the list keeps 10
        // rows with Sunrise Pharmacy first.
        waitUntil(() -> rows(rv, R.id.mycustomer_rating).get(0).equals("2.0"));
        assertEquals(10, names(home).size());
        assertEquals("Sunrise Pharmacy", names(home).get(0));
    }

    @Test
    public void rowsShowBlocksAndCancelledRatingSendsNothing() {
        HomeActivity home = customersTab("4");
        waitUntil(() -> names(home).size() == 10);
        RecyclerView rv = home.findViewById(R.id.customers_recycler_view);
        // City Medicos (14) is blocked: the badge shows, a tap shows the reason
        View blocked = rv.getChildAt(2);
        assertEquals("City Medicos", text(blocked, R.id.mycustomer_customerName));
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.blockLay).getVisibility());
        blocked.findViewById(R.id.blockLay).performClick();
        assertEquals("Payment overdue", text(blocked, R.id.toolTip));
        // Row 0, Sunrise Pharmacy, is not blocked, so its badge is hidden.
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.blockLay).getVisibility());

        click(rv.getChildAt(0).findViewById(R.id.customer_action_icon));
        clickIn(ShadowDialog.getLatestDialog(), R.id.btnRateCustomer);
        Dialog stars = ShadowDialog.getLatestDialog();
        ((RatingBar) stars.findViewById(R.id.customerRating)).setRating(1f);
        clickIn(stars, R.id.cancelBtn);
        assertTrue(!stars.isShowing());
        // Cancel closes the dialog without a toast; the reread below shows that no rating was
        // sent.
        assertNull(ShadowToast.getTextOfLatestToast());
        // a later read still shows the old rating
        home.findViewById(R.id.navigation_more).performClick();
        // Switching to More and back reads the tab again, so the rating shown comes from the
        // server.
        home.findViewById(R.id.navigation_mycustomers).performClick();
        // The list is looked up again after the tab switch rather than reusing the earlier
        // reference.
        RecyclerView again = home.findViewById(R.id.customers_recycler_view);
        waitUntil(() -> rows(again, R.id.mycustomer_rating).size() == 10);
        assertEquals("4.5", rows(again, R.id.mycustomer_rating).get(0));
    }

    @Test
    public void searchWithoutMatchShowsEmptyView() {
        HomeActivity home = customersTab("4");
        click(home, R.id.editText);
        CustomerSearch search = Robolectric.buildActivity(CustomerSearch.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView results = search.findViewById(R.id.select_recyclerview);
        waitUntil(() -> rows(results, R.id.tvCustomerName).size() > 0);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("no such shop", false);
        // The empty view shows once the answer for a term with no match arrives, and the adapter
        // then holds zero rows.
        waitUntil(() -> search.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getItemCount());
        // a later term's results show without the empty view
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("Sunrise", false);
        waitUntil(() -> rows(results, R.id.tvCustomerName).equals(Arrays.asList("Sunrise Pharmacy")));
        assertEquals(View.GONE, search.findViewById(R.id.layout_empty).getVisibility());
    }
}
