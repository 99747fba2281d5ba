package com.streamaxia.android.handlers;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * STAND-IN for the Streamaxia SDK's recording events; the stand-in publisher records nothing, so
 * none are sent.
 */
public class RecordHandler extends Handler {

    public RecordHandler(RecordListener listener) {
        super(Looper.getMainLooper());
    }

    public interface RecordListener {
        void onRecordPause();

        void onRecordResume();

        void onRecordStarted(String savePath);

        void onRecordFinished(String savePath);

        void onRecordIllegalArgumentException(IllegalArgumentException e);

        void onRecordIOException(IOException e);
    }
}
