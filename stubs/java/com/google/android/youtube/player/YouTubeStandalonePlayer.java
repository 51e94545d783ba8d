/*
 * Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer (the API and its player app
 * are not served): an intent for the player app's standalone activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class YouTubeStandalonePlayer {

    public static Intent createVideosIntent(Activity activity, String developerKey, List<String> videoIds,
                                            int startIndex, int timeMillis, boolean autoplay, boolean lightboxMode) {
        return new Intent("com.google.android.youtube.api.StandalonePlayerActivity.START")
                .setPackage("com.google.android.youtube")
                .putExtra("developer_key", developerKey)
                .putStringArrayListExtra("video_ids", new ArrayList<>(videoIds))
                .putExtra("start_index", startIndex)
                .putExtra("start_time_millis", timeMillis)
                .putExtra("autoplay", autoplay)
                .putExtra("lightbox_mode", lightboxMode);
    }
}
