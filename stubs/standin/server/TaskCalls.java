/*
 * Part of the stand-in CRM server (see CrmServer): tasks (task_main.php), click-to-call
 * (call_services.php), call history and call logs (call_history.php), remarks (remark_api.php),
 * a customer's details, orders, products and companies (details_task_page.php), and the pickers
 * the task screens use: users (display_all_customer.php), customers (tag_api.php), team leads
 * (get_team_lead.php) and salesmen (salesman_api.php).
 */
package standin.server;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import static standin.server.CrmServer.done;
import static standin.server.CrmServer.fail;
import static standin.server.CrmServer.id;
import static standin.server.CrmServer.list;
import static standin.server.CrmServer.ok;
import static standin.server.CrmServer.page;
import static standin.server.Store.day;
import static standin.server.Store.map;
import static standin.server.Store.money;
import static standin.server.Store.n;
import static standin.server.Store.s;
import static standin.server.Store.where;

class TaskCalls {

    private static final String[] FILTERS = {"", "NEW", "OPEN", "CLOSED", "EXPIRED"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    static void register(CrmServer server) {
        Store store = server.store;

        // ---- task_main.php ----------------------------------------------------------------

        server.on("task_main.php", "get_user_task", req -> ok(where(store.tasks, t -> s(t, "user_id").equals(req.str("user_id"))
                && s(t, "task_date").equals(day(0)) && s(t, "closed_date").isEmpty()).size()));

        // the tasks of the user's scope; filter 1-4 = NEW/OPEN/CLOSED/EXPIRED; condition 2 last
        // contacted, 3 last ordered, 4 order frequency, else newest created first
        server.on("task_main.php", "display_user", req -> {
            Set<String> scope = store.scope(req.str("user_id"));
            int filter = req.num("filter");
            List<Map<String, Object>> rows = where(store.tasks, t -> scope.contains(s(t, "user_id"))
                    && (filter < 1 || filter > 4 || store.status(t).equals(FILTERS[filter])));
            Function<Map<String, Object>, String> key;
            switch (req.num("condition")) {
                case 2:
                    key = t -> lastContacted(store, n(t, "customer_id"));
                    break;
                case 3:
                    key = t -> lastOrder(store, n(t, "customer_id"));
                    break;
                case 4:
                    key = t -> String.format("%04d", n(store.customer(n(t, "customer_id")), "order_frequency"));
                    break;
                default:
                    key = t -> s(t, "created");
            }
            rows.sort(Comparator.comparing(key).thenComparing(t -> n(t, "task_id")).reversed());
            List<Map<String, Object>> page = page(rows, req.num("page_no"));
            if (page.isEmpty()) {
                return fail("No more tasks");
            }
            return ok(page.stream().map(t -> taskRow(store, t)).collect(Collectors.toList()));
        });

        server.on("task_main.php", "add_task", req -> {
            String creator = req.str("current_cust_id");
            String assignee = req.str("emp_id").isEmpty() ? creator : req.str("emp_id");
            String when = time(req.str("task_when"));
            if (store.customer(id(req.str("cust_id"))) == null || store.user(assignee) == null || assignee.isEmpty() || when == null) {
                return fail("Customer, user or time missing");
            }
            int taskId = store.newId(store.tasks, "task_id");
            store.tasks.add(map("task_id", taskId, "customer_id", id(req.str("cust_id")), "user_id", assignee,
                    "creator_id", creator, "task_name", req.str("taskname"), "task_date", day(0), "task_when", when,
                    "follow_up", "00:00:00", "closed_date", "", "created", Store.now()));
            return map("response_code", "200", "response_message", "Task added", "task_id", taskId);
        });

        server.on("task_main.php", "close_task", req -> {
            Map<String, Object> task = store.task(id(req.str("task_id")));
            if (task == null) {
                return fail("No such task");
            }
            if (s(task, "closed_date").isEmpty()) {
                task.put("closed_date", Store.now());
            }
            return done("Task closed");
        });

        server.on("task_main.php", "follow_up", req -> {
            Map<String, Object> task = store.task(id(req.str("task_id")));
            String when = time(req.str("follow_up"));
            if (task == null || when == null) {
                return fail("No such task or time");
            }
            task.put("follow_up", when);
            return done("Follow-up set");
        });

        // the task goes to the user, today at the given time
        server.on("task_main.php", "reassign_user", req -> {
            Map<String, Object> task = store.task(id(req.str("task_id")));
            String when = time(req.str("date_time"));
            if (task == null || store.user(req.str("assigned_user_id")) == null || req.str("assigned_user_id").isEmpty()) {
                return fail("No such task or user");
            }
            task.put("user_id", req.str("assigned_user_id"));
            task.put("task_date", day(0));
            if (when != null) {
                task.put("task_when", when);
            }
            return done("Task reassigned");
        });

        // ---- call_services.php: places a call (recorded at once as a completed call) -------

        server.on("call_services.php", "", req -> {
            Map<String, Object> user = store.user(req.str("User_id"));
            int customerId = id(req.str("Customer_User_id"));
            Map<String, Object> customer = store.customer(customerId);
            String to = req.body.containsKey("to") ? req.str("to").trim() : customer == null ? "" : s(customer, "phone");
            if (user == null || req.str("User_id").isEmpty()) {
                return map("response_code", "200", "response_status", 0, "response_message", "Failed to place call");
            }
            if (!to.matches("\\+?[0-9]{6,15}")) {
                return map("response_code", "200", "response_status", 2, "response_message", "Number not found");
            }
            if (customer == null) {
                for (Map<String, Object> c : store.customers) {
                    if (s(c, "phone").equals(to)) {
                        customerId = n(c, "customer_id");
                    }
                }
            }
            Map<String, Object> call = store.newCall(s(user, "user_id"), customerId, id(req.str("task_id")),
                    "outgoing", "completed", 0, Store.now());
            call.put("to_number", to);
            store.calls.add(call);
            return map("response_code", "200", "response_status", 1, "response_message", "Call placed",
                    "data", map("Call", map("Sid", call.get("sid"), "From", call.get("from_number"), "To", to, "Status", call.get("status"))));
        });

        // ---- call_history.php -------------------------------------------------------------

        server.on("call_history.php", "call_history", req -> {
            List<Map<String, Object>> rows = newestFirst(where(store.calls, c -> n(c, "customer_id") == id(req.str("cust_id"))), "created");
            List<Map<String, Object>> page = page(rows, req.num("page_no"));
            if (page.isEmpty()) {
                return fail("No more calls");
            }
            return ok(page.stream().map(c -> map("start_date", s(c, "created").substring(0, 10),
                    "time", s(c, "created").substring(11), "call_duration",
                    String.format("%d:%02d", n(c, "duration") / 60, n(c, "duration") % 60))).collect(Collectors.toList()));
        });

        // call_status "misscall": incoming calls not answered and not called back
        server.on("call_history.php", "call_logs_display", req -> {
            Set<String> scope = store.scope(req.str("user_id"));
            boolean missed = req.str("call_status").equals("misscall");
            List<Map<String, Object>> rows = newestFirst(where(store.calls, c -> scope.contains(s(c, "user_id"))
                    && (!missed || s(c, "status").equals("no-answer") && s(c, "direction").equals("incoming")
                    && !(Boolean) c.get("called_back"))), "created");
            return ok(rows.stream().map(c -> map("call_status", c.get("status"), "call_duration", s(c, "duration"),
                    "call_direction", c.get("direction"), "to_number", c.get("to_number"), "from_number", c.get("from_number"),
                    "recording_url", "", "created_date", c.get("created"), "name", store.userField(s(c, "user_id"), "name"),
                    "callsid", c.get("sid"))).collect(Collectors.toList()));
        });

        server.on("call_history.php", "mark_calledback", req -> {
            for (Map<String, Object> c : store.calls) {
                if (s(c, "sid").equals(req.str("callsid"))) {
                    c.put("called_back", true);
                    return done("Marked as called back");
                }
            }
            return fail("No such call");
        });

        // ---- remark_api.php: entity_type 1 task, 2 case, 3 customer --------------------------

        server.on("remark_api.php", "display_remarks", req -> {
            List<Map<String, Object>> rows = newestFirst(where(store.remarks, r -> n(r, "entity_type") == id(req.str("entity_type"))
                    && s(r, "entity_id").equals(String.valueOf(id(req.str("entity_id"))))), "created");
            List<Map<String, Object>> page = page(rows, req.num("page_no"));
            if (page.isEmpty()) {
                return fail("No remarks");
            }
            return ok(page.stream().map(r -> map("remark", r.get("remark"), "created_date", r.get("created"),
                    "user_id", r.get("user_id"), "user_name", store.userField(s(r, "user_id"), "name"),
                    "user_profile_pic", store.userField(s(r, "user_id"), "profile_picture"))).collect(Collectors.toList()));
        });

        server.on("remark_api.php", "add_remarks", req -> {
            int type = id(req.str("entity_type"));
            int entity = id(req.str("entity_id"));
            boolean known = type == 1 ? store.task(entity) != null : type == 2 ? store.kase(entity) != null
                    : type == 3 && store.customer(entity) != null;
            if (!known || store.user(req.str("user_id")) == null || req.str("user_id").isEmpty()) {
                return fail("No such entity or user");
            }
            store.remark(type, String.valueOf(entity), req.str("user_id"), req.str("remark"), Store.now());
            return done("Remark added");
        });

        // ---- details_task_page.php --------------------------------------------------------

        server.on("details_task_page.php", "customer_details", req -> {
            Map<String, Object> c = store.customer(id(req.str("customer_id")));
            if (c == null) {
                return map("response_code", "400", "response_message", "No such customer", "data", new ArrayList<>());
            }
            List<Map<String, Object>> orders = store.ordersOf(n(c, "customer_id"));
            double average = orders.stream().mapToDouble(o -> Store.orderTotal(o) - Store.orderSaving(o)).average().orElse(0);
            return ok(list(map("DistID", id(s(c, "dist_id")), "ESCID", id(s(c, "cust_erpid")), "S_Name", c.get("customer_name"),
                    "Address", c.get("customer_address"), "S_Email", c.get("email"),
                    "S_MobContact", s(c, "phone").isEmpty() ? null : Long.parseLong(s(c, "phone")), "S_Tel_No", c.get("phone"),
                    "S_CreateDate", c.get("customer_since"), "OrderFrq", c.get("order_frequency"),
                    "S_AvgPrice", Math.round(average * 100) / 100.0, "LastOrderDate", orders.isEmpty() ? "" : s(orders.get(0), "date"))));
        });

        server.on("details_task_page.php", "last_5_order_details", req -> {
            List<Map<String, Object>> orders = store.ordersOf(id(req.str("customer_id")));
            return ok(orders.subList(0, Math.min(5, orders.size())).stream().map(o -> map("_OrderID", s(o, "order_id"),
                    "_Date", s(o, "date").substring(0, 10), "_TotalSaving", money(Store.orderSaving(o)),
                    "_GrandTotal", money(Store.orderTotal(o) - Store.orderSaving(o)), "_total", money(Store.orderTotal(o))))
                    .collect(Collectors.toList()));
        });

        server.on("details_task_page.php", "last_5_order_items", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : store.ordersOf(id(req.str("customer_id")))) {
                if (s(o, "order_id").equals(req.str("order_id"))) {
                    for (Map<String, Object> item : Store.items(o)) {
                        Map<String, Object> p = store.product(n(item, "product_id"));
                        rows.add(map("Product_Desc", p.get("name"), "Manufacturer", p.get("company"),
                                "PTR", money(((Number) item.get("ptr")).doubleValue()), "Qty", s(item, "qty"),
                                "Total", money(Store.itemTotal(item)), "TotalSaving", money(Store.itemSaving(item))));
                    }
                }
            }
            return ok(rows);
        });

