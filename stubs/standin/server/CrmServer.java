/*
 * Stand-in for the CRM's server, which cannot be had here: its PHP services under
 * /crm/resources/services/, its sign-in service (token, userinfo, /auth/local, one-time codes) and
 * its click-to-call service. Plain JDK HTTP server; answers from the in-memory Store, which is
 * seeded at start. Started in-process by the tests, or on its own with
 *   mvn -q compile exec:java -Dexec.mainClass=standin.server.CrmServer -Dport=8080
 */
package standin.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrmServer {

    /** One call: the request in, the JSON answer (a Map or List) out. */
    public interface Call {
        Object answer(Req req) throws Exception;
    }

    private static final ObjectMapper JSON = new ObjectMapper();

    public final Store store = new Store();
    private final Map<String, Call> calls = new HashMap<>();
    private final HttpServer http;

    private CrmServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AuthCalls.register(this);
        TaskCalls.register(this);
        CustomerCalls.register(this);
        CaseCalls.register(this);
        TeamCalls.register(this);
        DashboardCalls.register(this);
    }

    /** Starts a server on the port (0: a free one). */
    public static CrmServer start(int port) throws IOException {
        CrmServer server = new CrmServer(port);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Registers an answer for a path's last segment (e.g. "task_main.php") and an action
     * (the body's or query's "action", else the body's "flag", or "" for calls that send none);
     * returns the answer it replaces, or null.
     */
    public Call on(String file, String action, Call call) {
        return calls.put(file + "#" + action, call);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        try {
            Req req = Req.read(exchange);
            String file = req.path.substring(req.path.lastIndexOf('/') + 1);
            Call call = calls.get(file + "#" + req.action());
            if (call == null) {
                call = calls.get(file + "#");
            }
            Object answer;
            if (call == null) {
                status = 404;
                answer = Store.map("response_code", "404", "response_message", "No such call: " + file + " " + req.action());
            } else {
                synchronized (store) {
                    answer = call.answer(req);
                }
            }
            if (answer instanceof Status) {
                status = ((Status) answer).code;
                answer = ((Status) answer).body;
            }
            out = JSON.writeValueAsBytes(answer);
        } catch (Exception e) {
            status = 500;
            out = JSON.writeValueAsBytes(Store.map("response_code", "500", "response_message", String.valueOf(e)));
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** An answer with an HTTP status other than 200. */
    public static class Status {
        final int code;
        final Object body;

        public Status(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    /** A request as the calls read it: query, JSON or form body, multipart parts. */
    public static class Req {
        public final String method, path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, Object> body = new LinkedHashMap<>();
        /** Multipart file parts: name → bytes. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        private final Headers headers;

        private Req(String method, String path, Headers headers) {
            this.method = method;
            this.path = path;
            this.headers = headers;
        }

        static Req read(HttpExchange exchange) throws IOException {
            Req req = new Req(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(), exchange.getRequestHeaders());
            parseForm(exchange.getRequestURI().getRawQuery(), req.query);
            byte[] raw = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (raw.length == 0) {
                return req;
            }
            if (type.startsWith("multipart/form-data")) {
                Multipart.parse(raw, type, req.body, req.files);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(new String(raw, StandardCharsets.UTF_8), form);
                req.body.putAll(form);
            } else {
                @SuppressWarnings("unchecked")
                Map<String, Object> json = JSON.readValue(raw, Map.class);
                req.body.putAll(json);
            }
            return req;
        }

        String action() {
            Object action = body.containsKey("action") ? body.get("action")
                    : query.containsKey("action") ? query.get("action") : body.get("flag");
            return action == null ? "" : action.toString();
        }

        /** A value from the body, else the query, as text ("" when absent). */
        public String str(String key) {
            Object value = body.containsKey(key) ? body.get(key) : query.get(key);
            return value == null ? "" : value.toString();
        }

        /** A value as a number (0 when absent or blank); quoted or bare. */
        public int num(String key) {
            String value = str(key).trim();
            return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
        }

        /** The raw JSON value of a body key (a List or Map for nested values). */
        public Object raw(String key) {
            return body.get(key);
        }

        /** A request header ("" when absent). */
        public String header(String name) {
            String value = headers.getFirst(name);
            return value == null ? "" : value;
        }
    }

    // ---- answers shared by the calls -------------------------------------------------------

    /** Rows per page of every paged list. */
    static final int PAGE_SIZE = 10;

    /** The usual envelope: code "200", message "Success" and the data. */
    static Map<String, Object> ok(Object data) {
        return Store.map("response_code", "200", "response_message", "Success", "data", data);
    }

    /** A write done: code "200" and a message. */
    static Map<String, Object> done(String message) {
        return Store.map("response_code", "200", "response_message", message);
    }

    /** A refusal or the end of a list: code "400" and a message. */
    static Map<String, Object> fail(String message) {
        return Store.map("response_code", "400", "response_message", message);
    }

    /** A list of the values (for nested answers such as [{"count": "3"}]). */
    static List<Object> list(Object... values) {
        return new ArrayList<>(java.util.Arrays.asList(values));
    }

    /** Page pageNo (from 1) of the rows; empty past the end. */
    static <T> List<T> page(List<T> rows, int pageNo) {
        int from = (Math.max(pageNo, 1) - 1) * PAGE_SIZE;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    /** A number sent as text or number ("12", 12, "'12'"); 0 when it is none ("", "null"). */
    static int id(String text) {
        try {
            return (int) Double.parseDouble(text.replace("'", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The ids in a value as the app sends them: a number, "12", "'3','4'", "3,4", a list, or an
     * object holding a list ({"customers":["12","13"]}).
     */
    static List<String> ids(Object raw) {
        List<String> out = new ArrayList<>();
        if (raw instanceof Map) {
            for (Object value : ((Map<?, ?>) raw).values()) {
                out.addAll(ids(value));
            }
        } else if (raw instanceof Collection) {
            for (Object value : (Collection<?>) raw) {
                out.addAll(ids(value));
            }
        } else if (raw != null) {
            for (String part : raw.toString().split(",")) {
                String id = part.replaceAll("[\\['\"\\]\\s]", "");
                if (!id.isEmpty()) {
                    out.add(id);
                }
            }
        }
        return out;
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
        CrmServer server = start(port);
        System.out.println("CRM stand-in server on " + server.baseUrl() + " (run the app with -Dcrm.server=" + server.baseUrl() + ")");
    }
}
