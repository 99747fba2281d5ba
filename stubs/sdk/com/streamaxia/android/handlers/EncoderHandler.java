package com.streamaxia.android.handlers;

import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN for the Streamaxia SDK's encoder events; the stand-in publisher encodes nothing, so
 * none are sent.
 */
public class EncoderHandler extends Handler {
    private final EncodeListener listener;

    public EncoderHandler(EncodeListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    public interface EncodeListener {
        void onNetworkWeak();

        void onNetworkResume();

        void onEncodeIllegalArgumentException(IllegalArgumentException e);
    }
}
