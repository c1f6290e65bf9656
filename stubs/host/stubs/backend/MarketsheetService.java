// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the market sheet service (https://marketsheet.backend.example/api/ and the queue hub /marketsheet-hub):
// a connection of the queue hub joins an instrument's group through these REST calls.
package stubs.backend;

import com.google.gson.JsonObject;
import okhttp3.mockwebserver.MockResponse;

public final class MarketsheetService extends Service {
    public MarketsheetService() {
        super("marketsheet");
        post("api/queue/subscribe", call -> membership(call, true));
        post("api/queue/unsubscribe", call -> membership(call, false));
    }

    /** Bearer; body {connectionId, isin}: joins or leaves the instrument's group. */
    MockResponse membership(Call call, boolean join) {
        call.customer();
        JsonObject body = call.body();
        SignalRHub hub = call.state.hub("marketsheet");
        String connectionId = Json.str(body, "connectionId");
        String isin = Json.str(body, "isin");
        if (hub.connection(connectionId) == null || isin == null) return Call.json(400, Json.obj("isSuccess", false, "errorMessage", "connection not found"));
        if (join) hub.addToGroup(connectionId, isin);
        else hub.removeFromGroup(connectionId, isin);
        return Call.ok(Json.obj("isSuccess", true));
    }
}
