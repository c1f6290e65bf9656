// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// one mockwebserver on the loopback address of the setting (system property backend.url), routing on
// the first path segment (the first label of the real host) to one Service per backend service, and
// to the three SignalR hubs; every reply is computed from the request and the in-memory BackendState.
//
// How to add an endpoint (10 lines):
//  1. Find the service by the base the app's *Service.kt uses (APIClient.getXClient() -> UrlManager):
//     core -> CoreService, identity -> IdentityService, external -> ExternalService, and so on.
//  2. In that class's constructor add a route: method + the path below the service segment, i.e. the
//     base's path + the Retrofit path: post("api/v2/orders/NewOrder", this::newOrder); "{id}" segments
//     are read with call.param("id"), query parameters with call.query("name").
//  3. Write the handler: MockResponse newOrder(Call call). call.customer() checks the bearer token
//     (401 when unknown); call.body() is the JSON body; call.state is the BackendState.
//  4. Reply with Call.ok(json) in the shape the app's model reads (@SerializedName names), the app's
//     error shape with Call.failure(message, code), or Call.status(code). Keep what the user did in
//     the state (e.g. customer.data) so that later reads show it; push live data with state.push(...).
package stubs.backend;

import java.net.InetAddress;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class BackendStandIn {
    public static final String DEFAULT_URL = "http://127.0.0.1:18080/";

    private static BackendStandIn running;

    private final BackendState state = new BackendState();
    private final Map<String, Service> services = new LinkedHashMap<>();
    private final MockWebServer server = new MockWebServer();
    private final String url;

    private BackendStandIn(String url) {
        this.url = url;
        for (Service s : new Service[] {
                new CoreService(), new IdentityService(), new ExternalService(), new InterfaceService(),
                new CustomerService(), new SocialcoreService(), new NotifService(), new MdpService(),
                new MdapiService(), new MarketsheetService(), new MdpusherService(), new OnlineService(),
                new AnalyzeService()}) {
            services.put(s.name, s);
        }
        // Endpoints grouped by the app's areas; each area class adds its routes to the services
        // (same package, so it may call their get/post/put/delete). One line per area:
        HomeEndpoints.register(services);
        WatchlistEndpoints.register(services);
        RegisterEndpoints.register(services); // before Profile: its getcustomerinfo answers for new sign-ups
        ProfileEndpoints.register(services);
        PortfolioEndpoints.register(services);
        OrdersEndpoints.register(services);
        SymbolEndpoints.register(services);
        HomeTilesEndpoints.register(services);
        MoneyEndpoints.register(services);
        ClubEndpoints.register(services);
        SocialEndpoints.register(services);
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return BackendStandIn.this.dispatch(request);
            }
        });
    }

    /**
     * Starts the stand-in at backend.url (set to the default when absent, so the app in this JVM
     * points here). Idempotent: one per JVM (per class loader); a start from another class loader
     * (another Robolectric sandbox) first stops the one holding the port.
     */
    public static synchronized BackendStandIn start() {
        if (running != null) return running;
        Object holder = System.getProperties().get("stubs.backend.stop");
        if (holder instanceof Runnable) ((Runnable) holder).run();
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        String url = System.getProperty("backend.url");
        if (url == null || url.isEmpty()) {
            url = DEFAULT_URL;
            System.setProperty("backend.url", url);
        }
        URI uri = URI.create(url);
        BackendStandIn b = new BackendStandIn(url);
        try {
            b.server.start(InetAddress.getByName(uri.getHost()), uri.getPort() < 0 ? 80 : uri.getPort());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen at " + url, e);
        }
        running = b;
        System.getProperties().put("stubs.backend.stop", (Runnable) BackendStandIn::stop);
        return b;
    }

    /** The state of the running stand-in (started if need be). */
    public static BackendState state() {
        return start().state;
    }

    /** Back to the seed (see BackendState.reset). */
    public static void reset() {
        start().state.reset();
    }

    public static synchronized void stop() {
        if (running == null) return;
        for (SignalRHub hub : running.state.hubs.values()) hub.shutdown();
        try {
            running.server.shutdown();
        } catch (java.io.IOException e) {
            // already down
        }
        running = null;
    }

    public String url() {
        return url;
    }

    /** The service of a first path segment (for adding routes from a test, or reading them). */
    public Service service(String name) {
        return services.get(name);
    }

    private MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl() == null ? request.getPath() : request.getRequestUrl().encodedPath();
        String rest = path.startsWith("/") ? path.substring(1) : path;
        int slash = rest.indexOf('/');
        String name = slash < 0 ? rest : rest.substring(0, slash);
        rest = slash < 0 ? "" : rest.substring(slash + 1);
        if (state.unreachable) return new MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AT_START);
        try {
            SignalRHub hub = state.hubs.get(name);
            if (hub != null) {
                if (rest.equals(hub.path + "/negotiate")) return hub.negotiate(request);
                if (rest.equals(hub.path)) return hub.connect(request);
            }
            Service service = services.get(name);
            Map<String, String> params = new LinkedHashMap<>();
            Service.Handler handler = service == null ? null : service.find(request.getMethod(), rest, params);
            if (handler == null) return Call.status(404);
            synchronized (state) {
                return handler.handle(new Call(request, state, params));
            }
        } catch (Call.Reply reply) {
            return reply.response;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Call.json(500, Json.obj("isSuccess", false, "errorMessage", String.valueOf(e), "errorCode", 500));
        }
    }

    /** Runs the stand-in alone until killed. */
    public static void main(String[] args) throws InterruptedException {
        BackendStandIn b = start();
        System.out.println("backend stand-in at " + b.url());
        Thread.currentThread().join();
    }
}
