package com.obvomex.youtube_extractor;

/**
 * STAND-IN (see YoutubeExtractor): what the extractor reports.
 */
public interface YouTubeExtractionCallback {
    void onUrlExtracted(String url);

    void onFailed(String message);
}