        server.on("details_task_page.php", "20_most_ordered_product", req -> {
            Map<String, Object> c = store.customer(id(req.str("customer_id")));
            return ok(ordered(store, id(req.str("customer_id")), "product_id").stream().map(e -> {
                Map<String, Object> p = store.product(Integer.parseInt(e.getKey()));
                return map("ChemistID", c == null ? "" : c.get("cust_erpid"), "ProductName", p.get("name"),
                        "ProductID", p.get("product_id"), "Company", p.get("company"), "Quntity", e.getValue());
            }).collect(Collectors.toList()));
        });

        server.on("details_task_page.php", "20_most_ordered_company", req -> ok(ordered(store, id(req.str("customer_id")), "company")
                .stream().map(e -> map("Company", e.getKey())).collect(Collectors.toList())));

        // ---- pickers (GET, parameters in the query) ---------------------------------------

        // users the user may hand work to: itself (first) and its team, active ones
        server.on("display_all_customer.php", "", req -> {
            String me = req.str("user_id");
            List<Map<String, Object>> rows = where(store.users, u -> store.scope(me).contains(s(u, "user_id"))
                    && s(u, "status").equals("1") && matches(req.str("q"), s(u, "name")));
            rows.sort(Comparator.comparing((Map<String, Object> u) -> !s(u, "user_id").equals(me)).thenComparing(u -> s(u, "name")));
            return results(rows, req.num("page"), u -> map("id", u.get("user_id"), "text", u.get("name"),
                    "profile_pic", u.get("profile_picture"), "designation", u.get("role")));
        });

