/*
 * Fetches up to 50 most-popular YouTube videos for one category on a background thread, refills
 * the shared DataController id and title lists, and shuffles them together. The outcome flag then
 * reaches subscribers of the static videosByCategory subject from onPostExecute. Callers need to
 * subscribe before executing, because a PublishSubject does not replay earlier values.
 */
package app.torrira.youtubetv;

import android.os.AsyncTask;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.Collections;
import java.util.Random;

/**
 * YoutubeVideoByCategoryHelper - AsyncTask
 * 1. Retrieve list of default video and video title from category id
 */
public class YoutubeVideoByCategoryHelper extends AsyncTask<MainActivity.SearchType, Void, Boolean> {

    private final HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();

    /**
     * Static, so every instance emits into one stream: true means the lists were refilled, false
     * means the request failed.
     */
    public static PublishSubject<Boolean> videosByCategory = PublishSubject.create();

    /**
     * Category id sent with the query; the type arguments passed to doInBackground are not read.
     */
    String searchid = "";

    @Override
    protected Boolean doInBackground(MainActivity.SearchType... type) {
        try {
            // The request initializer does nothing, so requests carry only what is set on the
            // query itself.
            YouTube youtube = new YouTube.Builder(HTTP_TRANSPORT, new AndroidJsonFactory(), new HttpRequestInitializer() {
                public void initialize(HttpRequest httpRequest) throws IOException {
                }
            }).setApplicationName("YouTubeTV").setRootUrl(Global.apiRootUrl()).build();

            // Cleared before the request, so after a failure the lists are empty rather than
            // holding the previous results.
            DataController.videoIds.clear();
            DataController.videoTitles.clear();
            VideoListResponse videoResponse;

            YouTube.Videos.List query = youtube.videos().list("");

            query.setVideoCategoryId(searchid);

            query.setChart("mostPopular");

            query.setPart("snippet");

            query.setKey("YOUR_API_KEY");

            query.setMaxResults(50L);
            videoResponse = query.execute();

            Log.d("asdasd","resonse : " + videoResponse.getItems().size());

            // Ids and titles are appended in the same order, so index i in both lists describes
            // the same video.
            for(Video v:videoResponse.getItems()) {
                DataController.videoIds.add(v.getId());
                DataController.videoTitles.add(v.getSnippet().getTitle());
            }

            //shuffle 2 arraylist same order
            long seed = System.nanoTime();
            // Two Random objects with one seed make the same swaps on equal-length lists; if id 0
            // lands at position 3, title 0 also lands at 3.
            Collections.shuffle(DataController.videoIds, new Random(seed));
            Collections.shuffle(DataController.videoTitles, new Random(seed));

        }catch (final GoogleJsonResponseException e) {
            return false;
        } catch (IOException e) {
            return false;
        } catch (final Throwable t) {
            // Any other failure, such as a video without a snippet, also yields false.
            return false;
        }

        return true;
    }

    protected void onPostExecute(Boolean status) {
        super.onPostExecute(status);
        // Runs on the main thread after doInBackground returns.
        videosByCategory.onNext(status);
    }
}
