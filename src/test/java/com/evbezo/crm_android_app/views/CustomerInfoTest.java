/*
 * Checks the tabbed CompanyActivity reached from a customer's hub screen: the last five orders and
 * the items of one, the most ordered products, the top companies as chips, and the paged call
 * history. It also checks how the tabs behave when the server fails. companyFromHubCard signs in
 * as user 4, taps View on the first customer (Sunrise Pharmacy), builds CallCustomerActivity from
 * that intent, taps one card and builds CompanyActivity from the intent the hub starts; the card
 * chosen decides which ViewPager page shows first. The error tests register per-endpoint answers
 * on the server before opening the screen, and holdAnswers delays an answer until its latch is
 * counted down.
 */
package com.evbezo.crm_android_app.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adroitandroid.chipcloud.ChipCloud;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.ServerTest;
import com.evbezo.crm_android_app.views.activities.CallCustomerActivity;
import com.evbezo.crm_android_app.views.activities.CompanyActivity;
import com.evbezo.crm_android_app.views.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.server.CrmServer;
import standin.server.Store;

/** T10–T13: a customer's last orders and their items, most ordered products and companies, call history. */
public class CustomerInfoTest extends ServerTest {

    /**
     * Signs in as the agent, taps "View" on Sunrise Pharmacy (customer 12) in the Customers tab,
     * then the hub's card, and returns the tabbed screen the hub starts.
     */
    private CompanyActivity fromHubCard(int cardId) {
        return companyFromHubCard(cardId).get();
    }

    /** fromHubCard's screen with its controller, to leave it. */
    private ActivityController<CompanyActivity> companyFromHubCard(int cardId) {
        signIn("4");
        HomeActivity home = startHome(null);
        tab(home, R.id.navigation_mycustomers);
        RecyclerView customers = home.findViewById(R.id.customers_recycler_view);
        // Customer rows arrive after the tab opens, so the first child is waited for.
        waitUntil(() -> customers.getChildCount() > 0);
        View first = customers.getChildAt(0);
        assertEquals("Sunrise Pharmacy", text(first, R.id.mycustomer_customerName));
        first.findViewById(R.id.viewBtn).performClick();
        // setup takes the hub through create, start, resume and visible, so its cards can be
        // clicked at once.
        CallCustomerActivity hub = Robolectric.buildActivity(CallCustomerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        click(hub, cardId);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(CompanyActivity.class.getName(), next.getComponent().getClassName());
        // The controller is returned after setup, so callers that keep it can later pause, stop
        // and destroy the screen.
        return Robolectric.buildActivity(CompanyActivity.class, next).setup();
    }

    private static int shownTab(CompanyActivity company) {
        // Page index 0 is orders, 1 products, 2 companies and 3 calls, as the tests below expect
        // for each card.
        return ((ViewPager) company.findViewById(R.id.viewPager)).getCurrentItem();
    }

    @Test
    public void ordersTabShowsTheLastFiveOrdersAndTheItemsOfOne() {
        CompanyActivity company = fromHubCard(R.id.cardOrders);
        assertEquals(0, shownTab(company));
        RecyclerView orders = company.findViewById(R.id.ordersRecyclerView);
        waitUntil(() -> orders.getAdapter().getItemCount() == 5);
        View first = orders.getChildAt(0);
        assertEquals("401", text(first, R.id.tvId));
        assertEquals("503.50", text(first, R.id.tvTotal));
        assertEquals("26.50", text(first, R.id.tvSavings));

        first.performClick();
        // getLatestDialog is null until a dialog shows, and the items sheet appears only after its
        // request answers, so both the dialog and its recyclerDetail are waited for.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerDetail) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView items = sheet.findViewById(R.id.recyclerDetail);
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Antacid Gel 200ml", "Bandage Roll 5cm"), texts(items, R.id.tvDesc));
        assertEquals(Arrays.asList("Herbal Care", "Clean Guard"), texts(items, R.id.tvManu));
        assertEquals(Arrays.asList("95.00", "30.00"), texts(items, R.id.tvUnit));
        assertEquals(Arrays.asList("4", "5"), texts(items, R.id.tvQty));
        // Each line total is unit price times quantity: 95.00 × 4 = 380.00 and 30.00 × 5 = 150.00;
        // their 530.00 less the 26.50 savings matches the order's 503.50 total.
        assertEquals(Arrays.asList("380.00", "150.00"), texts(items, R.id.tvTotal));
    }

    @Test
    public void productsTabListsTheMostOrderedProducts() {
        CompanyActivity company = fromHubCard(R.id.cardProducts);
        assertEquals(1, shownTab(company));
        RecyclerView products = company.findViewById(R.id.productsRecyclerView);
        // The products adapter is set only when the answer arrives, so it is null-checked before
        // counting; the server-error test relies on it staying null.
        waitUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 8);
        View first = products.getChildAt(0);
        assertEquals("Bandage Roll 5cm", text(first, R.id.tvname));
        assertEquals("Clean Guard", text(first, R.id.tvparentName));
        // Rows are ordered by tvcapacity, highest first: 13, then 9 in the next row.
        assertEquals("13", text(first, R.id.tvcapacity));
        assertEquals("Antacid Gel 200ml", text(products.getChildAt(1), R.id.tvname));
        assertEquals("9", text(products.getChildAt(1), R.id.tvcapacity));
    }