        server.on("tag_api.php", "", req -> {
            List<Map<String, Object>> rows = where(store.customers, c -> (req.str("dist_id").isEmpty() || s(c, "dist_id").equals(req.str("dist_id")))
                    && (matches(req.str("q"), s(c, "customer_name")) || s(c, "customer_id").equals(req.str("q").trim())));
            rows.sort(Comparator.comparing(c -> s(c, "customer_name")));
            return results(rows, req.num("page"), c -> map("id", c.get("customer_id"), "text", c.get("customer_name")));
        });

        // the active team leads of the user's distributor
        server.on("get_team_lead.php", "", req -> {
            String dist = store.userField(req.str("user_id"), "dist_id");
            List<Map<String, Object>> rows = where(store.users, u -> n(u, "role") == 3 && s(u, "status").equals("1")
                    && s(u, "dist_id").equals(dist) && matches(req.str("q"), s(u, "name")));
            rows.sort(Comparator.comparing(u -> s(u, "name")));
            return results(rows, req.num("page"), u -> map("id", u.get("user_id"), "text", u.get("name"),
                    "profile_pic", u.get("profile_picture")));
        });

        server.on("salesman_api.php", "", req -> {
            List<Map<String, Object>> rows = where(store.salesmen, m -> (req.str("dist_id").isEmpty() || s(m, "dist_id").equals(req.str("dist_id")))
                    && (matches(req.str("q"), s(m, "name")) || s(m, "id").startsWith(req.str("q").trim())));
            return results(rows, req.num("page"), m -> map("id", m.get("id"), "text", m.get("name")));
        });
    }

    /** A task card as MyTasksFragment reads it. */
    static Map<String, Object> taskRow(Store store, Map<String, Object> t) {
        Map<String, Object> c = store.customer(n(t, "customer_id"));
        Map<String, Object> call = store.lastCallOf(n(c, "customer_id"));
        String lastOrder = lastOrder(store, n(c, "customer_id"));
        String remarks = String.valueOf(where(store.remarks, r -> n(r, "entity_type") == 1 && s(r, "entity_id").equals(s(t, "task_id"))).size());
        return map("task_id", s(t, "task_id"), "task_name", t.get("task_name"), "status_label", store.status(t),
                "total_remark", remarks, "customer_id", s(c, "customer_id"), "customer_name", c.get("customer_name"),
                "customer_address", c.get("customer_address"), "task_date", t.get("task_date"), "task_when", t.get("task_when"),
                "time_to", LocalTime.parse(s(t, "task_when")).plusHours(1).format(TIME),
                "last_contacted", call == null ? "" : call.get("created"), "last_contacted_number", call == null ? "null" : customerNumber(call),
                "last_order_placed", lastOrder.isEmpty() ? "null" : lastOrder.substring(0, 10),
                "assigned_user_name", store.userField(s(t, "user_id"), "name"),
                "assigned_user_profile_pic", store.userField(s(t, "user_id"), "profile_picture"), "follow_up", t.get("follow_up"),
                "dist_id", c.get("dist_id"), "cust_erpid", c.get("cust_erpid"), "cust_erpcode", c.get("cust_erpcode"),
                "login_id", c.get("login_id"), "user_pwd", c.get("user_pwd"),
                "isBlocked", (Boolean) c.get("blocked") ? 0 : 1, "Block_Reason", c.get("block_reason"));
    }

    /** The customer's number on a call. */
    static String customerNumber(Map<String, Object> call) {
        return s(call, s(call, "direction").equals("incoming") ? "from_number" : "to_number");
    }

    /** When the customer was last called ("" never). */
    static String lastContacted(Store store, int customerId) {
        Map<String, Object> call = store.lastCallOf(customerId);
        return call == null ? "" : s(call, "created");
    }

    /** When the customer last ordered ("" never). */
    static String lastOrder(Store store, int customerId) {
        List<Map<String, Object>> orders = store.ordersOf(customerId);
        return orders.isEmpty() ? "" : s(orders.get(0), "date");
    }

    /** Quantities the customer ordered per product id or company, most first, at most 20. */
    private static List<Map.Entry<String, Integer>> ordered(Store store, int customerId, String by) {
        Map<String, Integer> qty = new LinkedHashMap<>();
        for (Map<String, Object> o : store.ordersOf(customerId)) {
            for (Map<String, Object> item : Store.items(o)) {
                qty.merge(s(store.product(n(item, "product_id")), by), n(item, "qty"), Integer::sum);
            }
        }
        return qty.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(20)
                .collect(Collectors.toList());
    }

    /** A picker's answer: total_count and the page of results (an empty list past the end). */
    private static Map<String, Object> results(List<Map<String, Object>> rows, int page, Function<Map<String, Object>, Map<String, Object>> row) {
        return map("total_count", rows.size(), "results", page(rows, page).stream().map(row).collect(Collectors.toList()));
    }

    static boolean matches(String q, String text) {
        return text.toLowerCase().contains(q.trim().toLowerCase());
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String dateKey) {
        rows.sort(Comparator.comparing((Map<String, Object> r) -> s(r, dateKey)).reversed());
        return rows;
    }

    /** A time as the app sends it ("9:5:00", "16:30") as "HH:mm:ss", or null. */
    static String time(String text) {
        try {
            return LocalTime.parse(text.trim(), DateTimeFormatter.ofPattern("H:m[:s]")).format(TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
