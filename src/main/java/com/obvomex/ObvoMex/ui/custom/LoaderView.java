package com.obvomex.ObvoMex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner a dialog shows while a request runs.
 */
public class LoaderView extends ProgressBar {

    public LoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
