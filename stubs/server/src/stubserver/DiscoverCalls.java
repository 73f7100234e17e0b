/*
 * The stand-in server's calls for the Kotlin discover module (see KotlinCalls for the convention):
 * the partner restaurants (the server's "rests"), searched by name and paged by a cursor, and the
 * signed-in user's restaurant reward orders and unread message count. Seed data: the "discover" section of seed.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

final class DiscoverCalls {
    /** Restaurants per page of gift/restList. */
    static final int PAGE = 2;
    private static final String[] STATUS = {"Pending", "Approved", "Rejected"};
    private final StandInServer server;
    private final JsonArray orders;

    private DiscoverCalls(StandInServer server, JsonObject discover) {
        this.server = server;
        this.orders = discover.getAsJsonArray("orders");
    }

    static void register(KotlinCalls calls, HttpServer http, Path seed) throws IOException {
        JsonObject discover;
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            discover = new Gson().fromJson(in, JsonObject.class).getAsJsonObject("discover");
        }
        DiscoverCalls d = new DiscoverCalls(calls.server(), discover);
        calls.add(http, "gift/restList", false, d::restList);
        calls.add(http, "gift/restOrderList", true, d::orderList);
        calls.add(http, "user/noticeUnread", true, (p, u) -> {
            JsonObject unread = new JsonObject();
            unread.addProperty("total", Integer.parseInt(d.server.unread(str(u, "uid"))));
            return KotlinCalls.ok(unread);
        });
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A restaurant as the app's list reads it: the rebate as a number of percent. */
    private static JsonObject row(JsonObject rest) {
        JsonObject r = new JsonObject();
        for (String key : new String[] {"rest_id", "rest_name", "trade", "tel", "address"}) {
            r.addProperty(key, str(rest, key));
        }
        r.addProperty("rest_img", str(rest, "background"));
        r.addProperty("rebate", rest.has("rebate") ? str(rest.getAsJsonObject("rebate"), "rebate").replace("%", "") : "0");
        return r;
    }

    /** Restaurants whose name holds the keyword, PAGE after the one last_id names; last_id "" when none follow. */
    private KotlinCalls.Reply restList(Map<String, String> p, JsonObject user) {
        String keyword = p.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        String after = p.getOrDefault("last_id", "");
        JsonArray page = new JsonArray();
        boolean started = after.isEmpty(), more = false;
        for (JsonObject rest : server.rests.values()) {
            if (!str(rest, "rest_name").toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            if (!started) {
                started = str(rest, "rest_id").equals(after);
            } else if (page.size() == PAGE) {
                more = true;
                break;
            } else {
                page.add(row(rest));
            }
        }
        JsonObject data = new JsonObject();
        data.add("data", page);
        data.addProperty("last_id", more ? str(page.get(PAGE - 1).getAsJsonObject(), "rest_id") : "");
        return KotlinCalls.ok(data);
    }

    /** The user's orders, newest first, with their restaurant's name and status names. */
    private KotlinCalls.Reply orderList(Map<String, String> p, JsonObject user) {
        JsonArray mine = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (!str(o, "uid").equals(str(user, "uid"))) {
                continue;
            }
            JsonObject rest = server.rests.get(str(o, "rest_id"));
            JsonObject r = o.deepCopy();
            String name = rest == null ? "" : str(rest, "rest_name");
            r.addProperty("name", name);
            r.addProperty("store_name", name);
            r.addProperty("rest_img_thumb", rest == null ? "" : str(rest, "background"));
            String status = STATUS[Math.min(2, Math.max(0, Integer.parseInt(str(o, "status"))))];
            r.addProperty("check_status", str(o, "status"));
            r.addProperty("status_name", status);
            r.addProperty("check_status_name", status);
            mine.add(r);
        }
        return KotlinCalls.ok(mine);
    }
}
