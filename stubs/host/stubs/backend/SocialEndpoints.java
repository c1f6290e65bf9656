// Part of the stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the social network (socialcore api/): the social sign-in from a broker session (ThirdParty/Login), trending
// hashtags, the profile, the feed, editors' picks, posts by hashtag, likes, reports, deletes, comments, the
// strategy and category lists, new posts (multipart, with a picture), and the pictures themselves, served under
// api/image/post|profile/{name} on the hosts the app loads them from (social, images, api, socialcore).
// Storage: the seed's "social" object (posts, users, categories, strategies) is changed in place, so what a
// user does lasts until reset(); it also keeps "tokens" (social token -> user id) and "pictures" (uploads).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class SocialEndpoints {
    static final String NO_TEXT = "متن نظر خالی است";
    static final String EMPTY_POST = "پست بدون متن و تصویر ثبت نمی شود";
    static final String BAD_STRATEGY = "استراتژی نامعتبر است";
    static final String BAD_CATEGORY = "دسته بندی نامعتبر است";
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** A hashtag: '#' and the letters, digits and '_' after it (any script). */
    private static final Pattern TAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");

    private SocialEndpoints() {}

    static void register(Map<String, Service> services) {
        Service soc = services.get("socialcore");
        soc.get("api/ThirdParty/Login", SocialEndpoints::thirdPartyLogin);
        soc.get("api/Hashtag/trending/{page}/{size}", SocialEndpoints::trending);
        soc.get("api/profile/details", SocialEndpoints::profile);
        soc.get("api/Post/posts/{page}/{size}", SocialEndpoints::feed);
        soc.get("api/Post/editorPicks/{page}/{size}", SocialEndpoints::editorPicks);
        soc.get("api/Hashtag/{text}/posts/{page}/{size}", SocialEndpoints::byHashtag);
        soc.post("api/Post/{id}/like", call -> like(call, true));
        soc.post("api/Post/{id}/unlike", call -> like(call, false));
        soc.post("api/Post/report", SocialEndpoints::report);
        soc.post("api/Post/insert", SocialEndpoints::insert);
        soc.delete("api/Post/comment/{id}", SocialEndpoints::deleteComment);
        soc.delete("api/Post/{id}", SocialEndpoints::deletePost);
        soc.get("api/Post/{id}/comments/{page}/{size}", SocialEndpoints::comments);
        soc.post("api/Post/{id}/comment", SocialEndpoints::addComment);
        soc.get("api/Shared/GetInvestmentStrategyType", call -> { user(call); return Call.ok(list(call.state, "strategies")); });
        soc.get("api/Category/GetAll", call -> { user(call); return Call.ok(list(call.state, "categories")); });
        // The app loads pictures from hosts of their own; the setting points each at this machine.
        soc.get("api/image/{kind}/{name}", SocialEndpoints::picture);
        for (String host : new String[] {"social", "images", "api"}) {
            Service s = services.computeIfAbsent(host, h -> new Service(h) {});
            s.get("api/image/{kind}/{name}", SocialEndpoints::picture);
        }
    }

    // ---- state ----

    /** The seed's "social" object; post and comment dates are set from daysAgo on first use after a reset. */
    public static JsonObject social(BackendState state) {
        JsonObject s = Json.objectAt(state.seed, "social");
        if (!s.has("tokens")) {
            LocalDateTime now = LocalDateTime.now();
            for (JsonElement e : Json.arrayAt(s, "posts")) {
                JsonObject p = e.getAsJsonObject();
                p.addProperty("createdAt", now.minusDays(p.get("daysAgo").getAsLong()).format(ISO));
                for (JsonElement c : Json.arrayAt(p, "comments")) {
                    JsonObject m = c.getAsJsonObject();
                    m.addProperty("createdAt", now.minusDays(m.get("daysAgo").getAsLong()).format(ISO));
                }
            }
            s.add("tokens", new JsonObject());
            s.add("pictures", new JsonObject());
        }
        return s;
    }

    static JsonArray list(BackendState state, String key) {
        return Json.arrayAt(social(state), key);
    }

    /** The posts, newest first. */
    public static List<JsonObject> posts(BackendState state) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(state, "posts")) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparing((JsonObject p) -> Json.str(p, "createdAt")).reversed());
        return out;
    }

    public static JsonObject post(BackendState state, String id) {
        for (JsonElement e : list(state, "posts")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The social user of a customer (made on the first social sign-in when the seed has none). */
    public static JsonObject userOf(BackendState state, String nationalId) {
        for (JsonElement e : list(state, "users")) {
            if (nationalId.equals(Json.str(e.getAsJsonObject(), "nationalId"))) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject userById(BackendState state, String id) {
        for (JsonElement e : list(state, "users")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user of the social token; an unknown or missing token ends the call with 401. */
    static JsonObject user(Call call) {
        String token = call.token();
        JsonObject tokens = Json.objectAt(social(call.state), "tokens");
        String id = token == null ? null : Json.str(tokens, token);
        if (id == null) throw new Call.Reply(Call.status(401));
        return userById(call.state, id);
    }

    static JsonObject found(Call call) {
        JsonObject p = post(call.state, call.param("id"));
        if (p == null) throw new Call.Reply(Call.status(404));
        return p;
    }

    static int page(Call call, String name, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(call.param(name)));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---- replies ----

    /** Broker bearer -> {token}: a social token for the customer's social user. */
    static MockResponse thirdPartyLogin(Call call) {
        BackendState.Customer c = call.customer();
        JsonObject s = social(call.state);
        JsonObject u = userOf(call.state, c.nationalId);
        if (u == null) {
            u = Json.obj("id", "u-" + c.nationalId, "nationalId", c.nationalId,
                    "userName", "user" + c.nationalId.substring(Math.max(0, c.nationalId.length() - 4)),
                    "alias", c.name(), "picture", null, "hasBlueTick", false, "bio", null, "followers", 0, "followings", 0);
            Json.arrayAt(s, "users").add(u);
        }
        String token = BackendState.randomToken(24);
        Json.objectAt(s, "tokens").addProperty(token, Json.str(u, "id"));
        return Call.ok(Json.obj("token", token));
    }

    /** Social bearer; StartDate, EndDate (yyyy-M-d...) -> {count, items:[{text, count}]}: the tags of the posts of those days, most used first. */
    static MockResponse trending(Call call) {
        user(call);
        LocalDate from = day(call.query("StartDate"), LocalDate.MIN);
        LocalDate to = day(call.query("EndDate"), LocalDate.MAX);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject p : posts(call.state)) {
            LocalDate d = LocalDateTime.parse(Json.str(p, "createdAt"), ISO).toLocalDate();
            if (d.isBefore(from) || d.isAfter(to)) continue;
            for (String tag : tags(Json.str(p, "text"))) counts.merge(tag, 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray items = new JsonArray();
        for (Map.Entry<String, Integer> e : page(sorted, call)) items.add(Json.obj("text", e.getKey(), "count", e.getValue().doubleValue()));
        return Call.ok(Json.obj("count", sorted.size(), "items", items));
    }

    /** Social bearer -> ProfileDetailModel of the user: posts written, likes received, followers. */
    static MockResponse profile(Call call) {
        JsonObject u = user(call);
        String id = Json.str(u, "id");
        int posts = 0, likes = 0;
        for (JsonObject p : posts(call.state)) {
            if (!id.equals(Json.str(p, "userId"))) continue;
            posts++;
            likes += Json.arrayAt(p, "likes").size();
        }
        return Call.ok(Json.obj("userId", id, "userName", Json.str(u, "userName"), "alias", Json.str(u, "alias"),
                "picture", Json.str(u, "picture"), "bio", Json.str(u, "bio"), "hasBlueTick", Json.bool(u, "hasBlueTick"),
                "banned", false, "banDescription", null, "followedByTheUser", false,
                "followersCount", u.get("followers").getAsInt(), "followingsCount", u.get("followings").getAsInt(),
                "postsCount", posts, "likesCount", likes, "savedCount", 0));
    }

    /** Social bearer; Sort=date, SortType=asc|desc -> {count, items}. */
    static MockResponse feed(Call call) {
        JsonObject me = user(call);
        List<JsonObject> all = posts(call.state);
        if ("asc".equalsIgnoreCase(call.query("SortType"))) java.util.Collections.reverse(all);
        return Call.ok(items(call, me, all, null));
    }

    /** Social bearer -> {count, items}: the posts editors picked, in their order. */
    static MockResponse editorPicks(Call call) {
        JsonObject me = user(call);
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject p : posts(call.state)) if (p.has("editorPickPosition") && !p.get("editorPickPosition").isJsonNull()) picked.add(p);
        picked.sort(Comparator.comparingInt(p -> p.get("editorPickPosition").getAsInt()));
        return Call.ok(items(call, me, picked, null));
    }

    /** Social bearer; {text} a tag without '#' -> {count, items, data:{text}}: the posts whose text carries it, newest first. */
    static MockResponse byHashtag(Call call) {
        JsonObject me = user(call);
        String tag = call.param("text").replace("#", "").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : posts(call.state)) if (tags(Json.str(p, "text")).contains(tag)) found.add(p);
        return Call.ok(items(call, me, found, Json.obj("text", tag, "metadata", null, "pictureName", null)));
    }

    /** Social bearer -> the user's like is added (like) or taken back (unlike); 404 for an unknown post. */
    static MockResponse like(Call call, boolean on) {
        JsonObject me = user(call);
        JsonObject p = found(call);
        JsonArray likes = Json.arrayAt(p, "likes");
        likes.remove(me.get("id"));
        if (on) likes.add(me.get("id"));
        return Call.ok(Json.obj("succeeded", true, "likesCount", likes.size()));
    }

    /** Social bearer; body {PostId} -> the report is kept (once per user); 404 for an unknown post. */
    static MockResponse report(Call call) {
        JsonObject me = user(call);
        JsonObject p = post(call.state, Json.str(call.body(), "PostId"));
        if (p == null) return Call.status(404);
        JsonArray reports = Json.arrayAt(p, "reports");
        if (!reports.contains(me.get("id"))) reports.add(me.get("id"));
        return Call.ok(Json.obj("succeeded", true));
    }

    /** Social bearer -> the post is removed; only its writer may (403). */
    static MockResponse deletePost(Call call) {
        JsonObject me = user(call);
        JsonObject p = found(call);
        if (!me.get("id").equals(p.get("userId"))) return Call.status(403);
        list(call.state, "posts").remove(p);
        return Call.ok(Json.obj("succeeded", true));
    }

    /** Social bearer -> {count, items}: the post's comments, oldest first. */
    static MockResponse comments(Call call) {
        JsonObject me = user(call);
        JsonObject p = found(call);
        JsonObject writer = userById(call.state, Json.str(p, "userId"));
        JsonArray items = new JsonArray();
        for (JsonElement e : Json.arrayAt(p, "comments")) {
            JsonObject m = e.getAsJsonObject();
            items.add(Json.obj("id", Json.str(m, "id"), "type", "comment", "text", Json.str(m, "text"), "pictureName", null,
                    "createdAt", Json.str(m, "createdAt"), "likesCount", 0, "isTopPost", false, "likedByTheCurrentUser", false,
                    "createdByTheCurrentUser", me.get("id").equals(m.get("userId")), "editorPickPosition", null,
                    "replyTo", Json.obj("originalPostId", Json.str(p, "id"), "originalPostUsername", Json.str(writer, "userName"),
                            "originalUserId", Json.str(p, "userId")),
                    "user", userJson(userById(call.state, Json.str(m, "userId"))), "comments", null));
        }
        return Call.ok(Json.obj("count", items.size(), "items", items));
    }

    /** Social bearer; form Text -> the comment is added; 400 for a blank one. */
    static MockResponse addComment(Call call) {
        JsonObject me = user(call);
        JsonObject p = found(call);
        String text = form(call.bodyText()).get("Text");
        if (text == null || text.trim().isEmpty()) return Call.json(400, Json.obj("succeeded", false, "errors", Json.array(List.of(NO_TEXT))));
        String id = "m-" + UUID.randomUUID();
        Json.arrayAt(p, "comments").add(Json.obj("id", id, "userId", Json.str(me, "id"), "text", text.trim(),
                "createdAt", LocalDateTime.now().format(ISO)));
        return Call.ok(Json.obj("succeeded", true, "id", id));
    }

    /** Social bearer -> the comment is removed; by its writer or the post's writer only (403); 404 when unknown. */
    static MockResponse deleteComment(Call call) {
        JsonObject me = user(call);
        for (JsonObject p : posts(call.state)) {
            for (JsonElement e : Json.arrayAt(p, "comments")) {
                JsonObject m = e.getAsJsonObject();
                if (!call.param("id").equals(Json.str(m, "id"))) continue;
                if (!me.get("id").equals(m.get("userId")) && !me.get("id").equals(p.get("userId"))) return Call.status(403);
                Json.arrayAt(p, "comments").remove(m);
                return Call.ok(Json.obj("succeeded", true));
            }
        }
        return Call.status(404);
    }

    /**
     * Social bearer; multipart Picture (file, or empty), InvestmentStrategy (code, optional), CategoryIds (an id,
     * optional), Text -> {succeeded, errors}: the post is kept, its picture under a name of its own.
     */
    static MockResponse insert(Call call) {
        JsonObject me = user(call);
        MediaType type = MediaType.parse(String.valueOf(call.header("Content-Type")));
        String boundary = type == null ? null : type.parameter("boundary");
        if (boundary == null) return Call.status(400);
        Map<String, String> parts = new LinkedHashMap<>();
        byte[] picture = null;
        String pictureType = null;
        try (MultipartReader reader = new MultipartReader(new Buffer().write(call.bodyBytes()), boundary)) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(String.valueOf(part.headers().get("Content-Disposition")));
                if (!m.find()) continue;
                if (m.group(1).equals("Picture")) {
                    picture = part.body().readByteArray();
                    pictureType = part.headers().get("Content-Type");
                } else {
                    parts.put(m.group(1), part.body().readUtf8().trim());
                }
            }
        } catch (java.io.IOException e) {
            return Call.status(400);
        }
        String text = parts.getOrDefault("Text", "");
        boolean hasPicture = picture != null && picture.length > 0;
        if (text.isEmpty() && !hasPicture) return refused(EMPTY_POST);
        int strategy = 0;
        if (parts.containsKey("InvestmentStrategy")) {
            try {
                strategy = Integer.parseInt(parts.get("InvestmentStrategy"));
            } catch (NumberFormatException e) {
                return refused(BAD_STRATEGY);
            }
            if (strategy(call.state, strategy) == null) return refused(BAD_STRATEGY);
        }
        JsonArray categoryIds = new JsonArray();
        if (parts.containsKey("CategoryIds")) {
            String id = parts.get("CategoryIds");
            if (category(call.state, id) == null) return refused(BAD_CATEGORY);
            categoryIds.add(id);
        }
        String name = null;
        if (hasPicture) {
            String mime = pictureType == null ? "image/jpeg" : pictureType;
            name = UUID.randomUUID() + (mime.contains("png") ? ".png" : ".jpg");
            Json.objectAt(social(call.state), "pictures").add(name,
                    Json.obj("type", mime, "data", Base64.getEncoder().encodeToString(picture)));
        }
        String id = "p-" + UUID.randomUUID();
        list(call.state, "posts").add(Json.obj("id", id, "userId", Json.str(me, "id"), "createdAt", LocalDateTime.now().format(ISO),
                "text", text, "picture", name, "strategy", strategy, "categoryIds", categoryIds, "isin", null,
                "editorPickPosition", null, "likes", new JsonArray(), "reports", new JsonArray(), "comments", new JsonArray()));
        return Call.ok(Json.obj("succeeded", true, "errors", new JsonArray(), "id", id));
    }

    /** GET api/image/post|profile/{name}: an uploaded picture as sent, or the picture the seed names (drawn). */
    static MockResponse picture(Call call) {
        String name = call.param("name");
        JsonObject up = Json.objectAt(Json.objectAt(social(call.state), "pictures"), name);
        if (up != null) {
            return new MockResponse().setHeader("Content-Type", Json.str(up, "type"))
                    .setBody(new Buffer().write(Base64.getDecoder().decode(Json.str(up, "data"))));
        }
        boolean named = false;
        for (JsonElement e : list(call.state, "posts")) named |= name.equals(Json.str(e.getAsJsonObject(), "picture"));
        for (JsonElement e : list(call.state, "users")) named |= name.equals(Json.str(e.getAsJsonObject(), "picture"));
        if (!named) return Call.status(404);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(drawn(name)));
    }

    // ---- helpers ----

    private static MockResponse refused(String message) {
        return Call.ok(Json.obj("succeeded", false, "errors", Json.array(List.of(message))));
    }

    /** {count, items} of a page of posts as the app's post models read them ([data] added when given). */
    private static JsonObject items(Call call, JsonObject me, List<JsonObject> posts, JsonObject data) {
        JsonArray items = new JsonArray();
        for (JsonObject p : page(posts, call)) items.add(postJson(call.state, me, p));
        JsonObject out = Json.obj("count", posts.size(), "items", items);
        if (data != null) out.add("data", data);
        return out;
    }

    private static <T> List<T> page(List<T> all, Call call) {
        int page = page(call, "page", 1), size = page(call, "size", 20);
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static JsonObject postJson(BackendState state, JsonObject me, JsonObject p) {
        JsonArray likes = Json.arrayAt(p, "likes");
        int strategy = p.get("strategy").getAsInt();
        JsonObject s = strategy(state, strategy);
        JsonArray categories = new JsonArray();
        for (JsonElement id : Json.arrayAt(p, "categoryIds")) {
            JsonObject c = category(state, id.getAsString());
            if (c != null) categories.add(c.deepCopy());
        }
        String picture = Json.str(p, "picture");
        return Json.obj("id", Json.str(p, "id"), "type", "post", "createdAt", Json.str(p, "createdAt"),
                "text", Json.str(p, "text"), "pictureName", picture == null ? "" : picture,
                "editorPickPosition", p.get("editorPickPosition"), "hasChart", false, "chart", null, "isTopPost", false,
                "createdByTheCurrentUser", me.get("id").equals(p.get("userId")),
                "likesCount", likes.size(), "likedByTheCurrentUser", likes.contains(me.get("id")),
                "commentsCount", Json.arrayAt(p, "comments").size(), "comments", null,
                "user", userJson(userById(state, Json.str(p, "userId"))),
                "investmentStrategy", strategy, "investmentStrategyDescription", s == null ? null : Json.str(s, "description"),
                "categories", categories, "isin", p.get("isin"));
    }

    private static JsonObject userJson(JsonObject u) {
        return Json.obj("id", Json.str(u, "id"), "alias", Json.str(u, "alias"), "userName", Json.str(u, "userName"),
                "nationalId", null, "hasBlueTick", Json.bool(u, "hasBlueTick"), "pictureName", Json.str(u, "picture"));
    }

    static JsonObject strategy(BackendState state, int code) {
        for (JsonElement e : list(state, "strategies")) if (e.getAsJsonObject().get("code").getAsInt() == code) return e.getAsJsonObject();
        return null;
    }

    static JsonObject category(BackendState state, String id) {
        for (JsonElement e : list(state, "categories")) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** The tags of a text, without '#', once each. */
    public static List<String> tags(String text) {
        List<String> out = new ArrayList<>();
        Matcher m = TAG.matcher(text == null ? "" : text);
        while (m.find()) if (!out.contains(m.group(1))) out.add(m.group(1));
        return out;
    }

    /** The day of "yyyy-M-d..." (the app sends ISO-like dates, not always zero-padded). */
    private static LocalDate day(String text, LocalDate fallback) {
        Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(text == null ? "" : text);
        return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : fallback;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    /** A small picture of its own for each seed name (bands of colours from the name). */
    private static byte[] drawn(String name) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        int w = 160, h = 120, hash = name.hashCode();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            for (int i = 0; i < 4; i++) {
                g.setColor(new Color(Color.HSBtoRGB(((hash >>> (i * 8)) & 0xFF) / 255f, 0.5f, 0.9f)));
                g.fillRect(0, i * h / 4, w, h / 4);
            }
        } finally {
            g.dispose();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
