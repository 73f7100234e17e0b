/*
 * The stand-in server's calls for module_me (sign-in and onboarding; lost-order claims; messages; payment methods), on KotlinCalls'
 * conventions. Seed data: the "me" section of seed.json (lostOrders and notices, each with its owner's uid), and the
 * deals of its "home" section, which notices name.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class MeCalls {
    private final KotlinCalls calls;
    private final JsonArray lostOrders;
    /** Each user's notices (uid, id, type, title, dateline, a deal or a store by id); clicks as they are reported. */
    private final JsonArray notices;
    /** Country codes to names, for PayPal. */
    private final JsonObject countries;
    /** The deals (of the seed's home section) by id, as the lists show them. */
    private final Map<String, JsonObject> deals = new HashMap<>();

    private MeCalls(KotlinCalls calls, JsonObject section, JsonObject home) {
        this.calls = calls;
        this.lostOrders = section.getAsJsonArray("lostOrders");
        this.notices = section.getAsJsonArray("notices");
        this.countries = section.getAsJsonObject("countries");
        for (JsonElement e : home.getAsJsonArray("deals")) {
            JsonObject deal = e.getAsJsonObject(), row = new JsonObject(), info = new JsonObject();
            for (String key : new String[] {"id", "title", "sale_price", "was_price", "currency", "img", "discount"}) {
                row.add(key, deal.get(key));
            }
            JsonObject store = calls.server.stores.get(deal.get("store").getAsString());
            info.add("name", store.get("name"));
            info.add("rebate", store.get("rebate"));
            info.add("store_logo", store.get("logo"));
            row.add("store_info", info);
            deals.put(deal.get("id").getAsString(), row);
        }
    }

    static void register(KotlinCalls calls, HttpServer http, Path seed) throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, JsonObject.class);
        }
        MeCalls me = new MeCalls(calls, data.getAsJsonObject("me"), data.getAsJsonObject("home"));
        calls.add(http, "login/register", false, me::register);
        calls.add(http, "user/inviteCode", true, (p, u) -> inviteCode(calls, u, p.getOrDefault("code", "").trim()));
        calls.add(http, "user/lostOrder", true, me::lostOrder);
        calls.add(http, "user/lostOrderDetail", true, me::lostOrderDetail);
        calls.add(http, "user/storeHistory", true, me::storeHistory);
        calls.add(http, "user/lostOrderShow", true, me::lostOrderShow);
        calls.add(http, "user/notice", true, me::notice);
        calls.add(http, "user/noticeStatistics", true, me::noticeStatistics);
        calls.add(http, "user/allStoreSubscription", true, (p, u) -> KotlinCalls.ok(me.storesByInitial()));
        calls.add(http, "appConfig/country", false, (p, u) -> KotlinCalls.ok(me.countries));
        calls.add(http, "user/paymentMethodUpdate", true, MeCalls::paymentMethodUpdate);
    }

    /** Saves the user's Alipay account (payment_type 5; sent as paypal and paypal_name): both are needed. */
    private static KotlinCalls.Reply paymentMethodUpdate(Map<String, String> p, JsonObject user) {
        String account = p.getOrDefault("paypal", "").trim(), name = p.getOrDefault("paypal_name", "").trim();
        if (!"5".equals(p.get("payment_type"))) {
            return KotlinCalls.refuse(400, "Unknown payment method");
        }
        if (account.isEmpty() || name.isEmpty()) {
            return KotlinCalls.refuse(400, "The account and the name are required");
        }
        user.addProperty("alipay", account);
        user.addProperty("alipay_name", name);
        return KotlinCalls.ok(null);
    }

    /** The user's notices of a `type` (0 subscriptions, 3 deals, 4 stores), newest first, a page at a time; status 1 once clicked. */
    private KotlinCalls.Reply notice(Map<String, String> p, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : notices) {
            JsonObject n = e.getAsJsonObject(), row = new JsonObject(), time = new JsonObject();
            if (n.get("uid").equals(user.get("uid")) && n.get("type").getAsString().equals(p.get("type"))) {
                row.add("id", n.get("id"));
                row.add("title", n.get("title"));
                row.addProperty("status", n.has("clicks") ? 1 : 0);
                time.add("time", n.get("dateline"));
                row.add("dateline", time);
                if (n.has("deal")) {
                    row.add("deal", deals.get(n.get("deal").getAsString()));
                    row.add("value", n.get("deal"));
                } else {
                    JsonObject store = calls.server.stores.get(n.get("store").getAsString()), info = new JsonObject();
                    for (String key : new String[] {"name", "rebate", "flag"}) {
                        info.add(key, store.get(key));
                    }
                    info.add("store_logo", store.get("logo"));
                    row.add("store", info);
                }
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> r.getAsJsonObject("dateline").get("time").getAsLong()).reversed());
        return KotlinCalls.ok(page(rows, p, "info"));
    }

    /** Counts a click (action) on one of the user's notices. */
    private KotlinCalls.Reply noticeStatistics(Map<String, String> p, JsonObject user) {
        for (JsonElement e : notices) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("uid").equals(user.get("uid")) && n.get("id").getAsString().equals(p.get("notice_id")) && "click".equals(p.get("action"))) {
                n.addProperty("clicks", n.has("clicks") ? n.get("clicks").getAsInt() + 1 : 1);
                return KotlinCalls.ok(null);
            }
        }
        return KotlinCalls.refuse(404, "No such notice");
    }

    /** Every store as {id, name} under its initial ("#" for one that is no letter). */
    private JsonObject storesByInitial() {
        JsonObject byInitial = new JsonObject();
        for (JsonObject store : calls.server.stores.values()) {
            String initial = store.get("name").getAsString().substring(0, 1).toUpperCase(Locale.ROOT);
            initial = initial.matches("[A-Z]") ? initial : "#";
            if (!byInitial.has(initial)) {
                byInitial.add(initial, new JsonArray());
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", store.get("id").getAsInt());
            row.add("name", store.get("name"));
            byInitial.getAsJsonArray(initial).add(row);
        }
        return byInitial;
    }

    /** One page (page from 0, pageSize rows) of the rows under `key`, with page_count. */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> p, String key) {
        int size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "10"))), from = Integer.parseInt(p.getOrDefault("page", "0")) * size;
        JsonArray list = new JsonArray();
        rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(Math.max(from + size, 0), rows.size())).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add(key, list);
        data.addProperty("page_count", (rows.size() + size - 1) / size);
        return data;
    }

    /** The stores a lost order can be claimed at: those whose name holds the keyword (any case), a page at a time. */
    private KotlinCalls.Reply lostOrderShow(Map<String, String> p, JsonObject user) {
        String keyword = p.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject store : calls.server.stores.values()) {
            if (store.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                JsonObject row = new JsonObject();
                row.add("id", store.get("id"));
                row.add("name", store.get("name"));
                rows.add(row);
            }
        }
        return KotlinCalls.ok(page(rows, p, "data"));
    }

    /** The stores the user visited (the server's visits), newest visit first, each once. */
    private KotlinCalls.Reply storeHistory(Map<String, String> p, JsonObject user) {
        String uid = user.get("uid").getAsString();
        List<JsonObject> visits = calls.server.visits.getOrDefault(uid, Collections.emptyList());
        Set<String> seen = new HashSet<>();
        JsonArray list = new JsonArray();
        for (int i = visits.size() - 1; i >= 0; i--) {
            JsonObject store = calls.server.stores.get(visits.get(i).get("store_id").getAsString());
            if (store != null && seen.add(store.get("id").getAsString())) {
                JsonObject row = new JsonObject();
                row.add("name", store.get("name"));
                row.add("rebate", store.get("rebate"));
                row.add("store_logo", store.get("logo"));
                long fans = calls.server.favourites.values().stream().filter(f -> f.contains("store:" + store.get("id").getAsString())).count();
                row.addProperty("collect_num", String.valueOf(fans));
                list.add(row);
            }
        }
        return KotlinCalls.ok(list);
    }

    /** The user's lost-order claims of one status (type 1..5; 0 = all), newest first. */
    private KotlinCalls.Reply lostOrder(Map<String, String> p, JsonObject user) {
        String type = p.getOrDefault("type", "0");
        JsonArray list = new JsonArray();
        for (int i = lostOrders.size() - 1; i >= 0; i--) {
            JsonObject claim = lostOrders.get(i).getAsJsonObject();
            if (claim.get("uid").equals(user.get("uid")) && (type.equals("0") || type.equals(claim.get("status").getAsString()))) {
                list.add(claim);
            }
        }
        return KotlinCalls.ok(list);
    }

    /** One of the user's lost-order claims by id. */
    private KotlinCalls.Reply lostOrderDetail(Map<String, String> p, JsonObject user) {
        for (JsonElement e : lostOrders) {
            JsonObject claim = e.getAsJsonObject();
            if (claim.get("uid").equals(user.get("uid")) && claim.get("id").getAsString().equals(p.get("id"))) {
                return KotlinCalls.ok(claim);
            }
        }
        return KotlinCalls.refuse(404, "No such lost order");
    }

    /** A user's own invite code, which friends enter on sign-up. */
    static String inviteCode(JsonObject user) {
        return "EL" + user.get("uid").getAsString();
    }

    /** A new account by e-mail and password (Base64), signed in at once. */
    private KotlinCalls.Reply register(Map<String, String> p, JsonObject none) {
        String email = p.getOrDefault("email", "").trim();
        String password = KotlinCalls.decode(p.getOrDefault("password", ""));
        if (email.isEmpty() || password.isEmpty()) {
            return KotlinCalls.refuse(400, "E-mail and password are required");
        }
        if (calls.server.users.containsKey(email)) {
            return KotlinCalls.refuse(409, "This e-mail is already registered");
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(1001 + calls.server.users.size()));
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("username", "");
        user.addProperty("avatar", "");
        calls.server.users.put(email, user);
        return calls.login(p, null);
    }

    /** Records the user as invited by the owner of the code, once (user/inviteCode, and login's bind with a friend_code). */
    static KotlinCalls.Reply inviteCode(KotlinCalls calls, JsonObject user, String code) {
        if (user.has("invited_by")) {
            return KotlinCalls.refuse(409, "An invite code was already used");
        }
        for (JsonObject inviter : calls.server.users.values()) {
            if (inviter != user && inviteCode(inviter).equalsIgnoreCase(code)) {
                String uid = inviter.get("uid").getAsString();
                if (!calls.invites.has(uid)) {
                    calls.invites.add(uid, new JsonArray());
                }
                JsonObject referral = new JsonObject();
                referral.addProperty("email", user.get("email").getAsString());
                referral.addProperty("reg_time", LocalDate.now().toString());
                referral.addProperty("award", "0");
                referral.addProperty("avatar", "");
                calls.invites.getAsJsonArray(uid).add(referral);
                user.addProperty("invited_by", uid);
                return KotlinCalls.ok(null);
            }
        }
        return KotlinCalls.refuse(404, "Unknown invite code");
    }
}
