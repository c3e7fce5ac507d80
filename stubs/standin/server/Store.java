/*
 * Part of the stand-in CRM server (see CrmServer): the data it keeps in memory, seeded at start.
 * Rows are plain maps keyed as the server sends them.
 */
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public final List<Map<String, Object>> users = new ArrayList<>();
    /** One-time codes by phone number. */
    public final Map<String, String> otps = new HashMap<>();

    Store() {
        // one team tree: administrator → distributor → team lead → agents
        user("1", "admin", "admin123", "Asha Rao", 1, "", "9000000001");
        user("2", "distributor", "dist123", "Dev Mehta", 2, "1", "9000000002");
        user("3", "lead", "lead123", "Tara Singh", 3, "2", "9000000003");
        user("4", "agent", "agent123", "Arun Kumar", 4, "3", "9000000004");
        user("5", "agent2", "agent234", "Bela Shah", 4, "3", "9000000005");
    }

    private void user(String id, String username, String password, String name, int role, String lead, String phone) {
        users.add(map("user_id", id, "username", username, "password", password, "name", name,
                "email", username + "@crm.example", "phone", phone, "calling_no", phone, "role", role,
                "lead_id", lead, "dist_id", "D1", "og_id", "OG" + id, "profile_picture", "user" + id + ".png",
                "status", "1", "created_date", "2026-01-0" + id + " 10:00:00"));
    }

    /** The user row with this id or user name or e-mail, or null. */
    public Map<String, Object> user(String key) {
        for (Map<String, Object> u : users) {
            if (key.equals(u.get("user_id")) || key.equals(u.get("username")) || key.equals(u.get("email"))) {
                return u;
            }
        }
        return null;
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
