// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the interface service (https://interface.backend.example/api/): registration steps (customer/*, share/*).
package stubs.backend;

public final class InterfaceService extends Service {
    public InterfaceService() {
        super("interface");
        // Routes are added here as the jobs that call this service get their endpoints, e.g.
        // get("api/v2/Some/Path", this::handler); see BackendStandIn.
    }
}
