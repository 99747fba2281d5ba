package com.obvomex.youtube_extractor;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the YouTube stream extractor: real stream extraction would outgrow its one caller.
 * It finds the video id (v=, youtu.be/, /embed/) and hands back a stream URL for it on the
 * backend stand-in (the app's api_base_url string); a URL without an id fails.
 */
public class YoutubeExtractor {
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([\\w-]+)");
    private final Context context;
    private final String url;
    private final YouTubeExtractionCallback callback;

    public YoutubeExtractor(Context context, String url, YouTubeExtractionCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    public void extract() {
        Matcher matcher = VIDEO_ID.matcher(url);
        if (!matcher.find()) {
            callback.onFailed("No YouTube video id in " + url);
            return;
        }
        int baseUrl = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
        callback.onUrlExtracted(context.getString(baseUrl) + "youtube/" + matcher.group(1) + ".mp4");
    }
}
