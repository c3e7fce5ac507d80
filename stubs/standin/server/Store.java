/*
 * Part of the stand-in CRM server (see CrmServer): the data it keeps in memory, seeded at start
 * with dates relative to the server's clock (LocalDate.now()). Rows are plain maps; the calls
 * build their answers from them. Figures (statuses, counts, totals) are computed, never stored.
 */
package standin.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {

    /** The service account /auth/local answers a token for (the app sends these placeholders). */
    static final String API_USER = "YOUR_API_USER", API_PASSWORD = "YOUR_API_PASSWORD";
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final List<Map<String, Object>> users = new ArrayList<>();
    public final List<Map<String, Object>> customers = new ArrayList<>();
    public final List<Map<String, Object>> products = new ArrayList<>();
    /** Orders with their "items" (product_id, qty, ptr). */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    public final List<Map<String, Object>> tasks = new ArrayList<>();
    /** Remarks on tasks (entity_type 1), cases (2) and customers (3). */
    public final List<Map<String, Object>> remarks = new ArrayList<>();
    public final List<Map<String, Object>> cases = new ArrayList<>();
    /** Calls made and received: the call history of customers and the call logs of users. */
    public final List<Map<String, Object>> calls = new ArrayList<>();
    /** The distributor's salesmen in its ordering system: the Entero ids users are given. */
    public final List<Map<String, Object>> salesmen = new ArrayList<>();
    /** Help-and-support queries sent by users. */
    public final List<Map<String, Object>> queries = new ArrayList<>();
    /** Uploaded profile pictures by stored file name. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** One-time codes by phone number. */
    public final Map<String, String> otps = new HashMap<>();
    /** Issued tokens → user id ("" for the service account). */
    public final Map<String, String> tokens = new HashMap<>();
    private int nextId = 1000;

    Store() {
        // one team tree: administrator → distributor → team leads → agents
        user("1", "admin", "admin123", "Asha Rao", 1, "", "9000000001");
        user("2", "distributor", "dist123", "Dev Mehta", 2, "1", "9000000002");
        user("3", "lead", "lead123", "Tara Singh", 3, "2", "9000000003");
        user("4", "agent", "agent123", "Arun Kumar", 4, "3", "9000000004");
        user("5", "agent2", "agent234", "Bela Shah", 4, "3", "9000000005");
        user("6", "lead2", "lead234", "Neha Joshi", 3, "2", "9000000006");
        String[] others = {"Kiran Patil", "Meena Iyer", "Ravi Nair", "Sunil Das", "Pooja Rane", "Imran Shaikh",
                "Latha Menon", "Vikram Bose", "Anil Gupta"};
        for (Map<String, Object> u : users) {
            salesmen.add(map("id", 5000 + Integer.parseInt(s(u, "user_id")), "name", u.get("name"), "dist_id", "2"));
        }
        for (int i = 0; i < others.length; i++) {
            salesmen.add(map("id", 5007 + i, "name", others[i], "dist_id", "2"));
        }

        String[][] shops = {
                {"Sunrise Pharmacy", "12 MG Road, Pune", "4", "4.5", ""},
                {"Green Cross Chemists", "4 Station Road, Pune", "4", "4.0", ""},
                {"City Medicos", "88 FC Road, Pune", "4", "3.5", "Payment overdue"},
                {"Lotus Medical Store", "21 Camp Street, Pune", "4", "5.0", ""},
                {"Apex Drug House", "7 Market Yard, Pune", "4", "3.0", ""},
                {"Care Well Pharmacy", "15 Baner Road, Pune", "4", "4.2", ""},
                {"Health First Chemist", "3 Aundh Road, Pune", "4", "2.5", ""},
                {"Metro Medicals", "40 Kothrud Lane, Pune", "4", "3.8", ""},
                {"Lifeline Pharma", "9 Hadapsar Road, Pune", "4", "4.1", "Licence expired"},
                {"New Hope Chemists", "61 Wakad Road, Pune", "4", "3.9", ""},
                {"Prime Medical Hall", "2 Deccan Corner, Pune", "4", "4.7", ""},
                {"Shanti Medicals", "30 Nigdi Road, Pune", "5", "3.2", ""},
                {"Vardhman Pharmacy", "18 Pimpri Chowk, Pune", "5", "4.4", ""},
                {"Wellness Corner", "5 Viman Nagar, Pune", "", "0", ""}};
        for (int i = 0; i < shops.length; i++) {
            int id = 12 + i;
            String[] c = shops[i];
            customers.add(map("customer_id", id, "customer_name", c[0], "customer_address", c[1],
                    "assigned_user_id", c[2], "rating", c[3], "blocked", !c[4].isEmpty(), "block_reason", c[4],
                    "email", id == 25 ? "" : "shop" + id + "@pharma.example", "phone", id == 25 ? "" : "98100000" + id,
                    "dist_id", "2", "cust_erpid", String.valueOf(3000 + id), "cust_erpcode", "C" + (3000 + id),
                    "login_id", "shop" + id, "user_pwd", "pw" + id, "customer_since", day(-400 + 10 * i),
                    "order_frequency", 1 + id % 4));
        }

        String[][] goods = {{"Paracetamol 500mg Tablets", "Medico Labs", "25.00"},
                {"Amoxicillin 250mg Capsules", "Medico Labs", "60.50"}, {"Cough Syrup 100ml", "Herbal Care", "85.00"},
                {"Vitamin C Chewable", "Nutri Health", "40.00"}, {"Antacid Gel 200ml", "Herbal Care", "95.00"},
                {"ORS Sachets", "Nutri Health", "15.00"}, {"Antiseptic Liquid 500ml", "Clean Guard", "120.00"},
                {"Bandage Roll 5cm", "Clean Guard", "30.00"}};
        for (int i = 0; i < goods.length; i++) {
            products.add(map("product_id", 301 + i, "name", goods[i][0], "company", goods[i][1],
                    "ptr", Double.parseDouble(goods[i][2])));
        }
        // orders: customer 12 has six, the others one to three; every fourth customer ordered today
        int orderId = 401;
        for (int c = 12; c <= 24; c++) {
            int count = c == 12 ? 6 : 1 + c % 3;
            for (int j = 0; j < count; j++) {
                List<Map<String, Object>> items = new ArrayList<>();
                for (int m = 0; m < 2 + (c + j) % 2; m++) {
                    Map<String, Object> p = products.get((c + j + m * 3) % products.size());
                    items.add(map("product_id", p.get("product_id"), "qty", 2 + (c + j + m) % 5, "ptr", p.get("ptr")));
                }
                orders.add(map("order_id", orderId++, "customer_id", c, "date", at(-(j * 5 + c % 4), "10:30:00"), "items", items));
            }
        }

        // tasks: id, customer, user, creator, text, day, time, follow-up, closed
        task(101, 12, "4", "3", "Collect weekly order", 0, "10:00:00", "00:00:00", true);
        task(102, 13, "4", "3", "Confirm delivery slot", 0, "11:30:00", "16:00:00", false);
        task(103, 14, "4", "3", "Discuss pending payment", 0, "12:30:00", "00:00:00", false);
        task(104, 15, "4", "3", "Introduce new syrup range", 0, "15:00:00", "17:30:00", false);
        task(105, 16, "4", "3", "Take stock count", 0, "17:00:00", "00:00:00", false);
        task(106, 17, "4", "3", "Plan monthly order", 1, "10:30:00", "00:00:00", false);
        task(107, 18, "4", "3", "Share price list", 1, "14:00:00", "00:00:00", false);
        task(108, 19, "4", "3", "Follow up on returns", -1, "10:00:00", "00:00:00", true);
        task(109, 20, "4", "3", "Renew licence papers", -1, "12:00:00", "00:00:00", false);
        task(110, 21, "4", "3", "Check cold-chain stock", -2, "16:00:00", "00:00:00", false);
        task(111, 22, "4", "3", "Collect cheque", -3, "11:00:00", "00:00:00", true);
        task(112, 12, "4", "3", "Update shop timings", -4, "15:30:00", "00:00:00", false);
        task(113, 13, "4", "3", "Send festive offers", -5, "10:00:00", "00:00:00", true);
        task(114, 23, "5", "3", "Collect order", 0, "11:00:00", "00:00:00", false);
        task(115, 24, "5", "3", "Demo new ORS pack", 0, "13:00:00", "15:30:00", false);
        task(116, 24, "5", "3", "Settle invoice", -2, "12:00:00", "00:00:00", true);
        task(117, 22, "3", "2", "Review Prime Medical account", 0, "18:00:00", "00:00:00", false);

        // calls: user, customer, task, direction, status, seconds, day, time
        call("4", 12, 101, "outgoing", "completed", 185, 0, "09:40:00");
        call("4", 13, 102, "outgoing", "completed", 95, 0, "11:00:00");
        call("4", 15, 104, "outgoing", "completed", 240, -1, "16:20:00");
        call("4", 19, 108, "outgoing", "completed", 130, -1, "10:05:00");
        call("4", 21, 110, "outgoing", "no-answer", 0, -2, "16:10:00");
        call("4", 22, 111, "outgoing", "completed", 75, -3, "11:10:00");
        call("4", 13, 113, "outgoing", "completed", 60, -5, "10:05:00");
        for (int k = 0; k < 12; k++) {
            call("4", 12, 0, "outgoing", "completed", 60 + 10 * k, -(k + 1), "12:00:00");
        }
        call("4", 14, 0, "incoming", "no-answer", 0, 0, "08:15:00");
        call("4", 17, 0, "incoming", "no-answer", 0, -1, "18:30:00");
        call("4", 18, 0, "incoming", "completed", 200, -2, "09:30:00");
        call("4", 16, 0, "outgoing", "canceled", 0, -4, "14:00:00");
        call("5", 24, 115, "outgoing", "completed", 150, 0, "12:45:00");
        call("5", 23, 0, "incoming", "no-answer", 0, -1, "17:00:00");

        // cases: id, customer, text, creator, assigned, day created, closed by / day, cancelled by / day
        kase(201, 12, "Damaged strips in last delivery", "4", "4", -3, null, 0, null, 0);
        kase(202, 15, "Wrong invoice amount", "3", "4", -1, null, 0, null, 0);
        kase(203, 23, "Short supply of ORS", "5", "5", -2, null, 0, null, 0);
        kase(204, 13, "Request for credit extension", "4", "3", -1, null, 0, null, 0);
        kase(205, 16, "Expired stock return", "4", "4", -4, "4", -1, null, 0);
        kase(206, 19, "Price mismatch", "3", "4", -2, "3", 0, null, 0);
        kase(207, 21, "Duplicate order", "4", "4", -3, null, 0, "4", -2);
        kase(208, 24, "Delivery delay", "5", "5", -3, null, 0, "3", -1);

        remark(1, "102", "4", "Shop asked for an evening slot", at(0, "11:05:00"));
        remark(1, "102", "3", "Evening slot is fine, confirm by 4 pm", at(0, "11:20:00"));
        remark(1, "104", "4", "Owner wants samples first", at(-1, "16:30:00"));
        remark(3, "12", "4", "Prefers calls after 10 am", at(-6, "12:10:00"));
        remark(3, "12", "3", "Good payment record", at(-2, "15:00:00"));
        for (int k = 1; k <= 12; k++) {
            remark(2, "201", k % 2 == 0 ? "3" : "4", "Update " + k + " on the damaged strips",
                    LocalDateTime.of(LocalDate.now().minusDays(3), java.time.LocalTime.of(9, 0)).plusMinutes(30L * k).format(DATE_TIME));
        }
        remark(2, "202", "3", "Please check the invoice copy", at(-1, "13:00:00"));
    }

    private void user(String id, String username, String password, String name, int role, String lead, String phone) {
        users.add(map("user_id", id, "username", username, "password", password, "name", name,
                "email", username + "@crm.example", "phone", phone, "calling_no", phone, "role", role,
                "lead_id", lead, "dist_id", "2", "og_id", String.valueOf(5000 + Integer.parseInt(id)),
                "profile_picture", "user" + id + ".png", "status", "1", "created_date", "2026-01-0" + id + " 10:00:00"));
    }

    private void task(int id, int customer, String user, String creator, String text, int day, String when,
                      String followUp, boolean closed) {
        tasks.add(map("task_id", id, "customer_id", customer, "user_id", user, "creator_id", creator, "task_name", text,
                "task_date", day(day), "task_when", when, "follow_up", followUp,
                "closed_date", closed ? at(day, when) : "", "created", at(Math.min(day, 0) - 1, "18:00:00")));
    }

    private void call(String user, int customer, int task, String direction, String status, int seconds, int day, String time) {
        calls.add(newCall(user, customer, task, direction, status, seconds, at(day, time)));
    }

    Map<String, Object> newCall(String user, int customer, int task, String direction, String status, int seconds, String when) {
        String agentNo = s(user(user), "calling_no");
        Map<String, Object> c = customer(customer);
        String customerNo = c == null ? "" : s(c, "phone");
        return map("sid", String.format("CA%08d", calls.size() + 1), "user_id", user, "customer_id", customer, "task_id", task,
                "direction", direction, "status", status, "duration", seconds,
                "from_number", direction.equals("incoming") ? customerNo : agentNo,
                "to_number", direction.equals("incoming") ? agentNo : customerNo,
                "created", when, "called_back", false);
    }

    private void kase(int id, int customer, String text, String creator, String assigned, int day,
                      String closer, int closedDay, String canceller, int cancelledDay) {
        cases.add(map("case_id", id, "customer_id", customer, "case_name", text, "creator_id", creator,
                "assigned_id", assigned, "created", at(day, "10:15:00"), "assigned_date", at(day, "10:15:00"),
                "closing_id", closer == null ? "" : closer, "close_date", closer == null ? "" : at(closedDay, "17:00:00"),
                "cancelling_id", canceller == null ? "" : canceller,
                "cancel_date", canceller == null ? "" : at(cancelledDay, "17:00:00")));
    }

    void remark(int entityType, String entityId, String user, String text, String when) {
        remarks.add(map("remark_id", nextId++, "entity_type", entityType, "entity_id", entityId, "user_id", user,
                "remark", text, "created", when));
    }

    int newId(List<Map<String, Object>> rows, String key) {
        int max = 0;
        for (Map<String, Object> row : rows) {
            max = Math.max(max, n(row, key));
        }
        return max + 1;
    }

    // ---- look-ups --------------------------------------------------------------------------

    /** The user row with this id or user name or e-mail, or null. */
    public Map<String, Object> user(String key) {
        for (Map<String, Object> u : users) {
            if (key.equals(u.get("user_id")) || key.equals(u.get("username")) || key.equalsIgnoreCase(s(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    Map<String, Object> customer(int id) {
        return find(customers, "customer_id", id);
    }

    Map<String, Object> product(int id) {
        return find(products, "product_id", id);
    }

    public Map<String, Object> task(int id) {
        return find(tasks, "task_id", id);
    }

    Map<String, Object> kase(int id) {
        return find(cases, "case_id", id);
    }

    static Map<String, Object> find(List<Map<String, Object>> rows, String key, int id) {
        for (Map<String, Object> row : rows) {
            if (n(row, key) == id) {
                return row;
            }
        }
        return null;
    }

    /** A user's field, "" for no such user. */
    String userField(String userId, String key) {
        Map<String, Object> u = user(userId);
        return u == null || userId.isEmpty() ? "" : s(u, key);
    }

    /** The users below this one in the team tree. */
    Set<String> below(String userId) {
        Set<String> out = new LinkedHashSet<>();
        for (Map<String, Object> u : users) {
            if (userId.equals(u.get("lead_id")) && out.add(s(u, "user_id"))) {
                out.addAll(below(s(u, "user_id")));
            }
        }
        return out;
    }

    /** The user and everyone below: what the user sees (an agent its own, a lead its team's). */
    Set<String> scope(String userId) {
        Set<String> out = new LinkedHashSet<>();
        if (user(userId) != null) {
            out.add(s(user(userId), "user_id"));
            out.addAll(below(s(user(userId), "user_id")));
        }
        return out;
    }

    /** Customers a user sees: assigned within its scope; a distributor/admin also the unassigned ones. */
    List<Map<String, Object>> visibleCustomers(String userId) {
        Set<String> scope = scope(userId);
        boolean all = user(userId) != null && n(user(userId), "role") <= 2;
        return where(customers, c -> scope.contains(s(c, "assigned_user_id"))
                || all && s(c, "assigned_user_id").isEmpty() && s(c, "dist_id").equals(userField(userId, "dist_id")));
    }

    // ---- figures ---------------------------------------------------------------------------

    /** NEW, OPEN (called or given a follow-up), CLOSED, or EXPIRED (an earlier day, not closed). */
    String status(Map<String, Object> task) {
        if (!s(task, "closed_date").isEmpty()) {
            return "CLOSED";
        }
        if (s(task, "task_date").compareTo(day(0)) < 0) {
            return "EXPIRED";
        }
        return lastCall(task) != null || !s(task, "follow_up").equals("00:00:00") ? "OPEN" : "NEW";
    }

    /** The latest call of a task, or null. */
    Map<String, Object> lastCall(Map<String, Object> task) {
        return latest(where(calls, c -> n(c, "task_id") == n(task, "task_id")));
    }

    /** The latest call with a customer, or null. */
    Map<String, Object> lastCallOf(int customerId) {
        return latest(where(calls, c -> n(c, "customer_id") == customerId));
    }

    private static Map<String, Object> latest(List<Map<String, Object>> calls) {
        return calls.stream().max(Comparator.comparing(c -> s(c, "created"))).orElse(null);
    }

    List<Map<String, Object>> ordersOf(int customerId) {
        List<Map<String, Object>> out = where(orders, o -> n(o, "customer_id") == customerId);
        out.sort(Comparator.comparing((Map<String, Object> o) -> s(o, "date")).reversed());
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> items(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("items");
    }

    static double itemTotal(Map<String, Object> item) {
        return n(item, "qty") * ((Number) item.get("ptr")).doubleValue();
    }

    /** The saving on an item: 5 % of its total. */
    static double itemSaving(Map<String, Object> item) {
        return Math.round(itemTotal(item) * 5) / 100.0;
    }

    static double orderTotal(Map<String, Object> order) {
        return items(order).stream().mapToDouble(Store::itemTotal).sum();
    }

    static double orderSaving(Map<String, Object> order) {
        return items(order).stream().mapToDouble(Store::itemSaving).sum();
    }

    static int orderQty(Map<String, Object> order) {
        return items(order).stream().mapToInt(i -> n(i, "qty")).sum();
    }

    // ---- helpers ---------------------------------------------------------------------------

    static List<Map<String, Object>> where(List<Map<String, Object>> rows, Predicate<Map<String, Object>> test) {
        return rows.stream().filter(test).collect(Collectors.toList());
    }

    /** A date offset from today, "yyyy-MM-dd". */
    static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    /** A date offset from today with a time, "yyyy-MM-dd HH:mm:ss". */
    static String at(int offset, String time) {
        return day(offset) + " " + time;
    }

    static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    static String s(Map<String, Object> row, String key) {
        Object value = row.get(key);
        return value == null ? "" : value.toString();
    }

    static int n(Map<String, Object> row, String key) {
        Object value = row.get(key);
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(s(row, key));
    }

    static String money(double amount) {
        return String.format(java.util.Locale.US, "%.2f", amount);
    }

    /** A map of the given keys and values, in order. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
