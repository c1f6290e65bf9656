/*
 * Sets up app-wide state when the process starts: it captures the application context, starts
 * Sentry error reporting tagged with device, memory, storage, network and power details, picks
 * fonts from the saved numeral preference, applies the saved theme and caches theme colours,
 * drawables and vibrator handles in static fields. Other code reads these public statics directly,
 * so the values filled in by onCreate hold only after it has run. Most statics are mutable and
 * shared across the whole app. The private helpers read the static context, so onCreate assigns it
 * before anything calls them. Preferences come from the file named by the app_name string.
 */
package ir.alvevia.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.Vibrator;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import io.sentry.Sentry;
import ir.alvevia.app.utils.UrlManager;
import io.sentry.protocol.User;

import ir.alvevia.app.models.CustomerInfoModel;
import ir.alvevia.app.models.LastPortfolioModel;
import ir.alvevia.app.models.StockModel;

import java.util.List;

public class G extends Application {
    /**
     * Assigned in onCreate. getInstance is an instance method, so a caller must already hold a G
     * to reach it.
     */
    private static G singleton;
    public G getInstance(){
        return singleton;
    }
    public static Boolean CUPProfit=true;

    public static boolean grid;

    public static String CONNECTION_ID;
    public static Context context;
    public static Integer LEVELID;
    public static CustomerInfoModel CUSTOMER_MODEL;
    public static Boolean forOther = false;
    /**
     * These hold key-like strings but are not final, so reassigning one changes it for every
     * reader.
     */
    public static String CURRENT_NATIONAL_ID = "NationalId";
    public static String MASTER_NATIONAL_ID;
    public static String VALIDATION = "Validation";
    public static String FINGERPRINT = "fingerprint";
    public static String FINGERPRINT_DATA = "fingerprint_data";
    public static String FILTER_TYPE = "filter";
    public static String VALIDATION_AES = "ValidationAes";

    public static String QUEUE_ID;
    /**
     * Both lists start null and stay null until some other code assigns them, so readers must
     * handle null.
     */
    public static List<LastPortfolioModel> LAST_PORTFOLIO;
    public static List<StockModel> PORTFOLIO;
    public static int firstVisiblePosition = 0;
    public static int lastVisiblePosition = 8;
    public static boolean SCROLLING = false;
    public static int HEIGHT = 300; // px an expanded portfolio row's detail panel opens to (PortfolioDiffAdapter)
    public static boolean CONNECTION_ID_RECEIVED = false;

    public static final String TAG = "debug";

    public static final String SAVE_TRANSACTION = "saveTransaction";
    public static final String EDIT_TRANSACTION = "editTransaction";
    public static final String STOCK_TAG = "stockFragment";
    public static final String STOCK_INFO_TAG = "stockInfoFragment";
    public static Boolean runFromScratch = false;

    public static final String STOCK_BUY_SELL_TAG = "stockBuySellInfoFragment";

    public static final String FULL_QOUTE_TAG = "fullQoute";
    public static final String FIVE_QOUTE_TAG = "fiveQoute";
    public static final String ORDER_EDIT_TAG = "orderEditFragment";
    public static final String STOCK_BUY_SELL_EDIT_TAG = "stockBuySellEditFragment";
    public static final String CHART_TAG = "chartFragment";
    private Vibrator VIBError;
    public static final String SIGNALR_MAIN_TAG = "signalrmain ";
    public static final String SIGNALR_NOTIF_TAG = "signalr notif ";

    public static final String SEARCH_STOCK = "searchStock";
    public static final String SEARCH_FOR_BROKER = "searchForBroker";
    public static final String SEARCH_FOR_DIDEBAN = "searchForDideban";
    public static final String SINGLE_KEY = "single";
    public static final String DIDEBAN_KEY = "dideban";
    public static final String CREDIT_IPO = "credit_ipo";
    public static final String LOGIN = "Login";
    public static final String LOGIN_LIST = "LoginList";

    public static final String FARA_BURS_INDEX_ISIN = "IRXZXOCI0006";
    public static final String TOTAL_INDEX_ISIN = "IRX6XTPI0006";
    public static final String SAME_INDEX_ISIN = "IRX6XTPI0026";

    /**
     * Not final, so the theme branches in onCreate use whatever value is current when they run.
     */
    public static int MODE_FOLLOW = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    public static int MODE_NIGHT = AppCompatDelegate.MODE_NIGHT_YES;
    public static int MODE_LIGHTS_OUT = -100;
    public static int MODE_DAY = AppCompatDelegate.MODE_NIGHT_NO;

    public static Vibrator VIB;

    public static boolean BIOMETRIC_LOGIN = false;

    /**
     * Filled only by onCreate. The theme-dependent ints below stay 0 if the saved theme is not one
     * of "0" to "3".
     */
    public static int red;
    public static int green;
    public static Drawable CIRCLE_RED;
    public static Drawable CIRCLE_GREEN;
    public static Drawable CIRCLE_YELLOW;

