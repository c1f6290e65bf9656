// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// one HTTP request as a service's handler sees it, and the replies a handler makes.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class Call {
    public final RecordedRequest request;
    public final BackendState state;
    /** Values of the {name} segments of the matched route. */
    public final Map<String, String> params;
    private final String body;
    private final byte[] bytes;

    Call(RecordedRequest request, BackendState state, Map<String, String> params) {
        this.request = request;
        this.state = state;
        this.params = params;
        this.bytes = request.getBody().readByteArray();
        this.body = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    public String method() { return request.getMethod(); }

    public String param(String name) { return params.get(name); }

    public String query(String name) {
        HttpUrl url = request.getRequestUrl();
        return url == null ? null : url.queryParameter(name);
    }

    public java.util.List<String> queries(String name) {
        HttpUrl url = request.getRequestUrl();
        return url == null ? java.util.Collections.emptyList() : url.queryParameterValues(name);
    }

    public String header(String name) { return request.getHeader(name); }

    public String bodyText() { return body; }

    /** The body's bytes (a multipart upload). */
    public byte[] bodyBytes() { return bytes.clone(); }

    public JsonElement json() { return Json.parse(body); }

    /** The body as a JSON object (empty when it is none). */
    public JsonObject body() { return Json.object(body); }

    /** The token of the "bearer X" Authorization header (any case of the scheme), or null. */
    public String token() { return BackendState.bearer(header("Authorization")); }

    /** The customer the bearer token belongs to; an unknown or missing token ends the call with 401. */
    public BackendState.Customer customer() {
        BackendState.Customer c = state.customerByToken(token());
        if (c == null) throw new Reply(new MockResponse().setResponseCode(401));
        return c;
    }

    // ---- replies ----

    public static MockResponse ok(Object value) {
        return json(200, value);
    }

    public static MockResponse json(int code, Object value) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(Json.write(value));
    }

    /** The app's error shape: HTTP 200, isSuccess false and the message the app shows. */
    public static MockResponse failure(String errorMessage, int errorCode) {
        return ok(Json.obj("isSuccess", false, "errorMessage", errorMessage, "errorCode", errorCode));
    }

    public static MockResponse status(int code) {
        return new MockResponse().setResponseCode(code);
    }

    /** Thrown by a handler (or by customer()) to end the call with the given response. */
    public static final class Reply extends RuntimeException {
        public final MockResponse response;

        public Reply(MockResponse response) {
            super(null, null, false, false);
            this.response = response;
        }
    }
}
