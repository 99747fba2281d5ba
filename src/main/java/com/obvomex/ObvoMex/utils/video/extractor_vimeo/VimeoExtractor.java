/*
 * Resolves a Vimeo page URL to its progressive streams in three steps. A regex takes the numeric
 * id, the config URL string is formatted with that id, and the fetched JSON's
 * request.files.progressive array is handed to VimeoVideo. Each call starts a new thread, and both
 * the success and the failure are posted back through a Handler bound to the main looper.
 */
package com.obvomex.ObvoMex.utils.video.extractor_vimeo;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the streams of a Vimeo video from its player config (address: the vimeo_config_url
 * string), on a background thread; the listener hears back on the main thread.
 */
public class VimeoExtractor {
    private static final VimeoExtractor INSTANCE = new VimeoExtractor();
    private static final Pattern VIDEO_ID = Pattern.compile("vimeo\\.com/(?:.*/)?(\\d+)");

    public static VimeoExtractor getInstance() {
        return INSTANCE;
    }

    /**
     * Only public videos are read: the password is not sent.
     */
    public void fetchVideoWithURL(String videoUrl, String password, OnVimeoExtractionListener listener) {
        // The Handler is bound to the main looper rather than to the calling thread, so callbacks
        // reach the main thread whichever thread calls.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Matcher matcher = VIDEO_ID.matcher(videoUrl);
                // Thrown inside the try, so a URL without an id reaches onFailure instead of
                // ending the thread.
                if (!matcher.find()) throw new IllegalArgumentException("No Vimeo video id in " + videoUrl);
                URL config = new URL(AppDelegate.getInstance().getString(R.string.vimeo_config_url, matcher.group(1)));
                JsonObject root;
                try (Reader reader = new InputStreamReader(config.openStream(), StandardCharsets.UTF_8)) {
                    root = JsonParser.parseReader(reader).getAsJsonObject();
                }
                // A missing request or files key makes getAsJsonObject return null, and the
                // NullPointerException that follows is reported through onFailure.
                VimeoVideo video = new VimeoVideo(root.getAsJsonObject("request").getAsJsonObject("files")
                        .getAsJsonArray("progressive"));
                mainHandler.post(() -> listener.onSuccess(video));
            } catch (Exception e) {
                // Catching Exception routes I/O, parse, missing-key and bad-URL errors alike to
                // the listener.
                mainHandler.post(() -> listener.onFailure(e));
            }
        }).start();
    }
}
