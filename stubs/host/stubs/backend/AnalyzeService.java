// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the analyze service (https://analyze.backend.example/api/): analysis.
package stubs.backend;

public final class AnalyzeService extends Service {
    public AnalyzeService() {
        super("analyze");
        // Routes are added here as the jobs that call this service get their endpoints, e.g.
        // get("api/v2/Some/Path", this::handler); see BackendStandIn.
    }
}
