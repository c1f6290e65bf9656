// Part of the stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the customer club (customer service): invitation links (referral/), the points history (earning/), the prizes
// by level, whether a prize is held, analysis requests paid with points, my redemptions and their cancelling,
// and the campaigns' redemptions (burning/). The score (score/getcustomerscore) and a plain redemption
// (burning/addburning) are HomeTilesEndpoints', over the same storage.
// Storage in customer.data: "burnings" (active redemptions: {id, burningId, score, created}, plus here a numeric
// "number", "status" and an analysis request's fields), "cancelledBurnings" (cancelled ones, out of the score),
// "referrals" (links as ActiveReferralsModel reads them).
// Seed: "burningItems" (the prizes; "score" is what one costs), "clubEarnings", "clubScores".
package stubs.backend;

import static stubs.backend.BackendState.list;
import static stubs.backend.BackendState.seedList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;

final class ClubEndpoints {
    static final String BAD_PERCENT = "مجموع درصدها باید ۱۰۰ باشد";
    static final String NO_ITEM = "آیتم یافت نشد";
    static final String LEVEL_LOW = "سطح شما برای این آیتم کافی نیست";
    static final String NO_SYMBOL = "نماد یافت نشد";
    static final String INVITE_BASE = "https://club.loyalty.example/invite/";
    /** A redemption's states: waiting for the club to act (cancellable), done, cancelled by the customer. */
    static final int PENDING = 1, DONE = 2, CANCELLED = 5;
    /** Redemption numbers start above every prize id, so hascustomerburning/{id} tells the two apart. */
    static final int FIRST_NUMBER = 1001;
    /** Prize type of a class (its link opens once held). */
    static final int CLASS = 6;

    private ClubEndpoints() {}

    static void register(Map<String, Service> services) {
        Service cus = services.get("customer");
        cus.get("api/referral/getactivereferrals", ClubEndpoints::activeReferrals);
        cus.post("api/referral/savereferral", ClubEndpoints::saveReferral);
        cus.post("api/earning/getcustomerearningsbyfilter", ClubEndpoints::earnings);
        cus.post("api/burning/getburningsitems", ClubEndpoints::burningItems);
        cus.get("api/burning/hascustomerburning/{id}", ClubEndpoints::hasBurning);
        cus.post("api/burning/addanalysisrequestburning", ClubEndpoints::analysisRequest);
        cus.post("api/burning/getcustomerburningsbyfilter", ClubEndpoints::customerBurnings);
        cus.post("api/burning/cancelburning", ClubEndpoints::cancelBurning);
        cus.get("api/burning/getallcustomerburningforcampaign", ClubEndpoints::campaigns);
    }

    // ---- referrals ----

    /** Bearer -> ActiveReferralsModel: the customer's invitation links, oldest first. */
    static MockResponse activeReferrals(Call call) {
        BackendState.Customer c = call.customer();
        JsonArray out = new JsonArray();
        for (JsonElement e : list(c, "referrals")) out.add(e.deepCopy());
        return Call.ok(ProfileEndpoints.entity(out));
    }

    /** Bearer; body {referralPercent, partyPercent, note} -> SaveReferralModel: a new link, its code and QR image. */
    static MockResponse saveReferral(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        double mine = body.has("referralPercent") ? body.get("referralPercent").getAsDouble() : -1;
        double friend = body.has("partyPercent") ? body.get("partyPercent").getAsDouble() : -1;
        if (mine < 0 || friend < 0 || mine + friend != 100) return Call.ok(ProfileEndpoints.entityError(BAD_PERCENT));
        String code;
        do {
            code = BackendState.randomToken(6).replaceAll("[^A-Za-z0-9]", "").toUpperCase();
        } while (code.length() < 6 || referral(call.state, code) != null);
        code = code.substring(0, 6);
        String link = INVITE_BASE + code;
        JsonObject row = Json.obj("created", now(), "createdJalali", ProfileEndpoints.jalali(), "link", link,
                "note", body.has("note") ? body.get("note") : null, "partyPercent", friend,
                "qrCode", Base64.getEncoder().encodeToString(QrImage.png(link, 6)), "referralPercent", mine,
                "status", 1, "statusTitle", "فعال", "uniqueCode", code, "usedCount", 0);
        list(c, "referrals").add(row);
        return Call.ok(ProfileEndpoints.entity(row.deepCopy()));
    }

