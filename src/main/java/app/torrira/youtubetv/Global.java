package app.torrira.youtubetv;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.api.services.youtube.YouTube;

import java.util.Locale;

public class Global {
    public static Context context;
    public static boolean isFullscreen = false;
    public static boolean showAds = false;
    public static String countryCode = "US";
    public static int currentVideo = 0;
    public static int currentTime = 0;
    public static int catPos = -1;
    public static int currentVideoSearch = 0;
    public static int currentTimeSearch = 0;

    public static void init(Context context){
        setCountryCode(context);
    }

    /**
     * Uses the network country from the telephony service and falls back to the default locale's
     * country if that lookup throws or finds no country, as on a device without a SIM.
     */
    public static void setCountryCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // getNetworkCountryIso returns a lowercase code such as "us", unlike the uppercase
            // default "US".
            countryCode = tm.getNetworkCountryIso();
            if (countryCode.isEmpty()) countryCode = Locale.getDefault().getCountry();
        }catch (Exception e){
            Log.d("asdasd","setCountryCode e : "+e.toString());
            countryCode = Locale.getDefault().getCountry();
        }
        Log.d("asdasd","setCountryCode e : "+countryCode);
    }

    /**
     * Root URL of the YouTube Data API that the helpers call; the system property
     * youtube.api.rootUrl points them at another server.
     */
    public static String apiRootUrl() {
        return System.getProperty("youtube.api.rootUrl", YouTube.DEFAULT_ROOT_URL);
    }

    public static boolean isTablet(Context context) {
        // True for large and xlarge screen size classes, since the masked value is compared with
        // >=.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
