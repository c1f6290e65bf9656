// Part of the stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the symbol screen: new orders (core v2/orders/NewOrder, checked and kept by OrdersEndpoints.place in the
// customer's "orders"), draft orders saved (POST v2/DraftOrder into the customer's "drafts"), the customer's
// notes on instruments (customer.data "notes", by ISIN), the full order queue (marketsheet Queue/BestLimitWithSize
// and the queue hub's instrument-buy-queue-/instrument-sell-queue- pushes: the market's levels and the open
// orders placed here), the chart's candles (mdp TradingView/history, BFF/Trade/Candle/RealTime) made from the
// instrument's trades (instrument "trades": the seed's day figures, then every trade made through marketTrade),
// and the main hub's real-legal-trades- channel.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import okhttp3.mockwebserver.MockResponse;

public final class SymbolEndpoints {
    static final String NO_INSTRUMENT = "نماد یافت نشد";
    /** The bars TradingView/history answers at most (the app asks countback=230). */
    static final int COUNTBACK = 230;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter LOCAL_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private SymbolEndpoints() {}

    static void register(Map<String, Service> services) {
        Service core = services.get("core");
        core.post("api/v2/orders/NewOrder", SymbolEndpoints::newOrder);
        core.post("api/v2/DraftOrder", SymbolEndpoints::saveDraft);
        core.post("api/v2/users/groups/GetUserInstrumentNotes", SymbolEndpoints::instrumentNotes);
        core.post("api/v2/users/groups/add-instrument-note", SymbolEndpoints::addNote);
        services.get("marketsheet").get("api/Queue/BestLimitWithSize", SymbolEndpoints::fullQueue);
        services.get("mdp").get("api/v1/TradingView/history", SymbolEndpoints::history);
        services.get("mdp").get("api/v1/BFF/Trade/Candle/RealTime/{isin}/{type}", SymbolEndpoints::realtimeCandles);
    }

    // ---- orders ----

    /**
     * Bearer; body {validity, validityDate (validity 3), price, volume, side, isin, accountType} ->
     * NewOrderModel: the order placed (kept in the customer's orders, the queue pushed), or the
     * app's error shape with the reason (price off the day range, volume off the limits, not enough
     * buying power or shares).
     */
    static MockResponse newOrder(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject b = call.body();
        JsonObject o = OrdersEndpoints.place(call.state, c, Json.str(b, "isin"), (int) num(b, "side"),
                num(b, "price"), num(b, "volume"), (int) num(b, "validity"), Json.str(b, "validityDate"));
        queueChanged(call.state, Json.str(o, "isin"));
        return Call.ok(Json.obj("isSuccess", true, "errorMessage", null, "errorCode", 0,
                "orderId", o.get("orderId"), "serialNumber", o.get("serialNumber")));
    }

    /** Bearer; body as NewOrder without accountType -> {isSuccess, id}: kept in the customer's drafts; 400/404 for a draft that is no order. */
    static MockResponse saveDraft(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject b = call.body();
        String isin = Json.str(b, "isin");
        if (call.state.instrument(isin) == null) return Call.json(404, Json.obj("isSuccess", false, "errorMessage", NO_INSTRUMENT));
        int side = (int) num(b, "side");
        if (num(b, "price") <= 0 || num(b, "volume") <= 0 || (side != 1 && side != 2)) {
            return Call.json(400, Json.obj("isSuccess", false, "errorMessage", "ورود تعداد و قیمت ضروری است"));
        }
        JsonArray drafts = OrdersEndpoints.drafts(c);
        long id = 0;
        for (JsonElement e : drafts) id = Math.max(id, num(e.getAsJsonObject(), "id"));
        int validity = (int) num(b, "validity");
        JsonObject d = Json.obj("id", id + 1, "isin", isin, "price", (double) num(b, "price"), "side", side,
                "volume", num(b, "volume"), "validity", validity,
                "validityDate", validity == 3 ? Json.str(b, "validityDate") : null);
        drafts.add(d);
        return Call.ok(Json.obj("isSuccess", true, "id", id + 1));
    }

    // ---- notes ----

    /** The customer's notes by ISIN, made empty on first use. */
    static JsonObject notes(BackendState.Customer c) {
        JsonObject notes = Json.objectAt(c.data, "notes");
        if (notes == null) {
            notes = new JsonObject();
            c.data.add("notes", notes);
        }
        return notes;
    }

    /** Bearer; body {isins:[...]} -> [NoteModel {note, isin, symbol}] of those the customer has a note on. */
    static MockResponse instrumentNotes(Call call) {
        JsonObject notes = notes(call.customer());
        JsonArray isins = Json.arrayAt(call.body(), "isins");
        JsonArray out = new JsonArray();
        if (isins != null) {
            for (JsonElement e : isins) {
                String isin = e.getAsString();
                if (!notes.has(isin)) continue;
                out.add(Json.obj("note", Json.str(notes, isin), "isin", isin, "symbol", Json.str(call.state.instrument(isin), "symbol")));
            }
        }
        return Call.ok(out);
    }

