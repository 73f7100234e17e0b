/*
 * The stand-in server's Kotlin-generation calls (Retrofit, form-encoded POST or GET to <base>/api/<path>):
 * they answer {"code":200,"msg":..,"data":..}; any other code is a refusal whose msg the app shows.
 * login/login answers the session's credentials as the response headers key and secret; the
 * calls of a signed-in user take them back as request headers.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class KotlinCalls {
    /** What a call answers: code 200 with data, or a refusal; headers to add. */
    static final class Reply {
        final int code;
        final String msg;
        final Object data;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    interface Call {
        Reply handle(Map<String, String> params, JsonObject user);
    }

    private final Gson gson = new Gson();
    final StandInServer server;
    /** The seed's "kotlin" section: invites by uid (each an array of referrals). */
    final JsonObject invites;
    /** Signed-in sessions: key -> {secret, email}. */
    final Map<String, String[]> sessions = new ConcurrentHashMap<>();

    private KotlinCalls(StandInServer server, Path seed) throws IOException {
        this.server = server;
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            JsonObject kotlin = gson.fromJson(in, JsonObject.class).getAsJsonObject("kotlin");
            invites = kotlin == null ? new JsonObject() : kotlin.getAsJsonObject("invites");
        }
    }

    StandInServer server() {
        return server;
    }

    /** Adds the calls to the server under /api/. */
    static void register(StandInServer server, HttpServer http, Path seed) throws IOException {
        KotlinCalls calls = new KotlinCalls(server, seed);
        calls.add(http, "login/login", false, calls::login);
        calls.add(http, "login/updatePwd", false, calls::updatePassword);
        calls.add(http, "user/invite", true, calls::invite);
        calls.add(http, "user/update", true, calls::updateUser);
        MeCalls.register(calls, http, seed);
        StoreCalls.register(calls, http);
        HomeCalls.register(calls, http, seed);
        DiscoverCalls.register(calls, http, seed);
    }

    void add(HttpServer http, String path, boolean signedIn, Call call) {
        http.createContext("/api/" + path, exchange -> {
            Map<String, String> params = params(exchange);
            JsonObject user = user(exchange);
            Reply reply = signedIn && user == null ? new Reply(401, "Please sign in", null) : call.handle(params, user);
            send(exchange, reply);
        });
    }

    static Reply ok(Object data) {
        return new Reply(200, "success", data);
    }

    static Reply refuse(int code, String msg) {
        return new Reply(code, msg, null);
    }

    /** The user whose session the request's key and secret headers name, or null. */
    private JsonObject user(HttpExchange exchange) {
        String[] session = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("key")));
        if (session == null || !session[0].equals(exchange.getRequestHeaders().getFirst("secret"))) {
            return null;
        }
        return server.users.get(session[1]);
    }

    static String decode(String base64) {
        try {
            return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** Signs in by e-mail and password (Base64); type "2" also binds a third-party account, creating the user if new. */
    Reply login(Map<String, String> p, JsonObject none) {
        String email = p.getOrDefault("email", "").trim();
        String password = decode(p.getOrDefault("password", ""));
        JsonObject user = server.users.get(email);
        boolean created = false;
        if (user == null && "2".equals(p.get("type")) && !email.isEmpty() && !password.isEmpty()) {
            user = new JsonObject();
            user.addProperty("uid", String.valueOf(1001 + server.users.size()));
            user.addProperty("email", email);
            user.addProperty("password", password);
            user.addProperty("username", p.getOrDefault("third_nick_name", ""));
            user.addProperty("avatar", p.getOrDefault("avatar", ""));
            server.users.put(email, user);
            created = true;
        }
        if (user == null) {
            return refuse(404, "This e-mail is not registered");
        }
        if (!created && !user.get("password").getAsString().equals(password)) {
            return refuse(403, "Wrong password");
        }
        String friendCode = "2".equals(p.get("type")) ? p.getOrDefault("friend_code", "").trim() : "";
        Reply invited = friendCode.isEmpty() ? ok(null) : MeCalls.inviteCode(this, user, friendCode);
        if (invited.code != 200) {
            if (created) {
                server.users.remove(email);
            }
            return invited;
        }
        if ("2".equals(p.get("type"))) {
            user.addProperty("third_union_id", p.getOrDefault("third_union_id", ""));
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", user.get("uid").getAsString());
        data.addProperty("email", email);
        data.addProperty("nickname", user.get("username").getAsString());
        data.addProperty("avatar", user.get("avatar").getAsString());
        data.addProperty("sex", user.has("sex") ? user.get("sex").getAsString() : "");
        data.addProperty("is_old_user", created ? "0" : "1");
        Reply reply = ok(data);
        String key = UUID.randomUUID().toString();
        String secret = UUID.randomUUID().toString();
        sessions.put(key, new String[] {secret, email});
        reply.headers.put("key", key);
        reply.headers.put("secret", secret);
        return reply;
    }

    /** Sets a registered e-mail's password (Base64) when both copies agree. */
    private Reply updatePassword(Map<String, String> p, JsonObject none) {
        JsonObject user = server.users.get(p.getOrDefault("email", "").trim());
        String password = decode(p.getOrDefault("password", ""));
        if (user == null) {
            return refuse(404, "This e-mail is not registered");
        }
        if (password.isEmpty() || !password.equals(decode(p.getOrDefault("repassword", "")))) {
            return refuse(400, "The passwords differ");
        }
        user.addProperty("password", password);
        return ok(null);
    }

    /** The signed-in user's referrals and what they earned, and the award a referral earns. */
    private Reply invite(Map<String, String> p, JsonObject user) {
        JsonArray list = invites.has(user.get("uid").getAsString())
                ? invites.getAsJsonArray(user.get("uid").getAsString()) : new JsonArray();
        double award = 0;
        for (int i = 0; i < list.size(); i++) {
            award += list.get(i).getAsJsonObject().get("award").getAsDouble();
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(list.size()));
        data.addProperty("cumulative_award", String.format("%.2f", award));
        data.add("data", list);
        data.addProperty("invite_code", MeCalls.inviteCode(user));
        data.addProperty("invite_url", "https://www.shop-portal.example/invite/" + MeCalls.inviteCode(user));
        data.addProperty("referral_award", server.referral.get("award").getAsString());
        return ok(data);
    }

    /** Changes one field of the signed-in user's profile (only sex so far). */
    private Reply updateUser(Map<String, String> p, JsonObject user) {
        if (!"sex".equals(p.get("field"))) {
            return refuse(400, "Unknown field");
        }
        user.addProperty("sex", p.getOrDefault("value", ""));
        return ok(null);
    }

    void send(HttpExchange exchange, Reply reply) throws IOException {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", reply.code);
        json.put("msg", reply.msg);
        json.put("data", reply.data);
        byte[] body = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's and the form body's parameters. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        for (String part : new String[] {query == null ? "" : query, body}) {
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }
}
