// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the external service (https://external.backend.example/api/): profile management, cash flow, accounting, trade history, paper portfolio.
package stubs.backend;

public final class ExternalService extends Service {
    public ExternalService() {
        super("external");
        // Routes are added here as the jobs that call this service get their endpoints, e.g.
        // get("api/v2/Some/Path", this::handler); see BackendStandIn.
    }
}
