/*
 * Stand-in for the app's server, which can't be had: a small working server on the JDK's HTTP
 * server, listening on 127.0.0.1, with in-memory state seeded from stubs/server/seed.json.
 * The Java generation (Volley, form-encoded POST to <base>/api/<path>) gets
 * {"code":"0","msg":..,"data":..}; any other code is a refusal whose msg the app shows.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    public static final Path SEED = Paths.get("stubs", "server", "seed.json");

    /** What a Java-generation call answers. */
    static final class Reply {
        final String code;
        final String msg;
        final Object data;

        Reply(String code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        static Reply ok(String msg, Object data) {
            return new Reply("0", msg, data);
        }

        static Reply refuse(String msg) {
            return new Reply("1", msg, null);
        }
    }

    interface Handler {
        Reply handle(Map<String, String> params);
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Handler> javaCalls = new LinkedHashMap<>();
    /** Users by e-mail; each a JSON object with at least uid, email and password. */
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** E-mails the server has sent, as "to: subject". */
    public final List<String> outbox = new ArrayList<>();

    public StandInServer(Path seed, int port) throws IOException {
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            JsonObject data = gson.fromJson(in, JsonObject.class);
            data.getAsJsonArray("users").forEach(u -> users.put(
                    u.getAsJsonObject().get("email").getAsString(), u.getAsJsonObject()));
        }
        javaCalls.put("misc/findpw", this::findPassword);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::serve);
        KotlinCalls.register(this, http, seed);
    }

    /** Starts a server on a free port of 127.0.0.1, seeded from stubs/server/seed.json. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer(SEED, 0);
        server.http.start();
        return server;
    }

    /** The value for the app's eldefen.api setting. */
    public String apiUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    private Reply findPassword(Map<String, String> params) {
        String email = params.getOrDefault("email", "").trim();
        if (email.isEmpty()) {
            return Reply.refuse("Please enter your e-mail");
        }
        if (!users.containsKey(email)) {
            return Reply.refuse("This e-mail is not registered");
        }
        synchronized (outbox) {
            outbox.add(email + ": reset your password");
        }
        return Reply.ok("A reset link has been sent to " + email, null);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Handler handler = javaCalls.get(path);
        Reply reply;
        if (handler == null) {
            reply = null;
        } else {
            reply = handler.handle(formParams(exchange));
        }
        byte[] body = reply == null ? new byte[0] : gson.toJson(toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> toJson(Reply reply) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", reply.code);
        json.put("msg", reply.msg);
        json.put("data", reply.data);
        return json;
    }

    private static Map<String, String> formParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server on the given port (default 8123) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(SEED, args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        server.http.start();
        System.out.println("stand-in server: eldefen.api=" + server.apiUrl());
    }
}
