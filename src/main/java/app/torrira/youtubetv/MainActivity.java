/*
 * Shows YouTube video categories in a list beside a chromeless player and plays the videos of
 * whichever category is tapped. On creation it either rebuilds the list from categories still held
 * in DataController or fetches them with YoutubeCategoryHelper, whose result arrives as a Boolean
 * on a shared observable. Each category is then sent to YoutubeCategoryRemoverHelper, and once
 * every one has replied the list is replaced by DataController.filteredCategories. A tap runs
 * YoutubeVideoByCategoryHelper; its success calls play(), which reinitializes the player so
 * onInitializationSuccess loads DataController.videoIds.
 */
package app.torrira.youtubetv;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.api.services.youtube.model.VideoCategory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends YouTubeFailureRecoveryActivity {
    YouTubePlayerView playerView;
    public YouTubePlayer youTubePlayer;
    ListView listView;
    View loader;
    boolean isListShowing = true;
    List<String> cuedViewVideos = new ArrayList<>();
    /**
     * Subscriptions to the helpers' shared observables; category and videosByCategory are created
     * only while null, so repeated fetches reuse one consumer instead of stacking new ones.
     */
    Disposable category;
    Disposable categoryRemover;
    Disposable videosByCategory;
    Disposable loop;
    /**
     * curr indexes the next category sent for checking, checkedCount counts replies, and listWidth
     * caches the list's width, where 0 means not yet measured.
     */
    int curr = 0,checkedCount=0,listWidth = 0;
    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        this.youTubePlayer = youTubePlayer;
        // Chromeless style shows no player controls, so the list is the only on-screen way to pick
        // videos.
        this.youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);

        // A fresh start plays videoIds from the beginning; a restored player resumes at the saved
        // index and time in Global.
        if (!wasRestored) {
            // Without an index or time, loading starts at the first id from the beginning.
            this.youTubePlayer.loadVideos(DataController.videoIds);
        } else {
            if (DataController.videoIds != null)
                this.youTubePlayer.loadVideos(DataController.videoIds, Global.currentVideo, Global.currentTime);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        listView = (ListView) findViewById(R.id.lvCategory);
        loader = findViewById(R.id.loader);

        Global.init(this);

        // resume() returns true when category data survived in the static DataController, so the
        // network fetch is skipped and playback starts straight away.
        if (!resume())
            getCategory();
        else {
            initAndPlay();
        }

    }

    private void initAndPlay() {
        // The old player is released and dropped before initialize() so the player delivered to
        // onInitializationSuccess is the only one held.
        if (youTubePlayer != null)
            youTubePlayer.release();
        youTubePlayer = null;
        Log.d("asdasd","initandplay");
        // In landscape the list slides away so the new video gets the full width.
        closeList();
        playerView.initialize(DeveloperKey.DEVELOPER_KEY, this);
    }

    enum SearchType {
        CATEGORY,
        VIDEO_BY_CATEGORY,
        KEYWORD
    }


    public void getCategory() {
        if (category == null) {
            // Work runs on an io thread and the result is observed on the main thread, as the
            // toast and adapter update require.
            category = YoutubeCategoryHelper.category.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean status) throws Exception {
                    if (status) {
                        updateCategory(DataController.category.getItems());
                    } else {
                        Toast.makeText(MainActivity.this, "Get video categories failed. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            }).subscribe();
        }
        // The loader is hidden only in removeCategoriesWOVideos, after every category has been
        // checked.
        loader.setVisibility(View.VISIBLE);
        new YoutubeCategoryHelper().execute();
    }

    /**
     * The full list is shown and made tappable first; removeCategoriesWOVideos later swaps in the
     * filtered list.
     */
    public void updateCategory(List<VideoCategory> data) {
        if (DataController.category != null) {
            final CategoryAdapter adapter = new CategoryAdapter(this, data);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    String searchId = adapter.getItem(position).getId();
                    getVideosByCategory(searchId);
                }
            });

            removeCategoriesWOVideos();
        }
    }

    public void getVideosByCategory(String searchId) {
        if (videosByCategory == null) {
            // No schedulers are set on this chain, so the consumer runs on whatever thread emits.
            videosByCategory = YoutubeVideoByCategoryHelper.videosByCategory.doOnNext(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean status) throws Exception {
                    if (status) {
                        play();
                    } else {
                        Toast.makeText(MainActivity.this, "Get video categories failed. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
            }).subscribe();
        }
        // A new helper is made for each request, and searchid must be set before execute() starts
        // it.
        YoutubeVideoByCategoryHelper searchHelper = new YoutubeVideoByCategoryHelper();
        searchHelper.searchid = searchId;
        searchHelper.execute(SearchType.VIDEO_BY_CATEGORY);
    }

    public void play() {
        // videoIds.size() is read here before the null check on the next line.
        Log.d("asdasd","play  " + DataController.videoIds.size());
        if (DataController.videoIds != null)
            initAndPlay();
        else
            Toast.makeText(this, "No videos for this categoryRemover  at the moment.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(category !=null)
            category.dispose();
        if(videosByCategory !=null)
            videosByCategory.dispose();
        if(categoryRemover !=null)
            categoryRemover.dispose();
    }

    /**
     * For example, with 3 categories count is 3: the interval emits three ticks 1 ms apart,
     * sending categories 0, 1 and 2 while curr goes from 0 to 3, and the third reply brings
     * checkedCount to 3 and shows the filtered list.
     */
    private void removeCategoriesWOVideos() {
        // Cleared first so categories kept by an earlier run are not shown twice.
        DataController.filteredCategories.clear();

        final List<VideoCategory> categories = DataController.category.getItems();

        final int count = categories.size();

        // once every category has been checked, show only the ones that have videos
        categoryRemover = YoutubeCategoryRemoverHelper.categoryRemover.doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean status) throws Exception {
                // checkedCount is never reset, so a second call to removeCategoriesWOVideos in the
                // same activity will not hit checkedCount == count again unless checkedCount is
                // cleared first.
                checkedCount++;
                if (checkedCount == count) {
                    final CategoryAdapter adapter = new CategoryAdapter(MainActivity.this, DataController.filteredCategories);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            String searchId = adapter.getItem(position).getId();
                            getVideosByCategory(searchId);
                        }
                    });
                    // Runs only once checkedCount reaches count, so the filtered list replaces the
                    // full list in one step and the loader hides only when every category has
                    // reported back.
                    loader.setVisibility(View.GONE);
                }
            }
        }).subscribe();

        // The emitted Long is ignored and curr picks the category instead, so it must start at 0;
        // ticks arrive on the main thread, so curr advances one at a time.
        curr = 0;
        // intervalRange(0, count, 0, 1, ms) emits exactly count values, the first without delay.
        loop = Observable.intervalRange(0, count,0,1,TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                new YoutubeCategoryRemoverHelper().execute(categories.get(curr));
                curr++;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Filtered categories are preferred, the full list is the fallback, and false is returned only
     * when neither has data.
     */
    public boolean resume() {
        boolean returnVal = true;
        if (DataController.filteredCategories != null && DataController.filteredCategories.size() > 0) {
            final CategoryAdapter adapter = new CategoryAdapter(this, DataController.filteredCategories);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    String searchId = adapter.getItem(position).getId();
                    getVideosByCategory(searchId);
                }
            });
        } else if (DataController.category != null && DataController.category.size() > 0) {
            final CategoryAdapter adapter = new CategoryAdapter(this, DataController.category.getItems());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    String searchId = adapter.getItem(position).getId();
                    getVideosByCategory(searchId);
                }
            });
        } else {
            returnVal = false;
        }

        return returnVal;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(youTubePlayer!=null){
            // Saved so a restored player resumes at this time; Global.currentVideo is not updated
            // here.
            Global.currentTime = youTubePlayer.getCurrentTimeMillis();
            Log.d("asdasd"," time "+youTubePlayer.getCurrentTimeMillis());
        }
        Log.d("asdasD","onconfigurationchanged");
        // Measured lazily because the width is only known after layout; moving the list with setX
        // or animate does not change it.
        if(listWidth == 0)
            listWidth = listView.getWidth();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(youTubePlayer != null && youTubePlayer.isPlaying()){
                // In landscape the list jumps off the left edge without animation, but only while
                // a video is playing; otherwise it stays visible.
                listView.setX(-listWidth);
                isListShowing = false;
            }
            hideSystemUI();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Only acts in landscape, sliding the list to -listWidth to hide it or to 0 to show it, then
     * flipping isListShowing to match.
     */
    public void toggleList() {
        Log.d("asdasd", "orientation : " + getResources().getConfiguration().orientation);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(listWidth == 0)
                listWidth = listView.getWidth();

            if (isListShowing)
                listView.animate().x(-listWidth).start();
            else
                listView.animate().x(0).start();
            isListShowing = !isListShowing;
        }

    }
    /**
     * Unlike toggleList it only hides, and it marks the list hidden even when it already was.
     */
    public void closeList() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(listWidth == 0)
                listWidth = listView.getWidth();

            if (isListShowing)
                listView.animate().x(-listWidth).start();
            isListShowing = false;
        }
    }


    private void hideSystemUI() {
        // These flags hide the status and navigation bars and lay content out behind them;
        // IMMERSIVE keeps them hidden until the user swipes from an edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

}
