package com.streamaxia.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import com.streamaxia.android.handlers.EncoderHandler;
import com.streamaxia.android.handlers.RecordHandler;
import com.streamaxia.android.handlers.RtmpHandler;
import com.streamaxia.android.utils.Size;

import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN for the Streamaxia SDK's publisher: camera capture and RTMP publishing are a device and
 * a service, which are not rebuilt here. It checks the URL and reports the RTMP states through the
 * RtmpHandler, logging what a real publisher would send; no video is encoded or sent.
 */
public class StreamaxiaPublisher {
    private static final String TAG = "StreamaxiaPublisher";
    private final CameraPreview cameraPreview;
    private RtmpHandler rtmpHandler;
    private boolean publishing;

    public StreamaxiaPublisher(CameraPreview cameraPreview, Activity activity) {
        this.cameraPreview = cameraPreview;
    }

    /**
     * Nothing is encoded or recorded here, so no encoder or record events are sent.
     */
    public void setEncoderHandler(EncoderHandler encoderHandler) {
    }

    public void setRtmpHandler(RtmpHandler rtmpHandler) {
        this.rtmpHandler = rtmpHandler;
    }

    public void setRecordEventHandler(RecordHandler recordHandler) {
    }

    /**
     * The camera's picture sizes, largest first, as width x height for the orientation.
     */
    public List<Size> getSupportedPictureSizes(int orientation) {
        boolean portrait = orientation != Configuration.ORIENTATION_LANDSCAPE;
        return portrait ? Arrays.asList(new Size(720, 1280), new Size(480, 640))
                : Arrays.asList(new Size(1280, 720), new Size(640, 480));
    }

    public void setVideoOutputResolution(int width, int height, int orientation) {
        Log.i(TAG, "output " + width + "x" + height);
    }

    public void setScreenOrientation(int orientation) {
        Log.i(TAG, "screen orientation " + (orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
    }

    public void startPublish(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            rtmpHandler.notifyRtmpIllegalArgumentException(new IllegalArgumentException("Not an RTMP URL: " + url));
            return;
        }
        publishing = true;
        Log.i(TAG, "publishing to " + url);
        rtmpHandler.notifyRtmpConnecting("Connecting to " + url);
        rtmpHandler.notifyRtmpConnected("Connected to " + url);
    }

    public void stopPublish() {
        if (!publishing) return;
        publishing = false;
        Log.i(TAG, "stopped publishing");
        rtmpHandler.notifyRtmpStopped();
    }

    public void pauseRecord() {
    }

    public void stopRecord() {
    }

    public void switchCamera() {
        cameraPreview.switchCamera();
        Log.i(TAG, "switched camera");
    }
}
