/*
 * The typeface is set after super, so it replaces any font given in XML attributes; a later
 * setTypeface call still overrides it.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.obvomex.ObvoMex.ui.widget.base.BaseTextView;

/**
 * Text in the system's Roboto (sans-serif), italic style.
 */
public class RobotoItalicTextView extends BaseTextView {

    public RobotoItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
    }
}
