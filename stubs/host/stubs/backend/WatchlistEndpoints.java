// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the watchlists (core v2/users/groups, kept per customer in customer.data "watchlists"), the
// instrument search (mdapi instruments/search) and the screener (mdp FilterCategory, StockScreener).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import okhttp3.mockwebserver.MockResponse;

final class WatchlistEndpoints {
    static final String NO_NAME = "نام دیدبان را وارد کنید";
    static final String NO_GROUP = "دیدبان یافت نشد";
    static final String NO_INSTRUMENT = "نماد یافت نشد";
    static final String ALREADY_IN = "این نماد در دیدبان وجود دارد";
    static final String DEFAULT_STAYS = "دیدبان پیش فرض حذف نمی شود";
    static final String NO_FILTER = "دسته بندی یافت نشد";

    private WatchlistEndpoints() {}

    static void register(Map<String, Service> services) {
        Service core = services.get("core");
        core.get("api/v2/users/groups/group-list", WatchlistEndpoints::groupList);
        core.get("api/v2/users/groups/{id}/instruments", WatchlistEndpoints::groupInstruments);
        core.post("api/v2/users/groups/add", WatchlistEndpoints::add);
        core.post("api/v2/users/groups/edit", WatchlistEndpoints::edit);
        core.delete("api/v2/users/groups/{groupId}/delete", WatchlistEndpoints::remove);
        core.post("api/v2/users/groups/add-instrument", WatchlistEndpoints::addInstrument);
        core.delete("api/v2/users/groups/{groupId}/delete-instrument/{isin}", WatchlistEndpoints::removeInstrument);
        services.get("mdapi").post("api/v2/instruments/search", WatchlistEndpoints::search);
        services.get("mdp").get("api/v1/FilterCategory", WatchlistEndpoints::categories);
        services.get("mdp").post("api/v1/StockScreener/GetScreener", WatchlistEndpoints::screener);
    }

    // ---- watchlists ----

    /** The customer's watchlists: [{id, text, isDefault, isins:[...]}] (made empty on first use). */
    static JsonArray watchlists(BackendState.Customer c) {
        JsonArray lists = Json.arrayAt(c.data, "watchlists");
        if (lists == null) {
            lists = new JsonArray();
            c.data.add("watchlists", lists);
        }
        return lists;
    }

