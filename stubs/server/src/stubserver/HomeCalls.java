/*
 * The stand-in server's module_home calls (Kotlin convention, see KotlinCalls): deal categories,
 * deals by category, newest first or by popularity (the clicks each deal/detail call counts), and
 * one deal's detail; the special areas; the newest stores; the followed stores and their newest deals; adverts; topics. Seed data: the "home" section of seed.json. Pages are zero-based.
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class HomeCalls {
    private final StandInServer server;
    private final JsonArray cates;
    private final JsonArray special;
    private final JsonObject adverts;
    private final JsonObject topics;
    private final List<JsonObject> deals;

    private HomeCalls(StandInServer server, JsonObject home) {
        this.server = server;
        cates = home.getAsJsonArray("cates");
        special = home.getAsJsonArray("special");
        adverts = home.getAsJsonObject("adverts");
        topics = home.getAsJsonObject("topics");
        deals = server.homeDeals;
        home.getAsJsonArray("deals").forEach(e -> deals.add(e.getAsJsonObject()));
    }

    static void register(KotlinCalls calls, HttpServer http, Path seed) throws IOException {
        JsonObject home;
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            home = new Gson().fromJson(in, JsonObject.class).getAsJsonObject("home");
        }
        HomeCalls h = new HomeCalls(calls.server(), home);
        calls.add(http, "deal/cateList", false, (p, u) -> KotlinCalls.ok(h.cates));
        calls.add(http, "deal/list", false, (p, u) -> h.page(p, d -> true, "inputtime"));
        calls.add(http, "deal/popularityList", false, (p, u) -> h.page(p, h.luxury(p), "clicks"));
        calls.add(http, "deal/cateDealList", false,
                (p, u) -> h.page(p, h.luxury(p).and(d -> d.get("cate").getAsString().equals(p.get("cate_id"))), "inputtime"));
        calls.add(http, "deal/detail", false, h::detail);
        calls.add(http, "index/special", false, (p, u) -> KotlinCalls.ok(h.special()));
        calls.add(http, "store/newList", false, h::newStores);
        calls.add(http, "deal/newestList", true, (p, u) -> h.page(p, d -> h.followed(u).contains("store:" + d.get("store").getAsString()), "inputtime"));
        calls.add(http, "user/collection", true, h::collection);
        calls.add(http, "index/advert", false, (p, u) -> KotlinCalls.ok(h.advert(p)));
        calls.add(http, "deal/topicList", false, (p, u) -> KotlinCalls.ok(h.topicStores(p)));
        calls.add(http, "deal/topicDealList", false, (p, u) -> KotlinCalls.ok(h.topicDeals(p)));
    }

    /** The special areas (web pages); each with its picture, served by this server (none: the app shows its placeholder). */
    private JsonArray special() {
        JsonArray rows = special.deepCopy();
        rows.forEach(e -> e.getAsJsonObject().addProperty("img", server.apiUrl() + "img/" + e.getAsJsonObject().get("id").getAsString() + ".png"));
        return rows;
    }

    /** is_luxury "1" keeps the luxury deals only; otherwise every deal. */
    private Predicate<JsonObject> luxury(Map<String, String> p) {
        return d -> !"1".equals(p.get("is_luxury")) || "1".equals(d.get("is_luxury").getAsString());
    }

    /** The deals that pass, highest `order` first, one page of `size` ({deal, page_count}). */
    private KotlinCalls.Reply page(Map<String, String> p, Predicate<JsonObject> keep, String order) {
        int page = Integer.parseInt(p.getOrDefault("page", "0"));
        int size = Math.max(1, Integer.parseInt(p.getOrDefault("size", "10")));
        List<JsonObject> found = new ArrayList<>();
        deals.stream().filter(keep).sorted(Comparator.comparingLong((JsonObject d) -> d.get(order).getAsLong()).reversed())
                .forEach(found::add);
        JsonArray rows = new JsonArray();
        for (int i = page * size; i >= 0 && i < Math.min(found.size(), (page + 1) * size); i++) {
            rows.add(item(found.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("deal", rows);
        data.addProperty("page_count", (found.size() + size - 1) / size);
        return KotlinCalls.ok(data);
    }

    private java.util.Set<String> followed(JsonObject user) {
        return server.favourites.getOrDefault(user.get("uid").getAsString(), java.util.Collections.emptySet());
    }

    /** The user's saved stores ({data}), with the id to unsave each by. */
    private KotlinCalls.Reply collection(Map<String, String> p, JsonObject user) {
        JsonArray rows = new JsonArray();
        for (String key : followed(user)) {
            JsonObject s = key.startsWith(p.getOrDefault("type", "") + ":") ? server.stores.get(key.substring(key.indexOf(':') + 1)) : null;
            if (s != null) {
                JsonObject row = new JsonObject();
                for (String k : new String[] {"name", "rebate", "flag"}) {
                    row.add(k, s.get(k));
                }
                row.add("store_logo", s.get("logo"));
                row.addProperty("collect_id", key);
                rows.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("data", rows);
        return KotlinCalls.ok(data);
    }

    /** The adverts of one position ({ad}). */
    private JsonObject advert(Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.add("ad", adverts.has(p.getOrDefault("position_id", "")) ? adverts.get(p.get("position_id")) : new JsonArray());
        return data;
    }

    private JsonObject topic(Map<String, String> p) {
        return topics.has(p.getOrDefault("code", "")) ? topics.getAsJsonObject(p.get("code")) : new JsonObject();
    }

    /** A topic's stores ({activity_store}). */
    private JsonObject topicStores(Map<String, String> p) {
        JsonArray rows = new JsonArray();
        if (topic(p).has("stores")) {
            topic(p).getAsJsonArray("stores").forEach(id -> {
                JsonObject s = server.stores.get(id.getAsString()), row = new JsonObject();
                for (String k : new String[] {"id", "name", "rebate", "flag"}) {
                    row.add(k, s.get(k));
                }
                row.add("luxury_logo", s.get("logo"));
                rows.add(row);
            });
        }
        JsonObject data = new JsonObject();
        data.add("activity_store", rows);
        return data;
    }

    /** A topic's deals, as the lists show them. */
    private JsonArray topicDeals(Map<String, String> p) {
        JsonArray rows = new JsonArray();
        if (topic(p).has("deals")) {
            topic(p).getAsJsonArray("deals").forEach(id -> deals.stream().filter(d -> d.get("id").equals(id)).forEach(d -> rows.add(item(d))));
        }
        return rows;
    }

    /** The newest stores (highest id first), one page of `size`, as the store lists show them. */
    private KotlinCalls.Reply newStores(Map<String, String> p, JsonObject user) {
        List<JsonObject> all = new ArrayList<>(server.stores.values());
        all.sort(Comparator.comparingLong((JsonObject s) -> Long.parseLong(s.get("id").getAsString())).reversed());
        int size = Math.max(1, Integer.parseInt(p.getOrDefault("size", "10"))), from = Integer.parseInt(p.getOrDefault("page", "0")) * size;
        JsonArray rows = new JsonArray();
        for (JsonObject s : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            JsonObject row = new JsonObject();
            for (String key : new String[] {"id", "name", "rebate", "flag", "is_upto"}) {
                row.add(key, s.get(key));
            }
            row.add("store_logo", s.get("logo"));
            rows.add(row);
        }
        return KotlinCalls.ok(rows);
    }

    /** A deal as the lists show it: its store's name and rebate inside (none for a store the server lacks), times as {time: seconds}. */
    private JsonObject item(JsonObject deal) {
        JsonObject row = deal.deepCopy();
        JsonObject store = server.stores.get(deal.get("store").getAsString());
        if (store != null) {
            JsonObject info = new JsonObject();
            info.addProperty("name", store.get("name").getAsString());
            info.addProperty("rebate", store.get("rebate").getAsString());
            info.addProperty("store_logo", store.get("logo").getAsString());
            info.addProperty("country_img", "");
            row.add("store_info", info);
        }
        JsonObject end = new JsonObject();
        end.addProperty("time", deal.get("end_time").getAsLong());
        row.add("end_time", end);
        return row;
    }

    /** One deal with its share link; each call counts a click towards its popularity. */
    private KotlinCalls.Reply detail(Map<String, String> p, JsonObject user) {
        for (JsonObject deal : deals) {
            if (deal.get("id").getAsString().equals(p.get("id"))) {
                deal.addProperty("clicks", deal.get("clicks").getAsLong() + 1);
                JsonObject row = item(deal);
                row.addProperty("share_url", "http://www.shop-rebate.example/go/deal?id=" + deal.get("id").getAsString());
                return KotlinCalls.ok(row);
            }
        }
        return KotlinCalls.refuse(404, "No such deal");
    }
}
