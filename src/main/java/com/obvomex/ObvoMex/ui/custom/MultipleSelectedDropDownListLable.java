package com.obvomex.ObvoMex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A label that opens a drop-down list (the product page's quantity).
 */
public class MultipleSelectedDropDownListLable extends AppCompatTextView {

    public MultipleSelectedDropDownListLable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
