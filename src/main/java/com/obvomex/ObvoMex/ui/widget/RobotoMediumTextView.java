/*
 * The medium weight comes from the family name, so the style stays NORMAL. Set after super, it
 * replaces any XML font.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.obvomex.ObvoMex.ui.widget.base.BaseTextView;

/**
 * Text in the system's Roboto (sans-serif-medium), medium style.
 */
public class RobotoMediumTextView extends BaseTextView {

    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
