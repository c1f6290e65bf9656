// Part of the stand-in for the broker's backend (which can't be had here): the customer's money. Withdrawal
// requests (they block their amount until paid or cancelled), online deposits (the payment is kept and the
// gateway's address answered; the gateway, a billing service, is not rebuilt), deposits by bank receipt (the
// picture kept), freeze and unfreeze requests for holdings, and the bank accounts a customer adds. Each
// customer's records are kept in customer.data: withdrawals, onlinePayments, moneyReceipts, freezeRequests,
// bankAccounts (shared with the registration wizard and the profile).
package stubs.backend;

import static stubs.backend.BackendState.list;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Handlers registered on the "external" and "core" services, every one of which first calls
 * call.customer() and then reads or changes the JSON arrays kept in that customer's data through
 * list(), answering through the RegisterEndpoints helpers. New ids come from nextId, one more than
 * the largest id already in the array. Saving a withdrawal blocks its amount and cancelling it
 * unblocks the same amount, and withdrawable() takes the cash less the still-registered requests,
 * capped by the buying power. A holding counts as frozen when its last approved freeze request was
 * a freeze. Seed freeze rows get their timestamps from daysAgo the first time they are read, and
 * the lists return copies, newest first, filtered to the created days in reportFilter.
 */
final class MoneyEndpoints {
    static final String OVER_BALANCE = "مبلغ درخواستی بیش از مانده قابل برداشت است";
    static final String BAD_AMOUNT = "مبلغ معتبر نیست";
    static final String NO_WITHDRAWAL = "درخواست برداشت یافت نشد";
    static final String NOT_PENDING = "این درخواست قابل لغو نیست";
    static final String NO_GATEWAY = "درگاه پرداخت معتبر نیست";
    static final String NO_CHILD = "شخص انتخاب شده زیر مجموعه شما نیست";
    static final String NO_DEPOSIT = "حساب مقصد معتبر نیست";
    static final String NO_RECEIPT_FILE = "تصویر فیش ارسال نشده است";
    static final String DUPLICATE_RECEIPT = "این فیش قبلا ثبت شده است";
    static final String NO_RECEIPT = "فیش یافت نشد";
    static final String NOT_HELD = "این سهم در سبد شما نیست";
    static final String ALREADY_FROZEN = "این سهم فریز شده است";
    static final String NOT_FROZEN = "این سهم فریز نشده است";
    static final String IN_PROGRESS = "برای این سهم درخواستی در جریان است";
    static final String NO_FREEZE = "درخواست یافت نشد";
    static final String NO_BANK = "بانک معتبر نیست";
    static final String BAD_IBAN = "شماره شبا معتبر نیست";
    static final String BAD_ACCOUNT_NO = "شماره حساب معتبر نیست";
    static final String DUPLICATE_ACCOUNT = "این حساب قبلا ثبت شده است";

    /** Withdrawals: 1 registered (may be cancelled), 2 paid, 3 cancelled. */
    static final int REGISTERED = 1, PAID = 2, CANCELLED = 3;
    static final String[] WITHDRAWAL_STATE = {"", "ثبت شده", "پرداخت شده", "لغو شده"};
    /** Receipts: 1 waiting for the broker, 2 confirmed, 3 refused, 4 deposited; a waiting one may be deleted. */
    static final String[] RECEIPT_STATE = {"", "در انتظار تایید", "تایید شده", "رد شده", "واریز شده"};
    static final String RECEIPT_CATEGORY = "فیش عادی";
    /** Freeze requests: type 1 freeze, 2 unfreeze; state 1 waiting (may be cancelled), 2 approved, 3 cancelled. */
    static final int FREEZE = 1, UNFREEZE = 2;
    static final String[] FREEZE_TYPE = {"", "فریز", "آنفریز"};
    static final String[] FREEZE_STATE = {"", "در انتظار بررسی", "تایید شده", "لغو شده"};
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private MoneyEndpoints() {}

