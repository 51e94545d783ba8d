/*
 * Opens the given video ids in the standalone player activity, with autoplay, starting at the
 * first video at 0 ms and not in lightbox mode. It first checks that some activity can handle the
 * intent; if none can, it shows the service-missing error dialog. The intent may also come back
 * null, in which case nothing happens.
 */
package app.torrira.youtubetv;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.List;

public class YoutubePlayerHelper {

    /**
     * Request codes for the player start and the error dialog; their results come back to the
     * wrapped activity.
     */
    private static final int REQ_START_STANDALONE_PLAYER = 1;

    private static final int REQ_RESOLVE_SERVICE_MISSING = 2;

    Activity activity;

    public YoutubePlayerHelper(Activity activity) {
        this.activity = activity;
    }

    public void playVideo(List<String> videos) {

        boolean autoplay = true;
        boolean lightboxMode = false;
        int startTimeMillis = 0;
        int index = 0;

        final Intent intent = YouTubeStandalonePlayer.createVideosIntent(activity, "YOUR_YOUTUBE_API_KEY", videos, index, startTimeMillis, autoplay, lightboxMode);
        if (intent != null) {
            if (canResolveIntent(intent)) {
                activity.startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
            } else {
                // Could not resolve the intent - must need to install or update the YouTube API service.
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(activity, REQ_RESOLVE_SERVICE_MISSING)
                        .show();
            }
        }
    }

    /**
     * True only when at least one activity matches the intent; flags 0 adds no extra filter to the
     * query.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }
}
