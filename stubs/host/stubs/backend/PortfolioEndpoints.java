// Part of the stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the portfolio area: the last portfolio (core), the portfolio analytics and corporate actions (external),
// the dividend payment timings (mdp) and the virtual (paper) portfolio kept per customer (external).
//
// Everything is computed from the customer's holdings (seed "holdings", current quantity and average price),
// the customer's past trades (seed "tradeHistory": isin, side 1 buy / 2 sell, volume, price, daysAgo) and the
// corporate actions of the instruments (seed "corporateActions": dividends and capital increases, daysAgo).
// The position on a past day is the current holding minus the trades made after that day.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;

/**
 * Answers the portfolio, analytics, corporate-action, dividend-timing and paper-portfolio calls by
 * recomputing each figure on every request from the customer's seeded holdings and tradeHistory
 * and the seed's corporateActions, with fees at the fixed BUY_FEE and SELL_FEE. quantityAt finds a
 * past position by undoing the trades dated after that day, floored at zero; book then replays the
 * trades forward from the position before the first trade, giving the average price, bought and
 * sold totals and realized results per day within a range. Report calls share range, page and
 * listReply; paper transactions are kept in the customer's data and rebuilt into positions on each
 * read.
 */
final class PortfolioEndpoints {
    /** The broker's fees as fractions of the traded value (buy, sell), as the wage summary states them. */
    static final double BUY_FEE = 0.003712;
    static final double SELL_FEE = 0.0088;

    private PortfolioEndpoints() {}

    static void register(Map<String, Service> services) {
        Service core = services.get("core");
        core.get("api/v2/Portfolio/GetLastPortfolio", PortfolioEndpoints::lastPortfolio);

        Service ext = services.get("external");
        ext.post("api/portfolio/getassetcompositionhistory", PortfolioEndpoints::assetCompositionHistory);
        ext.post("api/portfolio/getcustomerdailyprofitlostaggregate", PortfolioEndpoints::dailyProfitLossAggregate);
        ext.post("api/portfolio/getcustomeprofitlostpersymbol", PortfolioEndpoints::profitLossPerSymbol);
        ext.post("api/trade/getstockdividendtransactions", PortfolioEndpoints::stockDividendTransactions);
        ext.post("api/trade/getcapitalincreasetransactions", PortfolioEndpoints::capitalIncreaseTransactions);
        ext.post("api/trade/getcustomerdailychangetransactions", PortfolioEndpoints::dailyChangeTransactions);
        ext.post("api/paperportfolio/getpapersecuritypositions", PortfolioEndpoints::paperPositions);
        ext.post("api/paperportfolio/getpapersecuritytransactions", PortfolioEndpoints::paperTransactions);
        ext.post("api/paperportfolio/savepapersecuritytransaction", PortfolioEndpoints::savePaperTransaction);
        ext.post("api/paperportfolio/updatepapersecuritytransaction", PortfolioEndpoints::updatePaperTransaction);
        ext.post("api/paperportfolio/deletepapersecuritytransaction", PortfolioEndpoints::deletePaperTransaction);

        services.get("mdp").get("api/v1/StockDividendTiming/StockDividenTimingsByAssemblyTraceNumber",
                PortfolioEndpoints::dividendTimings);
    }

    // ---- the customer's history ----

    static LocalDate today() {
        return ZonedDateTime.now(CoreService.MARKET_ZONE).toLocalDate();
    }

    /** One past trade of the customer. */
    static final class Trade {
        final String isin;
        final int side;
        final long volume;
        final double price;
        final LocalDate date;

        Trade(JsonObject o) {
            isin = Json.str(o, "isin");
            side = o.get("side").getAsInt();
            volume = o.get("volume").getAsLong();
            price = o.get("price").getAsDouble();
            date = today().minusDays(o.get("daysAgo").getAsLong());
        }

        double value() { return volume * price; }
    }

    static List<Trade> trades(BackendState.Customer c) {
        List<Trade> list = new ArrayList<>();
        JsonArray a = Json.arrayAt(c.data, "tradeHistory");
        if (a != null) for (JsonElement e : a) list.add(new Trade(e.getAsJsonObject()));
        list.sort(Comparator.comparing(t -> t.date));
        return list;
    }

    static JsonObject holding(BackendState.Customer c, String isin) {
        JsonArray h = c.holdings();
        if (h != null) for (JsonElement e : h) if (isin.equals(Json.str(e.getAsJsonObject(), "isin"))) return e.getAsJsonObject();
        return null;
    }

    static long quantityNow(BackendState.Customer c, String isin) {
        JsonObject h = holding(c, isin);
        return h == null ? 0 : h.get("quantity").getAsLong();
    }

    /** The quantity held at the end of a day: today's holding minus the trades made after it. */
    static long quantityAt(BackendState.Customer c, List<Trade> trades, String isin, LocalDate day) {
        long q = quantityNow(c, isin);
        for (Trade t : trades) {
            if (t.isin.equals(isin) && t.date.isAfter(day)) q += t.side == 2 ? t.volume : -t.volume;
        }
        return Math.max(q, 0);
    }

    /** Every isin the customer holds or traded, in seed order. */
    static List<String> isins(BackendState.Customer c, List<Trade> trades) {
        List<String> list = new ArrayList<>();
        JsonArray h = c.holdings();
        if (h != null) for (JsonElement e : h) list.add(Json.str(e.getAsJsonObject(), "isin"));
        for (Trade t : trades) if (!list.contains(t.isin)) list.add(t.isin);
        return list;
    }

