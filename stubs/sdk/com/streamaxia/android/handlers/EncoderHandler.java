package com.streamaxia.android.handlers;

import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN for the Streamaxia SDK's encoder events; the stand-in publisher encodes nothing, so
 * none are sent.
 */
public class EncoderHandler extends Handler {

    public EncoderHandler(EncodeListener listener) {
        super(Looper.getMainLooper());
    }

    public interface EncodeListener {
        void onNetworkWeak();

        void onNetworkResume();

        void onEncodeIllegalArgumentException(IllegalArgumentException e);
    }
}
