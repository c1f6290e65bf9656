// Part of the stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the Home area: instruments' full data, the account (last trading book, portfolio, wages), the
// market indices, IPO offerings, the registration status, the customer's notifications, and the
// live pushes of the main hub (index, best limits, trades, intraday price) and the notification hub.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;

/**
 * Serves the Home area's routes of the mock backend and pushes its live updates. register binds
 * each handler to a path on a named service, and the handlers resolve the calling customer, then
 * build JSON from the shared BackendState: instruments, indices, the seed and the customer's data.
 * The push methods change an instrument or index inside synchronized(state), send payloads through
 * pushMarket or pushNotification, and return a count of connections reached. Notifications live in
 * the customer's "notifications" array, which is created on first use; the unseen-notifications
 * call marks what it returns as seen.
 */
public final class HomeEndpoints {
    /** The wage type of every instrument the seed holds (shares); wages of the seed's "wages" carry it. */
    static final int SHARES_WAGE_TYPE = 1;
    /** The price step (tick) of the instruments. */
    static final int PRICE_TICK = 10;
    /** Notification types: 1 a message of the broker, 2 one of the admin. */
    public static final int MESSAGE = 1;
    public static final int ADMIN = 2;

    private HomeEndpoints() {}

    static void register(Map<String, Service> services) {
        services.get("mdapi").post("api/v2/instruments/full", HomeEndpoints::full);
        services.get("core").get("api/v2/tradingbook/GetLastTradingBook", HomeEndpoints::lastTradingBook);
        services.get("core").get("api/v2/Portfolio/Portfolio", HomeEndpoints::portfolio);
        services.get("core").get("api/v2/SharedData/GetWageSummary", HomeEndpoints::wages);
        services.get("core").get("api/v2/SharedData/getipo", HomeEndpoints::ipo);
        services.get("mdp").get("api/v1/Index", HomeEndpoints::index);
        services.get("interface").get("api/customer/getcurrentpartyregisterstatus", HomeEndpoints::registerStatus);
        services.get("identity").get("api/v2/register/GetUserSejamStatus", HomeEndpoints::sejamStatus);
        services.get("notif").get("api/notifications/UnSeenNotificationsAndSeen", HomeEndpoints::unseenNotifications);
        services.get("notif").get("api/notifications/AdminNotifications", HomeEndpoints::adminNotifications);
    }

    // ---- market data ----

    /** Bearer; body {isinList:[...]} -> [FullModel] of the known ISINs, in the asked order. */
    static MockResponse full(Call call) {
        call.customer();
        JsonArray isins = Json.arrayAt(call.body(), "isinList");
        JsonArray out = new JsonArray();
        if (isins != null) {
            for (JsonElement e : isins) {
                JsonObject ins = call.state.instrument(e.getAsString());
                if (ins != null) out.add(fullModel(ins));
            }
        }
        return Call.ok(out);
    }

