/*
 * Starts the fab_open animation on a view after a given delay, loading a new Animation object on
 * each call.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvomex.ObvoMex.R;

public class FabAnimUtil {

    public static void setFabOpenAnim(Context context, View view, long startDelay) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_open);
        // Each view gets its own instance, so views started with different offsets don't overwrite
        // each other's delay.
        animation.setStartOffset(startDelay);
        view.startAnimation(animation);
    }
}
