// Part of the stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the home screen's tiles: IPO orders (core v2/IPOorders), the credit IPO and the club score (customer burning/,
// score/), user agreements (core v2/accounts), order history and an order's trades (core v2/orders/GetOrders,
// v2/Trades/GetOrderTrades, over the orders OrdersEndpoints keeps), the account book and guaranteed value
// (external accounting/), broker (supervisor) change requests (external portfolio/), today's market messages
// (mdapi) and the customer's message notifications (notif, over the ones HomeEndpoints keeps).
// Storage in customer.data: "ipoOrders" (rows as IPOListModel reads them), "acceptedAgreements" (ids),
// "burnings" ({id, burningId, score, created}), "brokerChanges" (rows as BrokerChangeListModel reads them).
// Seed: "ipos" (HomeEndpoints), "ipoCredit", "agreements", "clubScores", "marketMessages".
package stubs.backend;

import static stubs.backend.BackendState.list;
import static stubs.backend.BackendState.seedList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.Map;
import java.util.UUID;
import okhttp3.mockwebserver.MockResponse;
import saman.zamani.persiandate.PersianDate;

/**
 * Serves the home screen tiles' routes of the mock backend: register binds handlers on five named
 * services, and each handler resolves the caller first. The handlers read seed lists and keep
 * their records in arrays of the customer's data, which are listed newest first. An IPO order must
 * fit the offering's price and count limits and its accepted agreement. It must not clash with
 * another active order for that ISIN, and it must fit the buying power left after open buy orders
 * and active IPO orders. The account book starts from the current cash less every entry's amount,
 * so that over all entries its running balance ends at today's cash.
 */
public final class HomeTilesEndpoints {
    static final String NO_IPO = "عرضه ای برای این نماد وجود ندارد";
    static final String AGREEMENT_FIRST = "ابتدا توافقنامه را بپذیرید";
    static final String IPO_TWICE = "برای این عرضه قبلا سفارش ثبت کرده اید";
    static final String NO_REQUEST = "درخواست یافت نشد";
    static final String NOT_CANCELLABLE = "درخواست قابل لغو نیست";
    static final String LOW_SCORE = "امتیاز شما کافی نیست";
    static final String BURNED_BEFORE = "این درخواست قبلا ثبت شده است";
    static final String BROKER_PENDING = "برای این نماد درخواست در جریان دارید";
    /** IPO order states as the IPO list shows them; type 1 online, 2 offline. */
    static final int IPO_CANCELED = 0, IPO_QUEUED = 1, IPO_REGISTERED = 2;
    /** Broker change states. */
    static final int CHANGE_PENDING = 1, CHANGE_CANCELED = 3;

    private HomeTilesEndpoints() {}

    static void register(Map<String, Service> services) {
        Service core = services.get("core");
        core.get("api/v2/accounts/GetUserAgreements", HomeTilesEndpoints::agreements);
        core.post("api/v2/accounts/SetUserAgreement", HomeTilesEndpoints::acceptAgreement);
        core.post("api/v2/IPOorders/neworder", call -> ipoOrder(call, 1));
        core.post("api/v2/IPOorders/newOfflineOrder", call -> ipoOrder(call, 2));
        core.post("api/v2/IPOorders/List", HomeTilesEndpoints::ipoList);
        core.post("api/v2/IPOorders/CancelOrder", call -> ipoCancel(call, 1));
        core.delete("api/v2/IPOorders/CancelOfflineOrder", call -> ipoCancel(call, 2));
        core.post("api/v2/orders/GetOrders", HomeTilesEndpoints::orderHistory);
        core.get("api/v2/Trades/GetOrderTrades", HomeTilesEndpoints::orderTrades);
        Service cus = services.get("customer");
        cus.get("api/burning/getipodetails", HomeTilesEndpoints::ipoDetails);
        cus.get("api/score/getcustomerscore", HomeTilesEndpoints::customerScore);
        cus.post("api/burning/addburning", HomeTilesEndpoints::addBurning);
        Service ext = services.get("external");
        ext.get("api/accounting/getcustomerguaranteedvalue", HomeTilesEndpoints::guaranteedValue);
        ext.post("api/accounting/getcustomeraccountbook", HomeTilesEndpoints::accountBook);
        ext.post("api/portfolio/savebrokersupervisorchange", HomeTilesEndpoints::saveBrokerChange);
        ext.post("api/portfolio/getallbrokerchangesbyfilter", HomeTilesEndpoints::brokerChanges);
        ext.post("api/portfolio/cancelbrokersupervisorchanges", HomeTilesEndpoints::cancelBrokerChange);
        services.get("mdapi").get("api/v2/instruments/todayAllMarketMessages", HomeTilesEndpoints::marketMessages);
        services.get("notif").post("api/notifications/GetMessageNotifications", HomeTilesEndpoints::messageNotifications);
    }