    static JsonObject fullModel(JsonObject ins) {
        String isin = Json.str(ins, "isin");
        long yesterday = num(ins, "yesterdayPrice");
        long closing = num(ins, "closingPrice");
        long last = num(ins, "lastPrice");
        JsonObject i = Json.obj(
                "isin", isin, "cIsin", Json.str(ins, "companyIsin"), "t", Json.str(ins, "name"),
                "s", Json.str(ins, "symbol"), "mt", Json.str(ins, "market"), "se", Json.str(ins, "sectorCode"),
                "set", Json.str(ins, "sector"), "b", Json.str(ins, "board"), "bt", Json.str(ins, "board"),
                "ncs", Json.str(ins, "state"), "ncst", Json.str(ins, "stateDescription"),
                "ic", isin, "ct", Json.str(ins, "name"), "mc", last * num(ins, "shares"),
                "yltp", yesterday, "ftp", num(ins, "firstPrice"), "bav", num(ins, "baseVolume"),
                "lcp", yesterday, "cp", closing, "cpc", closing - yesterday, "cpcp", percent(closing, yesterday),
                "eps", num(ins, "eps"), "mineq", num(ins, "minQuantity"), "maxeq", num(ins, "maxQuantity"),
                "wt", SHARES_WAGE_TYPE, "aofpt", PRICE_TICK,
                "tmaxap", tick(closing * 1.05, false), "tminap", tick(closing * 0.95, true), "nav", 0);
        JsonObject t = Json.obj(
                "isin", isin, "maxap", num(ins, "maxAllowedPrice"), "minap", num(ins, "minAllowedPrice"),
                "z", yesterday, "cup", last, "lp", num(ins, "lowPrice"), "hp", num(ins, "highPrice"),
                "cupc", last - yesterday, "cupcp", percent(last, yesterday),
                "tnt", num(ins, "tradeCount"), "tnst", num(ins, "tradeVolume"), "ttv", num(ins, "tradeValue"));
        JsonArray bl = new JsonArray();
        for (Map<String, Object> row : bestLimitRows(ins)) {
            JsonObject r = Json.obj("isin", isin, "r", row.get("r"), "boc", row.get("boc"), "bv", row.get("bv"),
                    "bp", Long.parseLong((String) row.get("bp")), "bvp", row.get("bvp"), "bpv", row.get("bpv"),
                    "soc", row.get("soc"), "sv", row.get("sv"), "sp", Long.parseLong((String) row.get("sp")),
                    "svp", row.get("svp"), "spv", row.get("spv"));
            bl.add(r);
        }
        JsonObject rl = Json.objectAt(ins, "realLegal");
        long rbv = num(rl, "realBuyVolume"), lbv = num(rl, "legalBuyVolume");
        long rsv = num(rl, "realSellVolume"), lsv = num(rl, "legalSellVolume");
        JsonObject rlt = Json.obj("isin", isin,
                "rbv", rbv, "rbc", num(rl, "realBuyCount"), "rsv", rsv, "rsc", num(rl, "realSellCount"),
                "lbv", lbv, "lbc", num(rl, "legalBuyCount"), "lsv", lsv, "lsc", num(rl, "legalSellCount"),
                "rbp", share(rbv, rbv + lbv), "lbp", share(lbv, rbv + lbv),
                "rsp", share(rsv, rsv + lsv), "lsp", share(lsv, rsv + lsv),
                "realPercentage", Math.round(share(rbv + rsv, rbv + rsv + lbv + lsv)),
                "legalPercentage", Math.round(share(lbv + lsv, rbv + rsv + lbv + lsv)));
        return Json.obj("i", i, "t", t, "bl", bl, "rlt", rlt);
    }

