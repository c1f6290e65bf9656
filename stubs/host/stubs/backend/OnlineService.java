// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the online service (https://online.backend.example/): the app config file.
package stubs.backend;

import okhttp3.mockwebserver.MockResponse;

public final class OnlineService extends Service {
    public OnlineService() {
        super("online");
        get("assets/mconfig.json", this::config);
    }

    /** MsConfigModel: latest_version_number, force_update_version, latest_version-link (no token). */
    MockResponse config(Call call) {
        return Call.ok(call.state.config);
    }
}
