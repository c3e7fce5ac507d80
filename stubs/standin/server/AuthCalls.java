/*
 * Part of the stand-in CRM server (see CrmServer): sign-in (password-grant token, userinfo,
 * /auth/local, one-time codes), the session and profile calls (session data, own details, profile
 * edit, picture upload, password) and help-and-support queries.
 */
package standin.server;

import java.security.SecureRandom;
import java.util.Map;

import static standin.server.CrmServer.done;
import static standin.server.CrmServer.fail;
import static standin.server.CrmServer.ok;
import static standin.server.Store.map;
import static standin.server.Store.s;

/**
 * Registers the sign-in, session, profile and help calls on the server; each handler reads the
 * request and reads or changes the shared Store, which the server locks around every call. Tokens
 * from the password grant, /auth/local and the session call all come from token(), which maps a
 * random hex token to a user id in store.tokens so that userinfo can find the user later; the API
 * account maps to "". One-time codes are kept per phone in store.otps, only printed to standard
 * output, and removed on the first correct check.
 */
class AuthCalls {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(CrmServer server) {
        Store store = server.store;

        server.on("generate_otp.php", "generate_otp", req -> {
            // Six digits: 100000 plus 0 to 899999 gives 100000 to 999999.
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

        // OAuth2 password grant (also asked by the AeroGear stand-in): user name or e-mail
        server.on("token", "", req -> {
            if (!req.str("grant_type").equals("password")) {
                return new CrmServer.Status(400, map("error", "unsupported_grant_type",
                        "error_description", "Only the password grant is served"));
            }
            Map<String, Object> user = store.user(req.str("username"));
            if (user == null || req.str("username").isEmpty() || !s(user, "password").equals(req.str("password"))) {
                return new CrmServer.Status(401, map("error", "invalid_grant", "error_description", "Invalid user credentials"));
            }
            if (!s(user, "status").equals("1")) {
                return new CrmServer.Status(401, map("error", "invalid_grant", "error_description", "Account disabled"));
            }
            return map("access_token", token(store, s(user, "user_id")), "token_type", "bearer", "expires_in", 3600,
                    "scope", "openid");
        });

        server.on("userinfo", "", req -> {
            // A missing header leaves "", which no 48-character token matches, so the answer is
            // 401.
            String token = req.header("Authorization").replaceFirst("(?i)^Bearer\\s+", "");
            String userId = store.tokens.get(token);
            if (userId == null || userId.isEmpty()) {
                return new CrmServer.Status(401, map("error", "invalid_token", "error_description", "Token not known"));
            }
            Map<String, Object> user = store.user(userId);
            return map("sub", userId, "email", user.get("email"), "name", user.get("name"),
                    "role", user.get("role"), "preferred_username", user.get("username"));
        });

        // the API account's token (form fields email, password)
        server.on("local", "", req -> {
            Map<String, Object> user = store.user(req.str("email"));
            boolean api = req.str("email").equals(Store.API_USER) && req.str("password").equals(Store.API_PASSWORD);
            if (!api && (user == null || !s(user, "password").equals(req.str("password")))) {
                return new CrmServer.Status(400, map("message", "Invalid identifier or password"));
            }
            return map("token", token(store, api ? "" : s(user, "user_id")));
        });

        server.on("set_session_web.php", "get_user_data_for_globlization", req -> {
            Map<String, Object> user = store.user(req.str("user_id"));
            if (user == null || req.str("user_id").isEmpty()) {
                return fail("No such user");
            }
            return ok(map("user_id", user.get("user_id"), "name", user.get("name"), "profile_pic", user.get("profile_picture"),
                    "email", user.get("email"), "phone", user.get("phone"), "calling_no", user.get("calling_no"),
                    "role", String.valueOf(user.get("role")), "dist_id", user.get("dist_id"),
                    "token", token(store, s(user, "user_id")), "og_id", user.get("og_id")));
        });

        server.on("team_api.php", "display_users_info_team", req -> {
            Map<String, Object> user = store.user(req.str("user_id"));
            if (user == null || req.str("user_id").isEmpty()) {
                return fail("No such user");
            }
            Map<String, Object> info = TeamCalls.member(store, user);
            info.put("customers", info.remove("customer"));
            return ok(info);
        });

        server.on("modify_user.php", "", req -> {
            Map<String, Object> user = store.user(req.str("user_id"));
            if (user == null || req.str("user_id").isEmpty()) {
                return fail("No such user");
            }
            String name = req.str("name").trim().isEmpty() ? (req.str("firstname") + " " + req.str("lastname")).trim() : req.str("name").trim();
            user.put("name", name);
            user.put("calling_no", req.str("calling_no"));
            user.put("profile_picture", req.str("profile_pic"));
            user.put("og_id", req.str("ordergini_id"));
            return done("Profile updated");
        });

        server.on("upload_image.php", "", req -> {
            Map<String, Object> user = store.user(req.str("id"));
            byte[] file = req.files.get("file");
            if (user == null || req.str("id").isEmpty() || file == null || file.length == 0) {
                return fail("No picture");
            }
            String name = "user" + req.str("id") + "-" + (store.files.size() + 1) + ".png";
            store.files.put(name, file);
            user.put("profile_picture", name);
            return map("response_code", "200", "response_message", "Uploaded", "data", name);
        });

        server.on("team_api.php", "help_and_support", req -> {
            if (store.user(req.str("user_id")) == null || req.str("user_id").isEmpty()) {
                return fail("No such user");
            }
            store.queries.add(map("user_id", req.str("user_id"), "query", req.str("query"), "created", Store.now()));
            return done("Query submitted");
        });
    }

    /** A new random token for the user ("" for the API account). */
    private static String token(Store store, String userId) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        store.tokens.put(token.toString(), userId);
        return token.toString();
    }
}