    /** The best-limit rows of an instrument as the main hub sends them (sp, bp as text). */
    static List<Map<String, Object>> bestLimitRows(JsonObject ins) {
        JsonArray rows = Json.arrayAt(ins, "bestLimits");
        List<Map<String, Object>> out = new ArrayList<>();
        if (rows == null) return out;
        long buyTotal = 0, sellTotal = 0;
        for (JsonElement e : rows) {
            buyTotal += num(e.getAsJsonObject(), "buyVolume");
            sellTotal += num(e.getAsJsonObject(), "sellVolume");
        }
        long max = num(ins, "maxAllowedPrice"), min = num(ins, "minAllowedPrice");
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            long bp = num(r, "buyPrice"), sp = num(r, "sellPrice");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("isin", Json.str(ins, "isin"));
            m.put("r", (int) num(r, "row"));
            m.put("boc", (int) num(r, "buyCount"));
            m.put("bp", String.valueOf(bp));
            m.put("bv", num(r, "buyVolume"));
            m.put("bvp", share(num(r, "buyVolume"), buyTotal));
            m.put("bpv", bp >= min && bp <= max);
            m.put("soc", (int) num(r, "sellCount"));
            m.put("sp", String.valueOf(sp));
            m.put("sv", num(r, "sellVolume"));
            m.put("svp", share(num(r, "sellVolume"), sellTotal));
            m.put("spv", sp >= min && sp <= max);
            out.add(m);
        }
        return out;
    }

    /** Bearer; ?isins=A&isins=B&fromDate=... -> IndexModel {result:[...]} of the known indices. */
    static MockResponse index(Call call) {
        call.customer();
        JsonArray result = new JsonArray();
        for (String isin : call.queries("isins")) {
            JsonObject idx = call.state.index(isin);
            if (idx == null) continue;
            double last = dbl(idx, "lastValue"), yesterday = dbl(idx, "yesterdayValue");
            result.add(Json.obj("title", Json.str(idx, "title"), "insCode", isin, "isin", isin,
                    "date", now(), "open", yesterday, "value", last, "high", dbl(idx, "maxValue"),
                    "low", dbl(idx, "minValue"), "change", round2(last - yesterday),
                    "changePercentage", percent(last, yesterday), "isSectorIndex", false));
        }
        return Call.ok(Json.obj("result", result, "pageSize", result.size(), "totalRecords", result.size(), "created", now()));
    }

    // ---- account ----

    /** Bearer -> LastTradingBookModel from the customer's cash, blocked amount, credit and buying power. */
    static MockResponse lastTradingBook(Call call) {
        BackendState.Customer c = call.customer();
        long cash = num(c.data, "cash"), blocked = num(c.data, "blocked"), credit = num(c.data, "credit");
        return Call.ok(Json.obj("credit", credit, "remain", cash, "totalRemain", cash + credit,
                "buyingPower", c.buyingPower(), "onlineBlock", blocked, "blockRemain", blocked));
    }

    /** Bearer -> [PortfolioModel] of the customer's holdings (what orders done change shows here); percents are whole (Integer fields). */
    static MockResponse portfolio(Call call) {
        BackendState.Customer c = call.customer();
        JsonArray out = new JsonArray();
        JsonArray holdings = c.holdings();
        if (holdings == null) return Call.ok(out);
        int id = 1;
        for (JsonElement e : holdings) {
            JsonObject h = e.getAsJsonObject();
            long quantity = num(h, "quantity");
            if (quantity <= 0) continue;
            JsonObject ins = call.state.instrument(Json.str(h, "isin"));
            long avg = num(h, "averagePrice");
            long last = num(ins, "lastPrice"), closing = num(ins, "closingPrice"), yesterday = num(ins, "yesterdayPrice");
            out.add(Json.obj("securityPositionId", id++, "symbol", Json.str(ins, "symbol"),
                    "productName", Json.str(ins, "name"), "partyFullName", c.name(), "pamCode", c.nationalId,
                    "positionDate", now(), "isin", Json.str(h, "isin"), "bourseCode", Json.str(c.data, "bourseCode"),
                    "remainVolume", quantity, "csdRemainVolume", quantity, "prevRemainVolume", quantity,
                    "buyAvgPrice", avg, "customerBuyAvgPrice", avg, "totalBuyVolume", quantity,
                    "closingPrice", closing, "lastTradedPrice", last, "yesterdayClosingPrice", yesterday,
                    "yesterdayLastTradedPrice", yesterday, "netAmount", quantity * last, "status", 1,
                    "totalProfitOrLoss", quantity * (last - avg), "totalProfitOrLossPercent", Math.round(percent(last, avg)),
                    "dailyProfitOrLoss", quantity * (last - yesterday), "dailyProfitOrLossPercent", Math.round(percent(last, yesterday)),
                    "lastTradedPricePercent", Math.round(percent(last, yesterday)),
                    "closingPricePercent", Math.round(percent(closing, yesterday))));
        }
        return Call.ok(out);
    }

    /** Bearer -> [WageModel] {sum, wageTypeId, orderSide 1 buy / 2 sell} from the seed's "wages". */
    static MockResponse wages(Call call) {
        call.customer();
        JsonArray wages = Json.arrayAt(call.state.seed, "wages");
        return Call.ok(wages == null ? new JsonArray() : wages.deepCopy());
    }

    /** Bearer -> IPOModel {ipo:[...]}: the offerings of the seed's "ipos". */
    static MockResponse ipo(Call call) {
        call.customer();
        JsonArray ipos = Json.arrayAt(call.state.seed, "ipos");
        JsonArray out = ipos == null ? new JsonArray() : ipos.deepCopy();
        // the seed's offerings are held today
        for (com.google.gson.JsonElement o : out)
            o.getAsJsonObject().addProperty("fromDate", java.time.LocalDate.now() + "T09:00:00");
        return Call.ok(Json.obj("ipo", out));
    }

    // ---- registration ----

    /**
     * Bearer -> {result}: the customer's "registerStatus" (0 Sejam, 1 documents, 2/3 contracts,
     * 4 quiz, 6 awaiting the manager); without one, 5 (done) for a finished registration, else 0.
     */
    static MockResponse registerStatus(Call call) {
        BackendState.Customer c = call.customer();
        int status = c.data.has("registerStatus") ? c.data.get("registerStatus").getAsInt() : c.step() >= 100 ? 5 : 0;
        return Call.ok(Json.obj("result", status, "isSuccess", true));
    }

    /** Bearer -> the customer's Sejam status as a bare integer. */
    static MockResponse sejamStatus(Call call) {
        BackendState.Customer c = call.customer();
        return Call.ok(c.data.has("sejamStatus") ? c.data.get("sejamStatus").getAsInt() : 0);
    }

    // ---- notifications ----

    /** Bearer -> the customer's unseen notifications (seen false); they are marked seen. */
    static MockResponse unseenNotifications(Call call) {
        BackendState.Customer c = call.customer();
        JsonArray out = new JsonArray();
        for (JsonElement e : notifications(c)) {
            JsonObject n = e.getAsJsonObject();
            if (Json.bool(n, "seen")) continue;
            out.add(n.deepCopy());
            n.addProperty("seen", true);
            n.addProperty("seenDatetime", now());
        }
        return Call.ok(out);
    }

    /** Bearer -> the customer's admin notifications, seen or not. */
    static MockResponse adminNotifications(Call call) {
        BackendState.Customer c = call.customer();
        JsonArray out = new JsonArray();
        for (JsonElement e : notifications(c)) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("notificationType").getAsInt() == ADMIN) out.add(n.deepCopy());
        }
        return Call.ok(out);
    }

    static JsonArray notifications(BackendState.Customer c) {
        JsonArray list = Json.arrayAt(c.data, "notifications");
        if (list == null) {
            list = new JsonArray();
            c.data.add("notifications", list);
        }
        return list;
    }

    /** Keeps a notification for the customer (unseen); it is read by the calls above. Returns it. */
    public static JsonObject addNotification(BackendState state, String nationalId, int type, String subject, String text) {
        synchronized (state) {
            JsonArray list = notifications(state.customer(nationalId));
            JsonObject n = Json.obj("id", list.size() + 1, "subject", subject, "text", text, "contactType", 1,
                    "createDate", now(), "seenDatetime", null, "seen", false, "userId", 1, "creatorId", 1,
                    "notificationType", type, "creatorName", type == ADMIN ? "مدیر سامانه" : "کارگزاری");
            list.add(n);
            return n;
        }
    }

    /** A broker's message: kept and pushed as "Message" {text, subject}. Returns the connections reached. */
    public static int sendMessage(BackendState state, String nationalId, String subject, String text) {
        addNotification(state, nationalId, MESSAGE, subject, text);
        return state.pushNotification(nationalId, "Message", Json.obj("text", text, "subject", subject));
    }

    /** An admin's message: kept and pushed as "AdminMessage". */
    public static int sendAdminMessage(BackendState state, String nationalId, String subject, String text) {
        JsonObject n = addNotification(state, nationalId, ADMIN, subject, text);
        return state.pushNotification(nationalId, "AdminMessage", Json.array(List.of(n)));
    }

    /** A sign-in of the customer from another address: "Login" with the address, to the customer's connections. */
    public static int signedInElsewhere(BackendState state, String nationalId, String address) {
        return state.pushNotification(nationalId, "Login", address);
    }

    /** An order's new state: "Order" {order:{symbol, stateDesc}} (or errorMessage/description when refused). */
    public static int orderChanged(BackendState state, String nationalId, String symbol, String stateDesc, String errorMessage) {
        JsonObject order = Json.obj("symbol", symbol, "stateDesc", stateDesc);
        JsonObject msg = errorMessage == null ? Json.obj("order", order)
                : Json.obj("order", order, "errorMessage", errorMessage, "description", symbol);
        return state.pushNotification(nationalId, "Order", msg);
    }

    // ---- live market pushes (main hub, to the connections subscribed to the ISIN) ----

    /** A new index value: kept and pushed as index-channel{ISIN}. Returns the connections reached. */
    public static int indexValue(BackendState state, String isin, double value) {
        JsonObject idx;
        synchronized (state) {
            idx = state.index(isin);
            idx.addProperty("lastValue", value);
            if (value > dbl(idx, "maxValue")) idx.addProperty("maxValue", value);
            if (value < dbl(idx, "minValue")) idx.addProperty("minValue", value);
        }
        double yesterday = dbl(idx, "yesterdayValue");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", 1);
        m.put("title", Json.str(idx, "title"));
        m.put("isin", isin);
        m.put("date", now());
        m.put("lastValue", String.valueOf(value));
        m.put("yesterdayValue", String.valueOf(yesterday));
        m.put("change", String.valueOf(round2(value - yesterday)));
        m.put("changePercentage", String.valueOf(percent(value, yesterday)));
        m.put("maxValue", Json.str(idx, "maxValue"));
        m.put("minValue", Json.str(idx, "minValue"));
        return state.pushMarket(isin, "index-channel" + isin, m);
    }

    /**
     * A trade at price: the instrument's last (and closing, as the day's average moves with it)
     * price is kept, and instrument-trade-, intradayPrice-channel- and best-limit-channel go out.
     */
    public static int trade(BackendState state, String isin, long price, long volume) {
        JsonObject ins;
        synchronized (state) {
            ins = state.instrument(isin);
            ins.addProperty("lastPrice", price);
            ins.addProperty("closingPrice", (num(ins, "closingPrice") + price) / 2);
            if (price > num(ins, "highPrice")) ins.addProperty("highPrice", price);
            if (price < num(ins, "lowPrice")) ins.addProperty("lowPrice", price);
            ins.addProperty("tradeCount", num(ins, "tradeCount") + 1);
            ins.addProperty("tradeVolume", num(ins, "tradeVolume") + volume);
            ins.addProperty("tradeValue", num(ins, "tradeValue") + volume * price);
        }
        long yesterday = num(ins, "yesterdayPrice");
        Map<String, Object> trade = new LinkedHashMap<>();
        trade.put("isin", isin);
        trade.put("cup", (double) price);
        trade.put("cupcp", percent(price, yesterday));
        int n = state.pushMarket(isin, "instrument-trade-" + isin, trade);
        Map<String, Object> intraday = new LinkedHashMap<>();
        long closing = num(ins, "closingPrice");
        intraday.put("isin", isin);
        intraday.put("cp", String.valueOf(closing));
        intraday.put("cpcp", percent(closing, yesterday));
        state.pushMarket(isin, "intradayPrice-channel-" + isin, intraday);
        state.pushMarket(isin, "best-limit-channel" + isin, bestLimitRows(ins));
        return n;
    }

    // ---- helpers ----

    static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static double dbl(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static double percent(double value, double base) {
        return base == 0 ? 0 : round2((value - base) / base * 100);
    }

    static double share(double part, double whole) {
        return whole == 0 ? 0 : round2(part / whole * 100);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static long tick(double price, boolean up) {
        return (long) (up ? Math.ceil(price / PRICE_TICK) : Math.floor(price / PRICE_TICK)) * PRICE_TICK;
    }

    static String now() {
        return ZonedDateTime.now(CoreService.MARKET_ZONE).format(CoreService.TIME);
    }
}
