// Part of the stand-in for the broker's backend (which can't be had here): sign-up, passwords and the
// registration wizard. A sign-up is kept under seed "registrations" until its password is set; it then is
// a customer whose data.registerStatus (0 identity/contact/bank, 1 documents, 2 services to verify,
// 3 contracts, 4 quiz, 6 done and waiting for the admin) moves on as each wizard step is done.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class RegisterEndpoints {
    static final String NO_NATIONAL_ID = "کد ملی معتبر نیست";
    static final String NO_MOBILE = "شماره همراه معتبر نیست";
    static final String ALREADY_REGISTERED = "با این کد ملی قبلا ثبت نام شده است";
    static final String NO_REGISTRATION = "ثبت نامی برای این کد ملی یافت نشد";
    static final String PASSWORDS_DIFFER = "رمز عبور و تکرار آن یکسان نیست";
    static final String WEAK_PASSWORD = "رمز عبور باید دست کم ۸ نویسه باشد";
    static final String NOT_IN_SEJAM = "اطلاعات شما در سامانه سجام یافت نشد";
    static final String NO_DOCUMENT = "مدرک یافت نشد";
    static final String NO_ACCOUNT = "حساب بانکی یافت نشد";
    static final String MISSING_DOCUMENTS = "همه مدارک بارگزاری نشده است";
    static final String NEED_OTP = "کد تایید را وارد کنید";
    /** The documents the wizard asks for: code -> caption. */
    static final Object[][] DOCUMENTS = {
        {1, "روی کارت ملی"}, {2, "پشت کارت ملی"}, {3, "صفحه اول شناسنامه"}, {15, "صفحه توضیحات شناسنامه"}, {6, "نمونه امضا"}};
    static final int PASS_MARK = 7;

    private RegisterEndpoints() {}

    static void register(java.util.Map<String, Service> services) {
        Service id = services.get("identity");
        id.post("api/v2/register/register", RegisterEndpoints::signUp);
        id.post("api/v2/register/setPassword", RegisterEndpoints::setPassword);
        id.post("api/v2/accounts/ForgetPassword", RegisterEndpoints::forgetPassword);
        id.post("api/v2/accounts/ChangePasswordWithOtp", RegisterEndpoints::changePasswordWithOtp);
        id.post("api/v2/register/SendSejamOtp", RegisterEndpoints::sendSejamOtp);
        id.post("api/v2/register/SaveSejamProfile", RegisterEndpoints::saveSejamProfile);
        Service in = services.get("interface");
        in.post("api/share/getbranchesbyfilter", RegisterEndpoints::branches);
        in.get("api/customer/savecustomer", RegisterEndpoints::saveCustomer);
        in.post("api/customer/saveSignatureFile", RegisterEndpoints::saveSignature);
        in.post("api/customer/updatecontact", RegisterEndpoints::updateContact);
        in.post("api/customer/verifyuploaddocuments", RegisterEndpoints::verifyUploadDocuments);
        in.post("api/customer/verifyservices", RegisterEndpoints::verifyServices);
        in.get("api/customer/getservices", RegisterEndpoints::services);
        in.post("api/customer/acceptcontractservices", RegisterEndpoints::acceptContractServices);
        in.post("api/customer/getpartydetailpdfreport", RegisterEndpoints::partyDetailPdf);
        in.get("api/customer/getonlinequiz", RegisterEndpoints::onlineQuiz);
        in.post("api/customer/onlinequizresult", RegisterEndpoints::onlineQuizResult);
        Service ext = services.get("external");
        ext.get("api/profilemanagement/getcustomerinfo", RegisterEndpoints::customerInfo);
        ext.post("api/profilemanagement/changedefaultbankaccount", RegisterEndpoints::changeDefaultBankAccount);
        ext.post("api/profilemanagement/cancelbankaccountrequest", RegisterEndpoints::cancelBankAccountRequest);
        ext.get("api/profilemanagement/partyuploadeddocument", RegisterEndpoints::uploadedDocuments);
        ext.get("api/profilemanagement/download/{id}", RegisterEndpoints::download);
        ext.post("api/profilemanagement/uploaddocuments", RegisterEndpoints::uploadDocument);
        ext.post("api/profilemanagement/deletepartyuploadeddocument", RegisterEndpoints::deleteDocument);
    }

    // ---- state ----

    /** The wizard step of a customer, as HomeEndpoints.registerStatus answers it (no field: 5 done, or 0). */
    static int status(BackendState.Customer c) {
        return c.data.has("registerStatus") ? c.data.get("registerStatus").getAsInt() : c.step() >= 100 ? 5 : 0;
    }

    /** Moves the customer on to a later step (never back). */
    static void advance(BackendState.Customer c, int to) {
        if (status(c) < to) c.data.addProperty("registerStatus", to);
    }

    static JsonObject registrations(BackendState state) {
        JsonObject r = Json.objectAt(state.seed, "registrations");
        if (r == null) {
            r = new JsonObject();
            state.seed.add("registrations", r);
        }
        return r;
    }

    /** The person as Sejam (the national registry of investors) knows it, or null. */
    static JsonObject sejamPerson(BackendState state, String nationalId) {
        JsonArray people = Json.arrayAt(state.seed, "sejam");
        if (people != null) {
            for (JsonElement e : people) {
                if (e.getAsJsonObject().get("nationalId").getAsString().equals(nationalId)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The INT/EXT reply shape: {result, isError, message, bRuleCode, totalRecords, pageSize}. */
    static JsonObject reply(Object result, String message) {
        return Json.obj("result", result, "isError", false, "message", message, "bRuleCode", 0,
                "totalRecords", result instanceof JsonArray ? ((JsonArray) result).size() : 1, "pageSize", 0);
    }

    static MockResponse error(String message) {
        return Call.ok(Json.obj("result", null, "isError", true, "message", message, "bRuleCode", 1,
                "totalRecords", 0, "pageSize", 0));
    }

    /** The error shape the sign-up services read from a non-2xx body: {Message}. */
    static MockResponse badRequest(String message) {
        return Call.json(400, Json.obj("Message", message));
    }

    static boolean digits(String s, int n) {
        return s != null && s.length() == n && s.chars().allMatch(Character::isDigit);
    }

    static String str(JsonObject o, String key, String fallback) {
        String s = Json.str(o, key);
        return s == null ? fallback : s;
    }

    // ---- identity: sign-up and passwords ----

    /** Body {mobile, nationalId, referralCode, branchCode, captcha}: keeps the sign-up and sends its SMS code. */
    static MockResponse signUp(Call call) {
        JsonObject body = call.body();
        if (!call.state.useCaptcha(Json.objectAt(body, "captcha"))) return Call.failure(IdentityService.WRONG_CAPTCHA, 2);
        String nationalId = str(body, "nationalId", "").trim();
        String mobile = str(body, "mobile", "").trim();
        if (!digits(nationalId, 10)) return Call.failure(NO_NATIONAL_ID, 10);
        if (!digits(mobile, 11) || !mobile.startsWith("09")) return Call.failure(NO_MOBILE, 11);
        if (call.state.customer(nationalId) != null) return Call.failure(ALREADY_REGISTERED, 12);
        JsonObject registration = Json.obj("nationalId", nationalId, "mobile", mobile,
                "branchCode", str(body, "branchCode", "0"), "referralCode", str(body, "referralCode", ""));
        registrations(call.state).add(nationalId, registration);
        call.state.newOtp(new BackendState.Customer(registration));
        // No isSuccess field: RegisterService reads its absence as success.
        return Call.ok(Json.obj("message", "کد تایید به شماره همراه " + mobile + " پیامک شد", "expireIn", 300));
    }

    /** Body {newPassword, confirmPassword, otp, nationalId}: the sign-up becomes a customer, logged in. */
    static MockResponse setPassword(Call call) {
        JsonObject body = call.body();
        String nationalId = str(body, "nationalId", "").trim();
        JsonObject registration = Json.objectAt(registrations(call.state), nationalId);
        if (registration == null) return badRequest(NO_REGISTRATION);
        String password = Json.str(body, "newPassword");
        if (password == null || password.length() < 8) return badRequest(WEAK_PASSWORD);
        if (!password.equals(Json.str(body, "confirmPassword"))) return badRequest(PASSWORDS_DIFFER);
        if (!call.state.useOtp(new BackendState.Customer(registration), Json.str(body, "otp"))) {
            return badRequest(IdentityService.WRONG_OTP);
        }
        registrations(call.state).remove(nationalId);
        JsonObject data = registration.deepCopy();
        // Kept as sent: the app sends the same cleaned form when it logs in.
        data.addProperty("password", password);
        data.addProperty("step", 40);
        data.addProperty("registerStatus", 0);
        data.addProperty("sejamStatus", 0);
        data.addProperty("twoFactorEnabled", false);
        data.addProperty("isSpecial", false);
        data.addProperty("cash", 0);
        data.addProperty("blocked", 0);
        data.addProperty("credit", 0);
        data.addProperty("buyingPower", 0);
        data.add("holdings", new JsonArray());
        BackendState.Customer c = new BackendState.Customer(data);
        call.state.customers.put(c.nationalId, c);
        JsonObject reply = IdentityService.loginReply(call.state.openSession(c), c);
        reply.addProperty("ignoreValidation", false);
        reply.addProperty("refreshTokenExpiryTime", java.time.OffsetDateTime.now().plusDays(7).toString());
        reply.add("campaigns", new JsonArray());
        return Call.ok(reply);
    }

    /** Body {nationalId, captcha} -> ForgetPasswordModel; sends the customer a code. */
    static MockResponse forgetPassword(Call call) {
        JsonObject body = call.body();
        if (!call.state.useCaptcha(Json.objectAt(body, "captcha"))) return Call.failure(IdentityService.WRONG_CAPTCHA, 2);
        BackendState.Customer c = call.state.customer(Json.str(body, "nationalId"));
        if (c == null) return Call.failure("کاربری با این کد ملی یافت نشد", 13);
        call.state.newOtp(c);
        return Call.ok(Json.obj("isSuccess", true, "errorCode", 0, "errorMessage", null));
    }

    /** Body {otp, nationalId, newPassword, confirmPassword, type, captcha}: the new password then logs in. */
    static MockResponse changePasswordWithOtp(Call call) {
        JsonObject body = call.body();
        if (!call.state.useCaptcha(Json.objectAt(body, "captcha"))) return badRequest(IdentityService.WRONG_CAPTCHA);
        BackendState.Customer c = call.state.customer(Json.str(body, "nationalId"));
        if (c == null) return badRequest("کاربری با این کد ملی یافت نشد");
        String password = Json.str(body, "newPassword");
        if (password == null || password.length() < 8) return badRequest(WEAK_PASSWORD);
        if (!password.equals(Json.str(body, "confirmPassword"))) return badRequest(PASSWORDS_DIFFER);
        if (!call.state.useOtp(c, Json.str(body, "otp"))) return badRequest(IdentityService.WRONG_OTP);
        c.data.addProperty("password", password);
        return Call.ok(Json.obj("isSuccess", true, "errorCode", 0, "errorMessage", null));
    }

    /** Bearer; body {captcha}: Sejam sends the person a code to confirm their profile. */
    static MockResponse sendSejamOtp(Call call) {
        BackendState.Customer c = call.customer();
        if (!call.state.useCaptcha(Json.objectAt(call.body(), "captcha"))) return Call.failure(IdentityService.WRONG_CAPTCHA, 2);
        if (sejamPerson(call.state, c.nationalId) == null) return Call.failure(NOT_IN_SEJAM, 14);
        call.state.newOtp(c);
        return Call.ok(Json.obj("isSuccess", true, "errorCode", 0, "errorMessage", null));
    }

    /** Bearer; body {captcha, otp}: Sejam's profile of the person becomes the customer's identity, contacts and banks. */
    static MockResponse saveSejamProfile(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        if (!call.state.useCaptcha(Json.objectAt(body, "captcha"))) return Call.failure(IdentityService.WRONG_CAPTCHA, 2);
        JsonObject person = sejamPerson(call.state, c.nationalId);
        if (person == null) return Call.failure(NOT_IN_SEJAM, 14);
        if (!call.state.useOtp(c, Json.str(body, "otp"))) return Call.failure(IdentityService.WRONG_OTP, 3);
        for (String key : person.keySet()) {
            if (!key.equals("nationalId") && !key.equals("mobile")) c.data.add(key, person.get(key).deepCopy());
        }
        c.data.addProperty("sejamStatus", 7);
        c.data.addProperty("sejamProfile", true);
        return Call.ok(Json.obj("isSuccess", true, "errorCode", 0, "errorMessage", null));
    }

    // ---- interface: the wizard ----

    /** Body {reportFilter, optionalFilter} -> GetBranchesByFilterModel (no token). */
    static MockResponse branches(Call call) {
        JsonArray list = Json.arrayAt(call.state.seed, "branches");
        JsonArray result = list == null ? new JsonArray() : list.deepCopy();
        return Call.ok(Json.obj("result", result, "bRuleCode", 0, "message", null, "pageSize", result.size(),
                "totalRecords", result.size(), "totalAggrigatedValue1", 0, "totalAggrigatedValue2", 0,
                "totalAggrigatedValue3", 0, "totalAggrigatedValue4", 0));
    }

    /** Bearer: the Sejam profile is saved as the broker's customer record. */
    static MockResponse saveCustomer(Call call) {
        BackendState.Customer c = call.customer();
        if (!c.data.has("firstName")) return error(NOT_IN_SEJAM);
        c.data.addProperty("customerSaved", true);
        return Call.ok(reply(true, "اطلاعات مشتری ثبت شد"));
    }

    /** Bearer: Sejam's signature sample becomes the customer's signature document (code 6). */
    static MockResponse saveSignature(Call call) {
        BackendState.Customer c = call.customer();
        if (!Json.bool(c.data, "customerSaved")) return error("ابتدا اطلاعات مشتری را ثبت کنید");
        documents(c).addProperty("6", storeFile(call.state, c, 6, "signature.png", CaptchaImage.png(c.nationalId)));
        return Call.ok(reply(true, "نمونه امضا ثبت شد"));
    }

    /** Bearer; body {Entity: {email, mobile, homeAddress, homePhone}}. */
    static MockResponse updateContact(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject entity = Json.objectAt(call.body(), "Entity");
        if (entity == null) return error("اطلاعات ارسال نشده است");
        String mobile = Json.str(entity, "mobile");
        if (mobile != null && !mobile.isEmpty() && (!digits(mobile, 11) || !mobile.startsWith("09"))) return error(NO_MOBILE);
        // Kept under the names ProfileEndpoints.contactInfo reads back (homeAddress = address, homePhone = phone).
        String[][] keys = {{"email", "email"}, {"mobile", "mobile"}, {"homeAddress", "address"}, {"homePhone", "phone"}};
        for (String[] key : keys) {
            String v = Json.str(entity, key[0]);
            if (v != null && !v.isEmpty()) c.data.addProperty(key[1], v);
        }
        return Call.ok(reply(true, "اطلاعات تماس ثبت شد"));
    }

    /** Bearer; body {entity: [{attachmentId, categoryId}]}: every document asked for must be uploaded. */
    static MockResponse verifyUploadDocuments(Call call) {
        BackendState.Customer c = call.customer();
        for (Object[] d : DOCUMENTS) {
            if (!documents(c).has(String.valueOf(d[0]))) return error(MISSING_DOCUMENTS + ": " + d[1]);
        }
        advance(c, 2);
        return Call.ok(reply(true, "مدارک تایید شد"));
    }

    /** Bearer; body {entity: [{id, acceptService}]}: the services are set up for the customer to sign. */
    static MockResponse verifyServices(Call call) {
        BackendState.Customer c = call.customer();
        if (status(c) < 2) return error(MISSING_DOCUMENTS);
        advance(c, 3);
        return Call.ok(reply(true, null));
    }

    /** Bearer -> GetServicesModel {result: {services}}. */
    static MockResponse services(Call call) {
        call.customer();
        JsonArray list = Json.arrayAt(call.state.seed, "services");
        return Call.ok(reply(Json.obj("services", list == null ? new JsonArray() : list.deepCopy()), null));
    }

    /** Bearer; body {entity: {acceptContract: [{id, acceptService}], otpCode}} -> AcceptServicesModel. */
    static MockResponse acceptContractServices(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject entity = Json.objectAt(call.body(), "entity");
        String otp = Json.str(entity, "otpCode");
        if (otp == null || otp.isEmpty()) return error(NEED_OTP);
        if (!call.state.useOtp(c, otp)) return error(IdentityService.WRONG_OTP);
        JsonArray accepted = Json.arrayAt(c.data, "acceptedServices");
        if (accepted == null) c.data.add("acceptedServices", accepted = new JsonArray());
        JsonArray contracts = Json.arrayAt(entity, "acceptContract");
        if (contracts != null) {
            for (JsonElement e : contracts) {
                if (Json.bool(e.getAsJsonObject(), "acceptService")) accepted.add(e.getAsJsonObject().get("id"));
            }
        }
        advance(c, 4);
        return Call.ok(reply(true, "قراردادها با موفقیت پذیرفته شد"));
    }

    /** Bearer -> the customer's registration form as a PDF. */
    static MockResponse partyDetailPdf(Call call) {
        BackendState.Customer c = call.customer();
        String text = "Registration " + c.nationalId + " step " + status(c);
        String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 100]/Contents 4 0 R>>endobj\n"
                + "4 0 obj<</Length " + (text.length() + 30) + ">>stream\nBT /F1 12 Tf 10 50 Td (" + text + ") Tj ET\nendstream endobj\n"
                + "trailer<</Root 1 0 R>>\n%%EOF\n";
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/pdf").setBody(pdf);
    }

    /** Bearer -> OnlineQuizModel: the questions of the seed, in a new order each time. */
    static MockResponse onlineQuiz(Call call) {
        call.customer();
        List<JsonElement> questions = new ArrayList<>();
        JsonArray seeded = Json.arrayAt(call.state.seed, "onlineQuiz");
        if (seeded != null) for (JsonElement e : seeded) questions.add(e.deepCopy());
        Collections.shuffle(questions, BackendState.RANDOM);
        return Call.ok(reply(Json.array(questions), null));
    }

    /** Bearer; body {entity: [{code, answer}]}: PASS_MARK right answers complete the wizard. */
    static MockResponse onlineQuizResult(Call call) {
        BackendState.Customer c = call.customer();
        JsonArray answers = Json.arrayAt(call.body(), "entity");
        JsonArray seeded = Json.arrayAt(call.state.seed, "onlineQuiz");
        int right = 0;
        if (answers != null && seeded != null) {
            for (JsonElement a : answers) {
                for (JsonElement q : seeded) {
                    JsonObject question = q.getAsJsonObject();
                    if (question.get("code").equals(a.getAsJsonObject().get("code"))
                            && question.get("answer").getAsInt() == a.getAsJsonObject().get("answer").getAsInt()) right++;
                }
            }
        }
        c.data.addProperty("quizScore", right);
        if (right < PASS_MARK) return Call.json(400, reply(right, "نمره دریافتی شما کمتر از حدنصاب"));
        advance(c, 6);
        return Call.ok(reply(right, "آزمون با موفقیت انجام شد"));
    }

    // ---- external: profile, bank accounts, documents ----

    static JsonArray bankAccounts(BackendState.Customer c) {
        JsonArray a = Json.arrayAt(c.data, "bankAccounts");
        if (a == null) c.data.add("bankAccounts", a = new JsonArray());
        return a;
    }

    /**
     * Bearer -> CustomerInfoModel: ProfileEndpoints' reply, except for a customer who signed up and
     * has no Sejam profile yet (no name): no personalInfo, which sends the wizard to its Sejam step.
     * Registered before ProfileEndpoints so that it answers the route.
     */
    static MockResponse customerInfo(Call call) {
        BackendState.Customer c = call.customer();
        if (!c.data.has("registerStatus") || c.data.has("firstName")) return ProfileEndpoints.customerInfo(call);
        JsonObject result = Json.obj(
                "personalInfo", null,
                "contactInfo", Json.obj("address", null, "city", null, "country", null, "phone", null,
                        "mobile", Json.str(c.data, "mobile"), "email", null, "postalCode", null),
                "bankAccounts", bankAccounts(c).deepCopy(),
                "partyServiceInfos", ProfileEndpoints.serviceInfos(call.state, c),
                // No registerInfo either: CustomerInfoService reads personalInfo whenever registerInfo is there.
                "registerInfo", null);
        return Call.ok(reply(result, null));
    }

    static JsonObject account(BackendState.Customer c, String id) {
        for (JsonElement e : bankAccounts(c)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Bearer; body {id}: an approved account becomes the default one. */
    static MockResponse changeDefaultBankAccount(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject account = account(c, Json.str(call.body(), "id"));
        if (account == null) return badRequest(NO_ACCOUNT);
        if (!Json.bool(account, "isApproved")) return badRequest("حساب هنوز تایید نشده است");
        for (JsonElement e : bankAccounts(c)) e.getAsJsonObject().addProperty("isDefault", e.getAsJsonObject() == account);
        return Call.ok(reply(true, "حساب پیش فرض تغییر کرد"));
    }

    /** Bearer; body {id}: a request for an account not yet approved is withdrawn. */
    static MockResponse cancelBankAccountRequest(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject account = account(c, Json.str(call.body(), "id"));
        if (account == null) return badRequest(NO_ACCOUNT);
        if (Json.bool(account, "isApproved")) return badRequest("حساب تایید شده را نمی توان لغو کرد");
        bankAccounts(c).remove(account);
        return Call.ok(reply(true, "درخواست حساب لغو شد"));
    }

    /** The customer's uploaded documents: code -> attachment id. */
    static JsonObject documents(BackendState.Customer c) {
        JsonObject d = Json.objectAt(c.data, "documents");
        if (d == null) c.data.add("documents", d = new JsonObject());
        return d;
    }

    /** Files by attachment id: {owner, code, name, data (Base64)}; kept with the seed so a reset clears them. */
    static JsonObject files(BackendState state) {
        JsonObject f = Json.objectAt(state.seed, "attachments");
        if (f == null) state.seed.add("attachments", f = new JsonObject());
        return f;
    }

    static String storeFile(BackendState state, BackendState.Customer c, int code, String name, byte[] data) {
        String id = java.util.UUID.randomUUID().toString();
        files(state).add(id, Json.obj("owner", c.nationalId, "code", code, "name", name,
                "data", java.util.Base64.getEncoder().encodeToString(data)));
        return id;
    }

    /** Bearer -> UploadedDocumentsModel {result: [{codeId, captionFA, isUploaded, attachmentId, status}]}. */
    static MockResponse uploadedDocuments(Call call) {
        BackendState.Customer c = call.customer();
        JsonArray result = new JsonArray();
        for (Object[] d : DOCUMENTS) {
            String attachment = Json.str(documents(c), String.valueOf(d[0]));
            result.add(Json.obj("codeId", d[0], "captionFA", d[1], "captionEN", null, "isUploaded", attachment != null,
                    "partyType", 1, "attachmentId", attachment, "status", attachment == null ? 0 : 1, "link", null, "externalCode", null));
        }
        return Call.ok(reply(result, null));
    }

    /** Bearer -> the bytes of one of the customer's attachments. */
    static MockResponse download(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject file = Json.objectAt(files(call.state), call.param("id"));
        if (file == null || !c.nationalId.equals(Json.str(file, "owner"))) return Call.status(404);
        Buffer body = new Buffer().write(java.util.Base64.getDecoder().decode(Json.str(file, "data")));
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png").setBody(body);
    }

    /** Bearer; multipart categoryId + file: the document of that code is (re)placed. */
    static MockResponse uploadDocument(Call call) {
        BackendState.Customer c = call.customer();
        MediaType type = MediaType.parse(String.valueOf(call.header("Content-Type")));
        String boundary = type == null ? null : type.parameter("boundary");
        if (boundary == null) return badRequest("فایل ارسال نشده است");
        String category = null;
        String name = null;
        byte[] data = null;
        try (MultipartReader reader = new MultipartReader(new Buffer().write(call.bodyBytes()), boundary)) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                if (disposition.contains("name=\"categoryId\"")) category = part.body().readUtf8().trim();
                else if (disposition.contains("name=\"file\"")) {
                    int at = disposition.indexOf("filename=\"");
                    name = at < 0 ? "file" : disposition.substring(at + 10, disposition.indexOf('"', at + 10));
                    data = part.body().readByteArray();
                }
            }
        } catch (java.io.IOException e) {
            return badRequest("فایل خوانده نشد");
        }
        int code;
        try {
            code = Integer.parseInt(String.valueOf(category));
        } catch (NumberFormatException e) {
            return badRequest("نوع مدرک معتبر نیست");
        }
        boolean known = false;
        for (Object[] d : DOCUMENTS) known |= d[0].equals(code);
        if (!known || data == null || data.length == 0) return badRequest("نوع مدرک یا فایل معتبر نیست");
        String old = Json.str(documents(c), String.valueOf(code));
        if (old != null) files(call.state).remove(old);
        documents(c).addProperty(String.valueOf(code), storeFile(call.state, c, code, name, data));
        advance(c, 1);
        return Call.ok(reply(true, "مدرک بارگزاری شد"));
    }

    /** Bearer; body {entity: {attachmentId}}. */
    static MockResponse deleteDocument(Call call) {
        BackendState.Customer c = call.customer();
        String id = Json.str(Json.objectAt(call.body(), "entity"), "attachmentId");
        JsonObject docs = documents(c);
        for (String code : new ArrayList<>(docs.keySet())) {
            if (docs.get(code).getAsString().equals(id)) {
                docs.remove(code);
                files(call.state).remove(id);
                return Call.ok(reply(true, "مدرک حذف شد"));
            }
        }
        return Call.ok(Json.obj("result", null, "isError", true, "message", NO_DOCUMENT));
    }
}
