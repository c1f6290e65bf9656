/*
 * Supplies the base and hub URLs of the backend services. Each one is a fixed https address passed
 * through at(), which redirects it to a single configurable server when the backend.url system
 * property is set. The class keeps no state, so the property is read on every call and a change
 * applies to the next call.
 */
package ir.alvevia.app.utils;

public class UrlManager {
    /**
     * The setting: when the system property backend.url is set (e.g. http://127.0.0.1:18080/),
     * every base and hub points at that server, with the host's first label as the first path
     * segment (https://core.backend.example/api/ becomes http://127.0.0.1:18080/core/api/).
     */
    public static String at(String url)
    {
        String backend = System.getProperty("backend.url");
        // A null or empty property returns the URL exactly as given.
        if (backend == null || backend.isEmpty()) return url;
        java.net.URI uri = java.net.URI.create(url);
        // Adds the slash so that the host label becomes its own path segment instead of running
        // into the backend's last segment.
        String base = backend.endsWith("/") ? backend : backend + "/";
        // With user info present, the result keeps the original scheme, user info and decoded path
        // but takes its host and port from the backend, and no host-label segment is added.
        if (uri.getUserInfo() != null) {
            java.net.URI b = java.net.URI.create(base);
            return uri.getScheme() + "://" + uri.getUserInfo() + "@" + b.getHost() + ":" + b.getPort() + uri.getPath();
        }
        // Only the first dot-separated label of the host is kept, so URLs on one host share a
        // prefix. For example, both notif URLs map under "<backend>/notif/", one to "message-hub"
        // and the other to "api/".
        return base + uri.getHost().split("\\.")[0] + uri.getRawPath();
    }

    public static String getCoreBaseUrl()
    {
        return at("https://core.backend.example/api/");
    }
    public static String getIdentityBaseUrl()
    {
        return at("https://identity.backend.example/api/");

    }
    public static String getCentralHubUrl()
    {
        return at("https://mdpusher.backend.example/central-hub");
    }
    public static String getCentralHubQueueUrl()
    {
        return at("https://marketsheet.backend.example/marketsheet-hub");
    }
    public static String getCentralHubNotifUrl()
    {
        return at("https://notif.backend.example/message-hub");
    }
    public static String getMarketSheetBaseUrl() { return at("https://marketsheet.backend.example/api/"); }
    public static String getMDPusherBaseUrl() { return at("https://mdpusher.backend.example/api/v2/"); }
    public static String getMdapiBaseUrl() { return at("https://mdapi.backend.example/api/v2/"); }

    public static String getOnlineBaseUrl() { return at("https://online.backend.example/"); }
    public static String getCustomerUrl() { return at("https://customer.backend.example/api/"); }
    public static String getExternalUrl() { return at("https://external.backend.example/api/"); }

    public static String getSocialUrl() { return at("https://socialcore.backend.example/api/"); }
    public static String getAnalyzeUrl() { return at("https://analyze.backend.example/api/"); }

    public static String getMdpBaseUrl() { return at("https://mdp.backend.example/api/v1/"); }
    public static String getNotifUrl() { return at("https://notif.backend.example/api/"); }
    public static String getInterfaceBaseUrl() { return at("https://interface.backend.example/api/"); }
}
