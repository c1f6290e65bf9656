// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the profile area's endpoints: customer info, token refresh, sign-in history, two-factor on/off, contact
// change requests, service contracts with their OTP, and the contract and agreement PDFs.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import saman.zamani.persiandate.PersianDate;

final class ProfileEndpoints {
    static final String WRONG_OTP = "کد تایید اشتباه است یا منقضی شده است";
    static final String CONTACT_REQUEST_SAVED = "درخواست شما ثبت شد";
    static final String SERVICES_ACCEPTED = "قرارداد با موفقیت تایید شد";
    static final int PENDING = 1;
    static final int CANCELLED = 3;
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

    private ProfileEndpoints() {}

    static void register(Map<String, Service> services) {
        Service ext = services.get("external");
        // getcustomerinfo (customerInfo below) is routed by RegisterEndpoints, which answers new sign-ups itself.
        ext.post("api/profilemanagement/addcontactmanagementrequest", ProfileEndpoints::addContactRequest);
        ext.get("api/profilemanagement/getcontactmanagementrequests", ProfileEndpoints::contactRequests);
        ext.post("api/profilemanagement/cancelcontactmanagementrequest", ProfileEndpoints::cancelContactRequest);
        ext.get("api/profilemanagement/sendotpcode", ProfileEndpoints::sendOtpCode);
        ext.post("api/profilemanagement/acceptservices", ProfileEndpoints::acceptServices);
        ext.post("api/profilemanagement/getcontractpdf", ProfileEndpoints::contractPdf);
        ext.get("api/profilemanagement/getsimplecontractpdf", ProfileEndpoints::simpleContractPdf);
        Service id = services.get("identity");
        id.post("api/v2/accounts/Refresh", ProfileEndpoints::refresh);
        id.get("api/v2/accounts/GetUserSignInHistory", ProfileEndpoints::signInHistory);
        id.post("api/v2/accounts/SendInProfileOtp", ProfileEndpoints::sendInProfileOtp);
        id.post("api/v2/accounts/EnableTwoFactor", call -> twoFactor(call, true));
        id.post("api/v2/accounts/DisableTwoFactor", call -> twoFactor(call, false));
        services.get("interface").get("api/customer/getcontactinfo", ProfileEndpoints::contactInfo);
        services.get("core").get("api/v2/agreements/pdf/{id}", ProfileEndpoints::agreementPdf);
    }

    /** The link an agreement's PDF has (its "link"), as PDFActivity strips it to the core v2 path. */
    static String agreementPdfLink(int agreementId) {
        return "https://core.service.example/api/v2/agreements/pdf/" + agreementId;
    }

    // ---- customer info ----

    /** Bearer -> CustomerInfoModel {result: {personalInfo, contactInfo, bankAccounts, partyServiceInfos, registerInfo}}. */
    static MockResponse customerInfo(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject d = c.data;
        JsonObject personal = Json.obj(
                "name", Json.str(d, "firstName"), "lastName", Json.str(d, "lastName"), "fullName", c.name(),
                "nationalId", c.nationalId, "fatherName", Json.str(d, "fatherName"),
                "birthDate", Json.str(d, "birthDate"), "birthDateJalali", Json.str(d, "birthDate"),
                "tseBourseCode", Json.str(d, "bourseCode"),
                "gender", d.has("gender") ? d.get("gender").getAsInt() : 1,
                "genderTitle", d.has("genderTitle") ? Json.str(d, "genderTitle") : "مرد",
                "identitySerialLongNumber", Json.str(d, "identitySerialLongNumber"),
                "identitySerialShortNumber", Json.str(d, "identitySerialShortNumber"),
                "identitySerialLetter", Json.str(d, "identitySerialLetter"),
                "educationalDegree", null, "educationalDegreeTitle", Json.str(d, "educationalDegreeTitle"),
                "birthPlace", Json.str(d, "birthPlace"), "registerPlace", Json.str(d, "registerPlace"),
                "source", 1, "sourceTitle", "سجام");
        JsonObject contact = Json.obj(
                "mobile", Json.str(d, "mobile"), "email", Json.str(d, "email"), "postalCode", Json.str(d, "postalCode"),
                "address", Json.str(d, "address"), "city", Json.str(d, "city"), "country", "ایران",
                "phone", Json.str(d, "phone"));
        JsonArray banks = Json.arrayAt(d, "bankAccounts");
        JsonObject register = Json.obj(
                "finalStatus", c.step() >= 100 ? 1 : 0, "finalStatusTitle", c.step() >= 100 ? "تایید شده" : "در حال ثبت نام",
                "onlineStatus", c.step() >= 100, "onlineStatusTitle", c.step() >= 100 ? "فعال" : "غیرفعال",
                "registerStatus", c.step(), "registerStatusTitle", null,
                "sejamStatus", d.has("sejamStatus") ? d.get("sejamStatus").getAsInt() : 0, "sejamStatusTitle", null);
        JsonObject result = Json.obj("personalInfo", personal, "contactInfo", contact,
                "bankAccounts", banks == null ? new JsonArray() : banks,
                "partyServiceInfos", serviceInfos(call.state, c), "registerInfo", register);
        return Call.ok(entity(result));
    }

