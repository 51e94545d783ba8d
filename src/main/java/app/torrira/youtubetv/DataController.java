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
     * Video ids and their titles, kept static so they outlive activity recreation; videoIds is the
     * list the player loads and plays.
     */
    public static List<String> videoIds = new ArrayList<>();
    public static List<String> videoTitles = new ArrayList<>();
    /**
     * Holds only the categories that were found to have videos.
     */
    public static List<VideoCategory> filteredCategories = new ArrayList<>();
    //for searching
    public static List<String> searchVideoIds = new ArrayList<>();
    public static List<String> searchVideoTitles = new ArrayList<>();
}