    /** The customer's watchlist of that id, or null (also for another customer's id). */
    static JsonObject watchlist(BackendState.Customer c, String id) {
        for (JsonElement e : watchlists(c)) {
            if (Json.str(e.getAsJsonObject(), "id").equals(id == null ? null : id.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Ids are unique over all customers: one more than the highest given so far. */
    private static int nextId(BackendState state) {
        int max = 0;
        for (BackendState.Customer c : state.customers.values()) {
            for (JsonElement e : watchlists(c)) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    /** Bearer -> [{id, text, isDefault, count}] in the order made. */
    static MockResponse groupList(Call call) {
        JsonArray reply = new JsonArray();
        for (JsonElement e : watchlists(call.customer())) {
            JsonObject w = e.getAsJsonObject();
            reply.add(Json.obj("id", w.get("id"), "text", w.get("text"), "isDefault", w.get("isDefault"),
                    "count", Json.arrayAt(w, "isins").size()));
        }
        return Call.ok(reply);
    }

    /** Bearer -> [{isin, symbol}] of the watchlist, in the order added; 404 for no such watchlist. */
    static MockResponse groupInstruments(Call call) {
        JsonObject w = watchlist(call.customer(), call.param("id"));
        if (w == null) return Call.json(404, Json.obj("message", NO_GROUP));
        JsonArray reply = new JsonArray();
        for (JsonElement isin : Json.arrayAt(w, "isins")) {
            JsonObject instrument = call.state.instrument(isin.getAsString());
            reply.add(Json.obj("isin", isin.getAsString(), "symbol", Json.str(instrument, "symbol")));
        }
        return Call.ok(reply);
    }

    /** Body {text, isDefault}: a new empty watchlist; a new default one takes the mark from the old. */
    static MockResponse add(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        String text = Json.str(body, "text");
        if (text == null || text.trim().isEmpty()) return Call.json(400, Json.obj("message", NO_NAME));
        boolean isDefault = Json.bool(body, "isDefault") || watchlists(c).size() == 0;
        if (isDefault) {
            for (JsonElement e : watchlists(c)) e.getAsJsonObject().addProperty("isDefault", false);
        }
        int id = nextId(call.state);
        watchlists(c).add(Json.obj("id", id, "text", text.trim(), "isDefault", isDefault, "isins", new JsonArray()));
        return Call.ok(Json.obj("isSuccess", true, "id", id));
    }

    /** Body {text, groupId}: renames the watchlist (errors as {Message}, as EditDidebanService reads them). */
    static MockResponse edit(Call call) {
        JsonObject body = call.body();
        JsonObject w = watchlist(call.customer(), Json.str(body, "groupId"));
        if (w == null) return Call.json(404, Json.obj("Message", NO_GROUP));
        String text = Json.str(body, "text");
        if (text == null || text.trim().isEmpty()) return Call.json(400, Json.obj("Message", NO_NAME));
        w.addProperty("text", text.trim());
        return Call.ok(Json.obj("isSuccess", true));
    }

    /** Deletes the watchlist with its symbols; the default one stays. */
    static MockResponse remove(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject w = watchlist(c, call.param("groupId"));
        if (w == null) return Call.json(404, Json.obj("message", NO_GROUP));
        if (Json.bool(w, "isDefault")) return Call.json(400, Json.obj("message", DEFAULT_STAYS));
        watchlists(c).remove(w);
        return Call.ok(Json.obj("isSuccess", true));
    }

    /** Body {groupId, isin}: appends a known instrument once (errors as {message}, as the app reads them). */
    static MockResponse addInstrument(Call call) {
        JsonObject body = call.body();
        JsonObject w = watchlist(call.customer(), Json.str(body, "groupId"));
        if (w == null) return Call.json(404, Json.obj("message", NO_GROUP));
        String isin = Json.str(body, "isin");
        if (call.state.instrument(isin) == null) return Call.json(400, Json.obj("message", NO_INSTRUMENT));
        JsonArray isins = Json.arrayAt(w, "isins");
        for (JsonElement e : isins) {
            if (e.getAsString().equals(isin)) return Call.json(400, Json.obj("message", ALREADY_IN));
        }
        isins.add(isin);
        return Call.ok(Json.obj("isSuccess", true));
    }

    static MockResponse removeInstrument(Call call) {
        JsonObject w = watchlist(call.customer(), call.param("groupId"));
        if (w == null) return Call.json(404, Json.obj("message", NO_GROUP));
        JsonArray isins = Json.arrayAt(w, "isins");
        for (int i = 0; i < isins.size(); i++) {
            if (isins.get(i).getAsString().equals(call.param("isin"))) {
                isins.remove(i);
                return Call.ok(Json.obj("isSuccess", true));
            }
        }
        return Call.json(404, Json.obj("message", NO_INSTRUMENT));
    }

    // ---- search ----

    /** Arabic yeh and kaf as the Persian ones, Latin lower case, so either spelling finds a symbol. */
    static String normal(String s) {
        return s == null ? "" : s.replace('ي', 'ی').replace('ك', 'ک').trim().toLowerCase(Locale.ROOT);
    }

    /** Body {text} -> [SearchModel] of the instruments whose symbol, name or ISIN holds the text; symbols that start with it first. */
    static MockResponse search(Call call) {
        call.customer();
        String text = normal(Json.str(call.body(), "text"));
        List<JsonObject> found = new ArrayList<>();
        if (!text.isEmpty()) {
            for (JsonObject i : call.state.instruments.values()) {
                if (normal(Json.str(i, "symbol")).contains(text) || normal(Json.str(i, "name")).contains(text)
                        || normal(Json.str(i, "isin")).contains(text)) found.add(i);
            }
        }
        found.sort(Comparator.comparing(i -> normal(Json.str(i, "symbol")).startsWith(text) ? 0 : 1));
        JsonArray reply = new JsonArray();
        for (JsonObject i : found) {
            reply.add(Json.obj("isin", Json.str(i, "isin"), "symbol", Json.str(i, "symbol"), "title", Json.str(i, "name"),
                    "exchangeTitle", Json.str(i, "market"), "boardTitle", Json.str(i, "board"),
                    "ncStateTitle", Json.str(i, "stateDescription"), "category", 1, "wageType", 1));
        }
        return Call.ok(reply);
    }

    // ---- screener ----

    /** A screener filter: which instruments it keeps and in what order. */
    private static final class Filter {
        final String code;
        final String title;
        final Predicate<JsonObject> keep;
        final Comparator<JsonObject> order;

        Filter(String code, String title, Predicate<JsonObject> keep, Comparator<JsonObject> order) {
            this.code = code;
            this.title = title;
            this.keep = keep;
            this.order = order;
        }
    }

    static double number(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    /** Change of the last price against yesterday's, in percent to two places. */
    static double changePercent(JsonObject i) {
        double y = number(i, "yesterdayPrice");
        return y == 0 ? 0 : Math.round((number(i, "lastPrice") - y) * 10000 / y) / 100.0;
    }

    /** The market-wide filters, then one per sector found among the instruments. */
    private static List<Filter> filters(BackendState state) {
        List<Filter> filters = new ArrayList<>();
        filters.add(new Filter("TopGainers", "بیشترین رشد", i -> changePercent(i) > 0,
                Comparator.comparingDouble(i -> -changePercent(i))));
        filters.add(new Filter("TopLosers", "بیشترین افت", i -> changePercent(i) < 0,
                Comparator.comparingDouble(WatchlistEndpoints::changePercent)));
        filters.add(new Filter("TopVolume", "بیشترین حجم", i -> true,
                Comparator.comparingDouble(i -> -number(i, "tradeVolume"))));
        filters.add(new Filter("TopValue", "بیشترین ارزش", i -> true,
                Comparator.comparingDouble(i -> -number(i, "tradeValue"))));
        Map<String, String> sectors = new LinkedHashMap<>();
        for (JsonObject i : state.instruments.values()) sectors.putIfAbsent(Json.str(i, "sectorCode"), Json.str(i, "sector"));
        for (Map.Entry<String, String> s : sectors.entrySet()) {
            filters.add(new Filter("Sector" + s.getKey(), s.getValue(), i -> s.getKey().equals(Json.str(i, "sectorCode")),
                    Comparator.comparingDouble(i -> -number(i, "tradeValue"))));
        }
        return filters;
    }

    /** Bearer -> [GetCategoryModel] of the filters, in priority order. */
    static MockResponse categories(Call call) {
        call.customer();
        JsonArray reply = new JsonArray();
        int n = 0;
        for (Filter f : filters(call.state)) {
            n++;
            String group = f.code.startsWith("Sector") ? "Sector" : "Market";
            reply.add(Json.obj("id", n, "code", f.code, "title", f.title, "description", f.title,
                    "filterCategory", group, "filterCategoryenum", group, "priority", n));
        }
        return Call.ok(reply);
    }

    /** Body {reportFilter:{filter:[{left: code}], columns}} -> GetScreenerModel of the instruments the filter keeps. */
    static MockResponse screener(Call call) {
        call.customer();
        JsonObject report = Json.objectAt(call.body(), "reportFilter");
        JsonArray filter = Json.arrayAt(report, "filter");
        String code = filter == null || filter.size() == 0 ? null : Json.str(filter.get(0).getAsJsonObject(), "left");
        Filter chosen = null;
        for (Filter f : filters(call.state)) {
            if (f.code.equalsIgnoreCase(String.valueOf(code))) chosen = f;
        }
        if (chosen == null) return Call.json(400, Json.obj("message", NO_FILTER));
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject i : call.state.instruments.values()) {
            if (chosen.keep.test(i)) kept.add(i);
        }
        kept.sort(chosen.order);
        JsonArray result = new JsonArray();
        for (JsonObject i : kept) {
            result.add(Json.obj("isin", Json.str(i, "isin"), "symbol", Json.str(i, "symbol"), "title", Json.str(i, "name"),
                    "lastPrice", (long) number(i, "lastPrice"), "lastPriceChangePercent", changePercent(i),
                    "closePrice", (long) number(i, "closingPrice"),
                    "tradeVolume", (long) number(i, "tradeVolume"), "tradeValue", (long) number(i, "tradeValue"),
                    "maxAllowdPrice", (long) number(i, "maxAllowedPrice"), "minAllowdPrice", (long) number(i, "minAllowedPrice"),
                    "sector", Json.str(i, "sector"), "sectorCode", Json.str(i, "sectorCode")));
        }
        return Call.ok(Json.obj("created", ZonedDateTime.now(CoreService.MARKET_ZONE).format(CoreService.TIME),
                "pageSize", result.size(), "totalRecords", result.size(), "result", result));
    }
}