    /** The services of the seed ("services": [{id, title}]), each with whether this customer accepted it. */
    static JsonArray serviceInfos(BackendState state, BackendState.Customer c) {
        JsonArray out = new JsonArray();
        JsonArray catalogue = Json.arrayAt(state.seed, "services");
        if (catalogue == null) return out;
        JsonArray accepted = acceptedServices(c);
        for (JsonElement e : catalogue) {
            JsonObject s = e.getAsJsonObject();
            out.add(Json.obj("id", s.get("id").getAsInt(), "title", Json.str(s, "title"),
                    "accepted", accepted.contains(s.get("id"))));
        }
        return out;
    }

    static JsonArray acceptedServices(BackendState.Customer c) {
        if (!c.data.has("acceptedServices")) c.data.add("acceptedServices", new JsonArray());
        return c.data.getAsJsonArray("acceptedServices");
    }

    /** The interface service's contact record (ContactInfoModel) of the bearer's customer. */
    static MockResponse contactInfo(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject d = c.data;
        JsonObject result = Json.obj("id", 1, "nationalId", c.nationalId, "mobile", Json.str(d, "mobile"),
                "email1", Json.str(d, "email"), "postalCode", Json.str(d, "postalCode"),
                "homeAddress", Json.str(d, "address"), "homePhone", Json.str(d, "phone"),
                "phone", Json.str(d, "phone"), "address", Json.str(d, "address"));
        return Call.ok(entity(result));
    }

    // ---- identity: refresh, sign-in history, two-factor ----

    /** Body {accessToken, refreshToken}: a new session for the refresh token's customer (the old one ends). */
    static MockResponse refresh(Call call) {
        JsonObject body = call.body();
        BackendState.Session old = call.state.sessionByRefreshToken(Json.str(body, "refreshToken"));
        if (old == null) return Call.failure("نشست شما منقضی شده است، دوباره وارد شوید", 401);
        call.state.endSession(old.token);
        BackendState.Session s = call.state.openSession(old.customer);
        JsonObject reply = IdentityService.loginReply(s, old.customer);
        reply.addProperty("ignoreValidation", false);
        reply.addProperty("refreshTokenExpiryTime", LocalDateTime.now().plusDays(7).format(ISO));
        reply.add("campaigns", new JsonArray());
        return Call.ok(reply);
    }

    /**
     * Opens a session for a sign-in and keeps it in the customer's history (the identity service's
     * login handlers call it); the type is the login body's (1 the mobile app), else 1.
     */
    static BackendState.Session signIn(Call call, BackendState.Customer c) {
        BackendState.Session s = call.state.openSession(c);
        String sent = Json.str(call.body(), "type");
        int type = sent != null && sent.matches("\\d+") ? Integer.parseInt(sent) : 1;
        JsonObject d = s.customer.data;
        if (!d.has("signIns")) d.add("signIns", new JsonArray());
        LocalDateTime now = LocalDateTime.now();
        String ip = call.header("X-Forwarded-For");
        if (ip == null && call.request.getRequestUrl() != null) ip = call.request.getRequestUrl().host();
        // the customer's other devices that are connected hear of this sign-in on the notification hub
        HomeEndpoints.signedInElsewhere(call.state, s.customer.nationalId, ip);
        d.getAsJsonArray("signIns").add(Json.obj(
                "userName", s.customer.nationalId, "fullName", s.customer.name(), "type", type,
                "typeDescription", type == 2 ? "وب آنلاین" : "موبایل",
                "date", now.format(ISO), "dateJalali", jalali(),
                "expireDate", now.plusDays(7).format(ISO), "expireDateJalali", null,
                "ip", ip, "browser", call.header("User-Agent"), "baseUrl", null, "referer", null,
                "pamCode", s.sessionId));
        return s;
    }