    /** Figures of one symbol, run forward through the trades from the position held before them. */
    static final class SymbolBook {
        long boughtVolume;
        double boughtValue;
        long soldVolume;
        double soldNet;
        double soldCost;
        int trades;
        double averagePrice;
        long quantity;
        /** Realized profit or loss of the sells, by day. */
        final Map<LocalDate, double[]> byDay = new LinkedHashMap<>();
    }

    static SymbolBook book(BackendState.Customer c, List<Trade> trades, String isin, LocalDate from, LocalDate to) {
        SymbolBook b = new SymbolBook();
        LocalDate first = trades.isEmpty() ? today() : trades.get(0).date.minusDays(1);
        b.quantity = quantityAt(c, trades, isin, first);
        JsonObject h = holding(c, isin);
        b.averagePrice = h == null ? 0 : h.get("averagePrice").getAsDouble();
        if (b.quantity > 0) {
            b.boughtVolume = b.quantity;
            b.boughtValue = b.quantity * b.averagePrice;
        }
        for (Trade t : trades) {
            if (!t.isin.equals(isin)) continue;
            boolean inRange = !t.date.isBefore(from) && !t.date.isAfter(to);
            double net = 0;
            double cost = 0;
            if (t.side == 1) {
                b.averagePrice = (b.quantity * b.averagePrice + t.value()) / (b.quantity + t.volume);
                b.quantity += t.volume;
                if (inRange) {
                    b.boughtVolume += t.volume;
                    b.boughtValue += t.value();
                }
            } else {
                net = t.value() * (1 - SELL_FEE);
                cost = t.volume * b.averagePrice;
                b.quantity -= t.volume;
                if (inRange) {
                    b.soldVolume += t.volume;
                    b.soldNet += net;
                    b.soldCost += cost;
                }
            }
            if (inRange) {
                b.trades++;
                double[] day = b.byDay.computeIfAbsent(t.date, d -> new double[3]);
                day[0]++;
                day[1] += net;
                day[2] += cost;
            }
        }
        return b;
    }

    static JsonArray corporateActions(BackendState state, String type) {
        JsonArray out = new JsonArray();
        JsonArray all = Json.arrayAt(state.seed, "corporateActions");
        if (all != null) for (JsonElement e : all) if (type.equals(Json.str(e.getAsJsonObject(), "type"))) out.add(e);
        return out;
    }

    // ---- core: the last portfolio ----

    /** Bearer -> List<LastPortfolioModel>: one row per holding, valued at the closing price. */
    static MockResponse lastPortfolio(Call call) {
        BackendState.Customer c = call.customer();
        List<Trade> trades = trades(c);
        JsonArray rows = new JsonArray();
        JsonArray holdings = c.holdings();
        double total = 0;
        for (JsonElement e : holdings) {
            JsonObject h = e.getAsJsonObject();
            JsonObject ins = call.state.instrument(Json.str(h, "isin"));
            if (ins != null) total += h.get("quantity").getAsLong() * ins.get("closingPrice").getAsDouble();
        }
        int id = 1;
        LocalDate yesterday = today().minusDays(1);
        for (JsonElement e : holdings) {
            JsonObject h = e.getAsJsonObject();
            String isin = Json.str(h, "isin");
            JsonObject ins = call.state.instrument(isin);
            if (ins == null) continue;
            long volume = h.get("quantity").getAsLong();
            double avg = h.get("averagePrice").getAsDouble();
            int closing = ins.get("closingPrice").getAsInt();
            int last = ins.get("lastPrice").getAsInt();
            int yesterdayPrice = ins.get("yesterdayPrice").getAsInt();
            long prev = quantityAt(c, trades, isin, yesterday);
            double net = volume * closing * (1 - SELL_FEE);
            double pl = net - volume * avg;
            long daily = Math.round(volume * (closing - yesterdayPrice) * (1 - SELL_FEE));
            SymbolBook b = book(c, trades, isin, LocalDate.MIN, today());
            JsonObject r = Json.obj(
                    "securityPositionId", id++, "positionDate", day(today()), "partyFullName", c.name(),
                    "bourseCode", Json.str(c.data, "bourseCode"), "pamCode", Json.str(c.data, "bourseCode"),
                    "symbol", Json.str(ins, "symbol"), "productName", Json.str(ins, "name"), "isin", isin,
                    "creationDate", day(today()), "lastModificationDate", day(today()),
                    "notAllowedSellableRemainVolume", 0, "csdRemainVolume", volume, "remainVolume", volume,
                    "prevRemainVolume", prev, "customerBuyAvgPrice", Math.round(avg), "buyAvgPrice", avg,
                    "customerSellAvgPrice", b.soldVolume == 0 ? 0 : Math.round(b.soldNet / b.soldVolume),
                    "sellAvgPrice", b.soldVolume == 0 ? 0.0 : b.soldNet / b.soldVolume,
                    "breakEvenPrice", avg * (1 + BUY_FEE) / (1 - SELL_FEE),
                    "buyVolume", b.boughtVolume, "sellVolume", b.soldVolume,
                    "prevTotalSellNetAmount", Math.round(prev * yesterdayPrice * (1 - SELL_FEE)),
                    "lastNetAmount", Math.round(volume * last * (1 - SELL_FEE)),
                    "yesterdayLastTradedPrice", yesterdayPrice, "lastTradedPrice", last,
                    "lastTradedPricePercent", percent(last - yesterdayPrice, yesterdayPrice),
                    "yesterdayClosingPrice", yesterdayPrice, "closingPrice", closing,
                    "closingPricePercent", percent(closing - yesterdayPrice, yesterdayPrice),
                    "totalSellAvgPrice", b.soldVolume == 0 ? 0.0 : b.soldNet / b.soldVolume,
                    "totalSellVolume", b.soldVolume, "totalBuyVolume", b.boughtVolume,
                    "totalSellNetAmount", b.soldNet, "bringInVolume", 0, "takingOutVolume", 0,
                    "totalTakingOutVolume", 0, "bonusVolume", 0, "capitalIncreaseVolume", 0,
                    "feeFactor", SELL_FEE, "prevTotalFee", 0, "totalFee", Math.round(b.boughtValue * BUY_FEE),
                    "totalProfitOrLoss", pl, "totalProfitOrLossPercent", percent(pl, volume * avg),
                    "netAmount", Math.round(net), "dailyProfitOrLoss", daily,
                    "dailyProfitOrLossPercent", percent(closing - yesterdayPrice, yesterdayPrice),
                    "percentageOfTotalSecurities", percent(volume * closing, total),
                    "couponAmount", null, "percentageOfTotalAssets", null, "percentageOfTotalSector", null,
                    "status", 1, "totalRestPrice", 0);
            rows.add(r);
        }
        return Call.ok(rows);
    }

