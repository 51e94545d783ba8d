package app.torrira.youtubetv;

import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoCategory;
import com.google.api.services.youtube.model.VideoCategoryListResponse;

import java.util.ArrayList;
import java.util.List;

public class DataController {
    //for categories

    public static VideoCategoryListResponse category;
    public static List<Video> videos;
    /**
     * Video id lists kept static so they outlive activity recreation; videos1 is the list the
     * player loads and plays.
     */
    public static List<String> videos1 = new ArrayList<>();
    public static List<String> videos2 = new ArrayList<>();
    /**
     * Holds only the categories that were found to have videos.
     */
    public static List<VideoCategory> filteredCategories = new ArrayList<>();
    //for searching
    public static List<String> searchVideo1 = new ArrayList<>();
    public static List<String> searchVideo2 = new ArrayList<>();
}
