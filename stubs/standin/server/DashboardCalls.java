/*
 * Part of the stand-in CRM server (see CrmServer): the dashboards (dashboard_api.php). Every
 * figure is computed over the users in "user_id" (one id, or ids as "'3','4'" or "3,4") from
 * their tasks, calls, cases and the orders of the customers assigned to them; "today" and the
 * days before it by the server's clock. time_span is a number of days ending today (the app
 * sends 1: today, compared with yesterday).
 */
package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static standin.server.CrmServer.ok;
import static standin.server.Store.day;
import static standin.server.Store.map;
import static standin.server.Store.n;
import static standin.server.Store.s;
import static standin.server.Store.where;
import static standin.server.CrmServer.list;

class DashboardCalls {

    static void register(CrmServer server) {
        Store store = server.store;

        // the members below the user, for the team filter
        server.on("dashboard_api.php", "get_users", req -> {
            List<String> me = CrmServer.ids(req.str("user_id"));
            return ok(me.isEmpty() ? new ArrayList<>() : store.below(me.get(0)).stream().map(store::user)
                    .map(u -> map("user_id", u.get("user_id"), "name", u.get("name"), "profile_picture", u.get("profile_picture")))
                    .collect(Collectors.toList()));
        });

        server.on("dashboard_api.php", "performance_overview", req -> {
            Set<String> users = users(req);
            int span = Math.max(1, req.num("time_span"));
            int[] now = sales(store, users, days(-span + 1, 0));
            int[] before = sales(store, users, days(-2 * span + 1, -span));
            return ok(map("customers_ordered", now[0], "difference_order", change(now[0], before[0]),
                    "total_items", now[1], "difference_items", change(now[1], before[1]),
                    "average_order_value", now[3], "difference_avg_order_value", change(now[3], before[3]),
                    "total_order_value", now[2], "difference_total_order_value", change(now[2], before[2])));
        });

        // calls per day over the last seven days
        server.on("dashboard_api.php", "get_call_summary", req -> {
            Set<String> users = users(req);
            return ok(week(d -> map("DayDate", d, "calls", count(store.calls,
                    c -> users.contains(s(c, "user_id")) && s(c, "created").startsWith(d)))));
        });

        // tasks closed and orders taken per day over the last seven days
        server.on("dashboard_api.php", "average_task", req -> {
            Set<String> users = users(req);
            return ok(week(d -> map("DayDate", d,
                    "tasks", count(store.tasks, t -> users.contains(s(t, "user_id")) && s(t, "closed_date").startsWith(d)),
                    "customers_order", count(ordersOf(store, users), o -> s(o, "date").startsWith(d)))));
        });

        server.on("dashboard_api.php", "todays_task_summary", req -> {
            Set<String> users = users(req);
            Set<String> span = days(-Math.max(1, req.num("time_span")) + 1, 0);
            List<Map<String, Object>> tasks = where(store.tasks, t -> users.contains(s(t, "user_id")) && span.contains(s(t, "task_date")));
            return ok(map("all_tasks", counted(tasks.size()),
                    "pending", counted(count(tasks, t -> s(t, "closed_date").isEmpty())),
                    "completed", counted(count(tasks, t -> !s(t, "closed_date").isEmpty())),
                    "followup", counted(count(tasks, t -> s(t, "closed_date").isEmpty() && !s(t, "follow_up").equals("00:00:00")))));
        });

        // the five tasks called last, and what the customer ordered that day
        server.on("dashboard_api.php", "last_5_task_summary", req -> {
            Set<String> users = users(req);
            List<Map<String, Object>> rows = new ArrayList<>();
            where(store.tasks, t -> users.contains(s(t, "user_id")) && store.lastCall(t) != null).stream()
                    .sorted(Comparator.comparing((Map<String, Object> t) -> s(store.lastCall(t), "created")).reversed()).limit(5)
                    .forEach(t -> {
                        String called = s(store.lastCall(t), "created");
                        List<Map<String, Object>> orders = where(store.ordersOf(n(t, "customer_id")), o -> s(o, "date").startsWith(called.substring(0, 10)));
                        rows.add(map("task_id", s(t, "task_id"), "call_time", called, "customer_id", s(t, "customer_id"),
                                "customer_name", store.customer(n(t, "customer_id")).get("customer_name"),
                                "items", String.valueOf(orders.stream().mapToInt(Store::orderQty).sum()),
                                "total", Store.money(orders.stream().mapToDouble(o -> Store.orderTotal(o) - Store.orderSaving(o)).sum()),
                                "order_status", orders.isEmpty() ? "Not Ordered" : "Ordered"));
                    });
            return ok(rows);
        });

        // resolved: closed within the span; unresolved: open now
        server.on("dashboard_api.php", "cases_resolved_team", req -> {
            Set<String> users = users(req);
            Set<String> span = days(-Math.max(1, req.num("time_span")) + 1, 0);
            return ok(map("resolved", counted(count(store.cases, k -> users.contains(s(k, "assigned_id"))
                            && !s(k, "close_date").isEmpty() && span.contains(s(k, "close_date").substring(0, 10)))),
                    "unresolved", counted(count(store.cases, k -> users.contains(s(k, "assigned_id")) && CaseCalls.open(k)))));
        });
    }

    private static Set<String> users(CrmServer.Req req) {
        return new HashSet<>(CrmServer.ids(req.str("user_id")));
    }

    /** The days from today+from to today+to, "yyyy-MM-dd". */
    private static Set<String> days(int from, int to) {
        Set<String> out = new HashSet<>();
        for (int d = from; d <= to; d++) {
            out.add(day(d));
        }
        return out;
    }

    /** One row per day of the last seven, oldest first. */
    private static List<Map<String, Object>> week(java.util.function.Function<String, Map<String, Object>> row) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int d = -6; d <= 0; d++) {
            out.add(row.apply(day(d)));
        }
        return out;
    }

    private static List<Map<String, Object>> ordersOf(Store store, Set<String> users) {
        return where(store.orders, o -> users.contains(s(store.customer(n(o, "customer_id")), "assigned_user_id")));
    }

    /** Customers ordered, items, order value and average order value on the days. */
    private static int[] sales(Store store, Set<String> users, Set<String> days) {
        List<Map<String, Object>> orders = where(ordersOf(store, users), o -> days.contains(s(o, "date").substring(0, 10)));
        double value = orders.stream().mapToDouble(o -> Store.orderTotal(o) - Store.orderSaving(o)).sum();
        return new int[]{(int) orders.stream().map(o -> n(o, "customer_id")).distinct().count(),
                orders.stream().mapToInt(Store::orderQty).sum(), (int) Math.round(value),
                orders.isEmpty() ? 0 : (int) Math.round(value / orders.size())};
    }

    /** The change from before to now in percent. */
    private static int change(int now, int before) {
        return before == 0 ? (now == 0 ? 0 : 100) : Math.round((now - before) * 100f / before);
    }

    private static String count(List<Map<String, Object>> rows, Predicate<Map<String, Object>> test) {
        return String.valueOf(where(rows, test).size());
    }

    /** A count as the app reads it: [{"count": "n"}]. */
    private static List<Object> counted(Object count) {
        return list(map("count", String.valueOf(count)));
    }
}