    // ---- external: analytics ----

    /**
     * {fromDate, toDate} -> AssetCompositionHistoryModel: one row per day of the range (at most the last
     * 120 days), newest first. Shares are valued at today's closing price today and at the closing price
     * of the day before for earlier days; cash goes back through the trades made since.
     */
    static MockResponse assetCompositionHistory(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        LocalDate to = min(parseDay(Json.str(body, "toDate"), today()), today());
        LocalDate from = parseDay(Json.str(body, "fromDate"), to.minusMonths(3));
        if (from.isBefore(to.minusDays(120))) from = to.minusDays(120);
        List<Trade> trades = trades(c);
        List<String> isins = isins(c, trades);
        JsonArray rows = new JsonArray();
        for (LocalDate d = to; !d.isBefore(from); d = d.minusDays(1)) {
            double equity = 0;
            for (String isin : isins) {
                JsonObject ins = call.state.instrument(isin);
                if (ins == null) continue;
                double price = d.equals(today()) ? ins.get("closingPrice").getAsDouble() : ins.get("yesterdayPrice").getAsDouble();
                equity += quantityAt(c, trades, isin, d) * price;
            }
            double cash = c.cash();
            for (Trade t : trades) {
                if (t.date.isAfter(d)) cash += t.side == 1 ? t.value() * (1 + BUY_FEE) : -t.value() * (1 - SELL_FEE);
            }
            double credit = c.data.has("credit") ? c.data.get("credit").getAsDouble() : 0;
            double totalAsset = cash + equity;
            double netAsset = totalAsset - credit;
            rows.add(Json.obj("cash", Math.round(cash), "cashPercent", percent(cash, totalAsset), "credit", credit,
                    "date", day(d), "dateJalali", jalali(d), "equity", Math.round(equity),
                    "equityPercent", percent(equity, totalAsset), "etfFixedIncome", 0, "etfFixedIncomePercent", 0,
                    "fixedIncome", 0, "fixedIncomePercent", 0, "liabilityPercent", percent(credit, totalAsset),
                    "netAsset", Math.round(netAsset), "netAssetPercent", percent(netAsset, totalAsset),
                    "totalAsset", Math.round(totalAsset), "totalLiability", credit, "vipFund", 0, "vipFundPercent", 0));
        }
        return Call.ok(Json.obj("result", rows));
    }