    /** Bearer; body {isin, note} -> {isSuccess}: the note replaces the customer's earlier one on the instrument. */
    static MockResponse addNote(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject b = call.body();
        String isin = Json.str(b, "isin");
        String note = Json.str(b, "note");
        if (call.state.instrument(isin) == null) return Call.json(404, Json.obj("isSuccess", false, "errorMessage", NO_INSTRUMENT));
        if (note == null || note.trim().isEmpty()) return Call.json(400, Json.obj("isSuccess", false, "errorMessage", "هیچ متنی وارد نکرده اید"));
        notes(c).addProperty(isin, note);
        return Call.ok(Json.obj("isSuccess", true));
    }

    // ---- the order queue ----

    /** Bearer; ?isin= -> FullQueueModel {buy:[{c,p,pv,v}], sell:[...]}, best price first; 404 for an unknown ISIN. */
    static MockResponse fullQueue(Call call) {
        call.customer();
        String isin = call.query("isin");
        if (call.state.instrument(isin) == null) return Call.json(404, Json.obj("isSuccess", false, "errorMessage", NO_INSTRUMENT));
        return Call.ok(Json.obj("buy", queue(call.state, isin, 1), "sell", queue(call.state, isin, 2)));
    }

    /**
     * One side of the instrument's queue: the market's levels (the instrument's best limits) with
     * the open orders placed here added at their prices; buy from the highest price, sell from the lowest.
     */
    static JsonArray queue(BackendState state, String isin, int side) {
        JsonObject ins = state.instrument(isin);
        TreeMap<Long, long[]> levels = new TreeMap<>(side == 1 ? java.util.Comparator.<Long>reverseOrder() : java.util.Comparator.<Long>naturalOrder());
        JsonArray market = Json.arrayAt(ins, "bestLimits");
        if (market != null) {
            for (JsonElement e : market) {
                JsonObject l = e.getAsJsonObject();
                long volume = num(l, side == 1 ? "buyVolume" : "sellVolume");
                if (volume <= 0) continue;
                long[] level = levels.computeIfAbsent(num(l, side == 1 ? "buyPrice" : "sellPrice"), p -> new long[2]);
                level[0] += volume;
                level[1] += num(l, side == 1 ? "buyCount" : "sellCount");
            }
        }
        for (BackendState.Customer c : state.customers.values()) {
            for (JsonElement e : OrdersEndpoints.orders(c)) {
                JsonObject o = e.getAsJsonObject();
                if (!OrdersEndpoints.isOpen(o) || num(o, "orderSide") != side || !isin.equals(Json.str(o, "isin"))) continue;
                long[] level = levels.computeIfAbsent(num(o, "price"), p -> new long[2]);
                level[0] += num(o, "remainedVolume");
                level[1]++;
            }
        }
        long min = num(ins, "minAllowedPrice"), max = num(ins, "maxAllowedPrice");
        JsonArray out = new JsonArray();
        for (Map.Entry<Long, long[]> l : levels.entrySet()) {
            long p = l.getKey();
            out.add(Json.obj("c", l.getValue()[1], "p", p, "pv", p >= min && p <= max, "v", l.getValue()[0]));
        }
        return out;
    }

    /** Pushes both sides of the instrument's queue to the queue hub connections subscribed to it. */
    public static void queueChanged(BackendState state, String isin) {
        state.pushQueue(isin, "instrument-buy-queue-" + isin, queue(state, isin, 1));
        state.pushQueue(isin, "instrument-sell-queue-" + isin, queue(state, isin, 2));
    }

    // ---- trades and candles ----

    /**
     * The instrument's trades [{time (ms), price, volume}], oldest first: on first use the day's
     * figures of the seed (open, high, low and last price of the last session, the day's volume
     * spread over them), then every trade made through marketTrade.
     */
    static JsonArray trades(BackendState state, String isin) {
        JsonObject ins = state.instrument(isin);
        JsonArray trades = Json.arrayAt(ins, "trades");
        if (trades != null) return trades;
        trades = new JsonArray();
        ZonedDateTime now = ZonedDateTime.now(CoreService.MARKET_ZONE);
        LocalDate session = now.toLocalTime().isBefore(LocalTime.of(12, 30)) ? now.toLocalDate().minusDays(1) : now.toLocalDate();
        String[] prices = {"firstPrice", "highPrice", "lowPrice", "lastPrice"};
        LocalTime[] times = {LocalTime.of(9, 0), LocalTime.of(9, 40), LocalTime.of(10, 50), LocalTime.of(12, 25)};
        long volume = num(ins, "tradeVolume") / prices.length;
        for (int i = 0; i < prices.length; i++) {
            long time = session.atTime(times[i]).atZone(CoreService.MARKET_ZONE).toInstant().toEpochMilli();
            trades.add(Json.obj("time", time, "price", num(ins, prices[i]), "volume", volume));
        }
        ins.add("trades", trades);
        return trades;
    }

