package com.obvomex.ObvoMex.ui.custom;

import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;

/**
 * Emoji text for chat messages when the client turns it on; the text is shown as it is.
 */
public class MakeMojiProxy {

    public static boolean isEnabled() {
        return AppSession.getInstance().getObvoMexClient().isMakemojiEnabled();
    }

    public static CharSequence fromPlainText(String text) {
        return text;
    }

    public static void setText(CharSequence text, TextView textView) {
        textView.setText(text);
    }
}
