/*
 * Part of the stand-in CRM server (see CrmServer): the team: members of a user (team_api.php
 * display_users_team), Entero ids, promotion to team lead, moving agents to another lead,
 * activating / deactivating members (activate_user.php, delete_user.php) and adding members
 * (add_user_crm.php). A member's counts are those of its part of the tree (itself and below).
 */
package standin.server;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static standin.server.CrmServer.done;
import static standin.server.CrmServer.fail;
import static standin.server.CrmServer.list;
import static standin.server.CrmServer.ok;
import static standin.server.Store.map;
import static standin.server.Store.n;
import static standin.server.Store.s;
import static standin.server.Store.where;

class TeamCalls {

    static void register(CrmServer server) {
        Store store = server.store;

        // the members directly below the user
        server.on("team_api.php", "display_users_team", req -> {
            List<Map<String, Object>> rows = where(store.users, u -> s(u, "lead_id").equals(req.str("user_id_team")));
            if (rows.isEmpty() || req.str("user_id_team").isEmpty()) {
                return fail("No members");
            }
            rows.sort(Comparator.comparing(u -> s(u, "name")));
            return ok(rows.stream().map(u -> member(store, u)).collect(Collectors.toList()));
        });

        server.on("team_api.php", "edit_ed_id", req -> {
            Map<String, Object> user = store.user(req.str("user_id"));
            String edId = req.str("ed_id").trim();
            if (user == null || req.str("user_id").isEmpty() || edId.isEmpty()) {
                return fail("No such user or Entero id");
            }
            for (Map<String, Object> other : store.users) {
                if (other != user && s(other, "og_id").equals(edId)) {
                    return fail("Entero id " + edId + " is already given to " + other.get("name"));
                }
            }
            user.put("og_id", edId);
            return done("Entero id updated");
        });

        // an agent takes the role user_role; as a team lead (3) it goes under the user who promotes it
        server.on("team_api.php", "change_role_team", req -> {
            Map<String, Object> user = store.user(req.str("user_id"));
            int role = CrmServer.id(req.str("user_role"));
            if (user == null || req.str("user_id").isEmpty() || n(user, "role") != 4 || role < 3 || role > 4 || store.user(req.str("user_id_dist")) == null) {
                return fail("Only an agent can be promoted");
            }
            user.put("role", role);
            if (role == 3) {
                user.put("lead_id", req.str("user_id_dist"));
            }
            return done("Role changed");
        });

        // agents (user_id: a list, or ids as "'4','5'" or "4,5") move to the lead user_id_team_lead
        server.on("team_api.php", "reassign_multiple_agent", req -> {
            Map<String, Object> lead = store.user(req.str("user_id_team_lead"));
            List<String> agents = CrmServer.ids(req.raw("user_id_agents"));
            if (lead == null || n(lead, "role") != 3 || agents.isEmpty() || agents.stream().anyMatch(a -> store.user(a) == null)) {
                return fail("No such team lead or agent");
            }
            for (String agent : agents) {
                store.user(agent).put("lead_id", lead.get("user_id"));
            }
            return done(agents.size() + " agents reassigned");
        });

        server.on("activate_user.php", "", req -> status(store, req.str("user_id"), "1"));
        server.on("delete_user.php", "", req -> status(store, req.str("user_id"), "0"));

        // "already exists" (response_status "0") for a known e-mail or phone
        server.on("add_user_crm.php", "start_user_add", req -> {
            Map<String, Object> lead = store.user(req.str("mapping_user_id"));
            int role = CrmServer.id(req.str("role"));
            if (lead == null || req.str("mapping_user_id").isEmpty() || role < 2 || role > 4 || req.str("email").trim().isEmpty()) {
                return fail("Role, lead or e-mail missing");
            }
            for (Map<String, Object> u : store.users) {
                if (s(u, "email").equalsIgnoreCase(req.str("email").trim()) || s(u, "phone").equals(req.str("phone").trim())) {
                    return map("response_code", "200", "response_status", "0", "response_message", "User already exists");
                }
            }
            String id = String.valueOf(store.users.stream().mapToInt(u -> n(u, "user_id")).max().orElse(0) + 1);
            store.users.add(map("user_id", id, "username", req.str("email").trim(), "password", req.str("password_new"),
                    "name", (req.str("firstName").trim() + " " + req.str("lastName").trim()).trim(),
                    "email", req.str("email").trim(), "phone", req.str("phone").trim(), "calling_no", req.str("phone").trim(),
                    "role", role, "lead_id", lead.get("user_id"), "dist_id", lead.get("dist_id"),
                    "og_id", req.str("ordergini_id"), "profile_picture", "", "status", "1", "created_date", Store.now()));
            return map("response_code", "200", "response_status", "1", "response_message", "User added", "user_id", id);
        });
    }

    private static Map<String, Object> status(Store store, String userId, String status) {
        Map<String, Object> user = store.user(userId);
        if (user == null || userId.isEmpty()) {
            return fail("No such user");
        }
        user.put("status", status);
        return done(status.equals("1") ? "User activated" : "User deactivated");
    }

    /** A member row as the team screens read it, with the counts of its part of the tree. */
    static Map<String, Object> member(Store store, Map<String, Object> u) {
        String id = s(u, "user_id");
        Set<String> scope = store.scope(id);
        long customers = store.customers.stream().filter(c -> scope.contains(s(c, "assigned_user_id"))).count();
        long tasks = store.tasks.stream().filter(t -> scope.contains(s(t, "user_id")) && !s(t, "closed_date").isEmpty()).count();
        long cases = store.cases.stream().filter(k -> scope.contains(s(k, "assigned_id")) && CaseCalls.open(k)).count();
        long members = store.users.stream().filter(m -> id.equals(m.get("lead_id"))).count();
        return map("id", id, "user_id", id, "name", u.get("name"), "email", u.get("email"), "phone", u.get("phone"),
                "profile_picture", u.get("profile_picture"), "created_date", u.get("created_date"), "calling_no", u.get("calling_no"),
                "active_status", u.get("status"), "status", u.get("status"), "role", s(u, "role"), "og_id", u.get("og_id"),
                "member_count", String.valueOf(members),
                "customer", list(map("customer", String.valueOf(customers))),
                "tasks", list(map("task", String.valueOf(tasks))),
                "cases", list(map("cases", String.valueOf(cases))));
    }
}
