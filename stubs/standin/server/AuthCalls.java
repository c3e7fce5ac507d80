/*
 * Part of the stand-in CRM server (see CrmServer): sign-in and password calls.
 */
package standin.server;

import java.security.SecureRandom;
import java.util.Map;

import static standin.server.Store.map;

class AuthCalls {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(CrmServer server) {
        Store store = server.store;

        server.on("generate_otp.php", "generate_otp", req -> {
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            store.otps.put(req.str("phone"), code);
            System.out.println("One-time code for " + req.str("phone") + ": " + code);
            return map("response_code", "200", "response_message", "Code sent");
        });

        server.on("check_otp.php", "check_otp", req -> {
            String code = store.otps.get(req.str("phone"));
            boolean ok = code != null && code.equals(req.str("otp"));
            if (ok) {
                store.otps.remove(req.str("phone"));
            }
            return map("response_code", "200", "response_status", ok ? "1" : "0");
        });

        server.on("reset_password_id.php", "", req -> {
            Map<String, Object> user = store.user(req.str("user_id"));
            if (user == null || req.str("user_id").isEmpty()) {
                return map("response_code", "400", "response_message", "No such user");
            }
            user.put("password", req.str("password"));
            return map("response_code", "200", "response_message", "Password changed");
        });
    }
}
