/*
 * Runs a keyword search limited to videos, with up to 25 results, on a background thread. It
 * rebuilds DataController.searchVideoIds and searchVideoTitles from the results, index for index.
 * The boolean outcome is published on the static search subject from the main thread, where
 * ViewSearchActivity.getVideo picks it up.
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
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YoutubeKeywordSearchHelper extends AsyncTask<String, Void, Boolean> {
    final HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();

    /**
     * Static and never completed, so it outlives any one task or activity; each finished task
     * emits once.
     */
    public static PublishSubject<Boolean> search = PublishSubject.create();

    @Override
    protected Boolean doInBackground(String... keyword) {

        try {
            YouTube youtube = new YouTube.Builder(HTTP_TRANSPORT, new AndroidJsonFactory(), new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {
                }
            }).setApplicationName("YoutubeTV").setRootUrl(Global.apiRootUrl()).build();

            // This local shadows the static subject of the same name; onPostExecute uses the
            // field.
            YouTube.Search.List search = youtube.search().list("id,snippet");

            search.setKey("YOUR_YOUTUBE_API_KEY");
            // Only the first keyword is used.
            search.setQ(keyword[0]);
            // Limiting results to videos means every result's id has a video id to store.
            search.setType("video");
            search.setMaxResults(25l);

            SearchListResponse searchResponse = search.execute();

            List<SearchResult> searchResultList = searchResponse.getItems();

            // Both lists are replaced together rather than appended to, so a new search drops the
            // old results. A null item list keeps the previous lists and still reports true.
            if (searchResultList != null) {
                DataController.searchVideoIds = new ArrayList<>();
                DataController.searchVideoTitles = new ArrayList<>();

                for (SearchResult s : searchResultList) {
                    DataController.searchVideoIds.add(s.getId().getVideoId());
                    DataController.searchVideoTitles.add(s.getSnippet().getTitle());
                }
                Log.d("asdasd", "YoutubeKeywordSearchHelper : count : " + searchResultList.toString());
            }


        } catch (GoogleJsonResponseException e) {
            Log.d("asdasd", "There was a service error: " + e.getStatusCode() + " : " + e.getMessage());
            return false;
        } catch (IOException e) {
            Log.d("asdasd", "There was an IO error: " + e.getCause() + " : " + e.getMessage());
            return false;
        } catch (Throwable t) {
            Log.d("asdasd", "There was an IO error: " + t.getMessage());
            return false;
        }

        return true;

    }

    @Override
    protected void onPostExecute(Boolean status) {
        super.onPostExecute(status);
        search.onNext(status);
    }

}
