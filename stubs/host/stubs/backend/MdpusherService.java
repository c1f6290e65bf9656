// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the market data pusher (https://mdpusher.backend.example/api/v2/ and the main hub /central-hub):
// a connection of the main hub joins an instrument's group through these REST calls.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import okhttp3.mockwebserver.MockResponse;

public final class MdpusherService extends Service {
    public MdpusherService() {
        super("mdpusher");
        post("api/v2/Instruments/subscribe", call -> membership(call, true));
        post("api/v2/Instruments/unsubscribe", call -> membership(call, false));
    }

    /** Bearer; body {connectionId, isins:[...]}: joins or leaves the groups named by the ISINs. */
    MockResponse membership(Call call, boolean join) {
        call.customer();
        JsonObject body = call.body();
        SignalRHub hub = call.state.hub("mdpusher");
        String connectionId = Json.str(body, "connectionId");
        if (hub.connection(connectionId) == null) return Call.json(400, Json.obj("isSuccess", false, "errorMessage", "connection not found"));
        JsonArray isins = Json.arrayAt(body, "isins");
        if (isins != null) {
            for (JsonElement isin : isins) {
                if (join) hub.addToGroup(connectionId, isin.getAsString());
                else hub.removeFromGroup(connectionId, isin.getAsString());
            }
        }
        return Call.ok(Json.obj("isSuccess", true));
    }
}
