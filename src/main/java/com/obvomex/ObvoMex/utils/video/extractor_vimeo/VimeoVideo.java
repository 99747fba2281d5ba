package com.obvomex.ObvoMex.utils.video.extractor_vimeo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A Vimeo video's progressive (single file) streams, from its player config.
 */
public class VimeoVideo {
    private String bestStream;

    VimeoVideo(JsonArray progressiveStreams) {
        int bestHeight = -1;
        for (JsonElement element : progressiveStreams) {
            JsonObject stream = element.getAsJsonObject();
            int height = stream.get("height").getAsInt();
            if (height > bestHeight) {
                bestHeight = height;
                bestStream = stream.get("url").getAsString();
            }
        }
    }

    /**
     * The URL of the highest-quality stream, or null when the video has none.
     */
    public String getBestStream() {
        return bestStream;
    }
}