    public static Typeface blackSans;
    public static Typeface lightSans;

    public static int background;
    public static int foreground;
    public static int bluePrimary;
    public static int grey;
    public static int disabled;
    public static int accentRed;
    public static int accentPrimary;

    public static final String IS_NEW_USER = "newUser";
    public static Boolean IS_SPECIAL = false;
    public static boolean NEW_USER = false;
    public static String FILTER;
    public static boolean ACTIVE_VPN = false;

    /**
     * Reads "Numbers" from the app_name preferences and returns "english" when the key is unset.
     * Needs the static context to be set first.
     */
    private String getNumbersType() {
        SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.app_name), 0);
        return prefs.getString("Numbers", "english");
    }

    /**
     * The theme is stored as a string from "0" to "3", and "0" is returned when none has been
     * saved.
     */
    private String getThemeType() {
        SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.app_name), 0);
        return prefs.getString("Theme", "0");
    }

    /**
     * Converts bytes to megabytes by dividing by 1024*1024 and truncating, so 4294967296 bytes
     * gives 4096 and 1572863 bytes gives 1.
     */
    private long getTotalRAM() {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        actManager.getMemoryInfo(memInfo);
        return memInfo.totalMem / 1048576L; //MB
    }

    /**
     * The parameter shadows the static context field. Callers pass the static one.
     */
    private long getAvailableRAM(Context context) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        actManager.getMemoryInfo(memInfo);
        return memInfo.availMem / 1048576L; //MB
    }

    /**
     * Measures the data partition as block count times block size, converted to MB. For example,
     * 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, which gives 3906 after truncating
     * 3906.25.
     */
    private long getTotalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong() / 1048576;
    }

    private long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1048576;
    }

    /**
     * Returns one of five labels. It gives UNKNOWN when there is no connectivity service,
     * DISCONNECTED when there is no active network, WIFI or MOBILE for those types, and OTHER for
     * any other type, such as ethernet.
     */
    private String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI";
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return "MOBILE";
                } else {
                    return "OTHER";
                }
            } else {
                return "DISCONNECTED";
            }
        } else {
            return "UNKNOWN";
        }
    }

    /**
     * Reports false when the power service is unavailable rather than throwing.
     */
    private boolean isPowerSavingMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These two lines must come first because the Sentry callback and the preference helpers
        // all read the static context.
        singleton = this;
        context = getApplicationContext();
        // Sentry is initialised before configureScope so the tags below go onto the initialised
        // SDK. It records VERSION_NAME as the release, and a trace sample rate of 1.0 samples
        // every transaction.
        Sentry.init(options -> {
            options.setDsn(UrlManager.at("http://PUBLIC_KEY@203.0.113.10:9000/1"));
            options.setRelease(BuildConfig.VERSION_NAME);
            options.setTracesSampleRate(1.0);
            options.setDebug(true);
        });
        Sentry.configureScope(scope -> {
            scope.setTag("ANDROID", Build.VERSION.RELEASE);
            scope.setTag("DEVICE", Build.DEVICE);
            scope.setTag("MODEL", Build.MODEL);
            scope.setTag("BRAND", Build.BRAND);
            scope.setTag("PRODUCT", Build.PRODUCT);
            scope.setTag("MANUFACTURER", Build.MANUFACTURER);

            // These two tags go through the static Sentry.setTag rather than through the scope
            // object handed to this callback.
            Sentry.setTag("app_version", BuildConfig.VERSION_NAME);
            Sentry.setTag("app_version_code", String.valueOf(BuildConfig.VERSION_CODE));

            // SUPPORTED_ABIS lists ABIs in order of preference, so element 0 is the device's
            // primary ABI. The array is guarded in case it is empty.
            if (Build.SUPPORTED_ABIS.length > 0) {
                scope.setTag("cpu_abi", Build.SUPPORTED_ABIS[0]);
            } else {
                scope.setTag("cpu_abi", "UNKNOWN");
            }
            // Each probe has its own try block, so a failure reports its exception and marks only
            // its own tags UNKNOWN while the other tags are still set.
            try {
                scope.setTag("ram_total", String.valueOf(getTotalRAM()));
                scope.setTag("ram_free", String.valueOf(getAvailableRAM(context)));
            } catch (Exception e) {
                Sentry.captureException(e);
                scope.setTag("ram_total", "UNKNOWN");
                scope.setTag("ram_free", "UNKNOWN");
            }
            try {
                scope.setTag("storage_total", String.valueOf(getTotalStorage()));
                scope.setTag("storage_free", String.valueOf(getAvailableStorage()));
            } catch (Exception e) {
                Sentry.captureException(e);
                scope.setTag("storage_total", "UNKNOWN");
                scope.setTag("storage_free", "UNKNOWN");
            }
            try {
                scope.setTag("network_type", getNetworkType(context));
            } catch (Exception e) {
                Sentry.captureException(e);
                scope.setTag("network_type", "UNKNOWN");
            }
            try {
                scope.setTag("power_saving_mode", String.valueOf(isPowerSavingMode(context)));
            } catch (Exception e) {
                Sentry.captureException(e);
                scope.setTag("power_saving_mode", "UNKNOWN");
            }
            // The user is attached only if the ID is non-null and non-empty when this callback
            // runs. This block does not apply an ID that is set later.
            if (MASTER_NATIONAL_ID != null && !MASTER_NATIONAL_ID.isEmpty()) {
                User user = new User();
                user.setId(MASTER_NATIONAL_ID);
                scope.setUser(user);
            }
        });
        // "english" loads the plain font files and "persian" loads the FaNum variants. Any other
        // stored value leaves both typefaces null.
        String current = getNumbersType();
        if (current.equals("english")) {
            blackSans = Typeface.createFromAsset(context.getAssets(), "IRANSans_Bold.ttf");
            lightSans = Typeface.createFromAsset(context.getAssets(), "IRANSans_Medium.ttf");
        } else if (current.equals("persian")) {
            blackSans = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf");
            lightSans = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Medium.ttf");
        }

        // current is reused to hold the theme value, which also selects the colour set below. "0"
        // follows the system, "1" and "3" force night, and "2" forces day. Any other value leaves
        // the default night mode unchanged.
        current = getThemeType();
        if (current.equals("0"))
            AppCompatDelegate.setDefaultNightMode(MODE_FOLLOW);
        else if (current.equals("1"))
            AppCompatDelegate.setDefaultNightMode(MODE_NIGHT);
        else if (current.equals("2"))
            AppCompatDelegate.setDefaultNightMode(MODE_DAY);
        else if (current.equals("3"))
            AppCompatDelegate.setDefaultNightMode(MODE_NIGHT);

        // The red and green colours and the circle drawables are loaded the same way for every
        // theme.
        green = ContextCompat.getColor(context, R.color.green);
        red = ContextCompat.getColor(context, R.color.red);
        CIRCLE_RED = ContextCompat.getDrawable(context, R.drawable.circle_red);
        CIRCLE_GREEN = ContextCompat.getDrawable(context, R.drawable.circle_green);
        CIRCLE_YELLOW = ContextCompat.getDrawable(context, R.drawable.circle_yellow);

        // The same theme string picks the colour resources. For example, "2" loads the day_
        // colours. "3" takes five colours from the lights_out_ set but its two accents from the
        // night_ set.
        if (current.equals("0")) {
            Log.d("theme", "undifined");
            foreground = ContextCompat.getColor(context, R.color.foreground);
            background = ContextCompat.getColor(context, R.color.background);
            bluePrimary = ContextCompat.getColor(context, R.color.blue_primary);
            grey = ContextCompat.getColor(context, R.color.grey_light);
            disabled = ContextCompat.getColor(context, R.color.disabled);
            accentPrimary = ContextCompat.getColor(context, R.color.colorAccent);
            accentRed = ContextCompat.getColor(context, R.color.red_accent);
        } else if (current.equals("1")) {
            Log.d("theme", "night");
            foreground = ContextCompat.getColor(context, R.color.night_foreground);
            background = ContextCompat.getColor(context, R.color.night_background);
            bluePrimary = ContextCompat.getColor(context, R.color.night_blue_primary);
            grey = ContextCompat.getColor(context, R.color.night_grey_light);
            disabled = ContextCompat.getColor(context, R.color.night_disabled);
            accentPrimary = ContextCompat.getColor(context, R.color.night_colorAccent);
            accentRed = ContextCompat.getColor(context, R.color.night_red_accent);
        } else if (current.equals("2")) {
            Log.d("theme", "day");
            foreground = ContextCompat.getColor(context, R.color.day_foreground);
            background = ContextCompat.getColor(context, R.color.day_background);
            bluePrimary = ContextCompat.getColor(context, R.color.day_blue_primary);
            grey = ContextCompat.getColor(context, R.color.day_grey_light);
            disabled = ContextCompat.getColor(context, R.color.day_disabled);
            accentPrimary = ContextCompat.getColor(context, R.color.day_colorAccent);
            accentRed = ContextCompat.getColor(context, R.color.day_red_accent);
        } else if (current.equals("3")) {
            Log.d("theme", "lights_out");
            foreground = ContextCompat.getColor(context, R.color.lights_out_foreground);
            background = ContextCompat.getColor(context, R.color.lights_out_background);
            bluePrimary = ContextCompat.getColor(context, R.color.lights_out_blue_primary);
            grey = ContextCompat.getColor(context, R.color.lights_out_grey_light);
            disabled = ContextCompat.getColor(context, R.color.lights_out_disabled);
            accentPrimary = ContextCompat.getColor(context, R.color.night_colorAccent);
            accentRed = ContextCompat.getColor(context, R.color.night_red_accent);
        }

        // Both fields are filled from the same system vibrator service.
        VIB = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        VIBError = (Vibrator) getSystemService(VIBRATOR_SERVICE);

    }
}