    /**
     * A trade in the market (between other customers of the exchange): kept with the instrument's
     * trades (so the candles show it), its buyer and seller counted as real (a person) or legal (a
     * company) in the day's figures, the prices moved (HomeEndpoints.trade: instrument-trade-,
     * intradayPrice-channel- and best-limit-channel pushes), and real-legal-trades-ISIN pushed.
     * Returns the main hub connections the real/legal figures reached.
     */
    public static int marketTrade(BackendState state, String isin, long price, long volume, boolean realBuyer, boolean realSeller) {
        JsonObject rl;
        synchronized (state) {
            JsonObject ins = state.instrument(isin);
            trades(state, isin).add(Json.obj("time", System.currentTimeMillis(), "price", price, "volume", volume));
            rl = Json.objectAt(ins, "realLegal");
            String buyer = realBuyer ? "realBuy" : "legalBuy", seller = realSeller ? "realSell" : "legalSell";
            rl.addProperty(buyer + "Volume", num(rl, buyer + "Volume") + volume);
            rl.addProperty(buyer + "Count", num(rl, buyer + "Count") + 1);
            rl.addProperty(seller + "Volume", num(rl, seller + "Volume") + volume);
            rl.addProperty(seller + "Count", num(rl, seller + "Count") + 1);
            rl = rl.deepCopy();
        }
        HomeEndpoints.trade(state, isin, price, volume);
        long rbv = num(rl, "realBuyVolume"), lbv = num(rl, "legalBuyVolume");
        long rsv = num(rl, "realSellVolume"), lsv = num(rl, "legalSellVolume");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isin", isin);
        m.put("rsv", (double) rsv);
        m.put("rsc", (int) num(rl, "realSellCount"));
        m.put("rbv", (double) rbv);
        m.put("rbc", (int) num(rl, "realBuyCount"));
        m.put("lsv", (double) lsv);
        m.put("lsc", (int) num(rl, "legalSellCount"));
        m.put("lbv", (double) lbv);
        m.put("lbc", (int) num(rl, "legalBuyCount"));
        m.put("lbp", HomeEndpoints.share(lbv, rbv + lbv));
        m.put("lsp", HomeEndpoints.share(lsv, rsv + lsv));
        m.put("rsp", HomeEndpoints.share(rsv, rsv + lsv));
        m.put("rbp", HomeEndpoints.share(rbv, rbv + lbv));
        m.put("realPercentage", HomeEndpoints.share(rbv + rsv, rbv + rsv + lbv + lsv));
        m.put("legalPercentage", HomeEndpoints.share(lbv + lsv, rbv + rsv + lbv + lsv));
        return state.pushMarket(isin, "real-legal-trades-" + isin, m);
    }

    /** One candle: start of its period, open, high, low, close, volume. */
    private static final class Candle {
        final ZonedDateTime start;
        long open, high, low, close, volume;

        Candle(ZonedDateTime start, long price) {
            this.start = start;
            open = high = low = close = price;
        }

        void add(long price, long volume) {
            high = Math.max(high, price);
            low = Math.min(low, price);
            close = price;
            this.volume += volume;
        }
    }

    /** The trades from..to (ms) in candles of the given period, oldest first. */
    private static List<Candle> candles(JsonArray trades, long from, long to, java.util.function.Function<ZonedDateTime, ZonedDateTime> period) {
        TreeMap<ZonedDateTime, Candle> out = new TreeMap<>();
        for (JsonElement e : trades) {
            JsonObject t = e.getAsJsonObject();
            long time = num(t, "time");
            if (time < from || time > to) continue;
            ZonedDateTime start = period.apply(Instant.ofEpochMilli(time).atZone(CoreService.MARKET_ZONE));
            Candle c = out.get(start);
            if (c == null) out.put(start, c = new Candle(start, num(t, "price")));
            c.add(num(t, "price"), num(t, "volume"));
        }
        return new ArrayList<>(out.values());
    }

