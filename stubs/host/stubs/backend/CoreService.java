// Stand-in for the broker's backend (which routes orders and feeds market data and can't be had here):
// the core service (https://core.backend.example/api/): orders, portfolio, watchlists, shared data.
package stubs.backend;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import okhttp3.mockwebserver.MockResponse;

public final class CoreService extends Service {
    /** The market's clock. */
    static final ZoneId MARKET_ZONE = ZoneId.of("Asia/Tehran");
    /** As the backend writes times: 7 fraction digits and the offset (MarketTime.setTime needs both). */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSXXX");

    public CoreService() {
        super("core");
        get("api/v2/SharedData/GetTime", this::time);
    }

    /** Bearer -> TimeModel {time}; 401 for an unknown token. */
    MockResponse time(Call call) {
        call.customer();
        return Call.ok(Json.obj("time", ZonedDateTime.now(MARKET_ZONE).format(TIME)));
    }
}
