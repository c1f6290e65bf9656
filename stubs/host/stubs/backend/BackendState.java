// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// its in-memory state, seeded from backend-seed.json (stubs/data): customers, instruments, indices,
// the app config, sessions, the current captcha and OTP codes, biometric enrollments, and the hubs.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendState {
    static final SecureRandom RANDOM = new SecureRandom();

    /** A customer of the broker. data is the seed entry (mutable: later endpoints keep their records in it). */
    public static final class Customer {
        public final String nationalId;
        public final JsonObject data;

        Customer(JsonObject data) {
            this.data = data;
            this.nationalId = Json.str(data, "nationalId");
        }

        public String password() { return Json.str(data, "password"); }
        public String name() { return Json.str(data, "firstName") + " " + Json.str(data, "lastName"); }
        public boolean twoFactorEnabled() { return Json.bool(data, "twoFactorEnabled"); }
        public void setTwoFactorEnabled(boolean on) { data.addProperty("twoFactorEnabled", on); }
        public int step() { return data.has("step") ? data.get("step").getAsInt() : 100; }
        public boolean isSpecial() { return Json.bool(data, "isSpecial"); }
        public long cash() { return data.get("cash").getAsLong(); }
        public long buyingPower() { return data.get("buyingPower").getAsLong(); }
        public JsonArray holdings() { return Json.arrayAt(data, "holdings"); }
    }

    /** A captcha handed out by GetCaptcha: the code shown, and the salt and hash the login sends back. */
    public static final class Captcha {
        public final int value;
        public final String salt;
        public final String hash;

        Captcha(int value, String salt, String hash) {
            this.value = value;
            this.salt = salt;
            this.hash = hash;
        }
    }

    /** A login session: the bearer token the app sends and the customer it stands for. */
    public static final class Session {
        public final String token;
        public final String refreshToken;
        public final String sessionId;
        public final Customer customer;

        Session(Customer customer) {
            this.customer = customer;
            this.token = randomToken(32);
            this.refreshToken = randomToken(32);
            this.sessionId = java.util.UUID.randomUUID().toString();
        }
    }

    public final Map<String, Customer> customers = new LinkedHashMap<>();
    public final Map<String, JsonObject> instruments = new LinkedHashMap<>();
    public final Map<String, JsonObject> indices = new LinkedHashMap<>();
    public JsonObject config;
    /** True while the device's network is down: every connection is dropped before a reply. */
    public volatile boolean unreachable;
    /** The whole seed as read (for anything a later endpoint needs that has no field here). */
    public JsonObject seed;

    final Map<String, Session> sessionsByToken = new ConcurrentHashMap<>();
    final Map<String, Session> sessionsByRefresh = new ConcurrentHashMap<>();
    /** Issued and not yet used captchas, by hash. */
    final Map<String, Captcha> captchas = new ConcurrentHashMap<>();
    private volatile Captcha lastCaptcha;
    /** The OTP last sent to each customer, by national id. */
    final Map<String, String> otps = new ConcurrentHashMap<>();
    private volatile String lastOtp;
    /** Biometric enrollment per device id: [national id, secret]. */
    final Map<String, String[]> enrollments = new ConcurrentHashMap<>();
    /** Challenge handed out per device id, used once. */
    final Map<String, String> challenges = new ConcurrentHashMap<>();

    public final Map<String, SignalRHub> hubs = new LinkedHashMap<>();

    BackendState() {
        hubs.put("notif", new SignalRHub(this, "notif", "message-hub"));
        hubs.put("marketsheet", new SignalRHub(this, "marketsheet", "marketsheet-hub"));
        hubs.put("mdpusher", new SignalRHub(this, "mdpusher", "central-hub"));
        seed();
    }

    /** Back to the seed: data, sessions, codes and enrollments (open hub connections stay, their groups are cleared). */
    public synchronized void reset() {
        customers.clear();
        instruments.clear();
        indices.clear();
        sessionsByToken.clear();
        sessionsByRefresh.clear();
        captchas.clear();
        lastCaptcha = null;
        otps.clear();
        lastOtp = null;
        enrollments.clear();
        challenges.clear();
        unreachable = false;
        for (SignalRHub hub : hubs.values()) hub.clearGroups();
        seed();
    }

    private void seed() {
        seed = readSeed();
        config = Json.objectAt(seed, "config");
        for (JsonElement e : Json.arrayAt(seed, "customers")) {
            Customer c = new Customer(e.getAsJsonObject());
            customers.put(c.nationalId, c);
        }
        for (JsonElement e : Json.arrayAt(seed, "instruments")) {
            instruments.put(Json.str(e.getAsJsonObject(), "isin"), e.getAsJsonObject());
        }
        for (JsonElement e : Json.arrayAt(seed, "indices")) {
            indices.put(Json.str(e.getAsJsonObject(), "isin"), e.getAsJsonObject());
        }
    }

    /** System property backend.seed (a file) if set, else backend-seed.json on the class path, else stubs/data/. */
    private static JsonObject readSeed() {
        try {
            String file = System.getProperty("backend.seed");
            if (file != null && !file.isEmpty()) return Json.object(Files.readString(Paths.get(file)));
            InputStream in = BackendState.class.getResourceAsStream("/backend-seed.json");
            if (in != null) {
                try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    StringBuilder sb = new StringBuilder();
                    char[] buf = new char[8192];
                    for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
                    return Json.object(sb.toString());
                }
            }
            for (Path p : new Path[] {Paths.get("stubs/data/backend-seed.json"), Paths.get("../stubs/data/backend-seed.json")}) {
                if (Files.exists(p)) return Json.object(Files.readString(p));
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: cannot read its seed", e);
        }
        throw new IllegalStateException("backend stand-in: backend-seed.json not found");
    }

    // ---- customers and sessions ----

    /** The customer's list kept under key in its data, made empty the first time. */
    public static JsonArray list(Customer c, String key) {
        JsonArray a = Json.arrayAt(c.data, key);
        if (a == null) c.data.add(key, a = new JsonArray());
        return a;
    }

    /** The seed's list under key, or an empty one. */
    public static JsonArray seedList(BackendState state, String key) {
        JsonArray a = Json.arrayAt(state.seed, key);
        return a == null ? new JsonArray() : a;
    }

    public Customer customer(String nationalId) {
        return nationalId == null ? null : customers.get(nationalId.trim());
    }

    public Customer customerByToken(String token) {
        Session s = token == null ? null : sessionsByToken.get(token);
        return s == null ? null : s.customer;
    }

    public Session session(String token) {
        return token == null ? null : sessionsByToken.get(token);
    }

    public Session sessionByRefreshToken(String refreshToken) {
        return refreshToken == null ? null : sessionsByRefresh.get(refreshToken);
    }

    public Session openSession(Customer customer) {
        Session s = new Session(customer);
        sessionsByToken.put(s.token, s);
        sessionsByRefresh.put(s.refreshToken, s);
        return s;
    }

    /** Ends one session (its token then gets 401). */
    public void endSession(String token) {
        Session s = sessionsByToken.remove(token);
        if (s != null) sessionsByRefresh.remove(s.refreshToken);
    }

    public Collection<Session> sessions() {
        return sessionsByToken.values();
    }

    /** "bearer X" / "Bearer X" -> X. */
    public static String bearer(String authorization) {
        if (authorization == null) return null;
        String a = authorization.trim();
        return a.regionMatches(true, 0, "bearer ", 0, 7) ? a.substring(7).trim() : null;
    }

    /**
     * The password as the app sends it: the app (PasswordCleanerService) replaces some words and signs
     * of the typed password before sending, so the backend compares against that form.
     */
    public static String sentFormOfPassword(String typed) {
        String[][] pairs = {
            {"information_schema", "infosafe_schema001"}, {"benchmark", "bomark001"}, {"sleep", "slp01"},
            {"order by", "OB1001bu"}, {"select", "SLC001"}, {"union", "UN001"}, {"char", "chr01"},
            {"top", "T01"}, {"xor", "X01"}, {"NOT", "N01"}, {"AND", "A01"}, {"or", "R0"}, {"||", "|!"},
            {"&&", "&1$"}, {"@@", ".1$"}, {"/*", "/^"}, {"*/", "^/"}, {"--", "@1$"}, {"=", "^1$"},
            {"'", "S&"}, {"\"", "$1"}, {";", "1."}, {"\\", "1^/"}, {"#", "2$"}, {"%", "1?"}};
        List<String[]> sorted = new ArrayList<>(List.of(pairs));
        sorted.sort((a, b) -> b[0].length() - a[0].length()); // stable, as the app's sortedByDescending
        String result = typed;
        for (String[] p : sorted) result = result.replace(p[0], p[1]);
        return result;
    }

    public boolean passwordMatches(Customer c, String sent) {
        return c != null && sent != null && sentFormOfPassword(c.password()).equals(sent);
    }

    // ---- captcha ----

    public Captcha newCaptcha() {
        int value = 10000 + RANDOM.nextInt(90000);
        String salt = randomToken(16);
        Captcha c = new Captcha(value, salt, captchaHash(value, salt));
        captchas.put(c.hash, c);
        lastCaptcha = c;
        return c;
    }

    /** The code of the captcha handed out last (what a user reads off the picture). */
    public int captcha() {
        if (lastCaptcha == null) throw new IllegalStateException("no captcha handed out yet");
        return lastCaptcha.value;
    }

    public Captcha lastCaptcha() {
        return lastCaptcha;
    }

    /** True when value/salt/hash are those of a captcha handed out and not used yet; it is used up either way. */
    public boolean useCaptcha(JsonObject captcha) {
        if (captcha == null) return false;
        String hash = Json.str(captcha, "hash");
        String salt = Json.str(captcha, "salt");
        String value = Json.str(captcha, "value");
        Captcha issued = hash == null ? null : captchas.remove(hash);
        if (issued == null || value == null || !issued.salt.equals(salt)) return false;
        try {
            return Integer.parseInt(value.trim()) == issued.value
                    && captchaHash(issued.value, salt).equals(hash);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static String captchaHash(int value, String salt) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return Base64.getEncoder().encodeToString(md.digest((salt + ":" + value).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- OTP ----

    /** Makes a new 6-digit code for the customer (the one an SMS would carry) and keeps it. */
    public String newOtp(Customer c) {
        String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
        otps.put(c.nationalId, otp);
        lastOtp = otp;
        return otp;
    }

    /** The code last sent to this customer, or null. */
    public String otp(String nationalId) {
        return otps.get(nationalId);
    }

    /** The code last sent to anyone. */
    public String otp() {
        return lastOtp;
    }

    /** True when the code is the one last sent to this customer; a matching code is used up. */
    public boolean useOtp(Customer c, String otp) {
        return otp != null && otps.remove(c.nationalId, otp.trim());
    }

    // ---- biometric ----

    public void enroll(String deviceId, Customer c, String secret) {
        enrollments.put(deviceId, new String[] {c.nationalId, secret});
    }

    public String newChallenge(String deviceId) {
        String challenge = randomToken(24);
        challenges.put(deviceId, challenge);
        return challenge;
    }

    /** The enrolled customer when the hash is the challenge (handed to this device, used once) under its secret. */
    public Customer verifyBiometric(String deviceId, String challenge, String challengeHash) {
        String[] enrollment = deviceId == null ? null : enrollments.get(deviceId);
        if (enrollment == null || challenge == null || challengeHash == null) return null;
        if (!challenges.remove(deviceId, challenge)) return null;
        String expected = biometricHash(challenge, enrollment[1]);
        return challengeHash.trim().equals(expected) ? customer(enrollment[0]) : null;
    }

    /** The app's hash (CbcEncryption): AES/CBC/PKCS5 of the challenge, the key being the secret's UTF-8 bytes. */
    static String biometricHash(String challenge, String secret) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec(secret.trim().getBytes(StandardCharsets.UTF_8), "AES"),
                    new javax.crypto.spec.IvParameterSpec("IV_VALUE_16_BYTE".getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(challenge.trim().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null; // a secret that is no AES key length matches nothing
        }
    }

    // ---- market data ----

    public JsonObject instrument(String isin) {
        return isin == null ? null : instruments.get(isin);
    }

    public JsonObject index(String isin) {
        return isin == null ? null : indices.get(isin);
    }

    // ---- hubs ----

    /** "notif", "marketsheet" or "mdpusher". */
    public SignalRHub hub(String service) {
        SignalRHub hub = hubs.get(service);
        if (hub == null) throw new IllegalArgumentException("no hub under " + service);
        return hub;
    }

    /**
     * Sends an invocation of target with args to a hub's connections: group = an ISIN the connection
     * subscribed to (mdpusher, marketsheet), "customer:NATIONAL_ID" for a customer's connections
     * (notif: by the token it connected with), or null for every connection. Returns how many got it.
     */
    public int push(String hub, String group, String target, Object... args) {
        return hub(hub).send(group, target, args);
    }

    /** Main hub (MessagePack): e.g. pushMarket(isin, "best-limit-channel" + isin, rows). */
    public int pushMarket(String isin, String target, Object... args) {
        return push("mdpusher", isin, target, args);
    }

    /** Queue hub (JSON): e.g. pushQueue(isin, "instrument-buy-queue-" + isin, rows). */
    public int pushQueue(String isin, String target, Object... args) {
        return push("marketsheet", isin, target, args);
    }

    /** Notification hub (JSON): target Login / Message / AdminMessage / Order to a customer's connections. */
    public int pushNotification(String nationalId, String target, Object... args) {
        return push("notif", SignalRHub.customerGroup(nationalId), target, args);
    }

    static String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
