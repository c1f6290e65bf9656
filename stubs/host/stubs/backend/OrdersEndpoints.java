// Part of the stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the Orders area: the customer's open orders (core v2/orders GetOpenOrders, CancelOrder, CancelOrders,
// EditOrder), today's trades (v2/Trades/GetDayTrades: what the orders filled), the draft orders
// (v2/DraftOrder list, send/{id}, DELETE {id}) and an order's place in its queue (marketsheet Position).
// Storage (shared with the symbol screen's NewOrder and POST DraftOrder): customer.data "orders", a list
// of orders in the shape GetOpenOrders returns (OpenOrderModel), and "drafts", a list in the shape of
// DraftOrdersModel; orders(c) / drafts(c) / place(...) below read and add them. Every change of an order
// is told on the notification hub ("Order") and changes of the queue through SymbolEndpoints.queueChanged.
package stubs.backend;

import static stubs.backend.BackendState.list;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.ZonedDateTime;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;

public final class OrdersEndpoints {
    static final String NO_ORDER = "سفارش یافت نشد";
    static final String NOT_OPEN = "سفارش قابل تغییر نیست";
    static final String NO_DRAFT = "پیش نویس یافت نشد";
    static final String NO_INSTRUMENT = "نماد یافت نشد";
    static final String PRICE_RANGE = "قیمت خارج از محدوده مجاز روز است";
    static final String VOLUME_RANGE = "حجم سفارش خارج از محدوده مجاز است";
    static final String NO_POWER = "قدرت خرید کافی نیست";
    static final String NO_SHARES = "دارایی کافی برای فروش ندارید";

    /** Order states as the app labels them (OpenOrderAdapter). */
    static final int CANCELED = 0, SENT = 1, REGISTERED = 2, DONE = 3, PARTLY_DONE = 6, EDITED = 7;
    static final String[] STATE_DESC = {"لغو شده", "ارسال سفارش", "ثبت شده", "انجام شده", "لغو در هسته",
            "خطا در سفارش", "بخشی انجام شده", "ویرایش شده", "درخواست لغو", "درخواست ویرایش"};
    static final String[] VALIDITY_DESC = {"", "روز", "معتبر تا لغو", "معتبر تا تاریخ", "اجرای فوری و حذف"};

    private OrdersEndpoints() {}

    static void register(Map<String, Service> services) {
        Service core = services.get("core");
        core.get("api/v2/orders/GetOpenOrders", OrdersEndpoints::openOrders);
        core.post("api/v2/orders/CancelOrder", OrdersEndpoints::cancelOrder);
        core.post("api/v2/orders/CancelOrders", OrdersEndpoints::cancelOrders);
        core.post("api/v2/orders/EditOrder", OrdersEndpoints::editOrder);
        core.get("api/v2/Trades/GetDayTrades", OrdersEndpoints::dayTrades);
        core.get("api/v2/DraftOrder", OrdersEndpoints::draftList);
        core.get("api/v2/DraftOrder/send/{id}", OrdersEndpoints::sendDraft);
        core.delete("api/v2/DraftOrder/{id}", OrdersEndpoints::deleteDraft);
        services.get("marketsheet").get("api/Position", OrdersEndpoints::position);
    }

    // ---- storage ----

