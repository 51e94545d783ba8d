/*
 * Fetches search results for the keyword given in the starting intent and plays them in a player
 * that is set up again for each new result set. YoutubeKeywordSearchHelper runs the search and
 * reports its outcome on its static search subject. getVideo subscribes to that subject once; a
 * successful, non-empty result calls initAndPlay, and its initialize call leads to
 * onInitializationSuccess loading the ids. The playlist callbacks and onPause keep the shared
 * Global index and time current, so onResume and a restored player can reload from the same place.
 * The banner ad fades in or out depending on whether it loads, and orientation changes switch the
 * player style and the Global fullscreen flag that onBackPressed reads.
 */
package app.torrira.youtubetv;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Random;

/**
 * Plays keyword search results in an embedded chromeless player. Video ids come from
 * DataController.searchVideoIds and titles from searchVideoTitles, which are parallel lists
 * filled by YoutubeKeywordSearchHelper; the playlist index and position are kept in
 * Global.currentVideoSearch and Global.currentTimeSearch.
 */
public class ViewSearchActivity extends YouTubeFailureRecoveryActivity implements YouTubePlayer.PlayerStateChangeListener, View.OnClickListener, YouTubePlayer.PlaybackEventListener, YouTubePlayer.PlaylistEventListener, MoPubView.BannerAdListener {

    ImageView back;
    TextView controller;
    View loader;
    AppCompatButton next;
    AppCompatButton playPause;
    YouTubePlayerView playerView;
    AppCompatButton previous;
    SearchView search;
    TextView title;
    AppCompatImageButton toggleLight;
    /**
     * Null until onInitializationSuccess runs, and set to null again inside initAndPlay. onResume,
     * onPause, onClick and onBackPressed check it before use.
     */
    public YouTubePlayer youTubePlayer;

    /**
     * Overlays that the toggleLight button fades together; bottomCover's alpha decides which way
     * both go.
     */
    ViewGroup toolbarCover;
    FrameLayout bottomCover;