    /** {reportFilter.dateFilter, optionalFilter} -> CustomerDPLAggregateModel: one row per trading day, newest first. */
    static MockResponse dailyProfitLossAggregate(Call call) {
        BackendState.Customer c = call.customer();
        LocalDate[] range = range(call.body());
        List<Trade> trades = trades(c);
        Map<LocalDate, double[]> days = new java.util.TreeMap<>();
        for (String isin : isins(c, trades)) {
            SymbolBook b = book(c, trades, isin, range[0], range[1]);
            b.byDay.forEach((d, v) -> {
                double[] sum = days.computeIfAbsent(d, k -> new double[3]);
                for (int i = 0; i < 3; i++) sum[i] += v[i];
            });
        }
        JsonArray rows = new JsonArray();
        double aggregate = 0;
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<LocalDate, double[]> e : days.entrySet()) {
            double[] v = e.getValue();
            double pl = v[1] - v[2];
            aggregate += pl;
            list.add(Json.obj("jalali", jalali(e.getKey()), "pl", (double) Math.round(pl),
                    "roi", v[2] == 0 ? 0.0 : round2(pl / v[2] * 100), "bookCost", (double) Math.round(v[2]),
                    "sellNetAmount", (double) Math.round(v[1]), "pamCode", Json.str(c.data, "bourseCode"),
                    "positionDate", day(e.getKey()), "partyId", partyId(c), "aggregatePL", (double) Math.round(aggregate),
                    "trades", (int) v[0]));
        }
        for (int i = list.size() - 1; i >= 0; i--) rows.add(list.get(i));
        return Call.ok(Json.obj("result", page(rows, call.body())));
    }

    /**
     * {reportFilter.dateFilter, optionalFilter} -> CustomerProfitLossPerSymbolModel: per symbol traded or held,
     * the cost of what was bought and the net of what was sold, the shares still held counted at the closing price.
     */
    static MockResponse profitLossPerSymbol(Call call) {
        BackendState.Customer c = call.customer();
        LocalDate[] range = range(call.body());
        List<Trade> trades = trades(c);
        JsonArray rows = new JsonArray();
        double[] totals = new double[4];
        for (String isin : isins(c, trades)) {
            JsonObject ins = call.state.instrument(isin);
            if (ins == null) continue;
            SymbolBook b = book(c, trades, isin, range[0], range[1]);
            if (b.boughtVolume == 0 && b.soldVolume == 0) continue;
            double held = quantityNow(c, isin) * ins.get("closingPrice").getAsDouble() * (1 - SELL_FEE);
            double bookCost = b.boughtValue;
            double pl = b.soldNet + held - bookCost;
            rows.add(Json.obj("isin", isin, "symbol", Json.str(ins, "symbol"), "sellNetAmount", (float) b.soldNet,
                    "sellAVG", b.soldVolume == 0 ? 0f : (float) (b.soldNet / b.soldVolume), "sellVolume", b.soldVolume,
                    "trades", b.trades, "bookCost", (float) bookCost,
                    "avgBookCost", b.boughtVolume == 0 ? 0f : (float) (bookCost / b.boughtVolume), "pl", (float) Math.round(pl),
                    "roi", bookCost == 0 ? 0f : (float) round2(pl / bookCost * 100), "pamCode", Json.str(c.data, "bourseCode")));
            totals[0] += bookCost;
            totals[1] += b.soldNet;
            totals[2] += pl;
            totals[3] += b.trades;
        }
        return Call.ok(listReply(rows, call.body(), totals));
    }

    /**
     * {reportFilter.dateFilter, optionalFilter} -> StockDividendModel / StockDividendTransactionsModel (the app
     * reads this reply through both, so the numbers are whole): the cash dividends of the range on the shares the
     * customer held on the record day.
     */
    static MockResponse stockDividendTransactions(Call call) {
        BackendState.Customer c = call.customer();
        LocalDate[] range = range(call.body());
        List<Trade> trades = trades(c);
        JsonArray rows = new JsonArray();
        double[] totals = new double[4];
        for (JsonElement e : corporateActions(call.state, "dividend")) {
            JsonObject a = e.getAsJsonObject();
            LocalDate d = today().minusDays(a.get("daysAgo").getAsLong());
            if (d.isBefore(range[0]) || d.isAfter(range[1])) continue;
            String isin = Json.str(a, "isin");
            JsonObject ins = call.state.instrument(isin);
            long volume = quantityAt(c, trades, isin, d);
            if (ins == null || volume == 0) continue;
            int dps = a.get("dps").getAsInt();
            long total = volume * dps;
            boolean paid = a.has("paidDaysAgo") && a.get("paidDaysAgo").getAsLong() >= 0;
            JsonObject h = holding(c, isin);
            int avg = h == null ? 0 : (int) Math.round(h.get("averagePrice").getAsDouble());
            rows.add(Json.obj("announcementId", a.get("tracingNo").getAsInt(), "bonusVolume", 0, "buyAvgPrice", avg,
                    "corporateActionDate", day(d), "csdRemainVolume", volume, "customerBuyAvgPrice", avg,
                    "customerSellAvgPrice", 0, "date", day(d), "notAllowedSellableRemainVolume", 0,
                    "pamCode", Json.str(c.data, "bourseCode"), "partyFullName", c.name(), "partyId", partyId(c),
                    "portfolioId", partyId(c), "price", dps, "productId", productId(call.state, isin),
                    "productName", Json.str(ins, "name"), "publishDate", day(d.minusDays(2)), "remainVolume", volume,
                    "sellAvgPrice", 0, "status", paid ? 2 : 1, "statusTitle", paid ? "پرداخت شده" : "پرداخت نشده",
                    "stockProfit", total, "symbol", Json.str(ins, "symbol"), "totalPrice", total, "transactionType", 4,
                    "volume", volume));
            totals[0] += total;
            totals[1] += volume;
        }
        return Call.ok(listReply(rows, call.body(), totals));
    }

    /** {reportFilter.dateFilter, optionalFilter} -> IncreaseCapitalTransactionsModel: the capital increases of the range on the shares held on the record day. */
    static MockResponse capitalIncreaseTransactions(Call call) {
        BackendState.Customer c = call.customer();
        LocalDate[] range = range(call.body());
        List<Trade> trades = trades(c);
        JsonArray rows = new JsonArray();
        double[] totals = new double[4];
        for (JsonElement e : corporateActions(call.state, "capitalIncrease")) {
            JsonObject a = e.getAsJsonObject();
            LocalDate d = today().minusDays(a.get("daysAgo").getAsLong());
            if (d.isBefore(range[0]) || d.isAfter(range[1])) continue;
            String isin = Json.str(a, "isin");
            JsonObject ins = call.state.instrument(isin);
            long held = quantityAt(c, trades, isin, d);
            if (ins == null || held == 0) continue;
            double percent = a.get("percent").getAsDouble();
            double bonusPercent = a.has("bonusPercent") ? a.get("bonusPercent").getAsDouble() : 0;
            long volume = Math.round(held * percent / 100);
            long bonus = Math.round(held * bonusPercent / 100);
            double price = a.get("price").getAsDouble();
            JsonObject h = holding(c, isin);
            double avg = h == null ? 0 : h.get("averagePrice").getAsDouble();
            rows.add(Json.obj("status", 1, "statusTitle", "ثبت شده", "pamCode", Json.str(c.data, "bourseCode"),
                    "symbol", Json.str(ins, "symbol"), "productId", productId(call.state, isin),
                    "productName", Json.str(ins, "name"), "corporateActionDate", day(d), "date", day(d),
                    "stockProfit", 0, "portfolioId", partyId(c), "transactionType", 7, "remainVolume", held,
                    "volume", volume, "price", price, "customerBuyAvgPrice", avg, "customerSellAvgPrice", 0,
                    "totalPrice", volume * price, "sellAvgPrice", 0, "buyAvgPrice", avg, "partyId", partyId(c),
                    "partyFullName", c.name(), "csdRemainVolume", held, "place", a.get("place").getAsInt(),
                    "placeTitle", Json.str(a, "placeTitle"), "announcementId", a.get("tracingNo").getAsInt(),
                    "notAllowedSellableRemainVolume", 0, "publishDate", day(d.minusDays(7)),
                    "capitalIncreasePercent", percent, "bonusVolume", bonus, "bonusPercent", bonusPercent));
            totals[0] += volume * price;
            totals[1] += volume;
        }
        return Call.ok(listReply(rows, call.body(), totals));
    }

    /**
     * {securityTransactionType:[…], isin, reportFilter.dateFilter, optionalFilter} -> PortfolioChangesModel: the
     * customer's trades (1 buy, 2 sell) and capital increases (7) of the range, of the asked types, newest first.
     */
    static MockResponse dailyChangeTransactions(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        LocalDate[] range = range(body);
        List<Integer> types = new ArrayList<>();
        JsonArray asked = Json.arrayAt(body, "securityTransactionType");
        if (asked != null) for (JsonElement e : asked) types.add(e.getAsInt());
        String onlyIsin = Json.str(body, "isin");
        List<Trade> trades = trades(c);
        List<Object[]> rows = new ArrayList<>();
        for (Trade t : trades) {
            if (t.date.isBefore(range[0]) || t.date.isAfter(range[1])) continue;
            double net = t.side == 1 ? t.value() * (1 + BUY_FEE) : t.value() * (1 - SELL_FEE);
            rows.add(new Object[] {t.date, change(call.state, c, t.isin, t.side, t.side == 1 ? "خرید" : "فروش", t.date, t.volume, t.price, net)});
        }
        for (JsonElement e : corporateActions(call.state, "capitalIncrease")) {
            JsonObject a = e.getAsJsonObject();
            LocalDate d = today().minusDays(a.get("daysAgo").getAsLong());
            String isin = Json.str(a, "isin");
            long held = quantityAt(c, trades, isin, d);
            if (d.isBefore(range[0]) || d.isAfter(range[1]) || held == 0) continue;
            long volume = Math.round(held * a.get("percent").getAsDouble() / 100);
            double price = a.get("price").getAsDouble();
            rows.add(new Object[] {d, change(call.state, c, isin, 7, "افزایش سرمایه", d, volume, price, volume * price)});
        }
        rows.sort((x, y) -> ((LocalDate) y[0]).compareTo((LocalDate) x[0]));
        JsonArray out = new JsonArray();
        double[] totals = new double[4];
        for (Object[] r : rows) {
            JsonObject o = (JsonObject) r[1];
            if (!types.isEmpty() && !types.contains(o.get("transactionType").getAsInt())) continue;
            if (onlyIsin != null && !onlyIsin.isEmpty() && !onlyIsin.equals(Json.str(o, "productCode"))) continue;
            out.add(o);
            totals[0] += o.get("netAmount").getAsDouble();
            totals[1] += o.get("volume").getAsDouble();
        }
        return Call.ok(listReply(out, body, totals));
    }

    private static JsonObject change(BackendState state, BackendState.Customer c, String isin, int type, String title,
                                     LocalDate d, long volume, double price, double net) {
        JsonObject ins = state.instrument(isin);
        return Json.obj("amount", (float) (volume * price), "categoryType", 1, "couponAmount", 0f, "date", day(d),
                "dateJalali", jalali(d), "netAmount", (float) Math.round(net), "pamCode", Json.str(c.data, "bourseCode"),
                "price", (float) price, "productCode", isin, "productId", productId(state, isin),
                "productTitle", ins == null ? null : Json.str(ins, "name"), "symbol", ins == null ? null : Json.str(ins, "symbol"),
                "transactionType", type, "transactionTypeTitle", title, "volume", (float) volume);
    }

    // ---- mdp: dividend payment timings ----

    /** ?traceNos=N -> List<StockDividenTimingsByAssemblyTraceNumberModel>: the payment timings of that dividend. */
    static MockResponse dividendTimings(Call call) {
        call.customer();
        String traceNos = call.query("traceNos");
        JsonArray out = new JsonArray();
        int id = 1;
        for (JsonElement e : corporateActions(call.state, "dividend")) {
            JsonObject a = e.getAsJsonObject();
            if (traceNos == null || !traceNos.trim().equals(String.valueOf(a.get("tracingNo").getAsInt()))) continue;
            LocalDate d = today().minusDays(a.get("daysAgo").getAsLong());
            JsonObject ins = call.state.instrument(Json.str(a, "isin"));
            JsonArray timings = Json.arrayAt(a, "timings");
            if (timings == null) continue;
            for (JsonElement te : timings) {
                JsonObject t = te.getAsJsonObject();
                LocalDate fromDate = today().minusDays(t.get("fromDaysAgo").getAsLong());
                LocalDate toDate = today().minusDays(t.get("toDaysAgo").getAsLong());
                out.add(Json.obj("assemblyStatementDate", day(d), "assemblyStatementDateJalali", jalali(d),
                        "assemblyStatementTracingNo", a.get("tracingNo").getAsInt(), "bankId", null,
                        "bankTitle", Json.str(t, "bankTitle"), "created", day(d), "description", Json.str(t, "description"),
                        "dividendReceivedType", t.get("dividendReceivedType").getAsInt(),
                        "dividendReceivedTypeEnum", Json.str(t, "dividendReceivedTypeEnum"),
                        "dividendReceivedTypeTitle", Json.str(t, "dividendReceivedTypeTitle"),
                        "fromDate", day(fromDate), "fromDateJalali", jalali(fromDate), "fromLetter", null,
                        "fromStockCount", t.get("fromStockCount").getAsInt(), "id", id++, "isDetailedReport", false,
                        "isin", Json.str(a, "isin"), "modified", day(d), "partyType", t.get("partyType").getAsInt(),
                        "partyTypeEnum", Json.str(t, "partyTypeEnum"), "partyTypeTitle", Json.str(t, "partyTypeTitle"),
                        "publishDate", day(d.minusDays(2)), "reportName", Json.str(a, "reportName"),
                        "reviewStatusEnum", "Accepted", "reviewStatusTitle", "تایید شده", "state", 1,
                        "statementDate", day(d), "statementDateJalali", jalali(d), "stockDividendlId", a.get("tracingNo").getAsInt(),
                        "symbolTitle", ins == null ? null : Json.str(ins, "symbol"), "toDate", day(toDate),
                        "toDateJalali", jalali(toDate), "toLetter", null, "toStockCount", t.get("toStockCount").getAsLong(),
                        "tracingNo", a.get("tracingNo").getAsInt()));
            }
        }
        return Call.ok(out);
    }

    // ---- external: the virtual (paper) portfolio ----

    static JsonArray paper(BackendState.Customer c) {
        JsonArray a = Json.arrayAt(c.data, "paperTransactions");
        if (a == null) {
            a = new JsonArray();
            c.data.add("paperTransactions", a);
        }
        return a;
    }

    /** {entity: true} -> PaperSecurityPositionsModel: one position per symbol with paper transactions. */
    static MockResponse paperPositions(Call call) {
        BackendState.Customer c = call.customer();
        Map<String, List<JsonObject>> byIsin = new LinkedHashMap<>();
        for (JsonElement e : sortedPaper(c)) {
            JsonObject t = e.getAsJsonObject();
            byIsin.computeIfAbsent(Json.str(t, "isin"), k -> new ArrayList<>()).add(t);
        }
        JsonArray rows = new JsonArray();
        int id = 1;
        for (Map.Entry<String, List<JsonObject>> e : byIsin.entrySet()) {
            String isin = e.getKey();
            JsonObject ins = call.state.instrument(isin);
            long remain = 0;
            long bought = 0;
            long sold = 0;
            double avg = 0;
            double soldNet = 0;
            double soldPl = 0;
            for (JsonObject t : e.getValue()) {
                long v = t.get("volume").getAsLong();
                double p = t.get("price").getAsDouble();
                if (t.get("transactionType").getAsInt() == 1) {
                    avg = (remain * avg + v * p) / (remain + v);
                    remain += v;
                    bought += v;
                } else {
                    long v2 = Math.min(v, remain);
                    soldNet += v2 * p * (1 - SELL_FEE);
                    soldPl += v2 * (p * (1 - SELL_FEE) - avg);
                    remain -= v2;
                    sold += v2;
                }
            }
            int closing = ins == null ? 0 : ins.get("closingPrice").getAsInt();
            int last = ins == null ? 0 : ins.get("lastPrice").getAsInt();
            rows.add(Json.obj("actionDate", null, "actionDateJalali", null, "actionVolume", 0, "bonusVolume", 0,
                    "bourseCode", Json.str(c.data, "bourseCode"), "bringInVolume", 0, "buyAvgPrice", round2(avg),
                    "buyVolume", bought, "capitalIncreaseVolume", 0, "closingPrice", closing, "couponAmount", 0,
                    "creationDate", day(today()), "csdRemainVolume", remain, "customerBuyAvgPrice", Math.round(avg),
                    "customerSellAvgPrice", sold == 0 ? 0 : Math.round(soldNet / sold), "isin", isin,
                    "lastModificationDate", day(today()), "lastTradedPrice", last,
                    "netAmount", (float) Math.round(remain * closing * (1 - SELL_FEE)), "notAllowedSellableRemainVolume", 0,
                    "pamCode", Json.str(c.data, "bourseCode"), "partyFullName", c.name(), "partyId", partyId(c),
                    "percentageOfTotalAssets", 0, "percentageOfTotalSector", 0, "percentageOfTotalSecurities", 0,
                    "portfolioId", partyId(c), "positionDate", day(today()), "prevRemainVolume", remain,
                    "prevTotalSellNetAmount", 0, "productId", productId(call.state, isin),
                    "productName", ins == null ? null : Json.str(ins, "name"), "remainVolume", remain,
                    "securityPositionId", id++, "sellAvgPrice", sold == 0 ? 0.0 : round2(soldNet / sold),
                    "sellProfitOrLoss", Math.round(soldPl), "sellVolume", sold, "status", 1,
                    "symbol", ins == null ? null : Json.str(ins, "symbol"), "takingOutVolume", 0, "totalBringInVolume", 0,
                    "totalBuyVolume", bought, "totalRestPrice", Math.round(remain * avg), "totalSellAvgPrice",
                    sold == 0 ? 0.0 : round2(soldNet / sold), "totalSellNetAmount", soldNet, "totalSellVolume", sold,
                    "totalTakingOutVolume", 0));
        }
        return Call.ok(paperReply(rows, rows.size()));
    }

    /** {entity: isin} -> PaperSecurityTransactionsModel: that symbol's paper transactions, newest first. */
    static MockResponse paperTransactions(Call call) {
        BackendState.Customer c = call.customer();
        String isin = Json.str(call.body(), "entity");
        JsonArray sorted = sortedPaper(c);
        JsonArray rows = new JsonArray();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            JsonObject t = sorted.get(i).getAsJsonObject();
            if (!Json.str(t, "isin").equals(isin)) continue;
            JsonObject ins = call.state.instrument(isin);
            int type = t.get("transactionType").getAsInt();
            long v = t.get("volume").getAsLong();
            double p = t.get("price").getAsDouble();
            long value = Math.round(v * p);
            long fee = Math.round(value * (type == 1 ? BUY_FEE : SELL_FEE));
            LocalDate d = LocalDate.parse(Json.str(t, "date"));
            rows.add(Json.obj("adjustmentAmount", 0, "branchCode", null, "branchName", null, "brokerFee", fee,
                    "buyAvjPrice", 0, "companyTitle", null, "contractSize", 0, "corporateActionId", null,
                    "corporateApplyEventDate", null, "couponAmount", 0, "created", Json.str(t, "created"), "createdBy", null,
                    "creditVoucherDetailId", null, "csdFee", 0, "dailySecurityTransactionId", null, "dataSource", null,
                    "date", day(d), "dateJalali", jalali(d), "debitVoucherDetailId", null, "discount", null,
                    "discountPercentage", null, "distributionRights", 0, "etfType", null, "exceptionType", 0,
                    "exersiceRightCount", null, "exersiceStockCount", null, "extraFee", 0, "extraTax", 0,
                    "fullProductName", ins == null ? null : Json.str(ins, "name"), "helpingId", 0, "hubTradeId", 0,
                    "id", t.get("id").getAsInt(), "incomeAdjustmentAmount", 0, "isMaximumWage", null, "isMinimumWage", null,
                    "isRight", false, "isSettled", null, "isin", isin, "marketProductType", null, "matchOrderId", null,
                    "modified", Json.str(t, "modified"), "modifiedBy", null,
                    "netAmount", type == 1 ? value + fee : value - fee, "pamCode", Json.str(c.data, "bourseCode"),
                    "partyFullName", c.name(), "partyId", partyId(c), "price", p, "processingFee", 0, "productCode", isin,
                    "productId", productId(call.state, isin), "productName", ins == null ? null : Json.str(ins, "name"),
                    "productTitle", ins == null ? null : Json.str(ins, "name"), "productType", null, "rayanBourseFee", 0,
                    "relatedTransactionId", null, "remainCount", 0, "remainExersiceRightCount", null,
                    "remainExersiceStockCount", null, "remainProfitCount", null, "rightToAccessFee", 0,
                    "securityTransactionId", null, "sellAvjPrice", 0, "sellProfitOrLoss", 0, "seoFee", 0,
                    "settlementDays", 2, "stationId", 0, "stationTitle", null, "stationType", null, "status", null,
                    "stockExchangeId", null, "symbol", ins == null ? null : Json.str(ins, "symbol"), "tax", 0,
                    "ticketNumber", null, "totalBuyPrice", type == 1 ? value : 0, "totalFee", fee, "totalPrice", value,
                    "totalProfitCount", null, "totalRestPrice", 0, "totalSellPayedPrice", 0,
                    "totalSellPrice", type == 2 ? value : 0, "traderCode", null, "traderType", null, "transactionType", type,
                    "tseFee", 0, "tseTmcFee", 0, "uniqueTicketNumber", null, "vatFee", 0, "vatWarehouseFee", 0,
                    "volume", v, "voucherMasterIdForSettlement", null, "voucherMasterIdForTrade", null, "warehouseFee", 0));
        }
        return Call.ok(paperReply(rows, rows.size()));
    }

    /** {entity: {transactionType, date, volume, price, isin}} -> SavePaperSecurityModel {result: the new id}. */
    static MockResponse savePaperTransaction(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject entity = Json.objectAt(call.body(), "entity");
        String error = checkPaper(call.state, entity);
        if (error != null) return Call.ok(saveReply(true, error, 0));
        JsonArray paper = paper(c);
        int id = 1;
        for (JsonElement e : paper) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        String now = ZonedDateTime.now(CoreService.MARKET_ZONE).format(CoreService.TIME);
        JsonObject t = paperRecord(entity);
        t.addProperty("id", id);
        t.addProperty("created", now);
        t.addProperty("modified", now);
        paper.add(t);
        return Call.ok(saveReply(false, "عملیات با موفقیت انجام شد", id));
    }

    /** {entity: {transactionType, date, volume, price, isin, id}} -> SavePaperSecurityModel {result: id}. */
    static MockResponse updatePaperTransaction(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject entity = Json.objectAt(call.body(), "entity");
        String error = checkPaper(call.state, entity);
        if (error != null) return Call.ok(saveReply(true, error, 0));
        int id = entity.has("id") ? entity.get("id").getAsInt() : -1;
        JsonArray paper = paper(c);
        for (int i = 0; i < paper.size(); i++) {
            JsonObject old = paper.get(i).getAsJsonObject();
            if (old.get("id").getAsInt() != id) continue;
            JsonObject t = paperRecord(entity);
            t.addProperty("id", id);
            t.add("created", old.get("created"));
            t.addProperty("modified", ZonedDateTime.now(CoreService.MARKET_ZONE).format(CoreService.TIME));
            paper.set(i, t);
            return Call.ok(saveReply(false, "عملیات با موفقیت انجام شد", id));
        }
        return Call.ok(saveReply(true, "تراکنش یافت نشد", 0));
    }

    /** {entity: "id"} -> SavePaperSecurityModel: the customer's paper transaction of that id is removed. */
    static MockResponse deletePaperTransaction(Call call) {
        BackendState.Customer c = call.customer();
        String id = Json.str(call.body(), "entity");
        JsonArray paper = paper(c);
        for (int i = 0; i < paper.size(); i++) {
            if (String.valueOf(paper.get(i).getAsJsonObject().get("id").getAsInt()).equals(id == null ? null : id.trim())) {
                paper.remove(i);
                return Call.ok(saveReply(false, "عملیات با موفقیت انجام شد", Integer.parseInt(id.trim())));
            }
        }
        return Call.ok(saveReply(true, "تراکنش یافت نشد", 0));
    }

    private static String checkPaper(BackendState state, JsonObject e) {
        if (e == null) return "اطلاعات تراکنش ارسال نشده است";
        if (state.instrument(Json.str(e, "isin")) == null) return "نماد یافت نشد";
        int type = e.has("transactionType") ? e.get("transactionType").getAsInt() : 0;
        if (type != 1 && type != 2) return "نوع تراکنش نامعتبر است";
        if (!e.has("volume") || e.get("volume").getAsLong() <= 0) return "تعداد نامعتبر است";
        if (!e.has("price") || e.get("price").getAsDouble() <= 0) return "قیمت نامعتبر است";
        if (parseDay(Json.str(e, "date"), null) == null) return "تاریخ نامعتبر است";
        return null;
    }

    private static JsonObject paperRecord(JsonObject e) {
        return Json.obj("isin", Json.str(e, "isin"), "transactionType", e.get("transactionType").getAsInt(),
                "date", parseDay(Json.str(e, "date"), null).toString(), "volume", e.get("volume").getAsLong(),
                "price", e.get("price").getAsDouble());
    }

    /** The paper transactions by date, then by id. */
    private static JsonArray sortedPaper(BackendState.Customer c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : paper(c)) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparing((JsonObject t) -> Json.str(t, "date")).thenComparingInt(t -> t.get("id").getAsInt()));
        return Json.array(list);
    }

    private static JsonObject saveReply(boolean error, String message, int result) {
        return Json.obj("bRuleCode", error ? 1 : 0, "isError", error, "message", message, "pageSize", 0,
                "result", result, "totalRecords", error ? 0 : 1);
    }

    private static JsonObject paperReply(JsonArray rows, int total) {
        return Json.obj("bRuleCode", 0, "isError", false, "message", null, "pageSize", total, "result", rows,
                "totalRecords", total);
    }

    // ---- helpers ----

    /** The reportFilter.dateFilter range of a body (whole days; open ends run to the first trade and to today). */
    static LocalDate[] range(JsonObject body) {
        JsonObject df = Json.objectAt(Json.objectAt(body, "reportFilter"), "dateFilter");
        LocalDate from = parseDay(Json.str(df, "startDate"), LocalDate.of(1900, 1, 1));
        LocalDate to = parseDay(Json.str(df, "endDate"), today());
        return new LocalDate[] {from, to};
    }

    /** A list reply with the optionalFilter page of rows, the total count and the aggregates. */
    static JsonObject listReply(JsonArray rows, JsonObject body, double[] totals) {
        JsonObject opt = Json.objectAt(body, "optionalFilter");
        int take = opt != null && opt.has("take") ? opt.get("take").getAsInt() : rows.size();
        return Json.obj("bRuleCode", 0, "message", null, "pageSize", take, "result", page(rows, body),
                "totalRecords", rows.size(), "totalAggrigatedValue1", Math.round(totals[0]),
                "totalAggrigatedValue2", Math.round(totals[1]), "totalAggrigatedValue3", Math.round(totals[2]),
                "totalAggrigatedValue4", Math.round(totals[3]));
    }

    static JsonArray page(JsonArray rows, JsonObject body) {
        JsonObject opt = Json.objectAt(body, "optionalFilter");
        if (opt == null || !opt.has("take")) return rows;
        int take = Math.max(opt.get("take").getAsInt(), 1);
        int page = opt.has("page") ? Math.max(opt.get("page").getAsInt(), 1) : 1;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * take; i < Math.min(rows.size(), page * take); i++) out.add(rows.get(i));
        return out;
    }

    /** "2026-9-7T10:00:00.00Z", "2026-09-07", "2026/9/7" -> the day; def when absent or unreadable. */
    static LocalDate parseDay(String s, LocalDate def) {
        if (s == null) return def;
        String d = s.trim();
        int cut = d.indexOf('T');
        if (cut < 0) cut = d.indexOf(' ');
        if (cut >= 0) d = d.substring(0, cut);
        String[] p = d.split("[-/]");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String day(LocalDate d) {
        return d + "T00:00:00";
    }

    static LocalDate min(LocalDate a, LocalDate b) {
        return a.isBefore(b) ? a : b;
    }

    static double percent(double part, double whole) {
        return whole == 0 ? 0 : round2(part / whole * 100);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static int partyId(BackendState.Customer c) {
        return Integer.parseInt(c.nationalId.substring(c.nationalId.length() - 6));
    }

    static int productId(BackendState state, String isin) {
        int i = 1;
        for (String k : state.instruments.keySet()) {
            if (k.equals(isin)) return i;
            i++;
        }
        return 0;
    }

    /** The Solar Hijri date of a Gregorian day, as "yyyy/mm/dd". */
    static String jalali(LocalDate g) {
        int[] sum = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = g.getYear();
        int gm = g.getMonthValue();
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + g.getDayOfMonth() + sum[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format("%04d/%02d/%02d", jy, jm, jd);
    }
}