    /**
     * ?symbol=ISIN&resolution=D|W|1M|3M|6M (or minutes)&from=&to= (s)&countback= -> TradingViewHistoryModel
     * {s, t (s), o, h, l, c, v, pt (day)} of the trades in the range, the last countback bars; s "no_data" when none.
     */
    static MockResponse history(Call call) {
        String isin = call.query("symbol");
        if (call.state.instrument(isin) == null) return Call.json(404, Json.obj("s", "error", "errmsg", NO_INSTRUMENT));
        java.util.function.Function<ZonedDateTime, ZonedDateTime> period = period(call.query("resolution"));
        if (period == null) return Call.json(400, Json.obj("s", "error", "errmsg", "resolution"));
        long from, to;
        try {
            from = Long.parseLong(call.query("from")) * 1000;
            to = Long.parseLong(call.query("to")) * 1000;
        } catch (RuntimeException e) {
            return Call.json(400, Json.obj("s", "error", "errmsg", "from/to"));
        }
        List<Candle> candles = candles(trades(call.state, isin), from, to, period);
        int countback = COUNTBACK;
        try {
            countback = Math.min(COUNTBACK, Integer.parseInt(call.query("countback")));
        } catch (RuntimeException e) {
            // the default
        }
        if (candles.size() > countback) candles = candles.subList(candles.size() - countback, candles.size());
        JsonArray t = new JsonArray(), o = new JsonArray(), h = new JsonArray(), l = new JsonArray(),
                c = new JsonArray(), v = new JsonArray(), pt = new JsonArray();
        for (Candle k : candles) {
            t.add(k.start.toEpochSecond());
            o.add(k.open);
            h.add(k.high);
            l.add(k.low);
            c.add(k.close);
            v.add(k.volume);
            pt.add(k.start.format(DAY));
        }
        return Call.ok(Json.obj("s", candles.isEmpty() ? "no_data" : "ok", "t", t, "o", o, "h", h, "l", l, "c", c, "v", v, "pt", pt));
    }

    /** D, W (from Saturday), nM (n months from January), or a number of minutes; null for another. */
    private static java.util.function.Function<ZonedDateTime, ZonedDateTime> period(String resolution) {
        if (resolution == null) return null;
        if (resolution.equals("D") || resolution.equals("1D")) return z -> z.toLocalDate().atStartOfDay(z.getZone());
        if (resolution.equals("W") || resolution.equals("1W")) {
            return z -> z.toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY)).atStartOfDay(z.getZone());
        }
        if (resolution.endsWith("M")) {
            int months;
            try {
                months = Integer.parseInt(resolution.substring(0, resolution.length() - 1));
            } catch (NumberFormatException e) {
                return null;
            }
            return z -> z.toLocalDate().withDayOfMonth(1).withMonth((z.getMonthValue() - 1) / months * months + 1).atStartOfDay(z.getZone());
        }
        try {
            return minutes(Integer.parseInt(resolution));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static java.util.function.Function<ZonedDateTime, ZonedDateTime> minutes(int n) {
        return z -> z.toLocalDate().atStartOfDay(z.getZone()).plusMinutes((z.getHour() * 60L + z.getMinute()) / n * n);
    }

    /**
     * Bearer; type Minute1|Minute3|Minute5|Minute15|Minute30|Hour1 -> [RealTimeCandleModel {open, high,
     * low, close, date (market's local time), time (ms)}]: the candles of the instrument's last trading day.
     */
    static MockResponse realtimeCandles(Call call) {
        call.customer();
        String isin = call.param("isin");
        if (call.state.instrument(isin) == null) return Call.json(404, Json.obj("isSuccess", false, "errorMessage", NO_INSTRUMENT));
        String type = call.param("type");
        int minutes;
        try {
            minutes = type.startsWith("Minute") ? Integer.parseInt(type.substring(6)) : type.startsWith("Hour") ? 60 * Integer.parseInt(type.substring(4)) : -1;
        } catch (NumberFormatException e) {
            minutes = -1;
        }
        if (minutes <= 0) return Call.json(400, Json.obj("isSuccess", false, "errorMessage", "type"));
        JsonArray trades = trades(call.state, isin);
        JsonArray out = new JsonArray();
        if (trades.size() > 0) {
            long last = num(trades.get(trades.size() - 1).getAsJsonObject(), "time");
            ZonedDateTime day = Instant.ofEpochMilli(last).atZone(CoreService.MARKET_ZONE).toLocalDate().atStartOfDay(CoreService.MARKET_ZONE);
            long from = day.toInstant().toEpochMilli(), to = day.plusDays(1).toInstant().toEpochMilli() - 1;
            for (Candle k : candles(trades, from, to, minutes(minutes))) {
                out.add(Json.obj("open", k.open, "high", k.high, "low", k.low, "close", k.close,
                        "date", k.start.format(LOCAL_TIME), "time", k.start.toInstant().toEpochMilli()));
            }
        }
        return Call.ok(out);
    }

    // ---- helpers ----

    static long num(JsonObject o, String key) {
        return OrdersEndpoints.num(o, key);
    }
}
