// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the mdp service (https://mdp.backend.example/api/v1/): indices, chart history, market map.
package stubs.backend;

public final class MdpService extends Service {
    public MdpService() {
        super("mdp");
        // Routes are added here as the jobs that call this service get their endpoints, e.g.
        // get("api/v2/Some/Path", this::handler); see BackendStandIn.
    }
}
