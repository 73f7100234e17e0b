/*
 * The stand-in server's module_home calls (Kotlin convention, see KotlinCalls): deal categories,
 * deals by category, newest first or by popularity (the clicks each deal/detail call counts), and
 * one deal's detail; the special areas. Seed data: the "home" section of seed.json. Pages are zero-based.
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
    private final List<JsonObject> deals = new ArrayList<>();

    private HomeCalls(StandInServer server, JsonObject home) {
        this.server = server;
        cates = home.getAsJsonArray("cates");
        special = home.getAsJsonArray("special");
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

    /** A deal as the lists show it: its store's name and rebate inside, times as {time: seconds}. */
    private JsonObject item(JsonObject deal) {
        JsonObject row = deal.deepCopy();
        JsonObject store = server.stores.get(deal.get("store").getAsString());
        JsonObject info = new JsonObject();
        info.addProperty("name", store.get("name").getAsString());
        info.addProperty("rebate", store.get("rebate").getAsString());
        info.addProperty("store_logo", store.get("logo").getAsString());
        info.addProperty("country_img", "");
        row.add("store_info", info);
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
