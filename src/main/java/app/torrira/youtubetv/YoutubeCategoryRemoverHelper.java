/*
 * Checks whether one video category has any most-popular videos and, if it has, appends the
 * category to DataController.filteredCategories. Categories without videos are left out. The
 * request asks only for ids and at most 10 results, since only whether the list is empty is used.
 * Each run reports true on the categoryRemover subject, whether or not the request worked, so
 * subscribers learn only that a check has finished.
 */
package app.torrira.youtubetv;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.VideoCategory;
import com.google.api.services.youtube.model.VideoListResponse;

import io.reactivex.subjects.PublishSubject;

import java.io.IOException;

public class YoutubeCategoryRemoverHelper extends AsyncTask<VideoCategory, Void, Boolean> {

    private final HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();

    public static PublishSubject<Boolean> categoryRemover = PublishSubject.create();

    @Override
    protected Boolean doInBackground(VideoCategory... category) {
        // Only the first argument is used; execute must be given at least one category.
        String searchId = category[0].getId();
        try {
            YouTube youtube = new YouTube.Builder(HTTP_TRANSPORT, new AndroidJsonFactory(), new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {
                }
            }).setApplicationName("YouTubeTV").setRootUrl(Global.apiRootUrl()).build();


            // The empty part given here is replaced by "id" three lines below.
            YouTube.Videos.List videoListRequest = youtube.videos().list("");
            videoListRequest.setVideoCategoryId(searchId);
            videoListRequest.setChart("mostPopular");
            videoListRequest.setPart("id");
            videoListRequest.setKey("YOUR_YOUTUBE_API_KEY");
            videoListRequest.setMaxResults(10L);

            VideoListResponse response = videoListRequest.execute();
            if (response != null) {
                if (response.getItems() != null) {
                    // A category is added only when the response and its item list are both
                    // non-null and the list has at least one item.
                    if (response.getItems().size() != 0) DataController.filteredCategories.add(category[0]);
                }

            }
        } catch (GoogleJsonResponseException e) {

        } catch (IOException e) {

        } catch (Throwable e) {

        }
        return true;

    }

    @Override
    protected void onPostExecute(Boolean status) {
        super.onPostExecute(status);
        categoryRemover.onNext(status);
    }
}