    static void register(Map<String, Service> services) {
        Service ext = services.get("external");
        ext.get("api/cashflow/getaccountbalancelist", MoneyEndpoints::accountBalanceList);
        ext.post("api/cashflow/savemoneyrequest", MoneyEndpoints::saveWithdrawal);
        ext.post("api/cashflow/getomsmoneyrequest", MoneyEndpoints::withdrawals);
        ext.post("api/cashflow/deletemoneyrequest", MoneyEndpoints::cancelWithdrawal);
        ext.get("api/parentalcontrol", MoneyEndpoints::children);
        ext.get("api/shareddata/getallbankdeposit", MoneyEndpoints::bankDeposits);
        ext.post("api/cashflow/savebankmoneyreceipt", MoneyEndpoints::saveReceipt);
        ext.post("api/cashflow/getmoneyreceiptlist", MoneyEndpoints::receipts);
        ext.post("api/cashflow/deletebankmoneyreceipt", MoneyEndpoints::deleteReceipt);
        ext.post("api/portfolio/savefreezerequest", call -> freezeRequest(call, FREEZE));
        ext.post("api/portfolio/saveunfreezerequest", call -> freezeRequest(call, UNFREEZE));
        ext.get("api/portfolio/getfreezemanagements", MoneyEndpoints::freezeRequests);
        ext.post("api/portfolio/cancelfreezemanagement", MoneyEndpoints::cancelFreeze);
        ext.get("api/shareddata/getallbanknames", MoneyEndpoints::banks);
        ext.get("api/common/bankaccounttypeenum", MoneyEndpoints::accountTypes);
        ext.post("api/profilemanagement/addbankaccountrequest", MoneyEndpoints::addBankAccount);
        Service core = services.get("core");
        core.get("api/v2/SharedData/GetPaymentGateways", MoneyEndpoints::gateways);
        core.post("api/v2/Accounting/MobileOnlinePayment", MoneyEndpoints::onlinePayment);
    }

    // ---- records ----

    static int nextId(JsonArray rows, String key, int first) {
        int max = first - 1;
        for (JsonElement e : rows) max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        return max + 1;
    }

