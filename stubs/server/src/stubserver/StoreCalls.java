/*
 * The stand-in server's calls for the Kotlin store and discover modules (see KotlinCalls for the
 * convention): a store's detail, its deals, hot deals and coupons, the rebate stores, and the
 * signed-in user's favourites, shared with the Java calls' favourites ("type:id", also the collect_id).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;

final class StoreCalls {
    private final StandInServer server;

    private StoreCalls(StandInServer server) {
        this.server = server;
    }

    static void register(KotlinCalls calls, HttpServer http) {
        StoreCalls s = new StoreCalls(calls.server);
        calls.add(http, "store/detail", false, s::detail);
        calls.add(http, "deal/more", false, (p, u) -> s.deals(p, false));
        calls.add(http, "deal/hot", false, (p, u) -> s.deals(p, true));
        calls.add(http, "deal/coupon55List", false, s::coupons);
        calls.add(http, "store/rebateList", false, s::rebateStores);
        calls.add(http, "user/collectionAdd", true, s::collectionAdd);
        calls.add(http, "user/collectionDelete", true, s::collectionDelete);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(Map<String, String> p, String key, int otherwise) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private JsonObject store(String idOrFlag) {
        for (JsonObject s : server.stores.values()) {
            if (str(s, "id").equals(idOrFlag) || str(s, "flag").equals(idOrFlag)) {
                return s;
            }
        }
        return null;
    }

    /** One page (page from 0, size) of items, with page_count, under the given key. */
    private static JsonObject page(JsonArray all, Map<String, String> p, String key) {
        int size = Math.max(1, num(p, "size", 10)), from = num(p, "page", 0) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add(key, page);
        data.addProperty("page_count", (all.size() + size - 1) / size);
        return data;
    }

    private static boolean hot(JsonObject deal) {
        return "1".equals(str(deal, "hot"));
    }

    private JsonObject dealItem(JsonObject store, JsonObject deal) {
        JsonObject d = new JsonObject();
        for (String key : new String[] {"id", "title", "sale_price", "was_price", "currency", "discount"}) {
            d.addProperty(key, str(deal, key));
        }
        JsonObject info = new JsonObject();
        info.addProperty("name", str(store, "name"));
        info.addProperty("rebate", str(store, "rebate"));
        info.addProperty("store_logo", str(store, "logo"));
        d.add("store_info", info);
        JsonObject end = new JsonObject();
        end.addProperty("time", java.time.LocalDate.parse(str(deal, "end_time")).atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond());
        d.add("end_time", end);
        return d;
    }

    private JsonArray coupons(JsonObject store) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("deals")) {
            JsonObject deal = e.getAsJsonObject();
            if (!str(deal, "coupon_code").isEmpty()) {
                JsonObject c = new JsonObject();
                c.addProperty("id", str(deal, "id"));
                c.addProperty("title", str(deal, "title"));
                c.addProperty("_rebate", str(store, "rebate"));
                c.addProperty("coupon_code", str(deal, "coupon_code"));
                c.addProperty("_end_time", str(deal, "end_time"));
                list.add(c);
            }
        }
        return list;
    }

    /** A store by flag (or id), with its deal and coupon counts and the user's favourite flag. */
    private KotlinCalls.Reply detail(Map<String, String> p, JsonObject user) {
        JsonObject store = store(p.getOrDefault("flag", ""));
        if (store == null) {
            return KotlinCalls.refuse(404, "No such store");
        }
        JsonObject d = new JsonObject();
        for (String key : new String[] {"id", "flag", "name", "rebate", "share_url", "pure_content", "rebate_explain"}) {
            d.addProperty(key, str(store, key));
        }
        d.addProperty("store_logo", str(store, "logo"));
        d.add("special", store.has("special") ? store.get("special") : new JsonArray());
        d.addProperty("coupon_count", coupons(store).size());
        d.addProperty("total_deals", store.getAsJsonArray("deals").size());
        String key = "store:" + str(store, "id");
        boolean saved = user != null && server.favourites.getOrDefault(user.get("uid").getAsString(), java.util.Collections.emptySet()).contains(key);
        d.addProperty("is_collect", saved ? 1 : 0);
        d.addProperty("collect_id", saved ? key : "");
        return KotlinCalls.ok(d);
    }

    /** A store's deals a page at a time: the regular ones (with its hot ones beside them), or only the hot ones. */
    private KotlinCalls.Reply deals(Map<String, String> p, boolean hotOnly) {
        JsonObject store = store(p.getOrDefault("store_id", ""));
        if (store == null) {
            return KotlinCalls.refuse(404, "No such store");
        }
        JsonArray regular = new JsonArray(), hot = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("deals")) {
            (hot(e.getAsJsonObject()) ? hot : regular).add(dealItem(store, e.getAsJsonObject()));
        }
        JsonObject data = page(hotOnly ? hot : regular, p, "deal");
        if (!hotOnly) {
            data.add("hotDeal", hot);
            data.addProperty("is_hotdeal", hot.size() > 0 ? 2 : 0);
        }
        return KotlinCalls.ok(data);
    }

    private KotlinCalls.Reply coupons(Map<String, String> p, JsonObject user) {
        JsonObject store = store(p.getOrDefault("store_id", ""));
        return store == null ? KotlinCalls.refuse(404, "No such store") : KotlinCalls.ok(page(coupons(store), p, "data"));
    }

    /** The stores that give a rebate. */
    private KotlinCalls.Reply rebateStores(Map<String, String> p, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject s : server.stores.values()) {
            if (!str(s, "rebate").isEmpty()) {
                JsonObject item = new JsonObject();
                for (String key : new String[] {"name", "rebate", "flag", "is_upto"}) {
                    item.addProperty(key, str(s, key));
                }
                item.addProperty("store_logo", str(s, "logo"));
                list.add(item);
            }
        }
        return KotlinCalls.ok(page(list, p, "store"));
    }

    private KotlinCalls.Reply collectionAdd(Map<String, String> p, JsonObject user) {
        String type = p.getOrDefault("type", ""), id = p.getOrDefault("id", "");
        if (!"store".equals(type) || !server.stores.containsKey(id)) {
            return KotlinCalls.refuse(404, "Nothing to save");
        }
        server.favourites.computeIfAbsent(user.get("uid").getAsString(), k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(type + ":" + id);
        JsonObject data = new JsonObject();
        data.addProperty("id", type + ":" + id);
        return KotlinCalls.ok(data);
    }

    private KotlinCalls.Reply collectionDelete(Map<String, String> p, JsonObject user) {
        java.util.Set<String> mine = server.favourites.get(user.get("uid").getAsString());
        return mine != null && mine.remove(p.getOrDefault("collect_id", "")) ? KotlinCalls.ok(null) : KotlinCalls.refuse(404, "Not saved");
    }
}
