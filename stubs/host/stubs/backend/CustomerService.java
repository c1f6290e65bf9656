// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the customer service (https://customer.backend.example/api/): customer club (score, referral, burning, earning).
package stubs.backend;

public final class CustomerService extends Service {
    public CustomerService() {
        super("customer");
        // Routes are added here as the jobs that call this service get their endpoints, e.g.
        // get("api/v2/Some/Path", this::handler); see BackendStandIn.
    }
}
