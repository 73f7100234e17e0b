/*
 * Stand-in for the app's server, which can't be had: a small working server on the JDK's HTTP
 * server, listening on 127.0.0.1, with in-memory state seeded from stubs/server/seed.json.
 * The Java generation (Volley, form-encoded POST to <base>/api/<path>) gets
 * {"code":"0","msg":..,"data":..}; any other code is a refusal whose msg the app shows. Calls that
 * need a user read the uid every Java call carries; multipart calls (user/upload) keep their files.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.StreamSupport;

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
        Reply handle(Map<String, String> params, Map<String, Part> files);
    }

    /** A file part of a multipart call. */
    public static final class Part {
        public final String fileName;
        public final byte[] content;

        Part(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    /** A receipt upload as the server kept it. */
    public static final class Upload {
        public final String restId;
        public final String amount;
        public final Map<String, Part> files;

        Upload(String restId, String amount, Map<String, Part> files) {
            this.restId = restId;
            this.amount = amount;
            this.files = files;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Handler> javaCalls = new LinkedHashMap<>();
    /** Users by e-mail; each a JSON object with at least uid, email and password. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** E-mails the server has sent, as "to: subject". */
    public final List<String> outbox = new ArrayList<>();
    /** Stores (each with its deals), restaurants and events by id. */
    public final Map<String, JsonObject> stores = new LinkedHashMap<>();
    /** The deals module_home's calls list (seed section "home"). */
    public final List<JsonObject> homeDeals = new CopyOnWriteArrayList<>();
    public final Map<String, JsonObject> rests = new LinkedHashMap<>();
    final Map<String, JsonObject> events = new LinkedHashMap<>();
    JsonObject referral;
    private JsonObject version;
    private JsonArray categories;
    /** The banners per screen (HOME, STORE, LOCAL). */
    private JsonObject banners;
    /** Each user's messages (id, type, title, value, dateline, is_read, valid ...), latest first. */
    public final Map<String, List<JsonObject>> notices = new ConcurrentHashMap<>();
    /** Third-party accounts ("platform:keyid") bound to the e-mail of a user. */
    public final Map<String, String> bindings = new ConcurrentHashMap<>();
    /** Each user's avatar as uploaded. */
    public final Map<String, Part> avatars = new ConcurrentHashMap<>();
    /** Each user's online orders, restaurant receipts and awards (status pending or confirmed), cash-outs,
     *  store visits (store_id, date) and claims of missing orders, as the account calls read them. */
    public final Map<String, List<JsonObject>> orders = new ConcurrentHashMap<>(), offline = new ConcurrentHashMap<>(),
            rewards = new ConcurrentHashMap<>(), payments = new ConcurrentHashMap<>(), visits = new ConcurrentHashMap<>(),
            claims = new ConcurrentHashMap<>();
    /** Each user's favourites, as "type:id". */
    public final Map<String, Set<String>> favourites = new ConcurrentHashMap<>();
    /** Each user's receipt uploads. */
    public final Map<String, List<Upload>> uploads = new ConcurrentHashMap<>();

    public StandInServer(Path seed, int port) throws IOException {
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            JsonObject data = gson.fromJson(in, JsonObject.class);
            data.getAsJsonArray("users").forEach(u -> users.put(
                    u.getAsJsonObject().get("email").getAsString(), u.getAsJsonObject()));
            byId(data, "stores", "id", stores);
            byId(data, "rests", "rest_id", rests);
            byId(data, "events", "id", events);
            referral = data.getAsJsonObject("referral");
            version = data.getAsJsonObject("version");
            categories = data.getAsJsonArray("categories");
            banners = data.getAsJsonObject("banners");
            data.getAsJsonObject("favourites").entrySet().forEach(e -> e.getValue().getAsJsonArray()
                    .forEach(f -> favouritesOf(e.getKey()).add(f.getAsString())));
            for (String key : new String[] {"orders", "offline", "rewards", "payments", "visits", "notices"}) {
                Map<String, List<JsonObject>> into = key.equals("orders") ? orders : key.equals("offline") ? offline
                        : key.equals("rewards") ? rewards : key.equals("payments") ? payments : key.equals("visits") ? visits : notices;
                data.getAsJsonArray(key).forEach(e -> listOf(into, str(e.getAsJsonObject(), "uid")).add(e.getAsJsonObject()));
            }
        }
        javaCalls.put("misc/findpw", (p, f) -> findPassword(p));
        javaCalls.put("info", (p, f) -> info(p));
        javaCalls.put("info/restlist", (p, f) -> restList());
        javaCalls.put("misc/collect", (p, f) -> collect(p));
        javaCalls.put("activity/detail", (p, f) -> event(p));
        javaCalls.put("misc/referral", (p, f) -> referral(p));
        javaCalls.put("user/upload", this::upload);
        javaCalls.put("user/collects", (p, f) -> collects(p));
        javaCalls.put("user/balance", (p, f) -> balance(p));
        javaCalls.put("user/paymentlist", (p, f) -> paymentList(p));
        javaCalls.put("user/payment", (p, f) -> payment(p));
        javaCalls.put("user/orders", (p, f) -> userOrders(p));
        javaCalls.put("user/find_order", this::findOrder);
        javaCalls.put("user/visit_history", (p, f) -> visitHistory(p));
        javaCalls.put("misc/changepw", (p, f) -> changePassword(p));
        javaCalls.put("version/version", (p, f) -> Reply.ok("", version));
        javaCalls.put("misc/app_cate", (p, f) -> Reply.ok("", categories));
        javaCalls.put("index", (p, f) -> home(p));
        javaCalls.put("login", (p, f) -> login(p));
        javaCalls.put("misc/notices", (p, f) -> notices(p));
        javaCalls.put("misc/notice_count", (p, f) -> user(p.getOrDefault("uid", "")) == null
                ? Reply.refuse("Please sign in first") : Reply.ok("", unread(p.get("uid"))));
        javaCalls.put("register", (p, f) -> register(p));
        javaCalls.put("aouth/login", (p, f) -> oauthLogin(p));
        javaCalls.put("aouth/binding", (p, f) -> bind(p, false));
        javaCalls.put("aouth/register", (p, f) -> bind(p, true));
        javaCalls.put("user", (p, f) -> account(p));
        javaCalls.put("user/avatar", this::avatar);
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

    private static void byId(JsonObject data, String key, String idKey, Map<String, JsonObject> into) {
        data.getAsJsonArray(key).forEach(e -> into.put(e.getAsJsonObject().get(idKey).getAsString(), e.getAsJsonObject()));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private Set<String> favouritesOf(String uid) {
        return favourites.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private String collected(Map<String, String> params, String type, String id) {
        String uid = params.getOrDefault("uid", "");
        return !uid.isEmpty() && favouritesOf(uid).contains(type + ":" + id) ? "1" : "0";
    }

    /** The info call: one store, one restaurant or a search, by action. */
    private Reply info(Map<String, String> params) {
        String action = params.getOrDefault("action", "");
        switch (action) {
            case "store": {
                JsonObject store = stores.get(params.getOrDefault("store_id", ""));
                if (store == null) {
                    return Reply.refuse("No such store");
                }
                if (!params.getOrDefault("uid", "").isEmpty()) {
                    JsonObject visit = new JsonObject();
                    visit.addProperty("store_id", str(store, "id"));
                    visit.addProperty("date", java.time.LocalDate.now().toString());
                    listOf(visits, params.get("uid")).add(visit);
                }
                return Reply.ok("", storeDetail(params, store));
            }
            case "rest": {
                JsonObject rest = rests.get(params.getOrDefault("rest_id", ""));
                return rest == null ? Reply.refuse("No such restaurant") : Reply.ok("", restDetail(params, rest));
            }
            case "search":
                return Reply.ok("", search(params));
            case "storelist":
                return Reply.ok("", storeList());
            case "stores":
                return Reply.ok("", storePage(params));
            case "deals":
                return Reply.ok("", dealPage(params));
            case "rests":
                return Reply.ok("", restPage(params));
            default:
                return Reply.refuse("Unknown action " + action);
        }
    }

    private JsonObject storeDetail(Map<String, String> params, JsonObject store) {
        JsonObject detail = store.deepCopy();
        String id = str(store, "id");
        detail.addProperty("is_collect", collected(params, "store", id));
        JsonArray deals = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("deals")) {
            deals.add(deal(params, store, e.getAsJsonObject()));
        }
        detail.remove("deals");
        detail.add("deals", page(deals));
        return detail;
    }

    private JsonObject deal(Map<String, String> params, JsonObject store, JsonObject deal) {
        JsonObject d = deal.deepCopy();
        for (String key : new String[] {"rebate", "is_upto", "name", "logo"}) {
            d.addProperty(key, str(store, key));
        }
        d.addProperty("store_id", str(store, "id"));
        d.addProperty("is_collect", collected(params, "deal", str(deal, "id")));
        return d;
    }

    private static JsonObject page(JsonArray list) {
        JsonObject page = new JsonObject();
        page.add("list", list);
        String n = String.valueOf(list.size());
        page.addProperty("total", n);
        page.addProperty("count", n);
        page.addProperty("cur_page", "1");
        page.addProperty("page_count", "1");
        return page;
    }

    private JsonObject restDetail(Map<String, String> params, JsonObject rest) {
        JsonObject detail = rest.deepCopy();
        detail.addProperty("is_collect", collected(params, "rest", str(rest, "rest_id")));
        return detail;
    }

    /** A restaurant as a list row: the rebate as its text. */
    private static JsonObject restRow(JsonObject rest) {
        JsonObject row = rest.deepCopy();
        row.remove("menu");
        row.addProperty("rebate", str(rest.getAsJsonObject("rebate"), "rebate"));
        return row;
    }

    /** Stores, deals and restaurants whose name or title holds the keywords (any case). */
    private JsonObject search(Map<String, String> params) {
        String words = params.getOrDefault("keywords", "").trim().toLowerCase(Locale.ROOT);
        JsonArray storeHits = new JsonArray(), dealHits = new JsonArray(), restHits = new JsonArray();
        for (JsonObject store : stores.values()) {
            if (str(store, "name").toLowerCase(Locale.ROOT).contains(words)) {
                JsonObject row = store.deepCopy();
                row.remove("deals");
                row.addProperty("is_collect", collected(params, "store", str(store, "id")));
                storeHits.add(row);
            }
            for (JsonElement e : store.getAsJsonArray("deals")) {
                if (str(e.getAsJsonObject(), "title").toLowerCase(Locale.ROOT).contains(words)) {
                    dealHits.add(deal(params, store, e.getAsJsonObject()));
                }
            }
        }
        for (JsonObject rest : rests.values()) {
            if ((str(rest, "rest_name_en") + " " + str(rest, "rest_name_cn")).toLowerCase(Locale.ROOT).contains(words)) {
                JsonObject row = restRow(rest);
                row.addProperty("is_collect", collected(params, "rest", str(rest, "rest_id")));
                restHits.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.add("store", page(storeHits));
        result.add("deal", page(dealHits));
        result.add("rest", page(restHits));
        return result;
    }

    /** Every store and restaurant with its initial and categories, and the initials there are. */
    private JsonObject storeList() {
        JsonArray list = new JsonArray(), rest = new JsonArray();
        TreeSet<String> initials = new TreeSet<>();
        for (JsonObject store : stores.values()) {
            JsonObject row = store.deepCopy();
            row.remove("deals");
            list.add(row);
            initials.add(str(store, "initial"));
        }
        for (JsonObject r : rests.values()) {
            rest.add(restRow(r));
            initials.add(str(r, "initial"));
        }
        JsonObject data = new JsonObject();
        data.add("initial", gson.toJsonTree(initials));
        data.add("list", list);
        data.add("rest", rest);
        return data;
    }

    /** All restaurants by initial, and the initials there are. */
    private Reply restList() {
        List<JsonObject> sorted = new ArrayList<>(rests.values());
        sorted.sort(Comparator.comparing((JsonObject r) -> str(r, "initial")).thenComparing(r -> str(r, "rest_name_en")));
        JsonArray list = new JsonArray();
        TreeSet<String> initials = new TreeSet<>();
        for (JsonObject rest : sorted) {
            list.add(restRow(rest));
            initials.add(str(rest, "initial"));
        }
        JsonObject data = new JsonObject();
        data.add("initial", gson.toJsonTree(initials));
        data.add("list", list);
        return Reply.ok("", data);
    }

    /** Adds the store, deal or restaurant to the user's favourites, or takes it out when it is there. */
    private Reply collect(Map<String, String> params) {
        String uid = params.getOrDefault("uid", ""), type = params.getOrDefault("type", ""),
                id = params.getOrDefault("value", "");
        if (uid.isEmpty()) {
            return Reply.refuse("Please sign in first");
        }
        boolean known;
        switch (type) {
            case "store":
                known = stores.containsKey(id);
                break;
            case "rest":
                known = rests.containsKey(id);
                break;
            case "deal":
                known = stores.values().stream().flatMap(s -> StreamSupport.stream(s.getAsJsonArray("deals").spliterator(), false))
                        .anyMatch(d -> id.equals(str(d.getAsJsonObject(), "id")));
                break;
            default:
                known = false;
        }
        if (!known) {
            return Reply.refuse("Nothing to collect");
        }
        Set<String> mine = favouritesOf(uid);
        String key = type + ":" + id;
        if (mine.remove(key)) {
            return Reply.ok("Removed from favourites", null);
        }
        mine.add(key);
        return Reply.ok("Added to favourites", null);
    }

    private Reply event(Map<String, String> params) {
        JsonObject event = events.get(params.getOrDefault("id", ""));
        if (event == null) {
            return Reply.refuse("No such event");
        }
        JsonObject detail = event.deepCopy();
        JsonObject rest = rests.get(str(event, "rest_id"));
        if (rest != null) {
            detail.add("rest", restDetail(params, rest));
        }
        return Reply.ok("", detail);
    }

    /** The user's own referral link. */
    private Reply referral(Map<String, String> params) {
        String uid = params.getOrDefault("uid", "");
        if (uid.isEmpty()) {
            return Reply.refuse("Please sign in first");
        }
        JsonObject data = new JsonObject();
        data.addProperty("banner", str(referral, "banner"));
        data.addProperty("url", str(referral, "url") + uid);
        return Reply.ok("", data);
    }

    /** Keeps a receipt's photos for the user; a restaurant of type 1 needs the amount too. */
    private Reply upload(Map<String, String> params, Map<String, Part> files) {
        String uid = params.getOrDefault("uid", ""), amount = params.getOrDefault("amount", "").trim();
        JsonObject rest = rests.get(params.getOrDefault("rest_id", ""));
        if (uid.isEmpty()) {
            return Reply.refuse("Please sign in first");
        }
        if (rest == null) {
            return Reply.refuse("Please choose the restaurant");
        }
        if (files.isEmpty()) {
            return Reply.refuse("Please add a photo of the receipt");
        }
        if ("1".equals(str(rest, "type")) && !amount.matches("\\d+(\\.\\d{1,2})?")) {
            return Reply.refuse("Please enter the amount on the receipt");
        }
        uploads.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(new Upload(str(rest, "rest_id"), amount, files));
        List<String> names = new ArrayList<>();
        files.values().forEach(f -> names.add(f.fileName));
        return Reply.ok("Receipt received", names);
    }

    private static List<JsonObject> listOf(Map<String, List<JsonObject>> lists, String uid) {
        return lists.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private JsonObject user(String uid) {
        return users.values().stream().filter(u -> str(u, "uid").equals(uid)).findFirst().orElse(null);
    }

    private static double sum(List<JsonObject> list, String key, String status) {
        return list.stream().filter(o -> status == null || status.equals(str(o, "status")))
                .mapToDouble(o -> Double.parseDouble(str(o, key))).sum();
    }

    /** The user's favourite stores, deals or restaurants (type), a page at a time. */
    private Reply collects(Map<String, String> params) {
        String uid = params.getOrDefault("uid", ""), type = params.getOrDefault("type", "");
        if (user(uid) == null) {
            return Reply.refuse("Please sign in first");
        }
        JsonArray all = new JsonArray();
        for (String key : favouritesOf(uid)) {
            String id = key.substring(key.indexOf(':') + 1);
            if (!key.startsWith(type + ":")) {
                continue;
            }
            if ("store".equals(type) && stores.containsKey(id)) {
                JsonObject row = stores.get(id).deepCopy();
                row.remove("deals");
                all.add(row);
            } else if ("rest".equals(type) && rests.containsKey(id)) {
                all.add(restRow(rests.get(id)));
            } else if ("deal".equals(type)) {
                for (JsonObject store : stores.values()) {
                    store.getAsJsonArray("deals").forEach(d -> {
                        if (id.equals(str(d.getAsJsonObject(), "id"))) {
                            all.add(deal(params, store, d.getAsJsonObject()));
                        }
                    });
                }
            }
        }
        all.forEach(row -> row.getAsJsonObject().addProperty("is_collect", "1"));
        int size = Math.max(1, Integer.parseInt(params.getOrDefault("page_size", "10")));
        int pageNo = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * size; i < Math.min(all.size(), pageNo * size); i++) {
            list.add(all.get(i));
        }
        JsonObject result = page(list);
        result.addProperty("total", String.valueOf(all.size()));
        result.addProperty("count", String.valueOf(all.size()));
        result.addProperty("cur_page", String.valueOf(pageNo));
        result.addProperty("page_count", String.valueOf((all.size() + size - 1) / size));
        return Reply.ok("", result);
    }

    /** Confirmed rebates less what was cashed out. */
    public double available(String uid) {
        return sum(listOf(orders, uid), "rebate", "confirmed") + sum(listOf(offline, uid), "rebate", "confirmed")
                + sum(listOf(rewards, uid), "amount", "confirmed") - sum(listOf(payments, uid), "amount", null);
    }

    /** The user's rebates by source: pending ones, confirmed ones (available), or the cash-outs (paid). */
    private Reply balance(Map<String, String> params) {
        String uid = params.getOrDefault("uid", ""), action = params.getOrDefault("action", "");
        if (user(uid) == null) {
            return Reply.refuse("Please sign in first");
        }
        JsonObject data = new JsonObject();
        if ("paid".equals(action)) {
            JsonArray list = new JsonArray();
            listOf(payments, uid).forEach(p -> list.add(p.deepCopy()));
            data.add("list", list);
            return Reply.ok("", data);
        }
        String status = "available".equals(action) ? "confirmed" : "pending";
        JsonArray order = new JsonArray(), off = new JsonArray(), reward = new JsonArray();
        for (JsonObject o : listOf(orders, uid)) {
            if (status.equals(str(o, "status"))) {
                JsonObject row = new JsonObject(), detail = new JsonObject();
                row.addProperty("amount", str(o, "rebate"));
                row.addProperty("date", str(o, "transaction_time"));
                detail.addProperty("store", str(o, "store"));
                detail.addProperty("amount", str(o, "amount"));
                row.add("detail", detail);
                order.add(row);
            }
        }
        for (JsonObject o : listOf(offline, uid)) {
            if (status.equals(str(o, "status"))) {
                JsonObject row = new JsonObject(), detail = new JsonObject();
                row.addProperty("date", str(o, "date"));
                detail.addProperty("store", str(o, "store"));
                detail.addProperty("amount", str(o, "rebate"));
                detail.addProperty("input_amount", str(o, "amount"));
                row.add("detail", detail);
                off.add(row);
            }
        }
        listOf(rewards, uid).stream().filter(o -> status.equals(str(o, "status"))).forEach(o -> reward.add(o.deepCopy()));
        data.add("order", order);
        data.add("offline", off);
        data.add("reward", reward);
        return Reply.ok("", data);
    }

    private Reply paymentList(Map<String, String> params) {
        JsonObject user = user(params.getOrDefault("uid", ""));
        if (user == null) {
            return Reply.refuse("Please sign in first");
        }
        JsonObject data = new JsonObject();
        data.addProperty("payment", str(user, "payment"));
        data.add("payment_list", user.has("payment_list") ? user.get("payment_list") : new JsonArray());
        return Reply.ok("", data);
    }

    private static final String[] METHODS = {"", "PayPal", "Visa", "Check", "Charity", "Alipay"};

    /** A cash-out: with a method the user has set up, at least 20 and no more than is available. */
    private Reply payment(Map<String, String> params) {
        String uid = params.getOrDefault("uid", ""), method = params.getOrDefault("method", "");
        JsonObject user = user(uid);
        if (user == null) {
            return Reply.refuse("Please sign in first");
        }
        if (!user.has("payment_list") || !user.getAsJsonArray("payment_list").contains(new com.google.gson.JsonPrimitive(method))) {
            return Reply.refuse("Please set up this payment method first");
        }
        double amount;
        try {
            amount = Double.parseDouble(params.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            return Reply.refuse("Please enter the amount");
        }
        if (amount < 20) {
            return Reply.refuse("The least you can cash out is $20");
        }
        if (amount > available(uid) + 1e-9) {
            return Reply.refuse("That is more than your available balance");
        }
        JsonObject paid = new JsonObject();
        paid.addProperty("method", METHODS[Integer.parseInt(method)]);
        paid.addProperty("title", "Processing");
        paid.addProperty("amount", String.format(Locale.ROOT, "%.2f", amount));
        paid.addProperty("date", java.time.LocalDate.now().toString());
        listOf(payments, uid).add(paid);
        return Reply.ok("Your request was received", null);
    }

    private Reply userOrders(Map<String, String> params) {
        String uid = params.getOrDefault("uid", "");
        if (user(uid) == null) {
            return Reply.refuse("Please sign in first");
        }
        JsonArray list = new JsonArray();
        listOf(orders, uid).forEach(list::add);
        return Reply.ok("", list);
    }

    /** Stores the user visited, with the days of the visits, and claims of an order missing from one of them. */
    private Reply findOrder(Map<String, String> params, Map<String, Part> files) {
        String uid = params.getOrDefault("uid", "");
        if (user(uid) == null) {
            return Reply.refuse("Please sign in first");
        }
        Map<String, TreeSet<String>> days = new LinkedHashMap<>();
        listOf(visits, uid).forEach(v -> days.computeIfAbsent(str(v, "store_id"), k -> new TreeSet<>()).add(str(v, "date")));
        if ("submit".equals(params.get("action"))) {
            String store = params.getOrDefault("store", ""), orderId = params.getOrDefault("order_id", "").trim();
            if (!days.getOrDefault(store, new TreeSet<>()).contains(params.getOrDefault("dateline", ""))) {
                return Reply.refuse("You did not visit this store that day");
            }
            if (orderId.isEmpty() || !params.getOrDefault("amount", "").trim().matches("\\d+(\\.\\d{1,2})?")) {
                return Reply.refuse("Please enter the order number and amount");
            }
            if (listOf(claims, uid).stream().anyMatch(c -> orderId.equals(str(c, "order_id")))) {
                return Reply.refuse("This order was claimed already");
            }
            JsonObject claim = new JsonObject();
            for (String key : new String[] {"store", "order_id", "amount", "dateline"}) {
                claim.addProperty(key, params.get(key).trim());
            }
            JsonArray names = new JsonArray();
            files.forEach((k, f) -> names.add(f.fileName));
            claim.add("images", names);
            listOf(claims, uid).add(claim);
            return Reply.ok("Claim received", names);
        }
        JsonArray list = new JsonArray();
        days.forEach((id, dates) -> {
            JsonObject store = stores.get(id), row = new JsonObject();
            JsonArray date = new JsonArray();
            dates.descendingSet().forEach(d -> {
                JsonObject o = new JsonObject();
                o.addProperty("date", d);
                date.add(o);
            });
            row.addProperty("id", id);
            row.addProperty("name", str(store, "name"));
            row.addProperty("logo", str(store, "logo"));
            row.add("date", date);
            list.add(row);
        });
        return Reply.ok("", list);
    }

    /** The stores the user opened, latest first, each once. */
    private Reply visitHistory(Map<String, String> params) {
        String uid = params.getOrDefault("uid", "");
        if (user(uid) == null) {
            return Reply.refuse("Please sign in first");
        }
        List<JsonObject> seen = new ArrayList<>(listOf(visits, uid));
        java.util.Collections.reverse(seen);
        JsonArray list = new JsonArray();
        Set<String> once = new java.util.HashSet<>();
        for (JsonObject v : seen) {
            if (once.add(str(v, "store_id"))) {
                JsonObject row = stores.get(str(v, "store_id")).deepCopy();
                row.remove("deals");
                row.addProperty("store_id", str(row, "id"));
                row.addProperty("dateline", str(v, "date"));
                list.add(row);
            }
        }
        return Reply.ok("", page(list));
    }

    /** A password change: the current password must match and the new one be given twice alike. */
    private Reply changePassword(Map<String, String> params) {
        JsonObject user = user(params.getOrDefault("uid", ""));
        String password = params.getOrDefault("password", "");
        if (user == null) {
            return Reply.refuse("Please sign in first");
        }
        if (!str(user, "password").equals(params.getOrDefault("oldpassword", ""))) {
            return Reply.refuse("The current password is wrong");
        }
        if (password.length() < 6 || !password.equals(params.get("repassword"))) {
            return Reply.refuse("The new password must have at least 6 characters, twice alike");
        }
        user.addProperty("password", password);
        return Reply.ok("Your password was changed", null);
    }

    /** How many of the user's messages are unread. */
    public String unread(String uid) {
        return String.valueOf(listOf(notices, uid).stream().filter(n -> !"1".equals(str(n, "is_read"))).count());
    }

    /** The user's messages: show them, read one (answers the unread count) or delete one (answers the rest). */
    private Reply notices(Map<String, String> params) {
        String uid = params.getOrDefault("uid", ""), nid = params.getOrDefault("nid", "");
        if (user(uid) == null) {
            return Reply.refuse("Please sign in first");
        }
        List<JsonObject> mine = listOf(notices, uid);
        JsonObject notice = mine.stream().filter(n -> nid.equals(str(n, "id"))).findFirst().orElse(null);
        switch (params.getOrDefault("action", "")) {
            case "show":
                break;
            case "read":
                if (notice == null) {
                    return Reply.refuse("No such message");
                }
                notice.addProperty("is_read", "1");
                JsonObject count = new JsonObject();
                count.addProperty("unread", unread(uid));
                return Reply.ok("", count);
            case "delete":
                if (notice == null) {
                    return Reply.refuse("No such message");
                }
                mine.remove(notice);
                break;
            default:
                return Reply.refuse("Unknown action");
        }
        JsonArray list = new JsonArray();
        mine.forEach(n -> list.add(n.deepCopy()));
        return Reply.ok("", list);
    }

    /** A user as the app keeps it: all but the password, with the unread messages. */
    private Reply signedIn(JsonObject user) {
        JsonObject data = user.deepCopy();
        data.remove("password");
        data.addProperty("notice", unread(str(user, "uid")));
        return Reply.ok("", data);
    }

    /** E-mail and password of a registered user. */
    private Reply login(Map<String, String> params) {
        JsonObject user = users.get(params.getOrDefault("email", "").trim());
        if (user == null || !str(user, "password").equals(params.getOrDefault("password", ""))) {
            return Reply.refuse("Wrong e-mail or password");
        }
        return signedIn(user);
    }

    /** A new account: an unused e-mail, a password of at least 6 characters given twice alike, a known referrer if any. */
    private Reply register(Map<String, String> params) {
        String email = params.getOrDefault("email", "").trim(), password = params.getOrDefault("password", "");
        String referrer = params.getOrDefault("referrer_email", "").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.refuse("Please enter a valid e-mail");
        }
        if (password.length() < 6 || !password.equals(params.get("repassword"))) {
            return Reply.refuse("The password must have at least 6 characters, twice alike");
        }
        if (!referrer.isEmpty() && !users.containsKey(referrer)) {
            return Reply.refuse("The inviting e-mail is not registered");
        }
        synchronized (users) {
            if (users.containsKey(email)) {
                return Reply.refuse("This e-mail is already registered");
            }
            int uid = users.values().stream().mapToInt(u -> Integer.parseInt(str(u, "uid"))).max().orElse(1000) + 1;
            JsonObject user = new JsonObject();
            user.addProperty("uid", String.valueOf(uid));
            user.addProperty("email", email);
            user.addProperty("password", password);
            user.addProperty("username", email.substring(0, email.indexOf('@')));
            for (String key : new String[] {"payment", "avatar"}) {
                user.addProperty(key, "");
            }
            user.addProperty("is_spread", "0");
            user.addProperty("notice", "0");
            user.addProperty("is_subscribe", params.getOrDefault("is_subscribe", "0"));
            user.addProperty("referrer", referrer);
            users.put(email, user);
        }
        return Reply.ok("Welcome", null);
    }

    /** A third-party account (type, keyid) bound to a user signs that user in. */
    private Reply oauthLogin(Map<String, String> params) {
        String email = bindings.get(params.getOrDefault("type", "") + ":" + params.getOrDefault("keyid", ""));
        return email == null ? Reply.refuse("No account is bound to this sign-in") : signedIn(users.get(email));
    }

    /** Binds a third-party account to an existing user (e-mail and password) or to a new one (aouth/register). */
    private Reply bind(Map<String, String> params, boolean create) {
        String key = params.getOrDefault("type", "") + ":" + params.getOrDefault("keyid", "");
        if (key.startsWith(":") || key.endsWith(":")) {
            return Reply.refuse("No third-party account");
        }
        Reply reply = create ? register(params) : login(params);
        if (!"0".equals(reply.code)) {
            return reply;
        }
        bindings.put(key, params.get("email").trim());
        return login(params);
    }

    /** A page (page, page_size) of the rows, with the total, the banners of the screen and the user's favourite flags. */
    private JsonObject paged(Map<String, String> params, List<JsonObject> all, String banner, String type, String idKey) {
        int size = Math.max(1, Integer.parseInt(params.getOrDefault("page_size", "10")));
        int pageNo = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * size; i < Math.min(all.size(), pageNo * size); i++) {
            JsonObject row = all.get(i).deepCopy();
            row.addProperty("is_collect", collected(params, type, str(row, idKey)));
            list.add(row);
        }
        JsonObject result = page(list);
        result.addProperty("total", String.valueOf(all.size()));
        result.addProperty("count", String.valueOf(all.size()));
        result.addProperty("cur_page", String.valueOf(pageNo));
        result.addProperty("page_count", String.valueOf((all.size() + size - 1) / size));
        if (banner != null) {
            result.add("banner", banners.getAsJsonArray(banner));
        }
        return result;
    }

    /** How many times users opened the store. */
    private long visitsOf(String storeId) {
        return visits.values().stream().flatMap(List::stream).filter(v -> storeId.equals(str(v, "store_id"))).count();
    }

    /** Stores by type: hot (most visited first), double (double rebate) or all. */
    private JsonObject storePage(Map<String, String> params) {
        String type = params.getOrDefault("type", "all");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject store : stores.values()) {
            if (!"double".equals(type) || "1".equals(str(store, "double"))) {
                JsonObject row = store.deepCopy();
                row.remove("deals");
                all.add(row);
            }
        }
        if ("hot".equals(type)) {
            all.sort(Comparator.comparingLong((JsonObject s) -> -visitsOf(str(s, "id"))));
        }
        return paged(params, all, "STORE", "store", "id");
    }

    /** Deals of a category (cate_id, or all), ordered hot (most favoured) or new (latest id), desc or asc. */
    private JsonObject dealPage(Map<String, String> params) {
        String cate = params.getOrDefault("cate_id", ""), order = params.getOrDefault("order", "");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject store : stores.values()) {
            if (cate.isEmpty() || str(store, "app_cate").contains("," + cate + ",")) {
                store.getAsJsonArray("deals").forEach(d -> all.add(deal(params, store, d.getAsJsonObject())));
            }
        }
        Comparator<JsonObject> by = "hot".equals(order)
                ? Comparator.comparingLong(d -> favourites.values().stream().filter(f -> f.contains("deal:" + str(d, "id"))).count())
                : "new".equals(order) ? Comparator.comparingInt(d -> Integer.parseInt(str(d, "id"))) : null;
        if (by != null) {
            all.sort("asc".equals(params.get("updown")) ? by : by.reversed());
        }
        return paged(params, all, null, "deal", "id");
    }

    /** Restaurants by distance from lat/lng (nearest first; unknown position: as listed) or by rebate (highest first). */
    private JsonObject restPage(Map<String, String> params) {
        List<JsonObject> all = new ArrayList<>();
        String lat = params.getOrDefault("lat", ""), lng = params.getOrDefault("lng", "");
        for (JsonObject rest : rests.values()) {
            JsonObject row = restRow(rest);
            if (!lat.isEmpty() && !lng.isEmpty()) {
                double dy = (Double.parseDouble(str(rest, "lat")) - Double.parseDouble(lat)) * 111.2;
                double dx = (Double.parseDouble(str(rest, "lng")) - Double.parseDouble(lng)) * 111.2
                        * Math.cos(Math.toRadians(Double.parseDouble(lat)));
                row.addProperty("distance", String.format(Locale.ROOT, "%.1f", Math.hypot(dx, dy)));
            }
            all.add(row);
        }
        if ("rebate".equals(params.get("order"))) {
            all.sort(Comparator.comparingDouble((JsonObject r) -> -Double.parseDouble(str(r, "rebate").replace("%", ""))));
        } else if (!lat.isEmpty()) {
            all.sort(Comparator.comparingDouble((JsonObject r) -> Double.parseDouble(str(r, "distance"))));
        }
        return paged(params, all, "LOCAL", "rest", "rest_id");
    }

    private double total(String uid, String status) {
        return sum(listOf(orders, uid), "rebate", status) + sum(listOf(offline, uid), "rebate", status)
                + sum(listOf(rewards, uid), "amount", status);
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** The home page: banners, the user's confirmed and pending rebates, double-rebate stores, deals and the user's history. */
    private Reply home(Map<String, String> params) {
        String uid = params.getOrDefault("uid", "");
        JsonObject data = new JsonObject(), account = new JsonObject();
        data.add("banner", banners.getAsJsonArray("HOME"));
        if (user(uid) != null) {
            account.addProperty("rebated", money(total(uid, "confirmed")));
            account.addProperty("pending", money(total(uid, "pending")));
            data.add("account", account);
            data.add("history", ((JsonObject) visitHistory(params).data).get("list"));
        }
        Map<String, String> doubles = new LinkedHashMap<>(params);
        doubles.put("type", "double");
        data.add("stores", storePage(doubles).get("list"));
        data.add("deals", dealPage(params).get("list"));
        return Reply.ok("", data);
    }

    /** The user's account: pending, confirmed (rebated) and paid sums by source, and what is available. */
    private Reply account(Map<String, String> params) {
        String uid = params.getOrDefault("uid", "");
        JsonObject user = user(uid);
        if (user == null) {
            return Reply.refuse("Please sign in first");
        }
        JsonObject data = new JsonObject();
        for (String status : new String[] {"pending", "confirmed"}) {
            JsonObject sums = new JsonObject(), details = new JsonObject();
            sums.addProperty("amount", money(total(uid, status)));
            details.addProperty("online", money(sum(listOf(orders, uid), "rebate", status)));
            details.addProperty("offline", money(sum(listOf(offline, uid), "rebate", status)));
            details.addProperty("award", money(sum(listOf(rewards, uid), "amount", status)));
            sums.add("details", details);
            data.add("confirmed".equals(status) ? "rebated" : "pending", sums);
        }
        JsonObject paid = new JsonObject(), details = new JsonObject();
        paid.addProperty("amount", money(sum(listOf(payments, uid), "amount", null)));
        details.addProperty("paid", money(sum(listOf(payments, uid), "amount", null)));
        details.addProperty("processing", money(0));
        paid.add("details", details);
        data.add("paid", paid);
        data.addProperty("available", money(available(uid)));
        data.addProperty("username", str(user, "username"));
        return Reply.ok("", data);
    }

    /** A new avatar (multipart part "files"); answers its address. */
    private Reply avatar(Map<String, String> params, Map<String, Part> files) {
        JsonObject user = user(params.getOrDefault("uid", ""));
        Part file = files.get("files");
        if (user == null || file == null) {
            return Reply.refuse(user == null ? "Please sign in first" : "No picture");
        }
        avatars.put(str(user, "uid"), file);
        user.addProperty("avatar", "avatar/" + str(user, "uid") + "/" + file.fileName);
        return Reply.ok("", str(user, "avatar"));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Handler handler = javaCalls.get(path);
        Reply reply;
        if (handler == null) {
            reply = null;
        } else {
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Part> files = new LinkedHashMap<>();
            if (!multipart(exchange, params, files)) {
                params = formParams(exchange);
            }
            reply = handler.handle(params, files);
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

    /** A multipart/form-data request's text parts and file parts; false, and nothing read, for another body. */
    static boolean multipart(HttpExchange exchange, Map<String, String> params, Map<String, Part> files) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) {
            return false;
        }
        multipart(exchange, type.substring(type.indexOf("boundary=") + 9), params, files);
        return true;
    }

    /** Splits a multipart/form-data body into its text parts and its file parts. */
    private static void multipart(HttpExchange exchange, String boundary, Map<String, String> params,
            Map<String, Part> files) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    files.put(name.group(1), new Part(file.group(1), content));
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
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
