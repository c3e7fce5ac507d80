/*
 * Tests the Cases tab's four pages and the new-case screen against the server's case data.
 * openCasesTab signs in, waits until the session user name is read and the launcher's progress bar
 * is gone, then switches to the tab, keeping the controller so a test can pause and resume the
 * launcher to reload the pages. page moves the pager to a tab and polls the child fragments for
 * the CaseTypeFragment whose ADAPTER_POSITION argument matches, until it shows rows or its empty
 * view; rowsOf turns the shown rows into "case / customer" strings. The new-case tests pick a
 * customer and an employee from one shared select list, found by rowWithText.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.adapters.CaseTypeViewPagerAdapter;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.views.activities.HomeActivity;
import com.evbezo.crm_android_app.views.activities.MyCases_AddNewCaseActivity;
import com.evbezo.crm_android_app.views.fragments.CaseTypeFragment;
import com.evbezo.crm_android_app.views.fragments.CasesFragment;

import standin.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** K1–K2: the Cases tab's four pages and creating a case. */
public class CasesTest extends ServerTest {

    /**
     * Set by openCasesTab; tests use it to read started intents and to pause and resume the
     * launcher.
     */
    private ActivityController<HomeActivity> homeController;

    /** Signs in, starts the launcher, waits for the session and My Tasks, opens the Cases tab. */
    private CasesFragment openCasesTab(String userId) {
        signIn(userId);
        homeController = startHomeController(null);
        HomeActivity home = homeController.get();
        String name = (String) server.store.user(userId).get("name");
        // Waiting on the server's user name means the launcher has read the session before the tab
        // is opened.
        waitUntil(() -> name.equals(User.getCurrentUser(home).getUserName()));
        // The progress bar turns GONE once My Tasks has loaded.
        waitUntil(() -> home.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        tab(home, R.id.navigation_mycase);
        return (CasesFragment) home.getSupportFragmentManager().findFragmentById(R.id.activity_home_fragment_container);
    }

    /** Shows the page at this tab and returns its view once its list has loaded. */
    private static View page(CasesFragment cases, int tab) {
        ((ViewPager) cases.getView().findViewById(R.id.fragment_cases_viewpager)).setCurrentItem(tab);
        // Idling lets the pager create and attach the page's fragment.
        idle();
        View[] page = new View[1];
        waitUntil(() -> {
            // The pager can keep neighbouring pages alive, so the fragment is matched by its
            // position argument, not taken as the first CaseTypeFragment found.
            for (Fragment f : cases.getChildFragmentManager().getFragments()) {
                if (f instanceof CaseTypeFragment && f.getView() != null
                        && f.getArguments().getInt(CaseTypeViewPagerAdapter.ADAPTER_POSITION) == tab) {
                    page[0] = f.getView();
                }
            }
            // A page counts as loaded when its empty view shows or it has at least one fully bound
            // row.
            return page[0] != null && (page[0].findViewById(R.id.empty_view).getVisibility() == View.VISIBLE
                    || rowsOf(page[0]).size() > 0);
        });
        return page[0];
    }

    /** The case rows shown: case text, then " / " and the customer line. */
    private static List<String> rowsOf(View page) {
        RecyclerView rv = page.findViewById(R.id.fragment_case_type_recyclerview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView caseName = rv.getChildAt(i).findViewById(R.id.tvCaseNumber);
            if (caseName == null) {
                // A child without a case number is not a bound case row, so an empty result keeps
                // page waiting.
                return new ArrayList<>();       // still loading
            }
            rows.add(caseName.getText() + " / " + ((TextView) rv.getChildAt(i).findViewById(R.id.tvCustomerName)).getText());
        }
        return rows;
    }

    /**
     * Customer rows carry tvCustomerName and employee rows tvUserName, so one helper finds either
     * in the shared select list. It returns null while no shown row matches, and callers poll on
     * that.
     */
    private static View rowWithText(RecyclerView rv, String text) {
        idle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tvCustomerName);
            if (tv == null) {
                tv = rv.getChildAt(i).findViewById(R.id.tvUserName);
            }
            if (tv != null && text.contentEquals(tv.getText())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void casesTabShowsMineOthersClosedAndCancelled() {
        CasesFragment cases = openCasesTab("4");
        // Tabs 0 to 3 are, in order, my cases, others' cases, closed and cancelled, each compared
        // row for row in the order shown.
        assertEquals(Arrays.asList("Wrong invoice amount / Customer: Lotus Medical Store",
                "Damaged strips in last delivery / Customer: Sunrise Pharmacy"), rowsOf(page(cases, 0)));
        assertEquals(Arrays.asList("Request for credit extension / Customer: Green Cross Chemists"), rowsOf(page(cases, 1)));
        assertEquals(Arrays.asList("Price mismatch / Customer: Metro Medicals",
                "Expired stock return / Customer: Apex Drug House"), rowsOf(page(cases, 2)));
        assertEquals(Arrays.asList("Duplicate order / Customer: New Hope Chemists"), rowsOf(page(cases, 3)));
    }

    @Test
    public void createCaseFromPlusIsListed() {
        CasesFragment cases = openCasesTab("2");
        cases.getView().findViewById(R.id.imgAdd).performClick();
        Intent next = shadowOf(homeController.get()).getNextStartedActivity();
        MyCases_AddNewCaseActivity add = Robolectric.buildActivity(MyCases_AddNewCaseActivity.class, next).setup().get();
        RecyclerView select = add.findViewById(R.id.select_recyclerview);

        // layout1 opens the customer list, layout2 the case text, and layout3 the employee list,
        // all sharing select_recyclerview.
        click(add, R.id.layout1);
        waitUntil(() -> rowWithText(select, "Apex Drug House") != null);
        rowWithText(select, "Apex Drug House").performClick();
        assertEquals("Apex Drug House", text(add, R.id.storeName));

        click(add, R.id.layout2);
        type(add, R.id.etTask, "Broken seal on syrup cartons");

        click(add, R.id.layout3);
        waitUntil(() -> rowWithText(select, "Tara Singh") != null);
        rowWithText(select, "Tara Singh").performClick();
        assertEquals("Tara Singh", text(add, R.id.assignedUserName));
        assertEquals("Team Lead", text(add, R.id.assignedUserDesignation));

        click(add, R.id.add_case_button);
        waitForToast("Case created successfully");
        assertTrue(add.isFinishing());

        // back on the Cases tab: its pages reload and "others'" lists the new case first
        homeController.pause().resume();
        assertEquals("Broken seal on syrup cartons / Customer: Apex Drug House", rowsOf(page(cases, 1)).get(0));
    }

    @Test
    public void newCaseChecksCustomerTextAndEmployee() {
        CasesFragment cases = openCasesTab("3");
        cases.getView().findViewById(R.id.imgAdd).performClick();
        MyCases_AddNewCaseActivity add = Robolectric.buildActivity(MyCases_AddNewCaseActivity.class,
                shadowOf(homeController.get()).getNextStartedActivity()).setup().get();
        RecyclerView select = add.findViewById(R.id.select_recyclerview);

        // The checks run in a fixed order: customer, then case text, then employee, each seen by
        // its toast.
        click(add, R.id.add_case_button);
        waitForToast("Please select a customer");

        click(add, R.id.layout1);
        SearchView search = add.findViewById(R.id.searchView);
        // "zzz" matches no customer, so the empty layout shows.
        search.setQuery("zzz", false);
        waitUntil(() -> add.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        // typed fast: the answer for "c" comes after "city" is typed, and is dropped
        CountDownLatch answers = holdAnswers("tag_api.php", "", null);
        search.setQuery("c", false);
        search.setQuery("city", false);
        answers.countDown();
        waitUntil(() -> rowWithText(select, "City Medicos") != null);
        settle();
        assertEquals(View.GONE, add.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(1, select.getAdapter().getItemCount());
        rowWithText(select, "City Medicos").performClick();
        click(add, R.id.layout2);
        // Text of only spaces counts as no case text.
        type(add, R.id.etTask, "   ");
        click(add, R.id.add_case_button);
        waitForToast("Please enter the case");

        type(add, R.id.etTask, "Short expiry stock");
        click(add, R.id.add_case_button);
        waitForToast("Please select an employee");
        assertTrue(!add.isFinishing());
    }

    @Test
    public void emptyPageShowsEmptyViewThatAddsACase() {
        // User "5" has no cases on the others' page, so it shows the empty view with its add
        // button.
        CasesFragment cases = openCasesTab("5");
        View others = page(cases, 1);
        assertEquals(View.VISIBLE, others.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, rowsOf(others).size());
        others.findViewById(R.id.btnAddNewCase).performClick();
        Intent next = shadowOf(homeController.get()).getNextStartedActivity();
        assertEquals(MyCases_AddNewCaseActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFurtherPageTheServerRefusesLoadsOnTheNextScroll() {
        // Ten more cases created by and assigned to user "4" make My cases longer than one page.
        for (int day = 1; day <= 10; day++) {
            server.store.cases.add(Store.map("case_id", 900 + day, "customer_id", 12, "case_name", "Old case " + day,
                    "creator_id", "4", "assigned_id", "4", "created", "2020-01-" + (10 + day) + " 10:00:00",
                    "assigned_date", "2020-01-11 10:00:00", "closing_id", "", "close_date", "", "cancelling_id", "", "cancel_date", ""));
        }
        CasesFragment cases = openCasesTab("4");
        View mine = page(cases, 0);
        RecyclerView rv = mine.findViewById(R.id.fragment_case_type_recyclerview);
        // Only the next my_cases request gets HTTP 500, so the first further page shows the error
        // layout and the retry gets the real answer.
        answerOnce("case_api.php", "my_cases", SERVER_ERROR);
        rv.scrollBy(0, 100_000);
        waitUntil(() -> mine.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);

        // scrolled up a little and down again: the page is asked again, and lists the oldest cases
        waitUntil(() -> {
            // Scrolling up and back down asks for the page again; it repeats on each poll until
            // the oldest case appears.
            rv.scrollBy(0, -300);
            rv.scrollBy(0, 100_000);
            // "Old case 1" has the earliest created time of the added cases, so its row shows the
            // last page arrived.
            return rowsOf(mine).contains("Old case 1 / Customer: Sunrise Pharmacy");
        });
        settle();
        assertEquals(View.GONE, mine.findViewById(R.id.layout_error).getVisibility());
        // 12 rows: the 2 cases the page showed at first plus the 10 added.
        assertEquals(12, rv.getAdapter().getItemCount());
    }
}
