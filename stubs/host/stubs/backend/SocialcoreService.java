// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the socialcore service (https://socialcore.backend.example/api/): social network (posts, hashtags, comments).
package stubs.backend;

public final class SocialcoreService extends Service {
    public SocialcoreService() {
        super("socialcore");
        // Routes are added here as the jobs that call this service get their endpoints, e.g.
        // get("api/v2/Some/Path", this::handler); see BackendStandIn.
    }
}
