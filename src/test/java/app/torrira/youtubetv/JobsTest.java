/*
 * Runs each user job from its start against the sample-data server of AppTestCase. The tests drive
 * the phone screen, the TV screen and the search screen through Robolectric controllers. They
 * check views, the player field and the shared state in DataController and Global, which resetApp
 * clears before each test. playFirstCategory brings the phone screen to a playing first category.
 * animate advances the paused main looper so that fades and slides posted to it can finish.
 * Several tests call activity callbacks directly, in the order the player would, to reach states
 * that taps alone cannot.
 */
package app.torrira.youtubetv;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test a job of JOBS.md, each from its start.
 */
public class JobsTest extends AppTestCase {

    /**
     * Launches the phone screen, waits for its categories and plays the first one.
     */
    private ActivityController<PortraitActivity> playFirstCategory() throws Exception {
        ActivityController<PortraitActivity> controller = launch(Intent.CATEGORY_LAUNCHER);
        final PortraitActivity activity = controller.get();
        waitFor(() -> activity.loader.getVisibility() == View.GONE);
        activity.listView.performItemClick(null, 0, 0);
        // A non-empty title in the controller view is what marks playback as started.
        waitFor(() -> activity.controller.getText().length() > 0);
        return controller;
    }

    private static int iconOf(TextView button) {
        // Index 0 of the compound drawables is the left one. Its source resource id is returned,
        // so icons are compared by resource rather than by bitmap.
        return shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static void animate() {
        // Advances the main looper clock by one second, so animations shorter than that run to
        // their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void j1PhoneStartListsTheCategoriesThenKeepsThoseWithVideos() throws Exception {
        final PortraitActivity activity = this.<PortraitActivity>launch(Intent.CATEGORY_LAUNCHER).get();
        waitFor(() -> activity.listView.getAdapter() != null);
        // The first list shows every category that the category request returned.
        assertEquals(Arrays.asList("Music", "Pets & Animals", "Sports"), rows(activity.listView));
        waitFor(() -> activity.loader.getVisibility() == View.GONE);
        // Once the loader is gone, Pets & Animals has been dropped; per the test name, only
        // categories with videos stay.
        assertEquals(Arrays.asList("Music", "Sports"), rows(activity.listView));
    }

    @Test
    public void j2TappingACategoryPlaysItsVideosWithTheirTitles() throws Exception {
        PortraitActivity activity = playFirstCategory().get();
        assertEquals(3, DataController.videoIds.size());
        // The first id need not be music000001, so its index picks the expected title. For
        // example, music000002 gives index 1, so the expected title is "Live Rock Concert".
        int title = Arrays.asList("music000001", "music000002", "music000003").indexOf(DataController.videoIds.get(0));
        assertEquals(Arrays.asList("Morning Jazz Session", "Live Rock Concert", "Piano Jazz for Study").get(title),
                activity.controller.getText().toString());
        assertTrue(activity.youTubePlayer.isPlaying());
    }

    @Test
    public void j3PlaybackControlsMoveThroughThePlaylist() throws Exception {
        PortraitActivity activity = playFirstCategory().get();
        activity.next.performClick();
        assertEquals(1, Global.currentVideo);
        assertEquals(DataController.videoTitles.get(1), activity.controller.getText().toString());
        activity.previous.performClick();
        assertEquals(0, Global.currentVideo);
        assertEquals(DataController.videoTitles.get(0), activity.controller.getText().toString());
        // A video that ends and advances by itself calls onVideoEnded, then onNext.
        activity.onVideoEnded();
        activity.onNext();
        // onVideoEnded followed by onNext must advance once, from 0 to 1, not twice.
        assertEquals(1, Global.currentVideo);

        activity.playPause.performClick();
        assertFalse(activity.youTubePlayer.isPlaying());
        // While paused, the button shows the ic_pauseplay icon; while playing, it shows ic_pause.
        assertEquals(R.drawable.ic_pauseplay, iconOf(activity.playPause));
        activity.playPause.performClick();
        assertTrue(activity.youTubePlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, iconOf(activity.playPause));

        activity.onBuffering(true);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertTrue(activity.playerView.getChildAt(0) instanceof ProgressBar);
        // While buffering, the shown progress bar must be the child at index 0 of the player view.
        assertEquals(activity.progressBar, activity.playerView.getChildAt(0));
    }

    @Test
    public void j4LightsFadeTheCoversOutAndBackIn() throws Exception {
        PortraitActivity activity = this.<PortraitActivity>launch(Intent.CATEGORY_LAUNCHER).get();
        activity.toggleLight.performClick();
        animate();
        // A delta of 0 demands exact alpha values once the fade has run.
        assertEquals(0f, activity.bottomCover.getAlpha(), 0f);
        assertEquals(0f, activity.toolbarCover.getAlpha(), 0f);
        activity.toggleLight.performClick();
        animate();
        assertEquals(1f, activity.bottomCover.getAlpha(), 0f);
        assertEquals(1f, activity.toolbarCover.getAlpha(), 0f);
    }

    @Test
    public void j5LeavingComingBackAndRotatingKeepThePlace() throws Exception {
        ActivityController<PortraitActivity> controller = playFirstCategory();
        PortraitActivity activity = controller.get();
        activity.next.performClick();
        // The second of looper time gives the player a position of at least 1000 ms, which the
        // stop below must save in Global.currentTime.
        animate();
        controller.pause().stop();
        assertTrue(Global.currentTime >= 1000);
        controller.restart().start().resume();
        assertEquals(DataController.videoTitles.get(1), activity.controller.getText().toString());
        // On resume, the screen must show video 1 again and the player must be at or past the
        // saved time.
        assertTrue(activity.youTubePlayer.getCurrentTimeMillis() >= Global.currentTime);

        controller.configurationChange(rotated(activity, Configuration.ORIENTATION_LANDSCAPE));
        assertTrue(Global.isFullscreen);
        // The player style is read by reflection from the player's "style" field. Landscape must
        // switch it to DEFAULT.
        assertEquals(YouTubePlayer.PlayerStyle.DEFAULT, field(activity.youTubePlayer, "style"));
        activity.onBackPressed();
        assertFalse(Global.isFullscreen);
        // Back in fullscreen must only leave fullscreen and must not finish the screen.
        assertFalse(activity.isFinishing());

        controller.configurationChange(rotated(activity, Configuration.ORIENTATION_PORTRAIT));
        assertEquals(YouTubePlayer.PlayerStyle.CHROMELESS, field(activity.youTubePlayer, "style"));
        activity.onBackPressed();
        // Outside fullscreen, back finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void j6SearchPlaysTheResultsAndTheBackArrowReturns() throws Exception {
        ActivityController<PortraitActivity> phone = playFirstCategory();
        // Moving to video 1 first lets the end of the test show that the phone screen kept its
        // place.
        phone.get().next.performClick();
        phone.get().search.setQuery("jazz", true);
        Intent started = shadowOf(phone.get()).getNextStartedActivity();
        assertEquals("jazz", started.getStringExtra("keyword"));
        phone.pause().stop();

        // The recorded intent is launched by hand, since Robolectric only records started
        // activities.
        ActivityController<ViewSearchActivity> controller = start(Robolectric.buildActivity(ViewSearchActivity.class, started));
        final ViewSearchActivity search = controller.get();
        waitFor(() -> search.controller.getText().length() > 0);
        // With the sample data, "jazz" is expected to give two results.
        assertEquals(2, DataController.searchVideoIds.size());
        assertTrue(search.controller.getText().toString().contains("Jazz"));
        search.next.performClick();
        // The last video ends: the player calls onVideoEnded, and no onNext follows.
        search.onVideoEnded();
        assertEquals(1, Global.currentVideoSearch);

        search.search.setQuery("rock concert", true);
        waitFor(() -> search.controller.getText().toString().equals("Live Rock Concert"));
        // A new query must restart the search playlist at 0.
        assertEquals(0, Global.currentVideoSearch);
        controller.pause().resume();
        // A pause and resume must not change the title shown.
        assertEquals("Live Rock Concert", search.controller.getText().toString());

        search.back.performClick();
        assertTrue(search.isFinishing());
        phone.restart().start().resume();
        // Returning to the phone screen must restore video 1 from Global.currentVideo.
        assertEquals(1, Global.currentVideo);
        assertEquals(DataController.videoTitles.get(1), phone.get().controller.getText().toString());
    }

    @Test
    public void j7BannerFadesOutWithNoAdAndInWhenLoaded() throws Exception {
        PortraitActivity activity = this.<PortraitActivity>launch(Intent.CATEGORY_LAUNCHER).get();
        animate();
        // With no ad loaded, the banner must end up GONE after its fade.
        assertEquals(View.GONE, activity.moPubView.getVisibility());
        activity.onBannerLoaded(activity.moPubView);
        animate();
        assertEquals(View.VISIBLE, activity.moPubView.getVisibility());
        // After onBannerLoaded, the banner must be visible and fully opaque.
        assertEquals(1f, activity.moPubView.getAlpha(), 0f);
    }

    @Test
    public void j8TvStartPlaysACategoryAndSlidesTheListInLandscape() throws Exception {
        ActivityController<MainActivity> controller = launch(Intent.CATEGORY_LEANBACK_LAUNCHER);
        final MainActivity activity = controller.get();
        waitFor(() -> activity.loader.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Music", "Sports"), rows(activity.listView));
        // Row 1 is Sports after the filtering checked on the line above.
        activity.listView.performItemClick(null, 1, 1);
        waitFor(() -> activity.youTubePlayer != null);
        assertTrue(DataController.videoIds.get(0).startsWith("sports"));
        assertTrue(activity.youTubePlayer.isPlaying());

        controller.configurationChange(rotated(activity, Configuration.ORIENTATION_LANDSCAPE));
        float width = activity.listView.getWidth();
        assertTrue(width > 0);
        // In landscape the list must slide left by its own width, out of view, and the window must
        // be fullscreen.
        assertEquals(-width, activity.listView.getX(), 0f);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        activity.toggleList();
        animate();
        assertEquals(0f, activity.listView.getX(), 0f);
        final YouTubePlayer sports = activity.youTubePlayer;
        activity.listView.performItemClick(null, 0, 0);
        // Rotates after the old player is released and before the new one is ready.
        for (ShadowLooper main = shadowOf(Looper.getMainLooper()); !(Boolean) field(sports, "released"); Thread.sleep(5)) {
            main.runOneTask();
        }
        controller.configurationChange(rotated(activity, Configuration.ORIENTATION_PORTRAIT));
        waitFor(() -> activity.youTubePlayer != null);
        assertTrue(DataController.videoIds.get(0).startsWith("music"));
        animate();
        // After the rotation, the list must be back at -width, the hidden place it had in
        // landscape.
        assertEquals(-width, activity.listView.getX(), 0f);
    }

    @Test
    public void j9PlayerStartFailureShowsRecoveryOrAToast() throws Exception {
        ActivityController<PortraitActivity> controller = launch(Intent.CATEGORY_LAUNCHER);
        PortraitActivity activity = controller.get();
        // SERVICE_MISSING is recoverable, so a dialog must show. Its positive button starts an
        // activity for a result.
        activity.onInitializationFailure(activity.playerView, YouTubeInitializationResult.SERVICE_MISSING);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The player stays null until the result comes back.
        assertNull(activity.youTubePlayer);
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The result reaches onActivityResult with the recovery request code, which starts the
        // player again.
        assertNotNull(activity.youTubePlayer);

        activity.onInitializationFailure(activity.playerView, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        // DEVELOPER_KEY_INVALID is not recoverable, so a toast follows, and its text must carry
        // the result's name.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("DEVELOPER_KEY_INVALID"));
    }

    @Test
    public void j10StandalonePlayerStartsOrAsksForTheService() throws Exception {
        PortraitActivity activity = this.<PortraitActivity>launch(Intent.CATEGORY_LAUNCHER).get();
        new YoutubePlayerHelper(activity).playVideo(Collections.singletonList("music000001"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // While nothing resolves the player intent, the helper shows a dialog and starts no
        // activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent intent = YouTubeStandalonePlayer.createVideosIntent(activity, "YOUR_YOUTUBE_API_KEY",
                Collections.singletonList("music000001"), 0, 0, true, false);
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = intent.getPackage();
        player.activityInfo.name = "StandalonePlayerActivity";
        // Registering a resolve entry for the exact intent that createVideosIntent builds makes
        // the player resolvable.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, player);
        new YoutubePlayerHelper(activity).playVideo(Collections.singletonList("music000001"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent must carry the ids under "video_ids".
        assertEquals(Collections.singletonList("music000001"), started.getStringArrayListExtra("video_ids"));
    }

    @Test
    public void j11PreferencesKeepLaunchCountAndPremiumFlag() {
        // init must come before the getters. A fresh store then gives a launch count of 0 and a
        // premium flag of false.
        SharedPreferencesHelper.init(app);
        assertEquals(0, SharedPreferencesHelper.getLaunchCount());
        assertFalse(SharedPreferencesHelper.getIsPremium());
        SharedPreferencesHelper.setLaunchCount(3);
        SharedPreferencesHelper.setIsPremium(true);
        assertEquals(3, SharedPreferencesHelper.getLaunchCount());
        // Values that were set must read back unchanged.
        assertTrue(SharedPreferencesHelper.getIsPremium());
    }

    @Test
    public void j12ManifestNamesTheCastOptionsProvider() throws Exception {
        Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String name = metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        // The class named under that meta-data key is built by reflection through its public
        // no-argument constructor.
        OptionsProvider provider = (OptionsProvider) Class.forName(name).getConstructor().newInstance();
        CastOptions options = provider.getCastOptions(app);
        assertEquals("appid", options.getReceiverApplicationId());
        // The provider must give the receiver id "appid" and no additional session providers.
        assertNull(provider.getAdditionalSessionProviders(app));
    }

    @Test
    public void j13AddDialogShowsItsLayoutUnderItsTitle() throws Exception {
        PortraitActivity activity = this.<PortraitActivity>launch(Intent.CATEGORY_LAUNCHER).get();
        activity.showAddDialog();
        assertTrue(activity.dialog.isShowing());
        assertEquals(activity.dialog, ShadowDialog.getLatestDialog());
        // The dialog must be the one showing last, with "Add New" in its alertTitle view.
        assertEquals("Add New", ((TextView) activity.dialog.findViewById(R.id.alertTitle)).getText().toString());
    }
}
