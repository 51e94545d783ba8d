/*
 * Checks the app's error paths and edge rules. Each test chooses the server that the screens talk
 * to by setting the youtube.api.rootUrl system property before the screen sends its first request.
 * The choices are the sample-data server that AppTestCase starts, or a local server that answers
 * every request with a plain-text 503. That server is started once for the class and stopped after
 * all its tests. resetApp points the property back at the sample-data server before each test, so
 * only a test that sets the property itself sees the failures.
 */
package app.torrira.youtubetv;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The error paths and rules that the jobs rest on.
 */
public class ErrorPathsTest extends AppTestCase {

    static HttpServer plainTextErrors;

    /**
     * Answers every request with a plain-text 503, as a proxy in front of the Data API may.
     */
    @BeforeClass
    public static void startPlainTextErrors() throws Exception {
        // Binding to the loopback address with port 0 lets the system pick a free port. The
        // backlog of 0 takes the system default.
        plainTextErrors = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plainTextErrors.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            // A response length of 0 makes the body chunked, so the text that follows can be any
            // length.
            exchange.sendResponseHeaders(503, 0);
            exchange.getResponseBody().write("Service Unavailable".getBytes());
            // Closing the exchange ends the chunked body; until then the client would keep waiting
            // for more of it.
            exchange.close();
        });
        plainTextErrors.start();
    }

    @AfterClass
    public static void stopPlainTextErrors() {
        // A delay of 0 stops the server without waiting for exchanges still open.
        plainTextErrors.stop(0);
    }

    static String plainTextErrorsUrl() {
        // The port is read back from the bound address, because port 0 was asked for at creation.
        return "http://127.0.0.1:" + plainTextErrors.getAddress().getPort() + "/";
    }

    @Test
    public void refusedCategoryRequestShowsAToastOnBothStarts() throws Exception {
        // This is set after resetApp has run, so the category request of both launches below goes
        // to the 503 server.
        System.setProperty("youtube.api.rootUrl", plainTextErrorsUrl());
        // Both the phone entry (LAUNCHER) and the TV entry (LEANBACK_LAUNCHER) are checked. The
        // toast is reset on each round, so the second wait cannot pass on the first screen's
        // toast.
        for (String launcher : new String[]{Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_LEANBACK_LAUNCHER}) {
            ShadowToast.reset();
            launch(launcher);
            waitFor(() -> "Get video categories failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void phoneWithoutSimCountryUsesTheLocaleRegion() throws Exception {
        // An empty SIM country, together with the de-rDE qualifiers, makes the test expect German
        // category titles, so the region must come from the locale.
        setSimCountry("");
        final PortraitActivity activity = this.<PortraitActivity>launch(Intent.CATEGORY_LAUNCHER).get();
        waitFor(() -> activity.loader.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Musik", "Gaming"), rows(activity.listView));
    }

    @Test
    public void failedSearchShowsAToastAndEmptySearchOnlyHidesTheLoader() throws Exception {
        System.setProperty("youtube.api.rootUrl", plainTextErrorsUrl());
        final ViewSearchActivity search = start(Robolectric.buildActivity(ViewSearchActivity.class,
                new Intent().putExtra("keyword", "jazz"))).get();
        waitFor(() -> "Search failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // A failed search is expected to leave the loader showing.
        assertEquals(View.VISIBLE, search.loader.getVisibility());

        // Only the property changes and the activity keeps running, so the next query goes to the
        // sample-data server.
        System.setProperty("youtube.api.rootUrl", server.getRootUrl());
        search.search.setQuery("no such video", true);
        waitFor(() -> search.loader.getVisibility() == View.GONE);
        // A search with no results is expected to hide the loader without creating a player.
        assertNull(search.youTubePlayer);
    }

    @Test
    public void tapsOnTheSelectedCategoryOrDuringAFetchAreIgnored() throws Exception {
        final PortraitActivity activity = this.<PortraitActivity>launch(Intent.CATEGORY_LAUNCHER).get();
        waitFor(() -> activity.loader.getVisibility() == View.GONE);
        activity.listView.performItemClick(null, 0, 0);
        waitFor(() -> activity.youTubePlayer != null);
        final YouTubePlayer music = activity.youTubePlayer;
        // A second tap on the row that is already selected must not start a fetch, so
        // isGettingVideo is still false right after it.
        activity.listView.performItemClick(null, 0, 0);
        assertFalse(activity.isGettingVideo);

        activity.listView.performItemClick(null, 1, 1);
        // The tap on row 0 arrives while the Sports fetch is still running. It must be ignored, so
        // the final playlist is the Sports one.
        activity.listView.performItemClick(null, 0, 0);
        waitFor(() -> activity.youTubePlayer != music);
        // drain lets any request still in flight finish, so the check below sees the final state
        // of the shared lists.
        drain();
        assertTrue(DataController.videoIds.get(0).startsWith("sports"));
        assertFalse(activity.isGettingVideo);
    }

    @Test
    public void rotatingBeforeAnythingPlaysKeepsTheScreens() throws Exception {
        ActivityController<PortraitActivity> phone = launch(Intent.CATEGORY_LAUNCHER);
        // No video has played yet; rotating to landscape must still set the fullscreen flag.
        phone.configurationChange(rotated(phone.get(), Configuration.ORIENTATION_LANDSCAPE));
        assertTrue(Global.isFullscreen);
        ActivityController<ViewSearchActivity> search = start(Robolectric.buildActivity(ViewSearchActivity.class,
                new Intent().putExtra("keyword", "jazz")));
        // Rotating the search screen to portrait must clear the flag again.
        search.configurationChange(rotated(search.get(), Configuration.ORIENTATION_PORTRAIT));
        assertFalse(Global.isFullscreen);
    }
}