    /** The customer's orders (all states), made empty on first use; a seeded order without a time gets today's. */
    static JsonArray orders(BackendState.Customer c) {
        JsonArray orders = list(c, "orders");
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("created") || o.get("created").isJsonNull()) o.addProperty("created", now());
            if (!o.has("modified") || o.get("modified").isJsonNull()) o.add("modified", o.get("created"));
        }
        return orders;
    }

    /** The customer's draft orders, made empty on first use. */
    static JsonArray drafts(BackendState.Customer c) {
        return list(c, "drafts");
    }

    static JsonObject order(BackendState.Customer c, String serialNumber) {
        if (serialNumber == null) return null;
        for (JsonElement e : orders(c)) {
            if (Json.str(e.getAsJsonObject(), "serialNumber").equals(serialNumber.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean isOpen(JsonObject o) {
        return !Json.bool(o, "isDone") && num(o, "remainedVolume") > 0;
    }

    /** One more than the highest value of key over every customer's orders (serial, tracking and order numbers are unique). */
    private static long next(BackendState state, String key, long first) {
        long max = first - 1;
        for (BackendState.Customer c : state.customers.values()) {
            for (JsonElement e : orders(c)) max = Math.max(max, num(e.getAsJsonObject(), key));
        }
        return max + 1;
    }

    // ---- placing (also what the symbol screen's NewOrder and a sent draft do) ----

    /**
     * Checks an order against the instrument's day range, its volume limits, the buying power left
     * after the open buy orders (buy) or the shares not already offered (sell); on success adds it
     * to the customer's open orders and returns it. A refusal ends the call with the app's error shape.
     */
    static JsonObject place(BackendState state, BackendState.Customer c, String isin, int side, long price,
                            long volume, int validity, String validityDate) {
        JsonObject ins = state.instrument(isin);
        if (ins == null) throw refuse(NO_INSTRUMENT, 404);
        check(state, c, ins, side, price, volume, null);
        JsonObject o = new JsonObject();
        o.addProperty("serialNumber", next(state, "serialNumber", 1000000001L));
        o.addProperty("orderId", next(state, "orderId", 1));
        o.addProperty("trackingNumber", next(state, "trackingNumber", 1001));
        o.addProperty("traderId", Json.str(c.data, "bourseCode"));
        o.addProperty("pamCode", c.nationalId);
        o.addProperty("isin", isin);
        o.addProperty("symbol", Json.str(ins, "symbol"));
        o.addProperty("orderSide", side);
        o.addProperty("price", (double) price);
        o.addProperty("volume", (double) volume);
        o.addProperty("remainedVolume", (double) volume);
        o.addProperty("executedVolume", 0.0);
        o.addProperty("canceledVolume", 0.0);
        o.addProperty("executedAmount", 0.0);
        o.addProperty("netAmount", 0.0);
        o.addProperty("created", now());
        o.addProperty("modified", now());
        o.addProperty("replyTime", now());
        setValidity(o, validity, validityDate);
        setState(o, REGISTERED);
        o.addProperty("blockedAmount", blocked(state, o));
        orders(c).add(o);
        announce(state, c, o);
        return o;
    }

    /** Refuses a price off the day range, a volume off the limits, or more than the customer can pay or holds. */
    private static void check(BackendState state, BackendState.Customer c, JsonObject ins, int side, long price,
                              long volume, JsonObject replacing) {
        if (price < num(ins, "minAllowedPrice") || price > num(ins, "maxAllowedPrice")) throw refuse(PRICE_RANGE, 400);
        if (volume < Math.max(1, num(ins, "minQuantity")) || volume > num(ins, "maxQuantity")) throw refuse(VOLUME_RANGE, 400);
        String isin = Json.str(ins, "isin");
        if (side == 1) {
            double committed = 0;
            for (JsonElement e : orders(c)) {
                JsonObject o = e.getAsJsonObject();
                if (o != replacing && isOpen(o) && num(o, "orderSide") == 1) committed += dbl(o, "blockedAmount");
            }
            if (committed + price * volume * (1 + feeRate(state, 1)) > c.buyingPower()) throw refuse(NO_POWER, 400);
        } else {
            long held = 0, offered = 0;
            JsonArray holdings = c.holdings();
            if (holdings != null) {
                for (JsonElement e : holdings) {
                    if (isin.equals(Json.str(e.getAsJsonObject(), "isin"))) held += num(e.getAsJsonObject(), "quantity");
                }
            }
            for (JsonElement e : orders(c)) {
                JsonObject o = e.getAsJsonObject();
                if (o != replacing && isOpen(o) && num(o, "orderSide") == 2 && isin.equals(Json.str(o, "isin"))) {
                    offered += num(o, "remainedVolume");
                }
            }
            if (offered + volume > held) throw refuse(NO_SHARES, 400);
        }
    }

    /** The order's new state to the customer's notification hub connections ("Order"), as the backend tells it. */
    private static void announce(BackendState state, BackendState.Customer c, JsonObject o) {
        HomeEndpoints.orderChanged(state, c.nationalId, Json.str(o, "symbol"), Json.str(o, "stateDesc"), null);
    }

    private static Call.Reply refuse(String message, int code) {
        return new Call.Reply(Call.failure(message, code));
    }

    private static void setState(JsonObject o, int state) {
        o.addProperty("state", state);
        o.addProperty("stateDesc", STATE_DESC[state]);
        o.addProperty("isDone", state == CANCELED || state == DONE);
        o.addProperty("isLocked", false);
    }

    private static void setValidity(JsonObject o, int validity, String validityDate) {
        o.addProperty("validity", validity);
        o.addProperty("validityDesc", validity >= 1 && validity < VALIDITY_DESC.length ? VALIDITY_DESC[validity] : "");
        o.addProperty("validUntil", validity == 3 ? validityDate : null);
        o.addProperty("jalaliValidUntil", (String) null);
    }

    /** What a buy order keeps blocked: its remaining volume at its price, with the buy fees. */
    private static double blocked(BackendState state, JsonObject o) {
        if (num(o, "orderSide") != 1) return 0;
        return Math.ceil(dbl(o, "price") * dbl(o, "remainedVolume") * (1 + feeRate(state, 1)));
    }

    /** The fee rate of a side: the sum of the seed's "wages" for shares of that side (0 when none are given). */
    static double feeRate(BackendState state, int side) {
        JsonArray wages = Json.arrayAt(state.seed, "wages");
        double rate = 0;
        if (wages == null) return rate;
        for (JsonElement e : wages) {
            JsonObject w = e.getAsJsonObject();
            if (num(w, "orderSide") == side && num(w, "wageTypeId") == HomeEndpoints.SHARES_WAGE_TYPE) rate += dbl(w, "sum");
        }
        return rate;
    }

    // ---- open orders ----

    /** Bearer -> [OpenOrderModel] of the customer's orders not done or cancelled, newest first. */
    static MockResponse openOrders(Call call) {
        JsonArray out = new JsonArray();
        JsonArray orders = orders(call.customer());
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (isOpen(o)) out.add(o.deepCopy());
        }
        return Call.ok(out);
    }

    /** Cancels the rest of an open order; null when it was cancelled, else the reason it was not. */
    private static String cancel(BackendState state, BackendState.Customer c, String serialNumber) {
        JsonObject o = order(c, serialNumber);
        if (o == null) return NO_ORDER;
        if (!isOpen(o)) return NOT_OPEN;
        o.addProperty("canceledVolume", dbl(o, "canceledVolume") + dbl(o, "remainedVolume"));
        o.addProperty("remainedVolume", 0.0);
        o.addProperty("blockedAmount", 0.0);
        o.addProperty("modified", now());
        setState(o, CANCELED);
        announce(state, c, o);
        SymbolEndpoints.queueChanged(state, Json.str(o, "isin"));
        return null;
    }

    /** Bearer; ?serialNumber= (also in the body) -> IPOCancelOrderModel {isSuccess, errorMessage, errorCode}. */
    static MockResponse cancelOrder(Call call) {
        BackendState.Customer c = call.customer();
        String serial = call.query("serialNumber");
        if (serial == null) serial = Json.str(call.body(), "serialNumber");
        String error = cancel(call.state, c, serial);
        if (error != null) return Call.failure(error, 400);
        return Call.ok(Json.obj("isSuccess", true, "errorMessage", null, "errorCode", 0));
    }

    /** Bearer; body {serialNumbers:[...]} -> CancelOrdersModel {isSuccess, data:[{serialNumber, isSuccess, ...}]}. */
    static MockResponse cancelOrders(Call call) {
        BackendState.Customer c = call.customer();
        JsonArray serials = Json.arrayAt(call.body(), "serialNumbers");
        JsonArray data = new JsonArray();
        boolean all = serials != null && serials.size() > 0;
        if (serials != null) {
            for (JsonElement e : serials) {
                String serial = e.getAsString();
                JsonObject o = order(c, serial);
                String error = cancel(call.state, c, serial);
                all &= error == null;
                data.add(Json.obj("serialNumber", Long.parseLong(serial.trim()), "orderId", o == null ? null : o.get("orderId"),
                        "isSuccess", error == null, "errorMessage", error, "errorCode", error == null ? 0 : 400));
            }
        }
        return Call.ok(Json.obj("isSuccess", all, "errorMessage", all ? null : NO_ORDER, "errorCode", all ? 0 : 400, "data", data));
    }

    /**
     * Bearer; body {serialNumber, isin, side, price, volume (the new remaining volume), validity,
     * validityDate, accountType} -> NewOrderModel. A new price or more volume takes a new place in the queue.
     */
    static MockResponse editOrder(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        JsonObject o = order(c, Json.str(body, "serialNumber"));
        if (o == null) return Call.failure(NO_ORDER, 404);
        if (!isOpen(o)) return Call.failure(NOT_OPEN, 400);
        long price, volume;
        try {
            price = Long.parseLong(Json.str(body, "price").trim());
            volume = Long.parseLong(Json.str(body, "volume").trim());
        } catch (RuntimeException e) {
            return Call.failure(VOLUME_RANGE, 400);
        }
        JsonObject ins = call.state.instrument(Json.str(o, "isin"));
        check(call.state, c, ins, (int) num(o, "orderSide"), price, volume, o);
        boolean newPlace = price != num(o, "price") || volume > num(o, "remainedVolume");
        o.add("prevPrice", o.get("price"));
        o.add("prevVolume", o.get("volume"));
        o.add("prevValidity", o.get("validity"));
        o.add("prevValidUntil", o.get("validUntil"));
        o.addProperty("price", (double) price);
        o.addProperty("remainedVolume", (double) volume);
        o.addProperty("volume", dbl(o, "executedVolume") + dbl(o, "canceledVolume") + volume);
        int validity = body.has("validity") ? body.get("validity").getAsInt() : (int) num(o, "validity");
        setValidity(o, validity, Json.str(body, "validityDate"));
        if (newPlace) o.addProperty("trackingNumber", next(call.state, "trackingNumber", 1001));
        o.addProperty("modified", now());
        o.addProperty("blockedAmount", blocked(call.state, o));
        setState(o, EDITED);
        announce(call.state, c, o);
        SymbolEndpoints.queueChanged(call.state, Json.str(o, "isin"));
        return Call.ok(Json.obj("isSuccess", true, "errorMessage", null, "errorCode", 0,
                "orderId", o.get("orderId"), "serialNumber", o.get("serialNumber")));
    }

    // ---- trades ----

    /** Bearer -> [DayTradeModel]: what each of the customer's orders filled today, newest first. */
    static MockResponse dayTrades(Call call) {
        BackendState.Customer c = call.customer();
        JsonArray out = new JsonArray();
        JsonArray orders = orders(c);
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            long volume = num(o, "executedVolume");
            if (volume <= 0) continue;
            int side = (int) num(o, "orderSide");
            double price = dbl(o, "executedAmount") > 0 ? dbl(o, "executedAmount") / volume : dbl(o, "price");
            double total = Math.round(price * volume);
            double fee = Math.ceil(total * feeRate(call.state, side));
            double net = side == 1 ? total + fee : total - fee;
            JsonObject ins = call.state.instrument(Json.str(o, "isin"));
            out.add(Json.obj("orderSerialNumber", o.get("serialNumber"), "isin", o.get("isin"), "symbol", o.get("symbol"),
                    "fullName", Json.str(ins, "name"), "date", o.get("modified"), "bourseCode", Json.str(c.data, "bourseCode"),
                    "pamCode", c.nationalId, "brokerCode", "", "tradeType", side, "status", 1, "isSettled", false,
                    "volume", volume, "remainVolume", num(o, "remainedVolume"), "price", price, "avgPrice", price,
                    "totalPrice", total, "totalFee", fee, "tax", 0, "netAmount", net,
                    "totalBuyPrice", side == 1 ? total : 0, "totalSellPrice", side == 2 ? total : 0,
                    "buyAvgPrice", side == 1 ? price : 0, "sellAvgPrice", side == 2 ? price : 0,
                    "netAvgPrice", net / volume, "netBuyAvgPrice", side == 1 ? net / volume : 0,
                    "netSellAvgPrice", side == 2 ? net / volume : 0));
        }
        return Call.ok(out);
    }

    // ---- drafts ----

    static JsonObject draft(BackendState.Customer c, String id) {
        if (id == null) return null;
        for (JsonElement e : drafts(c)) {
            if (Json.str(e.getAsJsonObject(), "id").equals(id.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Bearer -> [DraftOrdersModel] with the instrument's symbol as name and title. */
    static MockResponse draftList(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : drafts(call.customer())) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            JsonObject ins = call.state.instrument(Json.str(d, "isin"));
            if (!d.has("name")) d.addProperty("name", Json.str(ins, "symbol"));
            if (!d.has("title")) d.addProperty("title", Json.str(ins, "name"));
            out.add(d);
        }
        return Call.ok(out);
    }

    /** Bearer -> SendDraftModel: the draft placed as an order (and so no longer a draft), or why it was refused. */
    static MockResponse sendDraft(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject d = draft(c, call.param("id"));
        if (d == null) return Call.failure(NO_DRAFT, 404);
        JsonObject o = place(call.state, c, Json.str(d, "isin"), (int) num(d, "side"), num(d, "price"), num(d, "volume"),
                (int) num(d, "validity"), Json.str(d, "validityDate"));
        drafts(c).remove(d);
        SymbolEndpoints.queueChanged(call.state, Json.str(o, "isin"));
        return Call.ok(Json.obj("isSuccess", true, "errorMessage", null, "errorCode", 0,
                "orderId", o.get("orderId"), "serialNumber", o.get("serialNumber")));
    }

    /** Bearer -> 200 (empty body) when the draft was deleted, 404 when there is none with that id. */
    static MockResponse deleteDraft(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject d = draft(c, call.param("id"));
        if (d == null) return Call.json(404, Json.obj("isSuccess", false, "errorMessage", NO_DRAFT));
        drafts(c).remove(d);
        return Call.ok(Json.obj("isSuccess", true));
    }

    // ---- queue position ----

    /**
     * Bearer; ?isin=&sequenceNumber=(tracking number)&orderSide=&entryDate= -> PositionModel {index,
     * volume}: the order's place in the queue at its price and the volume ahead of it, i.e. the
     * market's orders at that price (best limits) and the open orders placed here before it.
     */
    static MockResponse position(Call call) {
        call.customer();
        String isin = call.query("isin");
        String tracking = call.query("sequenceNumber");
        JsonObject mine = null;
        for (BackendState.Customer c : call.state.customers.values()) {
            for (JsonElement e : orders(c)) {
                JsonObject o = e.getAsJsonObject();
                if (isOpen(o) && Json.str(o, "isin").equals(isin) && Json.str(o, "trackingNumber").equals(tracking)) mine = o;
            }
        }
        if (mine == null) return Call.failure(NO_ORDER, 404);
        int side = (int) num(mine, "orderSide");
        long price = num(mine, "price");
        long index = 1, volume = 0;
        JsonArray levels = Json.arrayAt(call.state.instrument(isin), "bestLimits");
        if (levels != null) {
            for (JsonElement e : levels) {
                JsonObject l = e.getAsJsonObject();
                if (num(l, side == 1 ? "buyPrice" : "sellPrice") == price) {
                    index += num(l, side == 1 ? "buyCount" : "sellCount");
                    volume += num(l, side == 1 ? "buyVolume" : "sellVolume");
                }
            }
        }
        for (BackendState.Customer c : call.state.customers.values()) {
            for (JsonElement e : orders(c)) {
                JsonObject o = e.getAsJsonObject();
                if (o != mine && isOpen(o) && Json.str(o, "isin").equals(isin) && num(o, "orderSide") == side
                        && num(o, "price") == price && num(o, "trackingNumber") < num(mine, "trackingNumber")) {
                    index++;
                    volume += num(o, "remainedVolume");
                }
            }
        }
        return Call.ok(Json.obj("index", index, "volume", volume));
    }

    // ---- helpers ----

    static String now() {
        return ZonedDateTime.now(CoreService.MARKET_ZONE).format(CoreService.TIME);
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : Math.round(e.getAsDouble());
    }

    static double dbl(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }
}
