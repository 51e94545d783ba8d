/*
 * Runs a YouTube player in portrait with its own next, previous and play/pause buttons, plus a
 * category list and a search box. Categories come from YoutubeCategoryHelper. Each one is then
 * checked through YoutubeCategoryRemoverHelper, and once every check has reported, the list is
 * replaced by DataController.filteredCategories. Picking a category runs
 * YoutubeVideoByCategoryHelper; on success the saved position in Global is reset and the player is
 * re-initialized, and onInitializationSuccess then loads DataController.videoIds. Global holds the
 * position: onNext and onPrevious move the index, onPause saves the time, and both are used to
 * reload the playlist on resume or restore.
 */
package app.torrira.youtubetv;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.api.services.youtube.model.VideoCategory;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the listener for player state, playback, playlist, click and banner events, so each
 * callback below reads and updates the shared fields directly.
 */
public class PortraitActivity extends YouTubeFailureRecoveryActivity implements YouTubePlayer.PlayerStateChangeListener, View.OnClickListener, YouTubePlayer.PlaybackEventListener, YouTubePlayer.PlaylistEventListener, MoPubView.BannerAdListener {

    YouTubePlayerView playerView;
    TextView title, controller;
    SearchView search;
    ListView listView;
    /**
     * Shown while categories are fetched and filtered, and hidden only when the filtering pass in
     * removeCategoriesWOVideos completes.
     */
    View loader;
    /**
     * bottomCover and toolbarCover are faded in and out together by the light toggle in onClick.
     */
    FrameLayout bottomCover;
    ViewGroup toolbarCover;
    AlertDialog dialog;

    /**
     * Null until onInitializationSuccess assigns it, and null again right after initAndPlay
     * releases it. Callers from clicks, resume, pause and back check for null; checkButton is
     * reached only from player callbacks.
     */
    public YouTubePlayer youTubePlayer;
    /**
     * Lets only one category video fetch run at a time in getVideosByCategory. The result
     * subscriber clears it whether the fetch succeeded or failed.
     */
    boolean isGettingVideo = false;
    /**
     * Cached by onBuffering after the first successful lookup inside the player's view tree; while
     * it stays null, the lookup is tried again on each buffering event.
     */
    ProgressBar progressBar;

    MoPubView moPubView;

