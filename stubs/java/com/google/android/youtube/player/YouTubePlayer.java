/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer (the API and its player app are not
 * served). It shows no video: it keeps a playlist, an index, a time and whether it plays, and calls
 * the listeners as a player does.
 */
package com.google.android.youtube.player;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {

    public static final int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
    public static final int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

    public enum PlayerStyle {DEFAULT, CHROMELESS}

    public enum ErrorReason {EMPTY_PLAYLIST}

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    public interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    public interface PlaylistEventListener {
        void onPrevious();

        void onNext();

        void onPlaylistEnded();
    }

    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;
    private PlaylistEventListener playlistListener;
    private List<String> videos = new ArrayList<>();
    private int index;
    private int timeMillis;
    private long playingSince;
    private boolean playing;
    private boolean released;
    /**
     * The style, fullscreen flags, fullscreen state and button choice are only stored and nothing
     * here reads them, while the real player changes its controls and layout with them.
     */
    private PlayerStyle style = PlayerStyle.DEFAULT;
    private int fullscreenControlFlags;
    private boolean fullscreen;
    private boolean showFullscreenButton = true;

    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        checkNotReleased();
        stateListener = listener;
    }

    public void setPlaybackEventListener(PlaybackEventListener listener) {
        checkNotReleased();
        playbackListener = listener;
    }

    public void setPlaylistEventListener(PlaylistEventListener listener) {
        checkNotReleased();
        playlistListener = listener;
    }

    public void setFullscreenControlFlags(int flags) {
        checkNotReleased();
        fullscreenControlFlags = flags;
    }

    public void setPlayerStyle(PlayerStyle style) {
        checkNotReleased();
        this.style = style;
    }

    public void setFullscreen(boolean fullscreen) {
        checkNotReleased();
        this.fullscreen = fullscreen;
    }

    public void setShowFullscreenButton(boolean show) {
        checkNotReleased();
        showFullscreenButton = show;
    }

    public void loadVideos(List<String> videoIds) {
        loadVideos(videoIds, 0, 0);
    }

    public void loadVideos(List<String> videoIds, int startIndex, int timeMillis) {
        checkNotReleased();
        videos = new ArrayList<>(videoIds);
        index = startIndex;
        this.timeMillis = timeMillis;
        load();
    }

    public boolean hasNext() {
        checkNotReleased();
        return index + 1 < videos.size();
    }

    public boolean hasPrevious() {
        checkNotReleased();
        return index > 0;
    }

    public void next() {
        if (!hasNext()) throw new IllegalStateException("No next video");
        index++;
        timeMillis = 0;
        if (playlistListener != null) playlistListener.onNext();
        load();
    }

    public void previous() {
        if (!hasPrevious()) throw new IllegalStateException("No previous video");
        index--;
        timeMillis = 0;
        if (playlistListener != null) playlistListener.onPrevious();
        load();
    }

    public void play() {
        checkNotReleased();
        if (playing || index >= videos.size()) return;
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        if (playbackListener != null) {
            playbackListener.onBuffering(false);
            playbackListener.onPlaying();
        }
    }

    public void pause() {
        checkNotReleased();
        if (!playing) return;
        timeMillis = getCurrentTimeMillis();
        playing = false;
        if (playbackListener != null) playbackListener.onPaused();
    }

    public boolean isPlaying() {
        checkNotReleased();
        return playing;
    }

    public int getCurrentTimeMillis() {
        checkNotReleased();
        // Time grows with uptime for as long as playing is set and has no video length to stop at,
        // so onVideoEnded, onStopped, onSeekTo and onPlaylistEnded are never called here, unlike
        // the real player, which ends each video.
        return playing ? timeMillis + (int) (SystemClock.uptimeMillis() - playingSince) : timeMillis;
    }

    public void release() {
        playing = false;
        released = true;
    }

    /**
     * Tells the listeners of the video at index as a player does, then plays it.
     */
    private void load() {
        playing = false;
        if (index < 0 || index >= videos.size()) {
            if (stateListener != null) stateListener.onError(ErrorReason.EMPTY_PLAYLIST);
            return;
        }
        if (stateListener != null) stateListener.onLoading();
        if (playbackListener != null) playbackListener.onBuffering(true);
        if (stateListener != null) {
            stateListener.onLoaded(videos.get(index));
            // onVideoStarted follows onLoaded at once with nothing fetched, so onAdStarted never
            // comes and buffering ends as play runs.
            stateListener.onVideoStarted();
        }
        play();
    }

    private void checkNotReleased() {
        if (released) throw new IllegalStateException("This YouTubePlayer has been released");
    }
}