    // ---- agreements ----

    /** Bearer -> [AgreementModel] of the seed's "agreements", accepted as this customer accepted them. */
    static MockResponse agreements(Call call) {
        BackendState.Customer c = call.customer();
        JsonArray out = new JsonArray();
        for (JsonElement e : seedList(call.state, "agreements")) {
            JsonObject a = e.getAsJsonObject();
            int id = a.get("agreementId").getAsInt();
            out.add(Json.obj("agreementId", id, "title", Json.str(a, "title"),
                    "link", ProfileEndpoints.agreementPdfLink(id), "accepted", accepted(c).contains(a.get("agreementId"))));
        }
        return Call.ok(out);
    }

    /** Bearer; body {agreementId} -> 200 (the agreement is accepted), 404 for an unknown one. */
    static MockResponse acceptAgreement(Call call) {
        BackendState.Customer c = call.customer();
        JsonElement id = call.body().get("agreementId");
        if (id == null || agreement(call.state, id.getAsInt()) == null) return Call.status(404);
        if (!accepted(c).contains(id)) accepted(c).add(id.getAsInt());
        return Call.ok(Json.obj("isSuccess", true));
    }

    static JsonObject agreement(BackendState state, int id) {
        for (JsonElement e : seedList(state, "agreements")) {
            if (e.getAsJsonObject().get("agreementId").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonArray accepted(BackendState.Customer c) {
        return list(c, "acceptedAgreements");
    }

    // ---- IPO orders ----

    /**
     * Bearer; body {isin, volume, price} -> IPOOrderModel. Refused (isSuccess false, HTTP 200 as the app reads
     * it) when there is no offering of that isin, its agreement is not accepted, the price or count is off its
     * limits, the customer has an active order for it, or the buying power left does not cover it.
     */
    static MockResponse ipoOrder(Call call, int type) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        JsonObject ipo = ipo(call.state, Json.str(body, "isin"));
        if (ipo == null) return Call.failure(NO_IPO, 404);
        JsonElement agreementId = ipo.get("agreementId");
        if (agreementId != null && !agreementId.isJsonNull() && agreementId.getAsInt() != 0
                && !accepted(c).contains(agreementId)) return Call.failure(AGREEMENT_FIRST, 400);
        long price, volume;
        try {
            price = Long.parseLong(Json.str(body, "price").replace(",", "").trim());
            volume = Long.parseLong(Json.str(body, "volume").replace(",", "").trim());
        } catch (RuntimeException e) {
            return Call.failure(OrdersEndpoints.VOLUME_RANGE, 400);
        }
        if (price < num(ipo, "minPrice") || price > num(ipo, "maxPrice")) return Call.failure(OrdersEndpoints.PRICE_RANGE, 400);
        if (volume < num(ipo, "minQuantity") || volume > num(ipo, "maxQuantity")) return Call.failure(OrdersEndpoints.VOLUME_RANGE, 400);
        double committed = 0;
        for (JsonElement e : ipoOrders(c)) {
            JsonObject o = e.getAsJsonObject();
            if (Json.bool(o, "isDone")) continue;
            if (Json.str(ipo, "isin").equals(Json.str(o, "isin"))) return Call.failure(IPO_TWICE, 400);
            committed += num(o, "blockedAmount");
        }
        for (JsonElement e : OrdersEndpoints.orders(c)) {
            JsonObject o = e.getAsJsonObject();
            if (OrdersEndpoints.isOpen(o) && num(o, "orderSide") == 1) committed += OrdersEndpoints.dbl(o, "blockedAmount");
        }
        long amount = (long) Math.ceil(price * volume * (1 + OrdersEndpoints.feeRate(call.state, 1)));
        if (committed + amount > c.buyingPower()) return Call.failure(OrdersEndpoints.NO_POWER, 400);
        long id = 1;
        for (JsonElement e : ipoOrders(c)) id = Math.max(id, num(e.getAsJsonObject(), "ipoOrderId") + 1);
        String requestId = UUID.randomUUID().toString();
        JsonObject row = Json.obj("ipoOrderId", id, "requestId", requestId, "userId", 1, "created", now(), "date", now(),
                "orderSide", 1, "isin", Json.str(ipo, "isin"), "symbol", Json.str(ipo, "symbol"),
                "volume", volume, "executedVolume", 0, "remainedVolume", volume, "canceledVolume", 0,
                "price", price, "prevPrice", null, "prevVolume", null, "executedAmount", 0, "blockedAmount", amount,
                "netAmount", amount, "traderId", Json.str(c.data, "bourseCode"), "bourseCode", Json.str(c.data, "bourseCode"),
                "pamCode", c.nationalId, "firstName", Json.str(c.data, "firstName"), "lastName", Json.str(c.data, "lastName"),
                "isLocked", false, "isDone", false, "type", type, "typeDesc", type == 2 ? "آفلاین" : "آنلاین",
                "errorCode", null, "errorCodeDesc", null, "internalRef", null);
        setIpoState(row, type == 2 ? IPO_QUEUED : IPO_REGISTERED);
        ipoOrders(c).add(row);
        return Call.ok(Json.obj("isSuccess", true, "errorMessage", null, "errorCode", 0, "requestId", requestId,
                "ipoOrderId", id));
    }

    /** Bearer; body {pageSize, page} -> IPOListModel {totalRecords, page, rows} of the customer's IPO orders, newest first. */
    static MockResponse ipoList(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 25;
        int page = body.has("page") ? Math.max(1, body.get("page").getAsInt()) : 1;
        JsonArray all = ipoOrders(c);
        JsonArray rows = new JsonArray();
        for (int i = all.size() - 1 - (page - 1) * size; i >= 0 && rows.size() < size; i--) rows.add(all.get(i).deepCopy());
        return Call.ok(Json.obj("totalRecords", all.size(), "page", page, "rows", rows));
    }

    /**
     * Bearer; ?requestId= -> IPOCancelOrderModel. An online order (type 1) still registered is cancelled
     * (kept, state cancelled); an offline request (type 2) still queued is taken back (removed).
     */
    static MockResponse ipoCancel(Call call, int type) {
        BackendState.Customer c = call.customer();
        String requestId = call.query("requestId");
        JsonObject row = null;
        for (JsonElement e : ipoOrders(c)) {
            if (Json.str(e.getAsJsonObject(), "requestId").equals(requestId)) row = e.getAsJsonObject();
        }
        if (row == null || num(row, "type") != type) return Call.failure(NO_REQUEST, 404);
        if (Json.bool(row, "isDone")) return Call.failure(NOT_CANCELLABLE, 400);
        if (type == 2) {
            ipoOrders(c).remove(row);
        } else {
            row.addProperty("canceledVolume", num(row, "remainedVolume"));
            row.addProperty("remainedVolume", 0);
            row.addProperty("blockedAmount", 0);
            setIpoState(row, IPO_CANCELED);
        }
        return Call.ok(Json.obj("isSuccess", true, "errorMessage", null, "errorCode", 0, "requestId", requestId,
                "ipoOrderId", row.get("ipoOrderId")));
    }

    private static void setIpoState(JsonObject row, int state) {
        row.addProperty("state", state);
        row.addProperty("stateDesc", state == IPO_CANCELED ? "لغو شده" : state == IPO_QUEUED ? "در صف ارسال" : "ثبت شده");
        row.addProperty("isDone", state == IPO_CANCELED);
    }

    static JsonObject ipo(BackendState state, String isin) {
        for (JsonElement e : seedList(state, "ipos")) {
            if (Json.str(e.getAsJsonObject(), "isin").equals(isin)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonArray ipoOrders(BackendState.Customer c) {
        return list(c, "ipoOrders");
    }

    // ---- credit IPO and the club score ----

    /** Bearer -> IPODetailsModel: the seed's "ipoCredit" offering, hasIpo once this customer requested it. */
    static MockResponse ipoDetails(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject credit = Json.objectAt(call.state.seed, "ipoCredit");
        JsonObject result = credit == null ? Json.obj("hasIpoCredit", false, "hasIpo", false)
                : Json.obj("hasIpoCredit", true, "hasIpo", burning(c, credit.get("ipoBurningId").getAsInt()) != null,
                        "ipoBurningId", credit.get("ipoBurningId"), "symbol", Json.str(credit, "symbol"),
                        "link", Json.str(credit, "link"));
        return Call.ok(ProfileEndpoints.entity(result));
    }

    /** Bearer -> CustomerScoreModel: the seed's "clubScores" entry less what the customer's burnings used. */
    static MockResponse customerScore(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject s = clubScore(call.state, c);
        double earned = s == null ? 0 : s.get("earnedScore").getAsDouble();
        double burned = 0;
        for (JsonElement e : list(c, "burnings")) burned += e.getAsJsonObject().get("score").getAsDouble();
        return Call.ok(Json.obj("partyId", s == null ? null : s.get("partyId"), "nationalId", c.nationalId,
                "pamCode", c.nationalId, "earnedScore", earned, "blockedScore", 0.0, "burnedScore", burned,
                "remaningScore", earned - burned, "lastScoreLevelId", s == null ? 0 : s.get("lastScoreLevelId"),
                "lastScoreLevelName", s == null ? null : Json.str(s, "lastScoreLevelName")));
    }

    /**
     * Bearer; body {id} (a burning offer: the credit IPO's ipoBurningId or one of the seed's "burningItems")
     * -> AddBurningClubModel {isError, message, result}; its score is used from the customer's remaining score.
     */
    static MockResponse addBurning(Call call) {
        BackendState.Customer c = call.customer();
        String idText = Json.str(call.body(), "id");
        int id;
        try {
            id = Integer.parseInt(idText.trim());
        } catch (RuntimeException e) {
            return Call.ok(ProfileEndpoints.entityError(NO_REQUEST));
        }
        JsonObject offer = burningOffer(call.state, id);
        if (offer == null) return Call.ok(ProfileEndpoints.entityError(NO_REQUEST));
        if (burning(c, id) != null) return Call.ok(ProfileEndpoints.entityError(BURNED_BEFORE));
        double score = offer.has("score") ? offer.get("score").getAsDouble() : 0;
        if (score > ClubEndpoints.remaining(call.state, c)) return Call.ok(ProfileEndpoints.entityError(LOW_SCORE));
        String requestId = UUID.randomUUID().toString();
        list(c, "burnings").add(Json.obj("id", requestId, "burningId", id, "score", score, "created", now()));
        return Call.ok(Json.obj("result", requestId, "isError", false, "message", "درخواست ثبت شد", "bRuleCode", 0,
                "totalRecords", 1, "pageSize", 0));
    }

    static JsonObject burningOffer(BackendState state, int id) {
        JsonObject credit = Json.objectAt(state.seed, "ipoCredit");
        if (credit != null && credit.get("ipoBurningId").getAsInt() == id) return credit;
        for (JsonElement e : seedList(state, "burningItems")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject burning(BackendState.Customer c, int burningId) {
        for (JsonElement e : list(c, "burnings")) {
            if (e.getAsJsonObject().get("burningId").getAsInt() == burningId) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject clubScore(BackendState state, BackendState.Customer c) {
        for (JsonElement e : seedList(state, "clubScores")) {
            if (c.nationalId.equals(Json.str(e.getAsJsonObject(), "nationalId"))) return e.getAsJsonObject();
        }
        return null;
    }

    // ---- order history ----

    /** Bearer; body {fromDate, toDate, pageSize} -> OrderListModel: the customer's orders placed in the range, newest first. */
    static MockResponse orderHistory(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        LocalDate from = date(Json.str(body, "fromDate")), to = date(Json.str(body, "toDate"));
        int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 50;
        JsonArray orders = OrdersEndpoints.orders(c), rows = new JsonArray();
        int total = 0;
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (!inRange(date(Json.str(o, "created")), from, to)) continue;
            total++;
            if (rows.size() >= size) continue;
            JsonObject ins = call.state.instrument(Json.str(o, "isin"));
            rows.add(Json.obj("id", o.get("orderId"), "serialNumber", o.get("serialNumber"),
                    "trackingNumber", num(o, "trackingNumber"), "isin", o.get("isin"), "symbol", o.get("symbol"),
                    "symbolTitle", Json.str(ins, "name"), "fullName", Json.str(ins, "name"), "pamCode", c.nationalId,
                    "bourseCode", Json.str(c.data, "bourseCode"), "traderId", o.get("traderId"), "userId", 1,
                    "orderSide", num(o, "orderSide"), "price", num(o, "price"), "volume", OrdersEndpoints.dbl(o, "volume"),
                    "originalVolume", num(o, "volume"), "executedVolume", num(o, "executedVolume"),
                    "remainedVolume", num(o, "remainedVolume"), "canceledVolume", num(o, "canceledVolume"),
                    "executedAmount", OrdersEndpoints.dbl(o, "executedAmount"), "netAmount", OrdersEndpoints.dbl(o, "netAmount"),
                    "blockedAmount", OrdersEndpoints.dbl(o, "blockedAmount"), "state", num(o, "state"),
                    "stateDesc", o.get("stateDesc"), "validity", num(o, "validity"), "validityTypeDesc", o.get("validityDesc"),
                    "created", o.get("created"), "modified", o.get("modified"), "date", o.get("created"),
                    "isDone", Json.bool(o, "isDone"), "isLocked", Json.bool(o, "isLocked")));
        }
        return Call.ok(Json.obj("page", 1, "totalRecords", total, "rows", rows));
    }

    /** Bearer; ?orderSerialNumber= -> [OrderDetailModel]: what that order of the customer's filled. */
    static MockResponse orderTrades(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject o = OrdersEndpoints.order(c, call.query("orderSerialNumber"));
        JsonArray out = new JsonArray();
        long volume = num(o, "executedVolume");
        if (o == null || volume <= 0) return Call.ok(out);
        int side = (int) num(o, "orderSide");
        double executed = OrdersEndpoints.dbl(o, "executedAmount");
        long price = executed > 0 ? Math.round(executed / volume) : num(o, "price");
        long total = price * volume;
        long fee = (long) Math.ceil(total * OrdersEndpoints.feeRate(call.state, side));
        double net = side == 1 ? total + fee : total - fee;
        JsonObject ins = call.state.instrument(Json.str(o, "isin"));
        out.add(Json.obj("orderSerialNumber", o.get("serialNumber"), "isin", o.get("isin"), "symbol", o.get("symbol"),
                "fullName", Json.str(ins, "name"), "date", o.get("modified"), "bourseCode", Json.str(c.data, "bourseCode"),
                "pamCode", c.nationalId, "brokerCode", "", "tradeType", side, "status", 1, "isSettled", false,
                "volume", volume, "remainVolume", num(o, "remainedVolume"), "price", price, "avgPrice", (double) price,
                "totalPrice", (double) total, "totalFee", fee, "tax", 0, "netAmount", net,
                "totalBuyPrice", side == 1 ? (double) total : 0.0, "totalSellPrice", side == 2 ? total : 0,
                "buyAvgPrice", side == 1 ? price : 0, "sellAvgPrice", side == 2 ? price : 0,
                "netAvgPrice", net / volume, "netBuyAvgPrice", side == 1 ? net / volume : 0.0,
                "netSellAvgPrice", side == 2 ? net / volume : 0.0));
        return Call.ok(out);
    }

    // ---- account book and guaranteed value ----

    /** Bearer -> GuaranteedValueModel: the holdings at closing prices, and the cash left after open buy orders. */
    static MockResponse guaranteedValue(Call call) {
        BackendState.Customer c = call.customer();
        double holdings = 0;
        if (c.holdings() != null) {
            for (JsonElement e : c.holdings()) {
                JsonObject h = e.getAsJsonObject();
                holdings += num(h, "quantity") * num(call.state.instrument(Json.str(h, "isin")), "closingPrice");
            }
        }
        double blocked = 0;
        for (JsonElement e : OrdersEndpoints.orders(c)) {
            JsonObject o = e.getAsJsonObject();
            if (OrdersEndpoints.isOpen(o) && num(o, "orderSide") == 1) blocked += OrdersEndpoints.dbl(o, "blockedAmount");
        }
        for (JsonElement e : ipoOrders(c)) blocked += num(e.getAsJsonObject(), "blockedAmount");
        double credit = num(c.data, "credit");
        return Call.ok(Json.obj("marginAccountValue", holdings, "accountBaseUsableCredit", c.buyingPower() - blocked,
                "financialRemain", (double) c.cash(), "lastRemain", (double) c.cash(), "startingCredit", credit,
                "usableCredit", credit, "wltRemain", (double) c.cash()));
    }

    /**
     * Bearer; body {fromDate, toDate, preBalance} -> TransactionListModel: the customer's ledger in the range
     * (the trades of "tradeHistory" and the fills of the orders), with the balance after each entry; the
     * balance is the customer's cash after the last one; preBalance puts the balance brought forward first.
     */
    static MockResponse accountBook(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        LocalDate from = date(Json.str(body, "fromDate")), to = date(Json.str(body, "toDate"));
        LocalDate today = LocalDate.now();
        java.util.List<Object[]> entries = new java.util.ArrayList<>(); // date, side, isin, volume, price
        JsonArray history = Json.arrayAt(c.data, "tradeHistory");
        if (history != null) {
            for (JsonElement e : history) {
                JsonObject t = e.getAsJsonObject();
                entries.add(new Object[] {today.minusDays(num(t, "daysAgo")), (int) num(t, "side"), Json.str(t, "isin"),
                        num(t, "volume"), num(t, "price")});
            }
        }
        for (JsonElement e : OrdersEndpoints.orders(c)) {
            JsonObject o = e.getAsJsonObject();
            long volume = num(o, "executedVolume");
            if (volume <= 0) continue;
            double executed = OrdersEndpoints.dbl(o, "executedAmount");
            entries.add(new Object[] {date(Json.str(o, "modified")), (int) num(o, "orderSide"), Json.str(o, "isin"),
                    volume, executed > 0 ? Math.round(executed / volume) : num(o, "price")});
        }
        entries.sort((a, b) -> ((LocalDate) a[0]).compareTo((LocalDate) b[0]));
        long[] amounts = new long[entries.size()];
        long balance = c.cash();
        for (int i = 0; i < entries.size(); i++) {
            Object[] t = entries.get(i);
            int side = (int) t[1];
            long gross = (long) t[3] * (long) t[4];
            long fee = (long) Math.ceil(gross * OrdersEndpoints.feeRate(call.state, side));
            amounts[i] = side == 1 ? -(gross + fee) : gross - fee;
            balance -= amounts[i];
        }
        JsonArray rows = new JsonArray();
        double debit = 0, credit = 0;
        boolean opened = false;
        for (int i = 0; i < entries.size(); i++) {
            Object[] t = entries.get(i);
            LocalDate d = (LocalDate) t[0];
            if (from != null && d.isBefore(from)) {
                balance += amounts[i];
                continue;
            }
            if (to != null && d.isAfter(to)) break;
            if (!opened && Json.bool(body, "preBalance")) rows.add(ledgerRow(from == null ? d : from, "مانده از قبل", 0, 0, 0, 0, balance, null));
            opened = true;
            balance += amounts[i];
            JsonObject ins = call.state.instrument((String) t[2]);
            String symbol = ins == null ? (String) t[2] : Json.str(ins, "symbol");
            String comment = ((int) t[1] == 1 ? "خرید " : "فروش ") + t[3] + " سهم " + symbol + " به نرخ " + t[4];
            rows.add(ledgerRow(d, comment, (long) t[3], (long) t[4], Math.max(0, -amounts[i]), Math.max(0, amounts[i]), balance, (String) t[2]));
            debit += Math.max(0, -amounts[i]);
            credit += Math.max(0, amounts[i]);
        }
        return Call.ok(Json.obj("resultList", rows, "totalRecords", rows.size(), "pageSize", rows.size(),
                "currentPageNumber", 1, "totalSumOne", debit, "totalSumTwo", credit, "customValue", null));
    }

    private static JsonObject ledgerRow(LocalDate d, String comment, long qty, long price, long debit, long credit,
                                        long remain, String isin) {
        return Json.obj("transactionDate", jalali(d), "date", d + "T00:00:00", "comments", comment,
                "csTypeName", isin == null ? "مانده" : debit > 0 ? "خرید" : "فروش", "csTypeId", isin == null ? 0 : debit > 0 ? 1 : 2,
                "qty", qty, "price", price, "debit", debit, "credit", credit, "amount", credit - debit, "remain", remain,
                "insMaxLCode", isin, "bourseAccount", null, "branch", null, "branchId", null, "rowOrder", null, "fcKey", null);
    }

    // ---- broker (supervisor) change ----

    /** Bearer; multipart isin (+ file) -> {isError, message, result}: a pending request to move the share's supervision here. */
    static MockResponse saveBrokerChange(Call call) {
        BackendState.Customer c = call.customer();
        Map<String, String> parts = ProfileEndpoints.formParts(call);
        String isin = parts.get("isin") == null ? null : parts.get("isin").trim();
        JsonObject ins = call.state.instrument(isin);
        if (ins == null) return Call.ok(ProfileEndpoints.entityError(OrdersEndpoints.NO_INSTRUMENT));
        for (JsonElement e : list(c, "brokerChanges")) {
            JsonObject r = e.getAsJsonObject();
            if (isin.equals(Json.str(r, "isin")) && num(r, "state") == CHANGE_PENDING) return Call.ok(ProfileEndpoints.entityError(BROKER_PENDING));
        }
        long number = 5001;
        for (BackendState.Customer other : call.state.customers.values()) {
            for (JsonElement e : list(other, "brokerChanges")) number = Math.max(number, num(e.getAsJsonObject(), "requestNumber") + 1);
        }
        JsonObject row = Json.obj("requestNumber", number, "isin", isin, "symbol", Json.str(ins, "symbol"),
                "created", now(), "createdJalali", ProfileEndpoints.jalali(), "modified", now(), "modifiedJalali", ProfileEndpoints.jalali(),
                "nationalId", c.nationalId, "pamCode", c.nationalId, "bourseCode", Json.str(c.data, "bourseCode"),
                "fullName", c.name(), "partyId", 1, "hasAttachment", parts.containsKey("file"),
                "attachmentId", parts.containsKey("file") ? UUID.randomUUID().toString() : null,
                "attachmentType", parts.containsKey("file") ? "image" : null, "branchTitle", null,
                "customerComment", null, "brokerComment", null);
        setChangeState(row, CHANGE_PENDING);
        list(c, "brokerChanges").add(row);
        return Call.ok(ProfileEndpoints.entity(number));
    }

    /** Bearer; body {reportFilter: {startDate, endDate}, optionalFilter: {take, page}} -> BrokerChangeListModel, newest first. */
    static MockResponse brokerChanges(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject filter = Json.objectAt(call.body(), "reportFilter"), optional = Json.objectAt(call.body(), "optionalFilter");
        LocalDate from = date(Json.str(filter, "startDate")), to = date(Json.str(filter, "endDate"));
        int take = optional != null && optional.has("take") ? optional.get("take").getAsInt() : 25;
        int page = optional != null && optional.has("page") ? Math.max(1, optional.get("page").getAsInt()) : 1;
        JsonArray all = list(c, "brokerChanges"), matched = new JsonArray(), out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject r = all.get(i).getAsJsonObject();
            if (inRange(date(Json.str(r, "created")), from, to)) matched.add(r);
        }
        for (int i = (page - 1) * take; i < matched.size() && out.size() < take; i++) out.add(matched.get(i).deepCopy());
        JsonObject reply = ProfileEndpoints.entity(out);
        reply.addProperty("totalRecords", matched.size());
        return Call.ok(reply);
    }

    /** Bearer; ?requestNumber= -> the pending request is cancelled ({isError false}); 400 when there is none pending. */
    static MockResponse cancelBrokerChange(Call call) {
        BackendState.Customer c = call.customer();
        String number = call.query("requestNumber");
        for (JsonElement e : list(c, "brokerChanges")) {
            JsonObject r = e.getAsJsonObject();
            if (Json.str(r, "requestNumber").equals(number) && num(r, "state") == CHANGE_PENDING) {
                setChangeState(r, CHANGE_CANCELED);
                r.addProperty("modified", now());
                r.addProperty("modifiedJalali", ProfileEndpoints.jalali());
                return Call.ok(ProfileEndpoints.entity(true));
            }
        }
        return Call.json(400, ProfileEndpoints.entityError(NO_REQUEST));
    }

    private static void setChangeState(JsonObject row, int state) {
        row.addProperty("state", state);
        row.addProperty("stateTitle", state == CHANGE_PENDING ? "در انتظار بررسی" : state == CHANGE_CANCELED ? "لغو شده" : "تایید شده");
    }

    // ---- messages ----

    /** Bearer -> [MarketMessageModel]: the market supervisor's messages of today (the seed's "marketMessages" with daysAgo 0). */
    static MockResponse marketMessages(Call call) {
        call.customer();
        LocalDate today = ZonedDateTime.now(CoreService.MARKET_ZONE).toLocalDate();
        JsonArray out = new JsonArray();
        for (JsonElement e : seedList(call.state, "marketMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (num(m, "daysAgo") != 0) continue;
            JsonObject copy = m.deepCopy();
            copy.remove("daysAgo");
            copy.addProperty("date", today + "T" + Json.str(m, "time") + ":00");
            copy.addProperty("jalaliDate", jalali(today) + " " + Json.str(m, "time"));
            copy.remove("time");
            out.add(copy);
        }
        return Call.ok(out);
    }

    /** Bearer; body {page (from 0), size} -> AdminMessageListModel {page, totalRecords, rows}: the customer's messages, newest first. */
    static MockResponse messageNotifications(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        int page = body.has("page") ? Math.max(0, body.get("page").getAsInt()) : 0;
        int size = body.has("size") ? body.get("size").getAsInt() : 100;
        JsonArray all = HomeEndpoints.notifications(c), rows = new JsonArray();
        for (int i = all.size() - 1 - page * size; i >= 0 && rows.size() < size; i--) rows.add(all.get(i).deepCopy());
        return Call.ok(Json.obj("page", page, "totalRecords", all.size(), "rows", rows));
    }

    // ---- helpers ----

    /**
     * The date of "2024-5-3T10:20:30.00Z" / "2024/5/3" (the device's local date, parts unpadded as the app sends
     * them), or null; a time of ours with its offset ("...+03:30") is taken on the device's clock (this JVM's zone).
     */
    static LocalDate date(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        String d = text.trim();
        if (d.matches(".*T.*[+-]\\d\\d:\\d\\d")) {
            return java.time.OffsetDateTime.parse(d).atZoneSameInstant(java.time.ZoneId.systemDefault()).toLocalDate();
        }
        int t = d.indexOf('T');
        if (t < 0) t = d.indexOf(' ');
        String[] p = (t < 0 ? d : d.substring(0, t)).split("[-/]");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean inRange(LocalDate d, LocalDate from, LocalDate to) {
        return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    /** "1403/05/12" for a Gregorian date. */
    static String jalali(LocalDate d) {
        PersianDate p = new PersianDate();
        p.setGrgDay(1);
        p.setGrgYear(d.getYear());
        p.setGrgMonth(d.getMonthValue());
        p.setGrgDay(d.getDayOfMonth());
        return String.format("%04d/%02d/%02d", p.getShYear(), p.getShMonth(), p.getShDay());
    }

    static long num(JsonObject o, String key) {
        return OrdersEndpoints.num(o, key);
    }

    static String now() {
        return OrdersEndpoints.now();
    }
}
