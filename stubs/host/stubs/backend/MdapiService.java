// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the mdapi service (https://mdapi.backend.example/api/v2/): instruments (full, search), market messages.
package stubs.backend;

public final class MdapiService extends Service {
    public MdapiService() {
        super("mdapi");
        // Routes are added here as the jobs that call this service get their endpoints, e.g.
        // get("api/v2/Some/Path", this::handler); see BackendStandIn.
    }
}