    static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement e : rows) {
            if (value != null && e.getAsJsonObject().get(key).getAsString().equals(value.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject seedRow(BackendState state, String key, String idKey, String id) {
        JsonArray rows = Json.arrayAt(state.seed, key);
        return rows == null ? null : find(rows, idKey, id);
    }

    static int state(JsonObject o) {
        return o.get("state").getAsInt();
    }

    /** An amount as typed: Persian or Arabic-Indic digits and separators allowed; -1 when it is none. */
    static long amount(String text) {
        if (text == null) return -1;
        StringBuilder b = new StringBuilder();
        for (char ch : text.toCharArray()) {
            if (ch >= '\u06F0' && ch <= '\u06F9') b.append((char) ('0' + ch - '\u06F0'));
            else if (ch >= '\u0660' && ch <= '\u0669') b.append((char) ('0' + ch - '\u0660'));
            else if (Character.isDigit(ch)) b.append(ch);
            else if (ch != ',' && ch != '٬' && !Character.isWhitespace(ch)) return -1;
        }
        try {
            return b.length() == 0 ? -1 : Long.parseLong(b.toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static ZonedDateTime now() {
        return ZonedDateTime.now(CoreService.MARKET_ZONE);
    }

    /** created / createdJalali (and any other prefix) of a moment. */
    static void stamp(JsonObject o, String prefix, ZonedDateTime t) {
        o.addProperty(prefix, t.format(STAMP));
        o.addProperty(prefix + "Jalali", PortfolioEndpoints.jalali(t.toLocalDate())
                + String.format(" %02d:%02d", t.getHour(), t.getMinute()));
    }

    /** The days of a list's reportFilter (from its start and end keys; whole days, both included). */
    static boolean within(JsonObject row, String stampKey, JsonObject body, String startKey, String endKey) {
        JsonObject f = Json.objectAt(body, "reportFilter");
        LocalDate day = PortfolioEndpoints.parseDay(Json.str(row, stampKey), PortfolioEndpoints.today());
        LocalDate from = PortfolioEndpoints.parseDay(Json.str(f, startKey), LocalDate.of(1900, 1, 1));
        LocalDate to = PortfolioEndpoints.parseDay(Json.str(f, endKey), PortfolioEndpoints.today());
        return !day.isBefore(from) && !day.isAfter(to);
    }

    /** Newest first. */
    static JsonArray newestFirst(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) out.add(rows.get(i).deepCopy());
        return out;
    }

    // ---- withdrawals ----

    /** What the customer may withdraw: the cash less the withdrawals still open, and no more than the buying power. */
    static long withdrawable(BackendState.Customer c) {
        long open = 0;
        for (JsonElement e : list(c, "withdrawals")) {
            if (state(e.getAsJsonObject()) == REGISTERED) open += e.getAsJsonObject().get("requestedAmount").getAsLong();
        }
        return Math.max(0, Math.min(c.cash() - open, c.buyingPower()));
    }

    /** The amount is blocked while the request is open (it shows as blocked and leaves the buying power). */
    static void block(BackendState.Customer c, long amount) {
        c.data.addProperty("blocked", HomeEndpoints.num(c.data, "blocked") + amount);
        c.data.addProperty("buyingPower", c.buyingPower() - amount);
    }

    /** Bearer -> {result: {accounts: the approved bank accounts, remains: what may be withdrawn today}}. */
    static MockResponse accountBalanceList(Call call) {
        BackendState.Customer c = call.customer();
        JsonArray accounts = new JsonArray();
        for (JsonElement e : RegisterEndpoints.bankAccounts(c)) {
            JsonObject a = e.getAsJsonObject();
            if (!Json.bool(a, "isApproved")) continue;
            accounts.add(Json.obj("id", a.get("id").getAsInt(), "bankName", Json.str(a, "bankTitle"),
                    "accountNumber", Json.str(a, "accountNumber"), "iban", Json.str(a, "iban")));
        }
        LocalDate today = PortfolioEndpoints.today();
        JsonArray remains = new JsonArray();
        remains.add(Json.obj("id", 1, "date", PortfolioEndpoints.day(today), "jalaliDate", PortfolioEndpoints.jalali(today),
                "amount", withdrawable(c)));
        return Call.ok(RegisterEndpoints.reply(Json.obj("accounts", accounts, "remains", remains), null));
    }

    /** Bearer; body {requestDate, bankAccountId, requestedAmount, description, necessaryPhone}. */
    static MockResponse saveWithdrawal(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        long requested = amount(Json.str(body, "requestedAmount"));
        if (requested <= 0) return RegisterEndpoints.error(BAD_AMOUNT);
        JsonObject account = RegisterEndpoints.account(c, Json.str(body, "bankAccountId"));
        if (account == null || !Json.bool(account, "isApproved")) return RegisterEndpoints.error(RegisterEndpoints.NO_ACCOUNT);
        if (requested > withdrawable(c)) return RegisterEndpoints.error(OVER_BALANCE);
        JsonArray rows = list(c, "withdrawals");
        LocalDate due = PortfolioEndpoints.parseDay(Json.str(body, "requestDate"), PortfolioEndpoints.today());
        JsonObject w = Json.obj("id", nextId(rows, "id", 1), "accountNumber", Json.str(account, "accountNumber"),
                "bankAccountId", account.get("id").getAsInt(), "requestedAmount", requested, "duedAmount", 0,
                "state", REGISTERED, "stateTitle", WITHDRAWAL_STATE[REGISTERED],
                "dueDate", PortfolioEndpoints.day(due), "dueDateJalali", PortfolioEndpoints.jalali(due),
                "requestDate", PortfolioEndpoints.day(due), "requestDateJalali", PortfolioEndpoints.jalali(due),
                "description", Json.str(body, "description"), "brokerMessage", null);
        stamp(w, "created", now());
        rows.add(w);
        block(c, requested);
        return Call.ok(RegisterEndpoints.reply(w.get("id").getAsInt(), "درخواست برداشت وجه ثبت شد"));
    }

    /** Bearer; body {reportFilter: {startDate, endDate}} -> WithdrawListModel of the requests made in those days. */
    static MockResponse withdrawals(Call call) {
        BackendState.Customer c = call.customer();
        JsonArray rows = new JsonArray();
        double requested = 0, paid = 0;
        for (JsonElement e : newestFirst(list(c, "withdrawals"))) {
            JsonObject w = e.getAsJsonObject();
            if (!within(w, "created", call.body(), "startDate", "endDate")) continue;
            rows.add(w);
            requested += w.get("requestedAmount").getAsDouble();
            paid += w.get("duedAmount").getAsDouble();
        }
        return Call.ok(Json.obj("result", rows, "totalRecords", rows.size(), "pageSize", rows.size(), "message", null,
                "bRuleCode", 0, "totalRequestedAmountSum", requested, "totalAmountSum", paid,
                "totalRemainValueSum", (double) withdrawable(c)));
    }

    /** Bearer; body {entity: id}: an open request is cancelled and its amount freed. */
    static MockResponse cancelWithdrawal(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject w = find(list(c, "withdrawals"), "id", Json.str(call.body(), "entity"));
        if (w == null) return RegisterEndpoints.badRequest(NO_WITHDRAWAL);
        if (state(w) != REGISTERED) return RegisterEndpoints.badRequest(NOT_PENDING);
        w.addProperty("state", CANCELLED);
        w.addProperty("stateTitle", WITHDRAWAL_STATE[CANCELLED]);
        block(c, -w.get("requestedAmount").getAsLong());
        return Call.ok(RegisterEndpoints.reply(true, "درخواست برداشت وجه لغو شد"));
    }

    // ---- online deposit ----

    /** Bearer -> [PaymentGatewayModel {code, description}] of the seed's "paymentGateways". */
    static MockResponse gateways(Call call) {
        call.customer();
        JsonArray g = Json.arrayAt(call.state.seed, "paymentGateways");
        return Call.ok(g == null ? new JsonArray() : g.deepCopy());
    }

    /** Bearer -> {result: [{fullName, nationalId, pamCode}]}: the customer's children (one may pay for them). */
    static MockResponse children(Call call) {
        BackendState.Customer c = call.customer();
        return Call.ok(RegisterEndpoints.reply(list(c, "children").deepCopy(), null));
    }

    /**
     * Bearer; body {amount, gateway, childpamcode?}: the payment is kept (waiting for the gateway) and the
     * gateway's address answered; the gateway sends the customer back to alvevia://payment?paymentstate=&traceno=.
     */
    static MockResponse onlinePayment(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        long amount = amount(Json.str(body, "amount"));
        if (amount <= 0) return Call.failure(BAD_AMOUNT, 400);
        String gateway = Json.str(body, "gateway");
        if (seedRow(call.state, "paymentGateways", "code", gateway) == null) return Call.failure(NO_GATEWAY, 400);
        String child = Json.str(body, "childpamcode");
        if (child != null && find(list(c, "children"), "pamCode", child) == null) return Call.failure(NO_CHILD, 400);
        JsonArray payments = list(c, "onlinePayments");
        int id = nextId(payments, "paymentId", 1);
        String token = BackendState.randomToken(16);
        JsonObject p = Json.obj("paymentId", id, "amount", amount, "gateway", Integer.parseInt(gateway.trim()),
                "childPamCode", child, "token", token, "state", "waiting");
        stamp(p, "created", now());
        payments.add(p);
        String url = call.request.getRequestUrl().resolve("/gateway/pay/" + token).toString();
        return Call.ok(Json.obj("isSuccess", true, "errorMessage", null, "errorCode", 0, "gatewayUrl", url,
                "token", token, "redirectUrl", "alvevia://payment", "paymentId", id, "gateway", p.get("gateway")));
    }

    // ---- deposit by receipt ----

    /** Bearer -> AllBankDepositsModel: the broker's accounts a customer may deposit into (seed "bankDeposits"). */
    static MockResponse bankDeposits(Call call) {
        call.customer();
        JsonArray d = Json.arrayAt(call.state.seed, "bankDeposits");
        return Call.ok(RegisterEndpoints.reply(d == null ? new JsonArray() : d.deepCopy(), null));
    }

    /** Bearer; multipart amount, receiptNumber, date, necessaryPhone, toBankDepositId, customerDescription, reason, file. */
    static MockResponse saveReceipt(Call call) {
        BackendState.Customer c = call.customer();
        MediaType type = MediaType.parse(String.valueOf(call.header("Content-Type")));
        String boundary = type == null ? null : type.parameter("boundary");
        if (boundary == null) return RegisterEndpoints.error(NO_RECEIPT_FILE);
        JsonObject parts = new JsonObject();
        String name = null;
        byte[] file = null;
        try (MultipartReader reader = new MultipartReader(new Buffer().write(call.bodyBytes()), boundary)) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(disposition);
                if (!m.find()) continue;
                if (m.group(1).equals("file")) {
                    int at = disposition.indexOf("filename=\"");
                    name = at < 0 ? "receipt" : disposition.substring(at + 10, disposition.indexOf('"', at + 10));
                    file = part.body().readByteArray();
                } else {
                    parts.addProperty(m.group(1), part.body().readUtf8().trim());
                }
            }
        } catch (java.io.IOException e) {
            return RegisterEndpoints.error(NO_RECEIPT_FILE);
        }
        long amount = amount(Json.str(parts, "amount"));
        if (amount <= 0) return RegisterEndpoints.error(BAD_AMOUNT);
        String receiptNumber = Json.str(parts, "receiptNumber");
        if (receiptNumber == null || receiptNumber.isEmpty()) return RegisterEndpoints.error("شماره فیش را وارد کنید");
        JsonObject deposit = seedRow(call.state, "bankDeposits", "id", Json.str(parts, "toBankDepositId"));
        if (deposit == null) return RegisterEndpoints.error(NO_DEPOSIT);
        if (file == null || file.length == 0) return RegisterEndpoints.error(NO_RECEIPT_FILE);
        JsonArray rows = list(c, "moneyReceipts");
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            if (state(r) != 3 && receiptNumber.equals(Json.str(r, "receiptNumber"))
                    && deposit.get("id").equals(r.get("toBankDepositId"))) return RegisterEndpoints.error(DUPLICATE_RECEIPT);
        }
        LocalDate paid = PortfolioEndpoints.parseDay(Json.str(parts, "date"), PortfolioEndpoints.today());
        JsonObject r = Json.obj("id", nextId(rows, "id", 1), "toBankDepositId", deposit.get("id"),
                "accountNumber", Json.str(deposit, "accountNumber"), "bankTitle", Json.str(deposit, "bankTitle"),
                "bankAccountDescription", Json.str(deposit, "fullAccountNumber"), "categoryTitle", RECEIPT_CATEGORY,
                "state", 1, "stateTitle", RECEIPT_STATE[1], "confirmationDate", null, "brokerDescription", null,
                "requestDate", PortfolioEndpoints.day(paid), "dueDate", null, "receiptNumber", receiptNumber,
                "amount", amount, "registeredAmount", amount, "necessaryPhone", Json.str(parts, "necessaryPhone"),
                "requestDescription", Json.str(parts, "customerDescription"), "customerTitle", c.name(),
                "attachmentId", RegisterEndpoints.storeFile(call.state, c, 0, name, file));
        stamp(r, "created", now());
        rows.add(r);
        return Call.ok(RegisterEndpoints.reply(r.get("id").getAsInt(), "فیش ثبت شد"));
    }

    /** Bearer; body {reportFilter: {startDateRequest, endDateRequest}, optionalFilter: {take, page}} -> MoneyReceiptListModel. */
    static MockResponse receipts(Call call) {
        BackendState.Customer c = call.customer();
        JsonArray all = new JsonArray();
        long sum = 0;
        for (JsonElement e : newestFirst(list(c, "moneyReceipts"))) {
            JsonObject r = e.getAsJsonObject();
            if (!within(r, "created", call.body(), "startDateRequest", "endDateRequest")) continue;
            r.remove("attachmentId");
            all.add(r);
            sum += r.get("amount").getAsLong();
        }
        JsonObject opt = Json.objectAt(call.body(), "optionalFilter");
        int take = opt != null && opt.has("take") ? opt.get("take").getAsInt() : all.size();
        int page = opt != null && opt.has("page") ? Math.max(1, opt.get("page").getAsInt()) : 1;
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * take; i < Math.min(all.size(), page * take); i++) rows.add(all.get(i));
        return Call.ok(Json.obj("result", rows, "totalRecords", all.size(), "pageSize", take, "message", null,
                "bRuleCode", 0, "totalAmountSum", sum, "totalRequestedAmountSum", sum));
    }

    /** Bearer; body {entity: id}: a receipt still waiting for the broker is deleted. */
    static MockResponse deleteReceipt(Call call) {
        BackendState.Customer c = call.customer();
        JsonArray rows = list(c, "moneyReceipts");
        JsonObject r = find(rows, "id", Json.str(call.body(), "entity"));
        if (r == null) return RegisterEndpoints.error(NO_RECEIPT);
        if (state(r) != 1) return RegisterEndpoints.error(NOT_PENDING);
        RegisterEndpoints.files(call.state).remove(Json.str(r, "attachmentId"));
        rows.remove(r);
        return Call.ok(RegisterEndpoints.reply(true, "فیش حذف شد"));
    }

    // ---- freeze and unfreeze ----

    static JsonArray freezes(BackendState.Customer c) {
        JsonArray rows = list(c, "freezeRequests");
        for (JsonElement e : rows) {
            JsonObject f = e.getAsJsonObject();
            if (!f.has("created")) { // a seed record: its day from daysAgo
                stamp(f, "created", now().minusDays(f.has("daysAgo") ? f.get("daysAgo").getAsLong() : 0));
                stamp(f, "modified", now().minusDays(f.has("daysAgo") ? f.get("daysAgo").getAsLong() : 0));
            }
        }
        return rows;
    }

    /** True when the holding's last approved request froze it. */
    static boolean frozen(BackendState.Customer c, String isin) {
        boolean frozen = false;
        for (JsonElement e : freezes(c)) {
            JsonObject f = e.getAsJsonObject();
            if (isin.equals(Json.str(f, "isin")) && state(f) == 2) frozen = f.get("type").getAsInt() == FREEZE;
        }
        return frozen;
    }

    /** Bearer; body {isin, customerComment}: a request to freeze (or unfreeze) a holding, waiting for the broker. */
    static MockResponse freezeRequest(Call call, int type) {
        BackendState.Customer c = call.customer();
        String isin = Json.str(call.body(), "isin");
        long held = 0;
        for (JsonElement e : c.holdings() == null ? new JsonArray() : c.holdings()) {
            if (e.getAsJsonObject().get("isin").getAsString().equals(isin)) held += e.getAsJsonObject().get("quantity").getAsLong();
        }
        if (isin == null || held <= 0) return RegisterEndpoints.error(NOT_HELD);
        JsonArray rows = freezes(c);
        for (JsonElement e : rows) {
            if (isin.equals(Json.str(e.getAsJsonObject(), "isin")) && state(e.getAsJsonObject()) == 1) return RegisterEndpoints.error(IN_PROGRESS);
        }
        if (type == FREEZE && frozen(c, isin)) return RegisterEndpoints.error(ALREADY_FROZEN);
        if (type == UNFREEZE && !frozen(c, isin)) return RegisterEndpoints.error(NOT_FROZEN);
        JsonObject f = Json.obj("requestNumber", nextId(rows, "requestNumber", 9001), "isin", isin, "type", type,
                "state", 1, "customerComment", Json.str(call.body(), "customerComment"), "brokerComment", null);
        stamp(f, "created", now());
        stamp(f, "modified", now());
        rows.add(f);
        return Call.ok(RegisterEndpoints.reply(f.get("requestNumber").getAsLong(),
                type == FREEZE ? "درخواست فریز سهم ثبت شد" : "درخواست آنفریز سهم ثبت شد"));
    }

    /** Bearer -> FreezeManagementModel: every freeze and unfreeze request, newest first. */
    static MockResponse freezeRequests(Call call) {
        BackendState.Customer c = call.customer();
        JsonArray rows = new JsonArray();
        for (JsonElement e : newestFirst(freezes(c))) {
            JsonObject f = e.getAsJsonObject();
            int type = f.get("type").getAsInt(), state = state(f);
            JsonObject ins = call.state.instrument(Json.str(f, "isin"));
            rows.add(Json.obj("requestNumber", f.get("requestNumber").getAsLong(), "isin", Json.str(f, "isin"),
                    "symbol", Json.str(ins, "symbol"), "type", type, "typeTitle", FREEZE_TYPE[type],
                    "state", state, "stateTitle", FREEZE_STATE[state], "customerComment", Json.str(f, "customerComment"),
                    "brokerComment", Json.str(f, "brokerComment"), "created", Json.str(f, "created"),
                    "createdJalali", Json.str(f, "createdJalali"), "modified", Json.str(f, "modified"),
                    "modifiedJalali", Json.str(f, "modifiedJalali")));
        }
        return Call.ok(Json.obj("result", rows, "totalRecords", rows.size(), "pageSize", rows.size(), "message", null,
                "bRuleCode", 0));
    }

    /** Bearer; ?requestNumber=: a waiting request is cancelled. */
    static MockResponse cancelFreeze(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject f = find(freezes(c), "requestNumber", call.query("requestNumber"));
        if (f == null) return RegisterEndpoints.badRequest(NO_FREEZE);
        if (state(f) != 1) return RegisterEndpoints.badRequest(NOT_PENDING);
        f.addProperty("state", 3);
        stamp(f, "modified", now());
        return Call.ok(RegisterEndpoints.reply(true, "درخواست لغو شد"));
    }

    // ---- bank accounts ----

    /** Bearer -> AllBanksModel {result: [{codeId, title, sejamCode}]} (seed "banks"). */
    static MockResponse banks(Call call) {
        call.customer();
        JsonArray b = Json.arrayAt(call.state.seed, "banks");
        return Call.ok(RegisterEndpoints.reply(b == null ? new JsonArray() : b.deepCopy(), null));
    }

    /** Bearer -> AccountTypesModel {result: [{code, title}]} (seed "bankAccountTypes"). */
    static MockResponse accountTypes(Call call) {
        call.customer();
        JsonArray t = Json.arrayAt(call.state.seed, "bankAccountTypes");
        return Call.ok(RegisterEndpoints.reply(t == null ? new JsonArray() : t.deepCopy(), null));
    }

    /**
     * Bearer; body {accountNumber, accountType, iban, bankId, branchCode, branchName, isDefault, comment}: the
     * account is added, waiting for the broker's approval. A refusal is a non-2xx {Message}.
     */
    static MockResponse addBankAccount(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        JsonObject bank = seedRow(call.state, "banks", "codeId", Json.str(body, "bankId"));
        if (bank == null) return RegisterEndpoints.badRequest(NO_BANK);
        String accountNumber = String.valueOf(Json.str(body, "accountNumber")).trim();
        if (!accountNumber.matches("\\d{6,20}")) return RegisterEndpoints.badRequest(BAD_ACCOUNT_NO);
        String iban = String.valueOf(Json.str(body, "iban")).replace(" ", "").toUpperCase();
        if (!iban.matches("IR\\d{24}")) return RegisterEndpoints.badRequest(BAD_IBAN);
        for (JsonElement e : RegisterEndpoints.bankAccounts(c)) {
            if (iban.equals(Json.str(e.getAsJsonObject(), "iban"))) return RegisterEndpoints.badRequest(DUPLICATE_ACCOUNT);
        }
        int id = 1;
        for (BackendState.Customer other : call.state.customers.values()) {
            id = Math.max(id, nextId(RegisterEndpoints.bankAccounts(other), "id", 1));
        }
        int accountType = body.has("accountType") ? body.get("accountType").getAsInt() : 1;
        JsonObject typeRow = seedRow(call.state, "bankAccountTypes", "code", String.valueOf(accountType));
        JsonObject a = Json.obj("id", id, "bankTitle", Json.str(bank, "title"), "accountNumber", accountNumber,
                "iban", iban, "accountType", accountType, "accountTypeTitle", Json.str(typeRow, "title"),
                "branchCode", Json.str(body, "branchCode"), "branchName", Json.str(body, "branchName"),
                "isDefault", false, "status", 0, "statusTitle", "در انتظار تایید", "brokerComment", null,
                "isApproved", false);
        RegisterEndpoints.bankAccounts(c).add(a);
        return Call.ok(RegisterEndpoints.reply(id, "درخواست ثبت حساب ثبت شد"));
    }
}
