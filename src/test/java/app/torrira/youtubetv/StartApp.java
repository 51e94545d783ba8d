package app.torrira.youtubetv;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

/**
 * The start command (README), not a test: starts the Data API stand-in with its sample data,
 * launches the activity that the manifest marks MAIN/LAUNCHER (LEANBACK_LAUNCHER with
 * -Dlauncher=leanback) on a phone whose SIM reports -Dregion (us by default), and prints the
 * categories that its screen lists once they settle.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        // Replaces the us that resetApp set, so -Dregion decides the region.
        setSimCountry(System.getProperty("region", "us"));
        // Only the exact value leanback picks the TV launcher; anything else starts the phone
        // screen.
        boolean tv = "leanback".equals(System.getProperty("launcher"));
        Activity activity = launch(tv ? Intent.CATEGORY_LEANBACK_LAUNCHER : Intent.CATEGORY_LAUNCHER).get();
        final View loader = activity.findViewById(R.id.loader);
        waitFor(() -> loader.getVisibility() == View.GONE);
        // Prints only after the loader is gone, so the list shows the filtered categories.
        System.out.println(activity.getClass().getSimpleName() + " lists: " + rows((ListView) activity.findViewById(R.id.lvCategory)));
    }
}