    /** Bearer -> [SignInHistoryModel], the latest first. */
    static MockResponse signInHistory(Call call) {
        BackendState.Customer c = call.customer();
        JsonArray out = new JsonArray();
        JsonArray all = Json.arrayAt(c.data, "signIns");
        if (all != null) for (int i = all.size() - 1; i >= 0; i--) out.add(all.get(i));
        return Call.ok(out);
    }

    /** Bearer: sends (keeps) a new code for the customer. */
    static MockResponse sendInProfileOtp(Call call) {
        call.state.newOtp(call.customer());
        return Call.ok(Json.obj("isSuccess", true, "errorMessage", null, "errorCode", 0));
    }

    /**
     * Bearer; body {otp, captcha:{value, salt, hash}}: turns two-factor login on or off. A wrong
     * captcha or code is refused with 400 (the app then keeps its switch as it was).
     */
    static MockResponse twoFactor(Call call, boolean enable) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        if (!call.state.useCaptcha(Json.objectAt(body, "captcha"))) {
            return Call.json(400, Json.obj("isSuccess", false, "errorMessage", IdentityService.WRONG_CAPTCHA, "errorCode", 2));
        }
        if (!call.state.useOtp(c, Json.str(body, "otp"))) {
            return Call.json(400, Json.obj("isSuccess", false, "errorMessage", WRONG_OTP, "errorCode", 3));
        }
        c.setTwoFactorEnabled(enable);
        return Call.ok(Json.obj("isSuccess", true, "errorMessage", null, "errorCode", 0));
    }

    // ---- contact change requests ----

    /** Bearer; multipart mobile, email, comment -> the request is kept, pending. */
    static MockResponse addContactRequest(Call call) {
        BackendState.Customer c = call.customer();
        Map<String, String> parts = formParts(call);
        String mobile = blankToNull(parts.get("mobile"));
        String email = blankToNull(parts.get("email"));
        if (mobile == null && email == null) return Call.ok(entityError("اطلاعات جدیدی وارد نشده است"));
        if (!c.data.has("contactRequests")) c.data.add("contactRequests", new JsonArray());
        JsonArray list = c.data.getAsJsonArray("contactRequests");
        String now = LocalDateTime.now().format(ISO);
        JsonObject request = Json.obj("id", list.size() + 1, "mobile", mobile, "email", email,
                "comment", parts.get("comment"), "brokerComment", null, "created", now, "modified", now,
                "createdJalali", jalali(), "modifiedJalali", jalali(),
                "status", PENDING, "statusTitle", "در انتظار بررسی");
        list.add(request);
        JsonObject reply = entity(request.get("id").getAsInt());
        reply.addProperty("message", CONTACT_REQUEST_SAVED);
        return Call.ok(reply);
    }

    static MockResponse contactRequests(Call call) {
        JsonArray list = Json.arrayAt(call.customer().data, "contactRequests");
        return Call.ok(entity(list == null ? new JsonArray() : list));
    }

    /** Bearer; body {id}: a pending request is cancelled. */
    static MockResponse cancelContactRequest(Call call) {
        BackendState.Customer c = call.customer();
        String id = Json.str(call.body(), "id");
        JsonArray list = Json.arrayAt(c.data, "contactRequests");
        if (list != null) {
            for (JsonElement e : list) {
                JsonObject r = e.getAsJsonObject();
                if (Json.str(r, "id").equals(id) && r.get("status").getAsInt() == PENDING) {
                    r.addProperty("status", CANCELLED);
                    r.addProperty("statusTitle", "لغو شده");
                    r.addProperty("modified", LocalDateTime.now().format(ISO));
                    return Call.ok(entity(true));
                }
            }
        }
        return Call.ok(entityError("درخواست قابل لغو پیدا نشد"));
    }

    // ---- service contracts ----

    /** Bearer: sends (keeps) a new code for the customer, as the SMS would carry it. */
    static MockResponse sendOtpCode(Call call) {
        call.state.newOtp(call.customer());
        return Call.ok(entity(true));
    }

    /** Bearer; body {entity: {serviceIds: ["id"], otp}} -> AcceptServicesModel; the services become accepted. */
    static MockResponse acceptServices(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject entity = Json.objectAt(call.body(), "entity");
        JsonArray ids = Json.arrayAt(entity, "serviceIds");
        if (ids == null || ids.size() == 0) return Call.ok(entityError("قراردادی انتخاب نشده است"));
        if (!call.state.useOtp(c, Json.str(entity, "otp"))) return Call.ok(entityError(WRONG_OTP));
        JsonArray accepted = acceptedServices(c);
        for (JsonElement e : ids) {
            com.google.gson.JsonPrimitive id = new com.google.gson.JsonPrimitive(e.getAsInt());
            if (service(call.state, e.getAsInt()) == null) return Call.ok(entityError("قرارداد پیدا نشد"));
            if (!accepted.contains(id)) accepted.add(id);
        }
        JsonObject reply = entity(true);
        reply.addProperty("message", SERVICES_ACCEPTED);
        return Call.ok(reply);
    }

    static JsonObject service(BackendState state, int id) {
        JsonArray catalogue = Json.arrayAt(state.seed, "services");
        if (catalogue != null) {
            for (JsonElement e : catalogue) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** Bearer; body {entity: {serviceId}} -> the contract's PDF. */
    static MockResponse contractPdf(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject entity = Json.objectAt(call.body(), "entity");
        String id = Json.str(entity, "serviceId");
        return servicePdf(call, c, id == null ? null : service(call.state, Integer.parseInt(id)));
    }

    /** Bearer; ?serviceId= -> the contract's PDF. */
    static MockResponse simpleContractPdf(Call call) {
        BackendState.Customer c = call.customer();
        String id = call.query("serviceId");
        return servicePdf(call, c, id == null ? null : service(call.state, Integer.parseInt(id)));
    }

    private static MockResponse servicePdf(Call call, BackendState.Customer c, JsonObject service) {
        if (service == null) return Call.status(404);
        return pdf(Pdf.document("Service contract " + service.get("id").getAsInt(), "Customer " + c.nationalId,
                acceptedServices(c).contains(service.get("id")) ? "Accepted" : "Not accepted yet"));
    }

    /** Bearer; the agreement's PDF under core v2 (the link agreementPdfLink makes). */
    static MockResponse agreementPdf(Call call) {
        BackendState.Customer c = call.customer();
        return pdf(Pdf.document("Agreement " + call.param("id"), "Customer " + c.nationalId));
    }

    static MockResponse pdf(byte[] bytes) {
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/pdf")
                .setBody(new Buffer().write(bytes));
    }

    /** A small one-page PDF (PDF 1.4, Helvetica text lines), written by hand with its cross-reference table. */
    static final class Pdf {
        static byte[] document(String... lines) {
            StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
            for (String line : lines) {
                text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
            }
            text.append(" ET");
            String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            int[] offsets = new int[objects.length];
            for (int i = 0; i < objects.length; i++) {
                offsets[i] = pdf.length();
                pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
            }
            int xref = pdf.length();
            pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
            for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
            pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            return pdf.toString().getBytes(StandardCharsets.US_ASCII);
        }
    }

    // ---- helpers ----

    /** The external/interface services' envelope: {result, isError, message, ...}. */
    static JsonObject entity(Object result) {
        return Json.obj("result", result, "isError", false, "message", null, "bRuleCode", 0,
                "totalRecords", result instanceof JsonArray ? ((JsonArray) result).size() : 1, "pageSize", 0);
    }

    static JsonObject entityError(String message) {
        return Json.obj("result", null, "isError", true, "message", message, "bRuleCode", 1,
                "totalRecords", 0, "pageSize", 0);
    }

    static String jalali() {
        PersianDate p = new PersianDate();
        return String.format("%04d/%02d/%02d %02d:%02d", p.getShYear(), p.getShMonth(), p.getShDay(), p.getHour(), p.getMinute());
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    /** The text parts of a multipart/form-data body, by name. */
    static Map<String, String> formParts(Call call) {
        Map<String, String> parts = new LinkedHashMap<>();
        String type = call.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        for (String part : call.bodyText().split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            if (!m.find()) continue;
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            parts.put(m.group(1), value);
        }
        return parts;
    }
}
