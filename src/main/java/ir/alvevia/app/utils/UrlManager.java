package ir.alvevia.app.utils;

/**
 * Every API base ends with "/", because Retrofit rejects a base URL without the trailing slash.
 */
public class UrlManager {
    public static String getCoreBaseUrl()
    {
        return "https://core.backend.example/api/";
    }
    public static String getIdentityBaseUrl()
    {
        return "https://identity.backend.example/api/";

    }
    /**
     * The hub URLs are full endpoints with no trailing slash. Each one shares its host with an API
     * base (mdpusher, marketsheet, notif), so a host change must be made in both places.
     */
    public static String getCentralHubUrl()
    {
        return "https://mdpusher.backend.example/central-hub";
    }
    public static String getCentralHubQueueUrl()
    {
        return "https://marketsheet.backend.example/marketsheet-hub";
    }
    public static String getCentralHubNotifUrl()
    {
        return "https://notif.backend.example/message-hub";
    }
    public static String getMarketSheetBaseUrl() { return "https://marketsheet.backend.example/api/"; }
    public static String getMDPusherBaseUrl() { return "https://mdpusher.backend.example/api/v2/"; }
    public static String getMdapiBaseUrl() { return "https://mdapi.backend.example/api/v2/"; }

    public static String getOnlineBaseUrl() { return "https://online.backend.example/"; }
    public static String getCustomerUrl() { return "https://customer.backend.example/api/"; }
    public static String getExternalUrl() { return "https://external.backend.example/api/"; }

    public static String getSocialUrl() { return "https://socialcore.backend.example/api/"; }
    public static String getAnalyzeUrl() { return "https://analyze.backend.example/api/"; }

    public static String getMdpBaseUrl() { return "https://mdp.backend.example/api/v1/"; }
    public static String getNotifUrl() { return "https://notif.backend.example/api/"; }
    public static String getInterfaceBaseUrl() { return "https://interface.backend.example/api/"; }
}