    /**
     * Its visibility is later driven by onBannerLoaded and onBannerFailed.
     */
    MoPubView moPubView;

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    /**
     * Listeners are attached on both paths, so playlist, playback and state callbacks reach this
     * activity. A fresh player gets the chromeless style and plays the list from its start. A
     * restored player resumes from the saved index and time: index 3 with 42000 ms resumes the
     * fourth video 42 seconds in.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        this.youTubePlayer = youTubePlayer;
        this.youTubePlayer.setPlayerStateChangeListener(this);
        this.youTubePlayer.setPlaybackEventListener(this);
        this.youTubePlayer.setPlaylistEventListener(this);


        if (!wasRestored) {
            Log.d("asdasd", " on init success 1");
            this.youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
            this.youTubePlayer.loadVideos(DataController.searchVideoIds);
        } else {
            Log.d("asdasd", " on init success 2");
            // A restored player can come back before any search has filled the list, so the reload
            // is skipped while the list is null.
            if (DataController.searchVideoIds != null) {
                this.youTubePlayer.loadVideos(DataController.searchVideoIds, Global.currentVideoSearch, Global.currentTimeSearch);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_search);

        moPubView = (MoPubView) findViewById(R.id.adview);
        moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        moPubView.loadAd();
        moPubView.setBannerAdListener(this);

        playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        title = (TextView) findViewById(R.id.title);
        loader = findViewById(R.id.loader);
        controller = (TextView) findViewById(R.id.controller);
        back = (ImageView) findViewById(R.id.back);
        next = (AppCompatButton) findViewById(R.id.next);
        previous = (AppCompatButton) findViewById(R.id.previous);
        playPause = (AppCompatButton) findViewById(R.id.playpause);
        toggleLight = (AppCompatImageButton) findViewById(R.id.toggleLight);
        search = (SearchView) findViewById(R.id.search);
        // A submitted query starts another search task; its result reaches the handler subscribed
        // in getVideo, which rebuilds the player. Returning true tells SearchView that the submit
        // was handled.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("asdasd", " in search : " + search.getQuery().toString());
                new YoutubeKeywordSearchHelper().execute(search.getQuery().toString());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling, so nothing is
                // searched per keystroke.
                return false;
            }
        });
        // On phones the title and back arrow fade out while the search field has focus. Losing
        // focus brings them back and collapses the field. Tablets keep everything visible.
        search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("asdasd", " onfocuschange : " + hasFocus);
                if (!Global.isTablet(ViewSearchActivity.this)) {
                    if (hasFocus) {
                        title.animate().alpha(0).start();
                        back.animate().alpha(0).start();
                    } else {
                        title.animate().alpha(1).start();
                        back.animate().alpha(1).start();
                        search.setIconified(true);
                    }
                }
            }
        });
        toolbarCover = (ViewGroup) findViewById(R.id.toolbarCover);
        bottomCover = (FrameLayout) findViewById(R.id.bottomCover);

        next.setOnClickListener(this);
        previous.setOnClickListener(this);
        playPause.setOnClickListener(this);
        back.setOnClickListener(this);
        toggleLight.setOnClickListener(this);

        Global.init(this);
        // The starting intent must carry extras holding a "keyword" string; without any extras,
        // getExtras() returns null.
        final String keyword = getIntent().getExtras().getString("keyword");
        // The first search for that keyword starts 1000 ms after onCreate, on the main thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen that was closed within that second starts no search.
                if (isFinishing()) return;
                getVideo(keyword);
                Log.d("asdasd", " load search : " + keyword);
            }
        }, 1000);

    }

    /**
     * Any earlier player is released before initializing again, so each new result set gets a
     * fresh player. onInitializationSuccess then loads searchVideoIds.
     */
    private void initAndPlay() {
        if (youTubePlayer != null) {
            youTubePlayer.release();
        }
        youTubePlayer = null;
        // Resetting the index and time lets a restored initialization, or a later onResume, start
        // at the first result at 0 ms.
        Global.currentVideoSearch = 0;
        Global.currentTimeSearch = 0;
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    /**
     * The single subscription to the static YoutubeKeywordSearchHelper.search subject. It is
     * created on the first getVideo call and disposed in onDestroy, so a closed screen stops
     * reacting to later searches.
     */
    Disposable searchDisposable;

    public void getVideo(String keyword) {
        // Subscribing only once stops a repeated getVideo call from adding a second handler, which
        // would initialize the player twice for each result.
        if (searchDisposable == null) {
            // observeOn makes the view and player work in the handler run on the main thread.
            searchDisposable = YoutubeKeywordSearchHelper.search.
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    doOnNext(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean status) throws Exception {

                            // A true status with an empty list hides the loader but leaves the
                            // current player as it is. A false status shows a toast and leaves the
                            // loader visible.
                            if (status) {
                                loader.setVisibility(View.GONE);
                                if (DataController.searchVideoIds != null && DataController.searchVideoIds.size() > 0) {
                                    initAndPlay();
                                }
                            } else {
                                Toast.makeText(ViewSearchActivity.this, "Search failed. Please try again.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }).subscribe();
        }
        // The loader is shown before the task starts and is hidden only by a successful result in
        // the handler above.
        loader.setVisibility(View.VISIBLE);
        new YoutubeKeywordSearchHelper().execute(keyword);
    }

    @Override
    public void onDestroy() {
        moPubView.destroy();
        super.onDestroy();

        if (searchDisposable != null) searchDisposable.dispose();
        // Both lists are shuffled with Random objects built from the same seed. Because the lists
        // are the same size, both get the same permutation, so each id still sits at the same
        // index as its title.
        long seed = System.nanoTime();

        Collections.shuffle(DataController.searchVideoIds, new Random(seed));
        Collections.shuffle(DataController.searchVideoTitles, new Random(seed));
        Log.d("asdasd", "ondestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (youTubePlayer == null) {
            getYouTubePlayerProvider();
        } else {
            // Reloads the list from the index kept by onNext and onPrevious and the time saved in
            // onPause. A loadVideos failure is only logged.
            try {
                Log.d("asdasd", "current video " + Global.currentVideoSearch);
                youTubePlayer.loadVideos(DataController.searchVideoIds, Global.currentVideoSearch, Global.currentTimeSearch);
            } catch (Exception e) {
                Log.d("asdasd", "onResume " + e.toString());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Saves the play position so that onResume can continue from it.
            if (youTubePlayer != null) Global.currentTimeSearch = youTubePlayer.getCurrentTimeMillis();
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoading() {

    }

    /**
     * Finds the title for the loaded id by scanning the parallel lists. If an id appears more than
     * once, the last match's title wins; an id that isn't found leaves the text unchanged.
     * Exceptions, such as from a null list, are swallowed.
     */
    @Override
    public void onLoaded(String s) {
        try {
            Log.d("asdasd", "onLoaded : " + s);

            for (int i = 0; i < DataController.searchVideoIds.size(); i++) {
                if (DataController.searchVideoIds.get(i).equals(String.valueOf(s))) {
                    controller.setText(DataController.searchVideoTitles.get(i));
                }
            }

        } catch (Exception e) {
        }

    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onVideoStarted() {
        Log.d("asdasd", "onVideoStarted");
    }

    @Override
    public void onVideoEnded() {
        Log.d("asdasd", "onvideoended");
        // The player's automatic advance also calls onNext, which moves the saved index.
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {

    }


    /**
     * Back and the light toggle work without a player. The other buttons need one and ignore any
     * exception the player throws.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.toggleLight) {
            // The toggle acts only when bottomCover is fully opaque or fully transparent, so a tap
            // during a running fade, with alpha between 0 and 1, does nothing.
            if (bottomCover.getAlpha() >= 1.0f) {
                bottomCover.animate().alpha(0.0f).start();
                toolbarCover.animate().alpha(0.0f).start();
            } else if (bottomCover.getAlpha() <= 0.0f) {
                bottomCover.animate().alpha(1.0f).start();
                toolbarCover.animate().alpha(1.0f).start();
            }
        } else {
            try {
                if (youTubePlayer != null) {
                    if (v.getId() == R.id.next) {
                        // hasNext and hasPrevious guard the ends of the playlist. The saved index
                        // itself is moved by the onNext and onPrevious callbacks.
                        if (youTubePlayer.hasNext()) {
                            youTubePlayer.next();
                        }
                    } else if (v.getId() == R.id.previous) {
                        if (youTubePlayer.hasPrevious()) {
                            youTubePlayer.previous();
                        }
                    } else if (v.getId() == R.id.playpause) {
                        if (youTubePlayer.isPlaying()) {
                            youTubePlayer.pause();
                            playPause.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_pauseplay), null, null, null);
                        } else if (!youTubePlayer.isPlaying()) {
                            youTubePlayer.play();
                            playPause.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_pause), null, null, null);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Matches the play/pause icon to the player's actual state. onPlaying, onPaused and onStopped
     * all call it, so changes made by the player itself also update the icon. It expects
     * youTubePlayer to be set.
     */
    public void checkButton() {
        if (youTubePlayer.isPlaying()) {
            playPause.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_pause), null, null, null);
        } else if (!youTubePlayer.isPlaying()) {
            playPause.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_pauseplay), null, null, null);
        }
    }

    @Override
    public void onPlaying() {
        checkButton();
    }

    @Override
    public void onPaused() {
        checkButton();
    }

    @Override
    public void onStopped() {
        checkButton();
    }

    /**
     * Cached after the first successful lookup in onBuffering. While it stays null, each buffering
     * event looks for it again.
     */
    ProgressBar progressBar;

    @Override
    public void onBuffering(boolean isBuffering) {
        if (progressBar == null) {
            // Locate the player's internal buffering spinner; fall back to a tree search
            try {
                // Tries a fixed path through the player view: first child, then its fourth child,
                // then that child's third child. A missing middle step or a wrong cast throws and
                // falls back to the tree search; a missing last child yields null without
                // throwing.
                progressBar = (ProgressBar) ((ViewGroup) ((ViewGroup) playerView.getChildAt(0)).getChildAt(3)).getChildAt(2);
            } catch (Throwable e) {
                progressBar = findProgressBar(playerView);
            }
        }

        if (progressBar != null) {
            progressBar.setVisibility(isBuffering ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Depth-first search that checks a view before its children and visits children in index
     * order. It returns the first ProgressBar it finds, or null if the subtree has none.
     */
    private ProgressBar findProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                ProgressBar progressBar = findProgressBar(viewGroup.getChildAt(i));
                if (progressBar != null) {
                    return progressBar;
                }
            }
        }
        return null;
    }


    @Override
    public void onSeekTo(int i) {

    }

    /**
     * Keeps the saved index in step with the player without taking it below 0. The time is reset
     * so that a reload starts the new video from the beginning.
     */
    @Override
    public void onPrevious() {
        Log.d("asdasd", "onPrevious");
        if (Global.currentVideoSearch > 0) {
            Global.currentVideoSearch--;
            Global.currentTimeSearch = 0;
        }
    }

    @Override
    public void onNext() {
        Log.d("asdasd", "onNext");
        // Runs for the Next button and for automatic advance. For example, at index 2 a step
        // forward sets the index to 3 and the time to 0 ms.
        Global.currentVideoSearch++;
        Global.currentTimeSearch = 0;
    }

    @Override
    public void onPlaylistEnded() {

    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        Log.d("asdasd", "onBannerLoaded");
        moPubView.setVisibility(View.VISIBLE);
        // Alpha is set to 0 before animating, so the banner fades in from invisible instead of
        // appearing at once.
        moPubView.setAlpha(0);
        moPubView.animate().alpha(1.0f).start();
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        Log.d("adsasd", "onbannerfailed: " + errorCode);
        moPubView.setAlpha(1.0f);
        // GONE is set only when the fade-out ends, so the banner keeps its layout space until the
        // animation finishes.
        moPubView.animate().alpha(0.0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                moPubView.setVisibility(View.GONE);
            }
        }).start();
    }

    @Override
    public void onBannerClicked(MoPubView banner) {

    }

    @Override
    public void onBannerExpanded(MoPubView banner) {

    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {

    }

    @Override
    public void onBackPressed() {
        // While fullscreen, back leaves fullscreen and restores the fullscreen button instead of
        // closing the screen; the next press closes it as usual.
        if (Global.isFullscreen && youTubePlayer != null) {
            youTubePlayer.setShowFullscreenButton(true);
            youTubePlayer.setFullscreen(false);
            Global.isFullscreen = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape counts as fullscreen and shows the default controls, while portrait hides
        // them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Global.isFullscreen = true;
            if (youTubePlayer != null) youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (youTubePlayer != null) youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
            Global.isFullscreen = false;
        }
    }
}
