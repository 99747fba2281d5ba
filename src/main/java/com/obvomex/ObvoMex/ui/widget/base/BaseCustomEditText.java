/*
 * An AppCompatEditText with nothing added; its constructor only passes context and attributes up.
 */
package com.obvomex.ObvoMex.ui.widget.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class BaseCustomEditText extends AppCompatEditText {

    public BaseCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
