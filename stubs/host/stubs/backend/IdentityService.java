// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the identity service (https://identity.backend.example/api/): captcha, login, OTP, biometric login.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Base64;
import okhttp3.mockwebserver.MockResponse;

public final class IdentityService extends Service {
    static final String WRONG_CAPTCHA = "کد امنیتی اشتباه است";
    static final String WRONG_LOGIN = "نام کاربری یا رمز عبور اشتباه است";
    static final String WRONG_OTP = "کد تایید اشتباه است یا منقضی شده است";
    static final String BIOMETRIC_FAILED = "ورود با اثر انگشت ناموفق بود، ابتدا با رمز عبور وارد شوید";

    public IdentityService() {
        super("identity");
        get("api/Captcha/GetCaptcha", this::captcha);
        post("api/v2/accounts/Login", this::login);
        post("api/v2/accounts/SignInWithOtp", this::signInWithOtp);
        post("api/v2/accounts/SendVerificationOtp", this::sendVerificationOtp);
        post("api/v2/biometric/SaveBiometricEnrollment", this::saveBiometricEnrollment);
        post("api/v2/biometric/loginBiometricRequestChallenge", this::requestChallenge);
        post("api/v2/biometric/Login", this::biometricLogin);
    }

    /** CaptchaModel: captchaByteData (Base64 PNG), salt, hashedCaptcha. */
    MockResponse captcha(Call call) {
        BackendState.Captcha c = call.state.newCaptcha();
        String png = Base64.getEncoder().encodeToString(CaptchaImage.png(String.valueOf(c.value)));
        return Call.ok(Json.obj("captchaByteData", png, "salt", c.salt, "hashedCaptcha", c.hash));
    }

    /** Body {loginName, password (as the app cleans it), type, captcha:{value, salt, hash}} -> LoginModel. */
    MockResponse login(Call call) {
        JsonObject body = call.body();
        if (!call.state.useCaptcha(Json.objectAt(body, "captcha"))) return Call.failure(WRONG_CAPTCHA, 2);
        BackendState.Customer c = call.state.customer(Json.str(body, "loginName"));
        if (!call.state.passwordMatches(c, Json.str(body, "password"))) return Call.failure(WRONG_LOGIN, 1);
        if (c.twoFactorEnabled()) {
            call.state.newOtp(c);
            return Call.ok(loginReply(null, c));
        }
        return Call.ok(loginReply(ProfileEndpoints.signIn(call, c), c));
    }

    /** Body {loginName, password, otp, type, captcha} -> LoginModel. */
    MockResponse signInWithOtp(Call call) {
        JsonObject body = call.body();
        if (!call.state.useCaptcha(Json.objectAt(body, "captcha"))) return Call.failure(WRONG_CAPTCHA, 2);
        BackendState.Customer c = call.state.customer(Json.str(body, "loginName"));
        if (!call.state.passwordMatches(c, Json.str(body, "password"))) return Call.failure(WRONG_LOGIN, 1);
        if (!call.state.useOtp(c, Json.str(body, "otp"))) return Call.failure(WRONG_OTP, 3);
        return Call.ok(loginReply(ProfileEndpoints.signIn(call, c), c));
    }

    /** Body {nationalId, password}: sends (keeps) a new code for the customer. */
    MockResponse sendVerificationOtp(Call call) {
        JsonObject body = call.body();
        BackendState.Customer c = call.state.customer(Json.str(body, "nationalId"));
        if (!call.state.passwordMatches(c, Json.str(body, "password"))) return Call.failure(WRONG_LOGIN, 1);
        call.state.newOtp(c);
        return Call.ok(Json.obj("isSuccess", true, "errorMessage", null, "errorCode", 0));
    }

    /** Bearer; body {userName, deviceId, challengeSecret}: the secret the device hashes challenges with. */
    MockResponse saveBiometricEnrollment(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject body = call.body();
        String userName = Json.str(body, "userName");
        String deviceId = Json.str(body, "deviceId");
        String secret = Json.str(body, "challengeSecret");
        if (userName != null && !userName.equals(c.nationalId)) return Call.failure("نام کاربری با کاربر وارد شده یکی نیست", 4);
        if (deviceId == null || secret == null || secret.trim().isEmpty()) return Call.failure("اطلاعات اثر انگشت ناقص است", 5);
        call.state.enroll(deviceId, c, secret.trim());
        return Call.ok(Json.obj("isSuccess", true, "errorMessage", null, "errorCode", 0));
    }

    /**
     * Body {userName, deviceId} -> RequestChallengeModel {challengeKey}. The device is what identifies
     * the enrollment (the app sends a fixed userName here and in the login).
     */
    MockResponse requestChallenge(Call call) {
        String deviceId = Json.str(call.body(), "deviceId");
        if (deviceId == null) return Call.failure("شناسه دستگاه ارسال نشده است", 6);
        return Call.ok(Json.obj("challengeKey", call.state.newChallenge(deviceId)));
    }

    /** Body {userName, deviceId, challengeKey, challengeHash} -> BiometricLoginModel. */
    MockResponse biometricLogin(Call call) {
        JsonObject body = call.body();
        BackendState.Customer c = call.state.verifyBiometric(Json.str(body, "deviceId"),
                Json.str(body, "challengeKey"), Json.str(body, "challengeHash"));
        if (c == null) return Call.failure(BIOMETRIC_FAILED, 7);
        BackendState.Session s = ProfileEndpoints.signIn(call, c);
        JsonObject reply = loginReply(s, c);
        reply.addProperty("ignoreValidation", false);
        reply.addProperty("refreshTokenExpiryTime", java.time.OffsetDateTime.now().plusDays(7).toString());
        reply.add("campaigns", new JsonArray());
        return Call.ok(reply);
    }

    /** The LoginModel / BiometricLoginModel fields; session null = the password step of a two-factor login. */
    static JsonObject loginReply(BackendState.Session s, BackendState.Customer c) {
        return Json.obj(
                "isSuccess", true,
                "errorMessage", null,
                "errorCode", 0,
                "twoFactorEnabled", c.twoFactorEnabled(),
                "token", s == null ? null : s.token,
                "refreshToken", s == null ? null : s.refreshToken,
                "sessionId", s == null ? null : s.sessionId,
                "expireIn", 3600,
                "step", c.step(),
                "isSpecial", c.isSpecial(),
                "sejamStatus", c.data.has("sejamStatus") ? c.data.get("sejamStatus").getAsInt() : 0,
                "forceToChangePassword", false,
                "warningToChangePassword", false,
                "thirdPartyToken", null);
    }
}
