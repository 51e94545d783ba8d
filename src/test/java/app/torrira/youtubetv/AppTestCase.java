package app.torrira.youtubetv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.dataapi.DataApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the Data API stand-in with its sample data, points the app at it, and launches the
 * activities that the manifest declares, on a phone whose SIM reports the region "us".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Static, so one server serves every test of a class; port 0 lets the system pick a free port.
     */
    static DataApiServer server;
    Application app;
    final List<ActivityController<?>> launched = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // The data path is relative to the working directory the tests run in.
        server = new DataApiServer(0, new File("stubs/dataapi/data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() {
        // Set before every test because some tests point the app at another server; this undoes
        // that.
        System.setProperty("youtube.api.rootUrl", server.getRootUrl());
        app = RuntimeEnvironment.getApplication();
        setSimCountry("us");
        // DataController and Global keep static state across tests in one JVM; each test starts
        // with it emptied.
        DataController.category = null;
        DataController.videoIds.clear();
        DataController.videoTitles.clear();
        DataController.filteredCategories.clear();
        DataController.searchVideoIds.clear();
        DataController.searchVideoTitles.clear();
        Global.currentVideo = Global.currentTime = Global.currentVideoSearch = Global.currentTimeSearch = 0;
        Global.isFullscreen = false;
    }

    /**
     * Closes the screens that the test opened, then lets the Data API calls that they started
     * finish, so that none of them reaches the next test through the shared subjects.
     */
    @After
    public void closeScreens() throws Exception {
        // Each controller was set up, so it is taken down from resumed in lifecycle order.
        for (ActivityController<?> controller : launched) controller.pause().stop().destroy();
        drain();
    }

    /**
     * Waits until the Data API calls started so far have finished and their results are handled.
     */
    static void drain() throws Exception {
        // Gives the worker threads a moment to queue their tasks before the marker below is
        // queued.
        Thread.sleep(50);
        final CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks in order, so the marker runs only after the tasks queued
        // before it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // A timeout is ignored and the test goes on after 10 s.
        done.await(10, TimeUnit.SECONDS);
        // Runs the result handlers that the finished tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void setSimCountry(String country) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(country);
    }

    /**
     * Launches the activity that the manifest marks MAIN with the given category.
     */
    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> launch(String category) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(app.getPackageName());
        // Throws NullPointerException when no activity of this package declares the category.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // Unchecked: a caller whose T differs from the resolved class gets a ClassCastException
        // when it uses the activity.
        return start(Robolectric.buildActivity((Class<T>) Class.forName(name), intent));
    }

    <T extends Activity> ActivityController<T> start(ActivityController<T> controller) {
        // Recorded before setup, so closeScreens also reaches a screen whose setup threw.
        launched.add(controller);
        return controller.setup();
    }

    /**
     * Runs the main looper until the condition holds; the Data API calls run on other threads.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // About every 10 ms (5 ms of looper time plus 5 ms of sleep) for up to 10 s; the condition
        // is checked after each idle.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            if (condition.call()) return;
        }
        fail("condition not met in time");
    }

    static Configuration rotated(Activity activity, int orientation) {
        // Copied, so the activity's own configuration stays as it is.
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.orientation = orientation;
        return configuration;
    }

    static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView builds a fresh row each time; the cast holds for rows that are
            // TextViews.
            titles.add(((android.widget.TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return titles;
    }

    static Object field(Object object, String name) throws Exception {
        // Looks only at the runtime class, not its superclasses; a missing name throws
        // NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
