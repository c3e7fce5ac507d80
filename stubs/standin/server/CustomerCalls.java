/*
 * Part of the stand-in CRM server (see CrmServer): customers (customer_api.php): the paged list a
 * user sees, ratings, and assigning one or more customers to a user.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static standin.server.CrmServer.done;
import static standin.server.CrmServer.fail;
import static standin.server.CrmServer.id;
import static standin.server.CrmServer.ok;
import static standin.server.CrmServer.page;
import static standin.server.Store.map;
import static standin.server.Store.money;
import static standin.server.Store.n;
import static standin.server.Store.s;
import static standin.server.Store.where;

class CustomerCalls {

    /**
     * Registers the three customer_api.php actions; CrmServer.serve runs each one while holding
     * the store's lock, so these lambdas change customer and task rows in place without locking of
     * their own.
     */
    static void register(CrmServer server) {
        Store store = server.store;

        // the customers the user sees, by id; customer_id_search narrows to one
        server.on("customer_api.php", "display_custm", req -> {
            List<Map<String, Object>> rows = store.visibleCustomers(req.str("user_id"));
            if (!req.str("customer_id_search").trim().isEmpty()) {
                // id() turns the search text into a number, so "12", "'12'" and "12.0" all match
                // customer 12, while text that is no number becomes 0.
                rows = where(rows, c -> n(c, "customer_id") == id(req.str("customer_id_search")));
            }
            rows.sort(Comparator.comparing(c -> n(c, "customer_id")));
            // page_no counts from 1, and 0 or an absent value reads as page 1: with ten rows a
            // page, page 2 of 23 rows holds rows 11 to 20, and page 4 is empty.
            List<Map<String, Object>> page = page(rows, req.num("page_no"));
            // An empty page answers code 400, which marks the end of the list. This also happens
            // on page 1 when the user sees no customers.
            if (page.isEmpty()) {
                return fail("No more customers");
            }
            return ok(page.stream().map(c -> customerRow(store, c)).collect(Collectors.toList()));
        });

        server.on("customer_api.php", "rate_customer", req -> {
            Map<String, Object> c = store.customer(id(req.str("customer_id")));
            // The rating is stored as the text sent, without any check of its value; only an empty
            // rating is refused.
            if (c == null || req.str("rating").isEmpty()) {
                return fail("No such customer or rating");
            }
            c.put("rating", req.str("rating"));
            return done("Rating saved");
        });

        // customer_id: one id, or {"customers":[...]}; the customers' open tasks move along
        server.on("customer_api.php", "assign_customer", req -> {
            String userId = req.str("user_id");
            List<Map<String, Object>> chosen = new ArrayList<>();
            // Each id found by ids() is looked up, and an unknown id adds null, which the check
            // below catches.
            for (String id : CrmServer.ids(req.raw("customer_id"))) {
                chosen.add(store.customer(id(id)));
            }
            // All ids are checked before anything changes, so the assignment is all or nothing: a
            // single unknown customer leaves every customer and task as it was.
            if (store.user(userId) == null || userId.isEmpty() || chosen.isEmpty() || chosen.contains(null)) {
                return fail("No such user or customer");
            }
            for (Map<String, Object> c : chosen) {
                c.put("assigned_user_id", userId);
                // Only the customer's open tasks (those with an empty closed_date) move to the new
                // user; closed tasks keep their user.
                for (Map<String, Object> t : store.tasks) {
                    if (n(t, "customer_id") == n(c, "customer_id") && s(t, "closed_date").isEmpty()) {
                        t.put("user_id", userId);
                    }
                }
            }
            // The count follows the ids as sent, so an id sent twice is counted twice.
            return done(chosen.size() + " customers assigned");
        });
    }

    /** A customer row as CustomerRespModel reads it (isBlocked "0" means blocked). */
    static Map<String, Object> customerRow(Store store, Map<String, Object> c) {
        int id = n(c, "customer_id");
        Map<String, Object> call = store.lastCallOf(id);
        List<Map<String, Object>> orders = store.ordersOf(id);
        String user = s(c, "assigned_user_id");
        // order_avg_price is the mean of total minus saving over the customer's orders, or 0 with
        // none: net orders of 100 and 60 give 80. last_order_placed keeps the first ten characters
        // of the first order's date, the "yyyy-MM-dd" day.
        return map("customer_id", id, "customer_name", c.get("customer_name"), "customer_address", c.get("customer_address"),
                "rating", c.get("rating"), "assigned_user_id", user, "assigned_user_name", store.userField(user, "name"),
                "assigned_user_profile_pic", store.userField(user, "profile_picture"),
                "isBlocked", (Boolean) c.get("blocked") ? "0" : "1", "Block_Reason", c.get("block_reason"),
                "last_contacted_number", call == null ? "null" : TaskCalls.customerNumber(call),
                "last_contacted", call == null ? "" : call.get("created"), "dist_id", c.get("dist_id"),
                "cust_erpid", c.get("cust_erpid"), "cust_erpcode", c.get("cust_erpcode"), "login_id", c.get("login_id"),
                "user_pwd", c.get("user_pwd"), "customer_since", c.get("customer_since"),
                "order_frequency", s(c, "order_frequency"),
                "order_avg_price", money(orders.stream().mapToDouble(o -> Store.orderTotal(o) - Store.orderSaving(o)).average().orElse(0)),
                "case_count", String.valueOf(where(store.cases, k -> n(k, "customer_id") == id).size()),
                "last_order_placed", orders.isEmpty() ? "null" : s(orders.get(0), "date").substring(0, 10));
    }
}
