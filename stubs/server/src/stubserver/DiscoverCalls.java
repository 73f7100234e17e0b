/*
 * The stand-in server's calls for the Kotlin discover module (see KotlinCalls for the convention):
 * the partner restaurants (the server's "rests"), searched by name and paged by a cursor, and the
 * signed-in user's restaurant reward orders and unread message count; uploads (index/upload, kept
 * in memory), and reward claims that make an order from a restaurant bill's uploaded photos.
 * Seed data: the "discover" section of seed.json.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DiscoverCalls {
    /** Restaurants per page of gift/restList. */
    static final int PAGE = 2;
    private static final String[] STATUS = {"Pending", "Approved", "Rejected"};
    private final StandInServer server;
    private final JsonArray orders;
    /** Uploaded files by the path answered. */
    private final Map<String, StandInServer.Part> uploads = new ConcurrentHashMap<>();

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
        calls.add(http, "gift/restListDetail", false, d::restDetail);
        calls.add(http, "gift/restListExchange", true, d::exchange);
        calls.add(http, "gift/restOrderDetail", true, d::orderDetail);
        http.createContext("/api/index/upload", exchange -> {
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, StandInServer.Part> files = new LinkedHashMap<>();
            StandInServer.multipart(exchange, params, files);
            calls.send(exchange, d.upload(params, files.get("img")));
        });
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
            if (str(o, "uid").equals(str(user, "uid"))) {
                mine.add(view(o));
            }
        }
        return KotlinCalls.ok(mine);
    }

    /** One of the user's orders by id. */
    private KotlinCalls.Reply orderDetail(Map<String, String> p, JsonObject user) {
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "uid").equals(str(user, "uid")) && str(o, "id").equals(p.get("id"))) {
                return KotlinCalls.ok(view(o));
            }
        }
        return KotlinCalls.refuse(404, "No such order");
    }

    /** An order as the app reads it: with its restaurant's name and image and its status names. */
    private JsonObject view(JsonObject o) {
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
        return r;
    }

    /** Whether the user has a claim at the restaurant that was not rejected. */
    private boolean exchanged(JsonObject user, String restId) {
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (user != null && str(o, "uid").equals(str(user, "uid")) && str(o, "rest_id").equals(restId) && !str(o, "status").equals("2")) {
                return true;
            }
        }
        return false;
    }

    /** A restaurant with its rebate's description; is_exchange once the signed-in user has claimed there. */
    private KotlinCalls.Reply restDetail(Map<String, String> p, JsonObject user) {
        JsonObject rest = server.rests.get(p.getOrDefault("rest_id", ""));
        if (rest == null) {
            return KotlinCalls.refuse(404, "No such restaurant");
        }
        JsonObject r = row(rest);
        r.addProperty("content", rest.has("rebate") ? str(rest.getAsJsonObject("rebate"), "desc") : "");
        r.addProperty("is_exchange", exchanged(user, str(rest, "rest_id")));
        return KotlinCalls.ok(r);
    }

    /** Keeps the "img" part in the folder its type names; answers the path. */
    private KotlinCalls.Reply upload(Map<String, String> p, StandInServer.Part img) {
        if (img == null || img.content.length == 0) {
            return KotlinCalls.refuse(400, img == null ? "No picture" : "The picture is empty");
        }
        String path = p.getOrDefault("type", "misc") + "/" + (uploads.size() + 1) + "/" + img.fileName;
        uploads.put(path, img);
        JsonObject kept = new JsonObject();
        kept.addProperty("s3_path", path);
        JsonArray list = new JsonArray();
        list.add(kept);
        return KotlinCalls.ok(list);
    }

    /** A reward claim: the bill's uploaded photos (paths, comma-joined) and its amount (review) make a pending order. */
    private synchronized KotlinCalls.Reply exchange(Map<String, String> p, JsonObject user) {
        JsonObject rest = server.rests.get(p.getOrDefault("rest_id", ""));
        List<String> paths = new ArrayList<>();
        for (String path : p.getOrDefault("paths", "").split(",")) {
            if (!path.isEmpty()) {
                paths.add(path);
            }
        }
        double amount;
        try {
            amount = Double.parseDouble(p.getOrDefault("review", "").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (rest == null) {
            return KotlinCalls.refuse(404, "No such restaurant");
        } else if (paths.isEmpty() || !uploads.keySet().containsAll(paths)) {
            return KotlinCalls.refuse(400, "Add a photo of the bill");
        } else if (!(amount > 0)) {
            return KotlinCalls.refuse(400, "Enter the bill's amount");
        } else if (exchanged(user, str(rest, "rest_id"))) {
            return KotlinCalls.refuse(409, "This restaurant's reward is claimed already");
        }
        int id = 0;
        for (JsonElement e : orders) {
            id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", str(user, "uid"));
        o.addProperty("id", String.valueOf(id + 1));
        o.addProperty("rest_id", str(rest, "rest_id"));
        o.addProperty("date", LocalDate.now().toString());
        o.addProperty("amount", String.format(Locale.ROOT, "%.2f", amount));
        o.addProperty("rebate_amount", String.format(Locale.ROOT, "%.2f", amount * Double.parseDouble(str(row(rest), "rebate")) / 100));
        o.addProperty("status", "0");
        o.addProperty("note", "");
        o.addProperty("images", String.join(",", paths));
        orders.add(o);
        return KotlinCalls.ok(null);
    }
}
