/*
 * Part of the stand-in CRM server (see CrmServer): cases: the four paged lists of case_api.php
 * (routed by its "flag") and the case actions of case_main.php. A case is open until it is closed
 * (status "0") or cancelled (case_state "0"); its assigned user is the one who holds it now.
 */
package standin.server;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static standin.server.CrmServer.done;
import static standin.server.CrmServer.fail;
import static standin.server.CrmServer.id;
import static standin.server.CrmServer.ok;
import static standin.server.CrmServer.page;
import static standin.server.Store.map;
import static standin.server.Store.n;
import static standin.server.Store.s;
import static standin.server.Store.where;

/**
 * Registers the case lists and case actions, all working on the cases in the shared Store. A
 * case's state lives only in its dates: it is open while close_date and cancel_date are both
 * empty, and end() records the acting user and fills one date, refusing a case that is no longer
 * open, so a case is closed or cancelled at most once. display_single_case derives case_state "0"
 * from a cancel date and status "0" from a close date. The lists filter by flag, sort by created
 * and then case_id, both descending, and return pages of PAGE_SIZE rows, answering a refusal once
 * a page is empty.
 */
class CaseCalls {

    static void register(CrmServer server) {
        Store store = server.store;

        // my_cases: open, held by me; other_cases: open, held by someone else of my team or
        // created by me; closed_cases / cancelled_cases: of my team or created by me
        for (String flag : new String[]{"my_cases", "other_cases", "closed_cases", "cancelled_cases"}) {
            server.on("case_api.php", flag, req -> {
                String me = req.str("user_id");
                Set<String> team = store.scope(me);
                Predicate<Map<String, Object>> mine = k -> team.contains(s(k, "assigned_id")) || s(k, "creator_id").equals(me);
                Predicate<Map<String, Object>> wanted;
                if (flag.equals("my_cases")) {
                    wanted = k -> open(k) && s(k, "assigned_id").equals(me);
                } else if (flag.equals("other_cases")) {
                    wanted = k -> open(k) && !s(k, "assigned_id").equals(me) && mine.test(k);
                } else if (flag.equals("closed_cases")) {
                    wanted = k -> !s(k, "close_date").isEmpty() && mine.test(k);
                } else {
                    wanted = k -> !s(k, "cancel_date").isEmpty() && mine.test(k);
                }
                List<Map<String, Object>> rows = where(store.cases, wanted);
                rows.sort(Comparator.comparing((Map<String, Object> k) -> s(k, "created")).thenComparing(k -> n(k, "case_id")).reversed());
                List<Map<String, Object>> page = page(rows, req.num("page_no"));
                if (page.isEmpty()) {
                    return fail("No more cases");
                }
                return ok(page.stream().map(k -> {
                    Map<String, Object> c = store.customer(n(k, "customer_id"));
                    String holder = s(k, "assigned_id");
                    return map("case_id", s(k, "case_id"), "case_name", k.get("case_name"), "case_created_date", k.get("created"),
                            "assigned_user_id", holder, "assigned_user_name", store.userField(holder, "name"),
                            "assigned_user_profile_pic", store.userField(holder, "profile_picture"),
                            "user_id_current", holder, "user_name_current", store.userField(holder, "name"),
                            "user_current_profile_pic", store.userField(holder, "profile_picture"),
                            "creator_user_id", k.get("creator_id"), "creator_user_name", store.userField(s(k, "creator_id"), "name"),
                            "creator_profile_pic", store.userField(s(k, "creator_id"), "profile_picture"),
                            "customer_name", c.get("customer_name"), "customer_address", c.get("customer_address"));
                }).collect(Collectors.toList()));
            });
        }

        server.on("case_main.php", "add_case", req -> {
            String creator = req.str("current_empid");
            String holder = req.str("empid");
            if (store.customer(id(req.str("user"))) == null || store.user(holder) == null || holder.isEmpty()
                    || store.user(creator) == null || creator.isEmpty() || req.str("casename").trim().isEmpty()) {
                return fail("Customer, case or user missing");
            }
            int caseId = store.newId(store.cases, "case_id");
            String now = Store.now();
            store.cases.add(map("case_id", caseId, "customer_id", id(req.str("user")), "case_name", req.str("casename").trim(),
                    "creator_id", creator, "assigned_id", holder, "created", now, "assigned_date", now,
                    "closing_id", "", "close_date", "", "cancelling_id", "", "cancel_date", ""));
            return map("response_code", "200", "response_message", "Case added", "case_id", caseId);
        });

        server.on("case_main.php", "display_single_case", req -> {
            Map<String, Object> k = store.kase(id(req.str("case_id")));
            if (k == null) {
                return fail("No such case");
            }
            Map<String, Object> c = store.customer(n(k, "customer_id"));
            Map<String, Object> data = map("case_id", s(k, "case_id"), "case_name", k.get("case_name"),
                    "case_created_date", k.get("created"), "case_assigned_date", k.get("assigned_date"),
                    "case_cancel_date", k.get("cancel_date"), "case_close_date", k.get("close_date"),
                    "case_state", s(k, "cancel_date").isEmpty() ? "1" : "0", "status", s(k, "close_date").isEmpty() ? "1" : "0",
                    "customer_name", c.get("customer_name"), "customer_address", c.get("customer_address"));
            for (String[] role : new String[][]{{"creator_id", "creator_user_id", "creator_user_name", "creator_profile_pic"},
                    {"assigned_id", "assigned_user_id", "assigned_user_name", "assigned_user_profile_pic"},
                    {"cancelling_id", "cancelling_user_id", "cancelling_user_name", "cancelling_user_profile_pic"},
                    {"closing_id", "closing_user_id", "closing_user_name", "closing_user_profile_pic"}}) {
                data.put(role[1], s(k, role[0]));
                data.put(role[2], store.userField(s(k, role[0]), "name"));
                data.put(role[3], store.userField(s(k, role[0]), "profile_picture"));
            }
            return ok(data);
        });

        server.on("case_main.php", "cancel_case", req -> end(store, req.str("case_id"), req.str("cancelled_user_id"),
                "cancelling_id", "cancel_date", "Case cancelled"));

        server.on("case_main.php", "close_case", req -> end(store, req.str("case_id"), req.str("closing_user_id"),
                "closing_id", "close_date", "Case closed"));

        server.on("case_main.php", "reassign_case", req -> {
            Map<String, Object> k = store.kase(id(req.str("case_id")));
            if (k == null || store.user(req.str("assigned_user_id")) == null || req.str("assigned_user_id").isEmpty()) {
                return fail("No such case or user");
            }
            k.put("assigned_id", req.str("assigned_user_id"));
            k.put("assigned_date", Store.now());
            return done("Case transferred");
        });
    }

    static boolean open(Map<String, Object> k) {
        return s(k, "close_date").isEmpty() && s(k, "cancel_date").isEmpty();
    }

    /** Closes or cancels an open case. */
    private static Map<String, Object> end(Store store, String caseId, String userId, String byKey, String dateKey, String message) {
        Map<String, Object> k = store.kase(id(caseId));
        if (k == null || store.user(userId) == null || userId.isEmpty() || !open(k)) {
            return fail("No such open case or user");
        }
        k.put(byKey, userId);
        k.put(dateKey, Store.now());
        return done(message);
    }
}
