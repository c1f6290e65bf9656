// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// one of its three SignalR hubs: negotiate, the WebSocket with the handshake, the JSON and MessagePack
// hub protocols, keep-alive pings, answers to the client's invocations, groups joined over REST, and
// invocations pushed to connections.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;
import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.Value;

public final class SignalRHub {
    static final char RS = '\u001e';
    /** Keep-alive ping period (the client's server timeout is 30 s). */
    static final long PING_SECONDS = 5;
    private static final ScheduledExecutorService PINGER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-stand-in-hub-pings");
        t.setDaemon(true);
        return t;
    });

    /** One client connection (made by negotiate, opened by the WebSocket). */
    public final class Connection {
        public final String connectionId;
        final String connectionToken;
        /** The customer whose token the client connected with (null if none was sent). */
        public final BackendState.Customer customer;
        public final Set<String> groups = ConcurrentHashMap.newKeySet();
        volatile WebSocket socket;
        volatile boolean messagePack;
        volatile boolean handshaken;
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        Connection(BackendState.Customer customer) {
            this.customer = customer;
            this.connectionId = BackendState.randomToken(16);
            this.connectionToken = BackendState.randomToken(16);
        }

        public boolean isOpen() { return socket != null && handshaken; }

        public String protocol() { return messagePack ? "messagepack" : "json"; }

        synchronized void receive(byte[] frame) {
            if (!handshaken) {
                pending.write(frame, 0, frame.length);
                byte[] all = pending.toByteArray();
                int end = indexOf(all, (byte) RS);
                if (end < 0) return;
                pending.reset();
                handshake(new String(all, 0, end, StandardCharsets.UTF_8));
                if (!handshaken) return;
                byte[] rest = java.util.Arrays.copyOfRange(all, end + 1, all.length);
                if (rest.length == 0) return;
                frame = rest;
            }
            try {
                if (messagePack) readMessagePack(frame);
                else readJson(new String(frame, StandardCharsets.UTF_8));
            } catch (Exception e) {
                close("Connection closed with an error. " + e);
            }
        }

        /**
         * The handshake's version field is never read, so any version is accepted. ASP.NET Core
         * SignalR instead answers a protocol version it does not support with a handshake error.
         */
        private void handshake(String text) {
            JsonObject hs = Json.object(text);
            String protocol = Json.str(hs, "protocol");
            if ("json".equals(protocol) || "messagepack".equals(protocol)) {
                messagePack = "messagepack".equals(protocol);
                handshaken = true;
                if (messagePack) socket.send(ByteString.encodeUtf8("{}" + RS));
                else socket.send("{}" + RS);
            } else {
                socket.send("{\"error\":\"The protocol '" + protocol + "' is not supported.\"}" + RS);
                socket.close(1000, null);
            }
        }

        private void readJson(String text) {
            for (String record : text.split(String.valueOf(RS))) {
                if (record.trim().isEmpty()) continue;
                JsonObject m = Json.object(record);
                // Only invocations (type 1) and close messages (type 7) are acted on. Any other
                // type is dropped without reply, including stream invocations, cancels and types
                // the protocol does not define. ASP.NET Core SignalR starts or cancels a stream,
                // and fails the connection on a type it does not know.
                int type = m.has("type") ? m.get("type").getAsInt() : 0;
                if (type == 1) invoked(Json.str(m, "invocationId"), Json.str(m, "target"), Json.arrayAt(m, "arguments"));
                else if (type == 7) closed();
            }
        }

        private void readMessagePack(byte[] data) throws Exception {
            int pos = 0;
            while (pos < data.length) {
                long length = 0;
                int shift = 0;
                byte b;
                do {
                    b = data[pos++];
                    length |= (long) (b & 0x7f) << shift;
                    shift += 7;
                } while ((b & 0x80) != 0);
                try (MessageUnpacker u = MessagePack.newDefaultUnpacker(data, pos, (int) length)) {
                    List<Value> m = u.unpackValue().asArrayValue().list();
                    // As with the JSON reader, a MessagePack message of any type other than 1 or 7
                    // is skipped without reply, where ASP.NET Core SignalR would handle or reject
                    // it.
                    int type = m.get(0).asIntegerValue().toInt();
                    if (type == 1) {
                        String id = m.get(2).isNilValue() ? null : m.get(2).asStringValue().asString();
                        JsonArray args = (JsonArray) Json.parse(m.get(4).toJson());
                        invoked(id, m.get(3).asStringValue().asString(), args);
                    } else if (type == 7) {
                        closed();
                    }
                }
                pos += (int) length;
            }
        }

        /** The client's invoke/send: the hub's one method, Ping, answers "Pong"; others do not exist. */
        private void invoked(String invocationId, String target, JsonArray args) {
            if (invocationId == null) return;
            if ("Ping".equals(target)) completion(invocationId, null, "Pong");
            else completion(invocationId, "Failed to invoke '" + target + "' due to an error on the server. HubException: Method does not exist.", null);
        }

        void invocation(String target, Object[] args) {
            if (!isOpen()) return;
            if (messagePack) {
                sendPacked(p -> {
                    p.packArrayHeader(6).packInt(1).packMapHeader(0).packNil().packString(target);
                    p.packArrayHeader(args.length);
                    for (Object a : args) pack(p, a);
                    p.packArrayHeader(0);
                });
            } else {
                JsonArray arguments = new JsonArray();
                for (Object a : args) arguments.add(Json.tree(a));
                socket.send(Json.write(Json.obj("type", 1, "target", target, "arguments", arguments)) + RS);
            }
        }

        void completion(String invocationId, String error, Object result) {
            if (messagePack) {
                sendPacked(p -> {
                    p.packArrayHeader(error != null ? 5 : result != null ? 5 : 4).packInt(3).packMapHeader(0).packString(invocationId);
                    if (error != null) p.packInt(1).packString(error);
                    else if (result != null) { p.packInt(3); pack(p, result); }
                    else p.packInt(2);
                });
            } else {
                JsonObject m = Json.obj("type", 3, "invocationId", invocationId);
                if (error != null) m.addProperty("error", error);
                else m.add("result", Json.tree(result));
                socket.send(Json.write(m) + RS);
            }
        }

        void ping() {
            if (!isOpen()) return;
            if (messagePack) sendPacked(p -> p.packArrayHeader(1).packInt(6));
            else socket.send("{\"type\":6}" + RS);
        }

        /** Sends a close message (allowReconnect false) and ends the WebSocket. */
        public void close(String error) {
            if (socket == null) return;
            if (handshaken) {
                if (messagePack) sendPacked(p -> {
                    p.packArrayHeader(3).packInt(7);
                    if (error == null) p.packNil(); else p.packString(error);
                    p.packBoolean(false);
                });
                else socket.send(Json.write(error == null ? Json.obj("type", 7) : Json.obj("type", 7, "error", error)) + RS);
            }
            socket.close(1000, null);
            closed();
        }

        private void closed() {
            connections.remove(connectionToken);
            if (socket != null) socket.close(1000, null);
        }

        private void sendPacked(PackBody body) {
            try (MessageBufferPacker p = MessagePack.newDefaultBufferPacker()) {
                body.write(p);
                byte[] payload = p.toByteArray();
                ByteArrayOutputStream out = new ByteArrayOutputStream(payload.length + 5);
                int len = payload.length;
                do {
                    int b = len & 0x7f;
                    len >>>= 7;
                    out.write(len > 0 ? b | 0x80 : b);
                } while (len > 0);
                out.write(payload, 0, payload.length);
                socket.send(ByteString.of(out.toByteArray()));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private interface PackBody {
        void write(MessagePacker p) throws java.io.IOException;
    }

    public final String service;
    public final String path;
    private final BackendState state;
    /** By connection token (the WebSocket's id), made by negotiate. */
    final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private final java.util.concurrent.ScheduledFuture<?> pings;

    SignalRHub(BackendState state, String service, String path) {
        this.state = state;
        this.service = service;
        this.path = path;
        // Only the server sends pings. Nothing closes a client that stays silent, unlike ASP.NET
        // Core SignalR, which drops a connection that sends nothing within its client timeout (30
        // s by default).
        pings = PINGER.scheduleAtFixedRate(() -> {
            for (Connection c : connections.values()) {
                try {
                    c.ping();
                } catch (RuntimeException e) {
                    // a socket going away; its close callback removes it
                }
            }
        }, PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS);
    }

    public static String customerGroup(String nationalId) {
        return "customer:" + nationalId;
    }

    /** POST {hub}/negotiate: a new connection for the bearer token (header, or access_token query); 401 for an unknown one. */
    MockResponse negotiate(RecordedRequest request) {
        if (!"POST".equals(request.getMethod())) return Call.status(405);
        String token = BackendState.bearer(request.getHeader("Authorization"));
        if (token == null && request.getRequestUrl() != null) token = request.getRequestUrl().queryParameter("access_token");
        BackendState.Customer customer = state.customerByToken(token);
        if (customer == null) return Call.status(401);
        Connection c = new Connection(customer);
        connections.put(c.connectionToken, c);
        JsonArray formats = new JsonArray();
        formats.add("Text");
        formats.add("Binary");
        JsonArray transports = new JsonArray();
        transports.add(Json.obj("transport", "WebSockets", "transferFormats", formats));
        return Call.ok(Json.obj("negotiateVersion", 1, "connectionId", c.connectionId,
                "connectionToken", c.connectionToken, "availableTransports", transports));
    }

    /** GET {hub}?id=TOKEN with Upgrade: websocket. */
    MockResponse connect(RecordedRequest request) {
        String id = request.getRequestUrl() == null ? null : request.getRequestUrl().queryParameter("id");
        Connection c = id == null ? null : connections.get(id);
        if (c == null) return Call.json(404, "No Connection with that ID");
        if (!"websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) return Call.json(400, "WebSockets only");
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override public void onOpen(WebSocket webSocket, Response response) { c.socket = webSocket; }
            @Override public void onMessage(WebSocket webSocket, String text) { c.socket = webSocket; c.receive(text.getBytes(StandardCharsets.UTF_8)); }
            @Override public void onMessage(WebSocket webSocket, ByteString bytes) { c.socket = webSocket; c.receive(bytes.toByteArray()); }
            @Override public void onClosing(WebSocket webSocket, int code, String reason) { webSocket.close(1000, null); c.closed(); }
            @Override public void onClosed(WebSocket webSocket, int code, String reason) { c.closed(); }
            @Override public void onFailure(WebSocket webSocket, Throwable t, Response response) { c.closed(); }
        });
    }

    // ---- for endpoints and tests ----

    /** Open connections (handshake done). */
    public List<Connection> connections() {
        List<Connection> open = new ArrayList<>();
        for (Connection c : connections.values()) if (c.isOpen()) open.add(c);
        return open;
    }

    /** The connection with this connectionId (what the app sends in its subscribe calls), or null. */
    public Connection connection(String connectionId) {
        for (Connection c : connections.values()) if (c.connectionId.equals(connectionId)) return c;
        return null;
    }

    /** False when there is no such connection. */
    public boolean addToGroup(String connectionId, String group) {
        Connection c = connection(connectionId);
        if (c == null) return false;
        c.groups.add(group);
        return true;
    }

    public boolean removeFromGroup(String connectionId, String group) {
        Connection c = connection(connectionId);
        if (c == null) return false;
        c.groups.remove(group);
        return true;
    }

    /** Stops the pings and closes every connection (the stand-in stopping). */
    void shutdown() {
        pings.cancel(false);
        for (Connection c : connections.values()) {
            try {
                if (c.socket != null) c.socket.cancel();
            } catch (RuntimeException e) {
                // a socket still opening has nothing to cancel yet
            }
        }
        connections.clear();
    }

    void clearGroups() {
        for (Connection c : connections.values()) c.groups.clear();
    }

    /** Waits until at least n connections are open (for tests); true if they are. */
    public boolean awaitConnections(int n, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (connections().size() < n) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
        return true;
    }

    /** See BackendState.push. */
    public int send(String group, String target, Object... args) {
        int n = 0;
        for (Connection c : connections()) {
            boolean member = group == null
                    || c.groups.contains(group)
                    || (c.customer != null && group.equals(customerGroup(c.customer.nationalId)));
            if (!member) continue;
            c.invocation(target, args);
            n++;
        }
        return n;
    }

    // ---- MessagePack values ----

    static void pack(MessagePacker p, Object v) throws java.io.IOException {
        if (v == null) p.packNil();
        else if (v instanceof Boolean) p.packBoolean((Boolean) v);
        else if (v instanceof Integer || v instanceof Short || v instanceof Byte) p.packInt(((Number) v).intValue());
        else if (v instanceof Long) p.packLong((Long) v);
        else if (v instanceof BigInteger) p.packBigInteger((BigInteger) v);
        else if (v instanceof Float || v instanceof Double || v instanceof BigDecimal) p.packDouble(((Number) v).doubleValue());
        else if (v instanceof CharSequence || v instanceof Character || v instanceof Enum) p.packString(v.toString());
        else if (v instanceof byte[]) p.packBinaryHeader(((byte[]) v).length).writePayload((byte[]) v);
        else if (v instanceof JsonElement) packJson(p, (JsonElement) v);
        else if (v instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) v;
            p.packMapHeader(m.size());
            for (Map.Entry<?, ?> e : m.entrySet()) { pack(p, String.valueOf(e.getKey())); pack(p, e.getValue()); }
        } else if (v instanceof Collection) {
            Collection<?> c = (Collection<?>) v;
            p.packArrayHeader(c.size());
            for (Object o : c) pack(p, o);
        } else if (v.getClass().isArray()) {
            int n = Array.getLength(v);
            p.packArrayHeader(n);
            for (int i = 0; i < n; i++) pack(p, Array.get(v, i));
        } else packJson(p, Json.tree(v));
    }

    /** A JSON number with a fraction or exponent goes as float64, others as integers. */
    static void packJson(MessagePacker p, JsonElement e) throws java.io.IOException {
        if (e == null || e.isJsonNull()) p.packNil();
        else if (e.isJsonObject()) {
            p.packMapHeader(e.getAsJsonObject().size());
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) { p.packString(en.getKey()); packJson(p, en.getValue()); }
        } else if (e.isJsonArray()) {
            p.packArrayHeader(e.getAsJsonArray().size());
            for (JsonElement x : e.getAsJsonArray()) packJson(p, x);
        } else {
            JsonPrimitive prim = e.getAsJsonPrimitive();
            if (prim.isBoolean()) p.packBoolean(prim.getAsBoolean());
            else if (prim.isString()) p.packString(prim.getAsString());
            else {
                String s = prim.getAsNumber().toString();
                if (s.contains(".") || s.contains("e") || s.contains("E")) p.packDouble(prim.getAsDouble());
                else p.packBigInteger(new BigInteger(s));
            }
        }
    }

    private static int indexOf(byte[] data, byte b) {
        for (int i = 0; i < data.length; i++) if (data[i] == b) return i;
        return -1;
    }
}