    AppCompatButton next, previous, playPause;
    AppCompatImageButton toggleLight;

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // Stores the player and registers this activity for all three player event streams before
        // any video is loaded, so the callbacks for the load below reach this activity.
        this.youTubePlayer = youTubePlayer;
        this.youTubePlayer.setPlayerStateChangeListener(this);
        this.youTubePlayer.setPlaybackEventListener(this);
        this.youTubePlayer.setPlaylistEventListener(this);
        // In landscape the player goes fullscreen by itself and follows the device orientation;
        // onConfigurationChanged and onBackPressed keep Global.isFullscreen in step with this.
        this.youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE | YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);

        // A fresh player is set to chromeless, because this activity draws its own controls, and
        // starts at the first video. A restored player resumes at the index and time saved in
        // Global, and loads nothing if no playlist exists yet.
        if (!wasRestored) {
            Log.d("asdasd", " on init success 1");
            this.youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
            this.youTubePlayer.loadVideos(DataController.videoIds);
        } else {
            Log.d("asdasd", " on init success 2");
            if (DataController.videoIds != null) {
                this.youTubePlayer.loadVideos(DataController.videoIds, Global.currentVideo, Global.currentTime);
            }
        }
    }

    /**
     * Binds the views and listeners, then either rebuilds the category list from DataController
     * data that is still present and starts the player, or fetches categories from scratch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait);

        setupCast();

        moPubView = (MoPubView) findViewById(R.id.adview);
        moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID"); // Enter your Ad Unit ID from www.mopub.com
        moPubView.loadAd();
        moPubView.setBannerAdListener(this);

        playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        title = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.lvCategory);
        loader = findViewById(R.id.loader);
        controller = (TextView) findViewById(R.id.controller);
        next = (AppCompatButton) findViewById(R.id.next);
        previous = (AppCompatButton) findViewById(R.id.previous);
        playPause = (AppCompatButton) findViewById(R.id.playpause);
        toggleLight = (AppCompatImageButton) findViewById(R.id.toggleLight);
        search = (SearchView) findViewById(R.id.search);
        // Submitting a query opens ViewSearchActivity with the query text under the key keyword;
        // returning true marks the submit as handled.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Log.d("asdasd", " onclick search");
                Intent intent = new Intent(PortraitActivity.this, ViewSearchActivity.class);
                intent.putExtra("keyword", search.getQuery().toString());
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves text changes to the SearchView's default handling.
                return false;
            }
        });

        search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("asdasd", " onfocuschange : " + hasFocus);
                // On phones only, the title fades out while the search field has focus. It fades
                // back when focus is lost, and the field collapses to its icon at the same time.
                if (!Global.isTablet(PortraitActivity.this)) {

                    if (hasFocus) {
                        title.animate().alpha(0).start();
                    } else {
                        title.animate().alpha(1).start();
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
        toggleLight.setOnClickListener(this);

        Global.init(this);

        // resume returns true when categories from an earlier pass are still in DataController. In
        // that case the list is already filled and only the player needs starting; otherwise
        // categories are fetched and filtered first.
        if (!resume()) {
            getCategory();
        } else {
            initAndPlay();
        }

    }

    /**
     * Any earlier player is released before initializing again, so onInitializationSuccess gets a
     * new player that loads the current DataController.videoIds.
     */
    private void initAndPlay() {
        if (youTubePlayer != null) {
            youTubePlayer.release();
        }
        youTubePlayer = null;
        // Initialization finishes later, through onInitializationSuccess, which loads whatever
        // DataController.videoIds holds at that moment.
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    /**
     * Subscribes to the category result stream only once, keeping the subscription in the category
     * field, then shows the loader and runs a new YoutubeCategoryHelper on every call. A true
     * result means DataController.category was filled, and updateCategory shows it; a false result
     * only shows a toast.
     */
    public void getCategory() {
        if (category == null) {
            // The stream is reached through the class, so this single subscription receives
            // results from every helper instance executed later; results are handled on the main
            // thread.
            category = YoutubeCategoryHelper.category.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                updateCategory(DataController.category.getItems());
                            } else {
                                Toast.makeText(PortraitActivity.this, "Get video categories failed. Please try again.", Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .subscribe();
        }
        loader.setVisibility(View.VISIBLE);
        new YoutubeCategoryHelper().execute();
    }

    /**
     * Shows the unfiltered category list at once, then starts removeCategoriesWOVideos, whose
     * adapter replaces this one after every category has been checked. Tapping the row that is
     * already selected does nothing; any other row becomes selected and loads that category's
     * videos.
     */
    public void updateCategory(List<VideoCategory> list) {
        if (DataController.category != null) {
            final CategoryAdapter adapter = new CategoryAdapter(this, list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i != adapter.selected) {
                        String id = adapter.getItem(i).getId();
                        adapter.selected = i;
                        getVideosByCategory(id);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            removeCategoriesWOVideos();
        }
    }

    /**
     * Subscriptions to the helpers' class-level result streams; each is created at most once per
     * activity and disposed in onDestroy.
     */
    Disposable videosByCategory;
    Disposable category;

    /**
     * Returns at once while a fetch is in progress. The first call subscribes to the shared result
     * stream, and every accepted call runs a new helper for the given category id. A true result
     * makes play restart the player on the new DataController.videoIds; a false result shows a
     * toast. Either way the busy flag is cleared.
     */
    public void getVideosByCategory(String id) {
        Log.d("isgetting", "isgetting " + isGettingVideo);
        if (!isGettingVideo) {
            isGettingVideo = true;
            if (videosByCategory == null) {
                videosByCategory = YoutubeVideoByCategoryHelper.videosByCategory
                        .doOnNext(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    play();
                                } else {
                                    Toast.makeText(PortraitActivity.this, "Get video categories failed. Please try again.", Toast.LENGTH_LONG).show();
                                }
                                isGettingVideo = false;
                                Log.d("isgetting", "isgettingend " + isGettingVideo);
                            }
                        })
                        .subscribe();
            }
            // A new helper is made per request, and searchid is set before execute so the helper
            // searches the chosen category.
            YoutubeVideoByCategoryHelper searchHelper = new YoutubeVideoByCategoryHelper();
            searchHelper.searchid = id;
            searchHelper.execute(MainActivity.SearchType.VIDEO_BY_CATEGORY);
        }
    }

    /**
     * Resets the saved position to video 0 at time 0 before re-initializing, so later reloads in
     * onResume start the new playlist from its beginning. A null videoIds means no videos came
     * back for the category.
     */
    public void play() {
        Log.d("asdasd", "play  " + (DataController.videoIds != null ? DataController.videoIds.size() : 0));
        if (DataController.videoIds != null) {
            Global.currentVideo = 0;
            Global.currentTime = 0;
            initAndPlay();
        } else {
            Toast.makeText(this, "No videos for this category at the moment.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the activity's own teardown. Disposing the subscriptions
        // afterwards stops their callbacks from touching this activity's views.
        moPubView.destroy();
        super.onDestroy();
        if (category != null) {
            category.dispose();
        }
        if (videosByCategory != null) {
            videosByCategory.dispose();
        }
        if (categoryRemover != null) {
            categoryRemover.dispose();
        }

        // Both lists are shuffled with Randoms built from the same seed. For lists of equal size
        // this applies the same permutation to each, so index i in videoIds still matches index i
        // in videoTitles, which onLoaded relies on.
        long seed = System.nanoTime();
        Collections.shuffle(DataController.videoIds, new Random(seed));
        Collections.shuffle(DataController.videoTitles, new Random(seed));

        Log.d("asdasd", "ondestroy");

    }

    /**
     * Counts the category checks reported so far in the current filtering pass; it is reset to 0
     * at the start of each pass.
     */
    int checkedCount = 0;
    Disposable loop;
    Disposable categoryRemover;


    /**
     * Index of the next category handed to YoutubeCategoryRemoverHelper by the timed loop. Ticks
     * are delivered on the main thread one after another, so it advances by exactly one per tick.
     */
    int curr = 0;

    // Checks every category and shows only the ones that still have videos
    private void removeCategoriesWOVideos() {
        // filteredCategories is emptied before the pass, and the adapter built at the end reads it
        // as it stands once count results have arrived.
        DataController.filteredCategories.clear();
        final List<VideoCategory> categories = DataController.category.getItems();
        final int count = categories.size();
        checkedCount = 0;

        categoryRemover = YoutubeCategoryRemoverHelper.categoryRemover
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Every emission counts as one finished check, whether true or false. When
                        // the count reaches the number of categories, the filtered list replaces
                        // the full one and the loader hides; with 3 categories, the third emission
                        // triggers the swap. With no categories, count is 0 and the counter starts
                        // at 1, so no swap takes place.
                        checkedCount++;
                        if (checkedCount == count) {
                            final CategoryAdapter adapter = new CategoryAdapter(PortraitActivity.this, DataController.filteredCategories);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Log.d("asdasd", "itt");
                                    if (i != adapter.selected) {
                                        String id = adapter.getItem(i).getId();
                                        adapter.selected = i;
                                        getVideosByCategory(id);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            loader.setVisibility(View.GONE);
                        }
                    }
                })
                .subscribe();

        curr = 0;
        // intervalRange emits count ticks, one per millisecond starting immediately, so one
        // remover helper starts per category in list order. For example, with count 4 the ticks
        // use curr 0, 1, 2 and 3; the tick value itself is ignored in favor of curr.
        loop = Observable.intervalRange(0, count, 0, 1, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        new YoutubeCategoryRemoverHelper().execute(categories.get(curr));
                        curr++;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (youTubePlayer == null) {
            getYouTubePlayerProvider();
        } else {
            try {
                Log.d("asdasd", "current video " + Global.currentVideo);
                youTubePlayer.loadVideos(DataController.videoIds, Global.currentVideo, Global.currentTime);
            } catch (Exception e) {
                Log.d("asdasd", "onResume portrait" + e.toString());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (youTubePlayer != null) {
            // Only the time is saved here; the index is kept up to date by the onNext and
            // onPrevious callbacks.
            Global.currentTime = youTubePlayer.getCurrentTimeMillis();
        }
    }

    /**
     * Prefers the filtered list from an earlier pass and falls back to the full category list;
     * both branches install the same click handling as updateCategory. Returns false when neither
     * list has entries, which tells onCreate to fetch categories.
     */
    public boolean resume() {
        if (DataController.filteredCategories != null && DataController.filteredCategories.size() > 0) {
            final CategoryAdapter adapter = new CategoryAdapter(this, DataController.filteredCategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    if (i != adapter.selected) {
                        String id = adapter.getItem(i).getId();
                        adapter.selected = i;
                        getVideosByCategory(id);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            return true;
        } else if (DataController.category != null && DataController.category.size() > 0) {
            final CategoryAdapter adapter = new CategoryAdapter(this, DataController.category.getItems());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    if (i != adapter.selected) {
                        String id = adapter.getItem(i).getId();
                        adapter.selected = i;
                        getVideosByCategory(id);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onLoaded(String s) {
        Log.d("asdasd", "onLoaded : " + s);
        // Finds the loaded video id in videoIds and shows the entry at the same index in
        // videoTitles. This expects both lists to stay aligned and of at least equal length.
        for (int index = 0; index < DataController.videoIds.size(); index++) {
            // Every match sets the text, so if an id appears twice, the title at the last matching
            // index is the one shown.
            if (DataController.videoIds.get(index).equals(s)) {
                controller.setText(DataController.videoTitles.get(index));
            }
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
     * The light toggle fades both covers together and acts only when the bottom cover is fully
     * opaque or fully transparent, so a tap during a running fade is ignored. Player buttons do
     * nothing until a player exists. Next and previous move only when the playlist allows it, and
     * the saved index follows through onNext and onPrevious.
     */
    @Override
    public void onClick(View v) {
        Log.d("asdasd", youTubePlayer == null ? "1" : "2");
        if (v.getId() == R.id.toggleLight) {
            if (bottomCover.getAlpha() >= 1) {
                bottomCover.animate().alpha(0).start();
                toolbarCover.animate().alpha(0).start();
            } else if (bottomCover.getAlpha() <= 0) {
                bottomCover.animate().alpha(1).start();
                toolbarCover.animate().alpha(1).start();
            }
        } else {
            if (youTubePlayer != null) {
                if (v.getId() == R.id.next) {
                    if (youTubePlayer.hasNext()) {
                        youTubePlayer.next();
                    }
                } else if (v.getId() == R.id.previous) {
                    if (youTubePlayer.hasPrevious()) {
                        youTubePlayer.previous();
                    }
                } else if (v.getId() == R.id.playpause) {
                    // The icon is changed here right away; checkButton sets it again from the
                    // player's actual state when the player reports playing, paused or stopped.
                    if (youTubePlayer.isPlaying()) {
                        youTubePlayer.pause();
                        playPause.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_pauseplay), null, null, null);
                    } else if (!youTubePlayer.isPlaying()) {
                        youTubePlayer.play();
                        playPause.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_pause), null, null, null);
                    }
                }
            }
        }
    }

    /**
     * Shows ic_pause while playing and ic_pauseplay otherwise, matching the same icons onClick
     * sets for each state.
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

    @Override
    public void onBuffering(boolean b) {

        if (progressBar == null) {
            // Try the player's known internal layout first, then search the view tree
            try {
                // Any failure along this fixed path, such as a missing child or a failed cast,
                // falls through to the full tree search.
                progressBar = (ProgressBar) ((ViewGroup) ((ViewGroup) playerView.getChildAt(0)).getChildAt(3)).getChildAt(2);
            } catch (Throwable e) {
                progressBar = findProgressBar(playerView);
            }
        }

        // Shows the player's own progress bar while buffering and hides it afterwards, keeping its
        // space; if no bar was found, nothing changes.
        if (progressBar != null) {
            if (b) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Depth-first search, starting with the view itself, that returns the first ProgressBar in
     * child order, or null if the subtree holds none.
     */
    private ProgressBar findProgressBar(View parent) {
        if (parent instanceof ProgressBar) {
            return (ProgressBar) parent;
        }
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                ProgressBar result = findProgressBar(viewGroup.getChildAt(i));
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    public void onSeekTo(int i) {
    }

    @Override
    public void onPrevious() {
        Log.d("asdasd", "onPrevious");
        // The index never drops below zero. The time is reset so that a later reload starts the
        // video from its beginning.
        if (Global.currentVideo > 0) {
            Global.currentVideo--;
            Global.currentTime = 0;
        }
    }

    @Override
    public void onNext() {
        Log.d("asdasd", "onNext");
        // Moving to another video resets the saved time to zero, so a reload in onResume starts
        // that video from its beginning.
        Global.currentVideo++;
        Global.currentTime = 0;
    }

    @Override
    public void onPlaylistEnded() {
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        Log.d("adsasd", "onbannerloaded:");
        // The banner becomes visible at alpha 0 and then fades in, so it appears gradually rather
        // than at once.
        moPubView.setVisibility(View.VISIBLE);
        moPubView.setAlpha(0);
        moPubView.animate().alpha(1).start();

    }

    @Override
    public void onBannerFailed(MoPubView banner, final MoPubErrorCode errorCode) {
        Log.d("adsasd", "onbannerfailed: " + errorCode);
        // Starts from full opacity, fades out, and only when the animation ends is the banner set
        // to GONE, which frees its layout space.
        moPubView.setAlpha(1);
        moPubView.animate().alpha(0).withEndAction(new Runnable() {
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
        Log.d("asdasd", "full ");
        // In fullscreen with a player, back leaves fullscreen and shows the fullscreen button
        // again instead of closing the activity; the next press falls through to the default
        // handling.
        if (Global.isFullscreen && youTubePlayer != null) {
            Log.d("asdasd", "full1");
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
        // Landscape shows the player's standard controls and marks fullscreen; portrait goes back
        // to the chromeless style driven by this activity's buttons.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Global.isFullscreen = true;
            if (youTubePlayer != null) youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (youTubePlayer != null) youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
            Global.isFullscreen = false;
        }
    }

    public void setupCast() {
    }

    /**
     * Builds and shows the dialog_add layout with the custom dialog theme and keeps it in the
     * dialog field; each call replaces that reference with a new dialog.
     */
    public void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_add, null);
        builder.setView(v);
        builder.setTitle("Add New");
        dialog = builder.create();
        dialog.show();

    }

}
