// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// one of its services (the first path segment), with its route table: method + path pattern -> handler.
package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;

public abstract class Service {
    public interface Handler {
        MockResponse handle(Call call);
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }
    }

    /** The first path segment this service answers under (e.g. "core"). */
    public final String name;
    private final List<Route> routes = new ArrayList<>();

    protected Service(String name) {
        this.name = name;
    }

    /**
     * Adds a route. The pattern is the path below the service segment, as the app's base URL and
     * Retrofit path join it (e.g. "api/v2/SharedData/GetTime"); "{id}" matches one segment and is
     * read with call.param("id"). Literal segments match without regard to case, as the backend does.
     */
    protected final void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    protected final void get(String pattern, Handler handler) { route("GET", pattern, handler); }

    protected final void post(String pattern, Handler handler) { route("POST", pattern, handler); }

    protected final void put(String pattern, Handler handler) { route("PUT", pattern, handler); }

    protected final void delete(String pattern, Handler handler) { route("DELETE", pattern, handler); }

    /** The handler's reply, 405 when only the method differs, or null when no route has this path. */
    final Handler find(String method, String path, Map<String, String> params) {
        String[] segs = split(path);
        boolean pathKnown = false;
        for (Route r : routes) {
            Map<String, String> found = match(r.segments, segs);
            if (found == null) continue;
            pathKnown = true;
            if (r.method.equalsIgnoreCase(method)) {
                params.putAll(found);
                return r.handler;
            }
        }
        return pathKnown ? call -> Call.status(405) : null;
    }

    private static Map<String, String> match(String[] pattern, String[] segs) {
        if (pattern.length != segs.length) return null;
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) params.put(p.substring(1, p.length() - 1), segs[i]);
            else if (!p.equalsIgnoreCase(segs[i])) return null;
        }
        return params;
    }

    static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.isEmpty()) return new String[0];
        String[] parts = p.split("/");
        for (int i = 0; i < parts.length; i++) {
            try {
                parts[i] = java.net.URLDecoder.decode(parts[i].replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                // keep the raw segment
            }
        }
        return parts;
    }
}
