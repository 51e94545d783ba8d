/*
 * Fetches the video categories for the region in Global.countryCode on a background thread and
 * stores the response in DataController.category. It then reports success or failure on the static
 * category subject, back on the main thread. Callers start a task with execute and listen on the
 * subject for the result.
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

import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.HashMap;

public class YoutubeCategoryHelper extends AsyncTask<String, Void, Boolean> {

    private final HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();

    /**
     * Shared by all instances and never completed; each finished task emits true or false once to
     * every current subscriber.
     */
    public static PublishSubject<Boolean> category = PublishSubject.create();

    @Override
    protected Boolean doInBackground(String... searchKeywords) {

        try {
            // The initializer adds nothing, so requests carry only the key set below and are sent
            // to Global.apiRootUrl().
            YouTube youtube = new YouTube.Builder(HTTP_TRANSPORT, new AndroidJsonFactory(), new HttpRequestInitializer() {
                public void initialize(HttpRequest request) throws IOException {
                }
            }).setApplicationName("YouTubeTV").setRootUrl(Global.apiRootUrl()).build();

            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("part", "snippet");
            parameters.put("regionCode", Global.countryCode);

            // Get all the categories related to this region
            YouTube.VideoCategories.List videoCategoriesListRequest = youtube.videoCategories().list(parameters.get("part"));
            videoCategoriesListRequest.setKey("YOUR_YOUTUBE_API_KEY");
            // An empty region code is left off the request. A null Global.countryCode makes equals
            // throw, and the Throwable catch turns that into false.
            if (parameters.containsKey("regionCode") && !parameters.get("regionCode").equals("")) {
                videoCategoriesListRequest.setRegionCode(parameters.get("regionCode"));
            }
            DataController.category = videoCategoriesListRequest.execute();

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
    public void onPostExecute(Boolean status) {
        super.onPostExecute(status);
        category.onNext(status);
    }

}