    @Test
    public void companiesTabShowsTheTopCompaniesAsChips() {
        CompanyActivity company = fromHubCard(R.id.cardCompanies);
        assertEquals(2, shownTab(company));
        ChipCloud chips = company.findViewById(R.id.chip_cloud);
        // Chips are added once the answer arrives; four are expected, read in child order.
        waitUntil(() -> chips.getChildCount() == 4);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            labels.add(((TextView) chips.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Clean Guard", "Nutri Health", "Medico Labs", "Herbal Care"), labels);
    }

    @Test
    public void callsTabPagesTheCallHistoryByScrolling() {
        CompanyActivity company = fromHubCard(R.id.cardCallHistory);
        assertEquals(3, shownTab(company));
        RecyclerView calls = company.findViewById(R.id.callsRecyclerView);
        // The first page holds at least 10 calls; the exact count is checked only after paging, at
        // 13.
        waitUntil(() -> calls.getAdapter().getItemCount() >= 10);
        View first = calls.getChildAt(0);
        // The newest call is dated today, so the expected date comes from the clock rather than a
        // fixed value.
        assertEquals(LocalDate.now().toString(), text(first, R.id.tvCallDate));
        assertEquals("09:40:00", text(first, R.id.tvCallTime));
        assertEquals("3:05", text(first, R.id.tvCallDuration));

        // a fling to the end loads the second page, which holds the oldest call; the finger
        // moving on at the end while that page is on its way asks for it once
        calls.scrollBy(0, 100_000);
        calls.scrollBy(0, -1);
        calls.scrollBy(0, 1);
        // 13 rows means the second page has arrived.
        waitUntil(() -> calls.getAdapter().getItemCount() == 13);
        calls.scrollBy(0, 100_000);
        // A second fling brings the oldest call, lasting 2:50, into the attached rows.
        waitUntil(() -> texts(calls, R.id.tvCallDuration).contains("2:50"));
        settle();
        // After settle the count is still 13, showing that the nudge at the end did not fetch the
        // second page twice, which would have raised it.
        assertEquals(13, calls.getAdapter().getItemCount());
    }

    // ---- rules and error paths of the tabs ------------------------------------------------

    @Test
    public void serverErrorLeavesTheTabEmptyWithAMessage() {
        // The products endpoint answers with HTTP 500 and a body; the screen should show a toast
        // holding "ServerError", leave the adapter unset and hide its spinner.
        server.on("details_task_page.php", "20_most_ordered_product",
                req -> new CrmServer.Status(500, Store.map("response_code", "500", "response_message", "Down")));
        CompanyActivity company = fromHubCard(R.id.cardProducts);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("ServerError"));
        RecyclerView products = company.findViewById(R.id.productsRecyclerView);
        assertEquals(null, products.getAdapter());
        // The spinner is a sibling of the list, found through the list's parent.
        assertEquals(View.GONE, ((ViewGroup) products.getParent()).findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void ordersOrItemsTheServerRefusesStopTheSpinner() {
        // Only the items request is refused here, so the orders list still fills with 5 rows and
        // its spinner hides.
        server.on("details_task_page.php", "last_5_order_items", req -> Store.map("response_code", "400", "response_message", "No items"));
        CompanyActivity company = fromHubCard(R.id.cardOrders);
        RecyclerView orders = company.findViewById(R.id.ordersRecyclerView);
        View spinner = ((ViewGroup) orders.getParent()).findViewById(R.id.progress_bar);
        waitUntil(() -> orders.getAdapter().getItemCount() == 5 && spinner.getVisibility() == View.GONE);
        orders.getChildAt(0).performClick();
        // Tapping an order shows the spinner again while its items load; the refused answer hides
        // it again and opens no sheet.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitUntil(() -> spinner.getVisibility() == View.GONE);
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Next the orders request itself is refused; on a fresh screen the list ends with an
        // adapter holding zero rows once the spinner hides.
        server.on("details_task_page.php", "last_5_order_details", req -> Store.map("response_code", "400", "response_message", "No orders"));
        CompanyActivity again = fromHubCard(R.id.cardOrders);
        RecyclerView none = again.findViewById(R.id.ordersRecyclerView);
        waitUntil(() -> ((ViewGroup) none.getParent()).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(0, none.getAdapter().getItemCount());
    }

    @Test
    public void aFailureArrivingAfterTheScreenIsLeftIsDropped() {
        // Both endpoints go through the same steps: the answer is held, the screen is destroyed,
        // and only then is the answer released as a server error.
        for (String[] call : new String[][]{{"details_task_page.php", "20_most_ordered_product"}, {"call_history.php", "call_history"}}) {
            CountDownLatch answer = holdAnswers(call[0], call[1], SERVER_ERROR);
            ActivityController<CompanyActivity> company = companyFromHubCard(call[1].equals("call_history") ? R.id.cardCallHistory : R.id.cardProducts);
            // The screen is taken through pause, stop and destroy before the held failure is
            // released, so the failure arrives after the screen is gone.
            company.pause().stop().destroy();
            answer.countDown();
            settle();
            // With no toast, the late failure was dropped rather than shown.
            assertEquals(null, ShadowToast.getTextOfLatestToast());
        }
    }
}