    static JsonObject referral(BackendState state, String code) {
        for (BackendState.Customer c : state.customers.values()) {
            for (JsonElement e : list(c, "referrals")) {
                if (code.equals(Json.str(e.getAsJsonObject(), "uniqueCode"))) return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- points earned ----

    /** Bearer; body {reportFilter: {fromDate, toDate, type}} -> CustomerEarningByFilterModel, newest first. */
    static MockResponse earnings(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject filter = Json.objectAt(call.body(), "reportFilter");
        LocalDate from = HomeTilesEndpoints.date(Json.str(filter, "fromDate")), to = HomeTilesEndpoints.date(Json.str(filter, "toDate"));
        int type = filter != null && filter.has("type") ? filter.get("type").getAsInt() : 0;
        LocalDate today = ZonedDateTime.now(CoreService.MARKET_ZONE).toLocalDate();
        JsonObject level = HomeTilesEndpoints.clubScore(call.state, c);
        java.util.List<JsonObject> newest = new java.util.ArrayList<>();
        long total = 0;
        int id = 0;
        for (JsonElement e : seedList(call.state, "clubEarnings")) {
            JsonObject s = e.getAsJsonObject();
            id++;
            if (!c.nationalId.equals(Json.str(s, "nationalId"))) continue;
            LocalDate d = today.minusDays(HomeTilesEndpoints.num(s, "daysAgo"));
            if (from != null && d.isBefore(from) || to != null && d.isAfter(to)) continue;
            if (type != 0 && HomeTilesEndpoints.num(s, "earningItemId") != type) continue;
            String date = d + "T10:00:00";
            newest.add(0, Json.obj("id", id, "earningItemId", s.get("earningItemId"), "earningItemTitle", Json.str(s, "earningItemTitle"),
                    "partyId", level == null ? null : level.get("partyId"), "pamCode", c.nationalId,
                    "count", s.get("count").getAsDouble(), "status", 1, "date", date, "dateJalali", HomeTilesEndpoints.jalali(d),
                    "deadLine", null, "deadLineJalali", null, "created", date, "createdJalali", HomeTilesEndpoints.jalali(d),
                    "modified", date, "modifiedJalali", HomeTilesEndpoints.jalali(d),
                    "lastScoreLevelId", level == null ? null : level.get("lastScoreLevelId"),
                    "lastScoreLevelTitle", level == null ? null : Json.str(level, "lastScoreLevelName"), "nationalId", c.nationalId));
            total += HomeTilesEndpoints.num(s, "count");
        }
        JsonObject reply = ProfileEndpoints.entity(Json.array(newest));
        reply.remove("isError");
        reply.addProperty("totalAggrigatedValue1", total);
        return Call.ok(reply);
    }

    // ---- prizes ----

    /**
     * Bearer; body {reportFilter: {fromCost, toCost, minLevelId, validUntil, type}} -> BurningItemsModel: the prizes up
     * to that level (0: all), of that type (0: any) and cost range (toCost 0: any); a prize is active when the
     * customer's own level reaches it.
     */
    static MockResponse burningItems(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject filter = Json.objectAt(call.body(), "reportFilter");
        long level = HomeTilesEndpoints.num(filter, "minLevelId"), type = HomeTilesEndpoints.num(filter, "type");
        long fromCost = HomeTilesEndpoints.num(filter, "fromCost"), toCost = HomeTilesEndpoints.num(filter, "toCost");
        int mine = level(call.state, c);
        JsonArray rows = new JsonArray();
        for (JsonElement e : seedList(call.state, "burningItems")) {
            JsonObject s = e.getAsJsonObject();
            long cost = HomeTilesEndpoints.num(s, "score");
            if (level > 0 && HomeTilesEndpoints.num(s, "minLevelId") > level) continue;
            if (type > 0 && HomeTilesEndpoints.num(s, "type") != type) continue;
            if (cost < fromCost || toCost > 0 && cost > toCost) continue;
            rows.add(Json.obj("id", s.get("id"), "title", Json.str(s, "title"), "type", s.get("type"),
                    "typeTitle", Json.str(s, "typeTitle"), "minLevelId", s.get("minLevelId"), "cost", (double) cost,
                    "originalCost", (double) cost, "discounteCost", cost, "discountePercent", 0, "freeCount", 0,
                    "freeExpireDate", null, "description", Json.str(s, "description"), "link", Json.str(s, "link"),
                    "isActive", mine >= HomeTilesEndpoints.num(s, "minLevelId"), "validUntil", null, "validUntilJalali", null));
        }
        JsonObject reply = ProfileEndpoints.entity(rows);
        reply.remove("isError");
        return Call.ok(reply);
    }

    /** Bearer; {id} a prize id or a redemption number -> bare boolean: the customer holds it (not cancelled). */
    static MockResponse hasBurning(Call call) {
        BackendState.Customer c = call.customer();
        long id;
        try {
            id = Long.parseLong(call.param("id"));
        } catch (NumberFormatException e) {
            return Call.ok(false);
        }
        for (JsonElement e : list(c, "burnings")) {
            JsonObject b = e.getAsJsonObject();
            if (HomeTilesEndpoints.num(b, "burningId") == id || number(c, b) == id) return Call.ok(true);
        }
        return Call.ok(false);
    }

    /**
     * Bearer; body {description, id (a prize of type 7 technical or 10 fundamental), isin,
     * startegy, totalPrice, type} -> AnalysisBurningRequestModel: the request is kept as a pending redemption and
     * its points are used; refused when the level or the points left are short.
     */
    static MockResponse analysisRequest(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        JsonObject item = item(call.state, HomeTilesEndpoints.num(body, "id"));
        long type = item == null ? 0 : HomeTilesEndpoints.num(item, "type");
        if (type != 7 && type != 10) return Call.ok(ProfileEndpoints.entityError(NO_ITEM));
        JsonObject ins = call.state.instrument(Json.str(body, "isin"));
        if (ins == null) return Call.ok(ProfileEndpoints.entityError(NO_SYMBOL));
        if (level(call.state, c) < HomeTilesEndpoints.num(item, "minLevelId")) return Call.ok(ProfileEndpoints.entityError(LEVEL_LOW));
        double score = HomeTilesEndpoints.num(item, "score");
        if (score > remaining(call.state, c)) return Call.ok(ProfileEndpoints.entityError(HomeTilesEndpoints.LOW_SCORE));
        JsonObject b = Json.obj("id", java.util.UUID.randomUUID().toString(), "burningId", item.get("id"), "score", score,
                "created", now(), "status", PENDING, "isin", Json.str(ins, "isin"), "symbol", Json.str(ins, "symbol"),
                "strategy", HomeTilesEndpoints.num(body, "startegy"), "totalPrice", Json.str(body, "totalPrice"),
                "description", Json.str(body, "description"), "analysisType", HomeTilesEndpoints.num(body, "type"));
        list(c, "burnings").add(b);
        return Call.ok(ProfileEndpoints.entity(String.valueOf(number(c, b))));
    }

    // ---- my redemptions ----

    /** Bearer; body {reportFilter: {type}} -> CustomerBurningItemsByFilterModel: every redemption, newest first. */
    static MockResponse customerBurnings(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject filter = Json.objectAt(call.body(), "reportFilter");
        long type = HomeTilesEndpoints.num(filter, "type");
        JsonArray rows = new JsonArray();
        for (JsonObject b : all(c)) {
            JsonObject row = row(call.state, c, b);
            if (type == 0 || HomeTilesEndpoints.num(row, "type") == type) rows.add(row);
        }
        JsonObject reply = ProfileEndpoints.entity(rows);
        reply.remove("isError");
        return Call.ok(reply);
    }

    /** Bearer; body {id} a redemption number -> bare boolean: a pending one is cancelled and its points come back. */
    static MockResponse cancelBurning(Call call) {
        BackendState.Customer c = call.customer();
        long id = HomeTilesEndpoints.num(call.body(), "id");
        for (JsonElement e : list(c, "burnings")) {
            JsonObject b = e.getAsJsonObject();
            if (number(c, b) != id) continue;
            if (status(call.state, b) != PENDING) return Call.ok(false);
            list(c, "burnings").remove(b);
            b.addProperty("status", CANCELLED);
            b.addProperty("modified", now());
            list(c, "cancelledBurnings").add(b);
            return Call.ok(true);
        }
        return Call.ok(false);
    }

    /** Bearer -> CustomerBurningCampaignModel: the customer's redemptions of campaign prizes, by campaign. */
    static MockResponse campaigns(Call call) {
        BackendState.Customer c = call.customer();
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject b : all(c)) {
            JsonObject item = item(call.state, HomeTilesEndpoints.num(b, "burningId"));
            String campaign = Json.str(item, "campaign");
            if (campaign == null) continue;
            JsonObject row = row(call.state, c, b);
            groups.computeIfAbsent(campaign, k -> new JsonArray()).add(row);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) out.add(Json.obj("title", g.getKey(), "burningItems", g.getValue()));
        return Call.ok(ProfileEndpoints.entity(out));
    }

    /** A redemption as CustomerBurningItemsByFilterModel.Result reads it (the prize's title, type, level and link). */
    private static JsonObject row(BackendState state, BackendState.Customer c, JsonObject b) {
        JsonObject item = item(state, HomeTilesEndpoints.num(b, "burningId"));
        int status = status(state, b);
        String created = Json.str(b, "created"), modified = b.has("modified") ? Json.str(b, "modified") : created;
        long cost = Math.round(b.get("score").getAsDouble());
        JsonObject level = HomeTilesEndpoints.clubScore(state, c);
        return Json.obj("id", number(c, b), "burningItemId", b.get("burningId"),
                "burningItemTitle", item == null ? null : Json.str(item, "title"), "partyId", level == null ? null : level.get("partyId"),
                "pamCode", c.nationalId, "cost", cost, "count", (double) cost, "status", status,
                "statusTitle", status == PENDING ? "در انتظار بررسی" : status == DONE ? "انجام شده" : "لغو شده",
                "date", created, "dateJalali", jalali(created), "deadLine", null, "deadLineJalali", null, "couponCode", null,
                "discounteCost", 0, "discountePercent", 0, "originalCost", cost, "created", created, "createdJalali", jalali(created),
                "modified", modified, "modifiedJalali", jalali(modified), "isFree", false,
                "link", item == null ? null : Json.str(item, "link"),
                "lastScoreLevelId", item == null ? null : item.get("minLevelId"),
                "lastScoreLevelTitle", level == null ? null : Json.str(level, "lastScoreLevelName"),
                "type", item == null ? null : item.get("type"), "typeTitle", item == null ? null : Json.str(item, "typeTitle"),
                "rejectDescription", null, "meetingRequestStatus", null, "meetingRequestStatusTitle", null, "nationalId", c.nationalId);
    }

    /** A kept status, else a class is done at once and anything else waits for the club. */
    private static int status(BackendState state, JsonObject b) {
        if (b.has("status")) return b.get("status").getAsInt();
        JsonObject item = item(state, HomeTilesEndpoints.num(b, "burningId"));
        return item != null && HomeTilesEndpoints.num(item, "type") == CLASS ? DONE : PENDING;
    }

    /** The redemption's number (given on first sight, in the order they were made). */
    private static long number(BackendState.Customer c, JsonObject b) {
        if (!b.has("number")) all(c);
        return b.get("number").getAsLong();
    }

    /** Active and cancelled redemptions, newest first; those not numbered yet get the next numbers. */
    private static java.util.List<JsonObject> all(BackendState.Customer c) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : list(c, "cancelledBurnings")) out.add(e.getAsJsonObject());
        for (JsonElement e : list(c, "burnings")) out.add(e.getAsJsonObject());
        long next = FIRST_NUMBER;
        for (JsonObject b : out) if (b.has("number")) next = Math.max(next, b.get("number").getAsLong() + 1);
        for (JsonObject b : out) if (!b.has("number")) b.addProperty("number", next++);
        out.sort((a, b) -> Long.compare(b.get("number").getAsLong(), a.get("number").getAsLong()));
        return out;
    }

    // ---- helpers ----

    /** The customer's level (the seed's "clubScores"), 0 when none. */
    static int level(BackendState state, BackendState.Customer c) {
        JsonObject s = HomeTilesEndpoints.clubScore(state, c);
        return s == null ? 0 : s.get("lastScoreLevelId").getAsInt();
    }

    /** Points earned less those the active redemptions use (as the score reply counts them). */
    static double remaining(BackendState state, BackendState.Customer c) {
        JsonObject s = HomeTilesEndpoints.clubScore(state, c);
        double left = s == null ? 0 : s.get("earnedScore").getAsDouble();
        for (JsonElement e : list(c, "burnings")) left -= e.getAsJsonObject().get("score").getAsDouble();
        return left;
    }

    static JsonObject item(BackendState state, long id) {
        for (JsonElement e : seedList(state, "burningItems")) {
            if (HomeTilesEndpoints.num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static String jalali(String dateTime) {
        LocalDate d = HomeTilesEndpoints.date(dateTime);
        return d == null ? null : HomeTilesEndpoints.jalali(d);
    }

    private static String now() {
        return HomeTilesEndpoints.now();
    }
}
