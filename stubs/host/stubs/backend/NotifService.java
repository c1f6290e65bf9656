// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the notif service (https://notif.backend.example/api/ and the notification hub /message-hub): notifications.
package stubs.backend;

public final class NotifService extends Service {
    public NotifService() {
        super("notif");
        // Routes are added here as the jobs that call this service get their endpoints, e.g.
        // get("api/v2/Some/Path", this::handler); see BackendStandIn.
    }
}
