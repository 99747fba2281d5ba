package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;

/**
 * Colours, sizes and links used across the screens.
 */
public class AppUtils {

    /**
     * Fills a shape with the colour, or tints any other drawable. The drawable is mutated first so
     * other users of the same resource keep their colour.
     */
    public static Drawable changeDrawableColor(Drawable drawable, int color) {
        drawable = drawable.mutate();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    public static void changeDrawableSolidColor(Context context, Drawable drawable) {
        changeDrawableColor(drawable, getObvomexPrimaryColorCms(context));
    }

    public static Drawable changeDrawableStroke(Drawable drawable, int widthPx, int color) {
        drawable = drawable.mutate();
        ((GradientDrawable) drawable).setStroke(widthPx, color);
        return drawable;
    }

    public static void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawablesRelative()) {
            if (drawable != null) drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void changeImageViewTintColor(Context context, ImageView imageView) {
        imageView.setColorFilter(getObvomexPrimaryColorCms(context));
    }

    /**
     * The colour with its alpha scaled by ratio (0.3f keeps 30% of the opacity).
     */
    public static int getColorWithAlpha(int color, float ratio) {
        return Color.argb(Math.round(Color.alpha(color) * ratio), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The client's primary colour, or the app's when the client sets none.
     */
    public static int getObvomexPrimaryColorCms(Context context) {
        String color = AppSession.getInstance().getObvoMexClient().getPrimaryColor();
        return TextUtils.isEmpty(color) ? ContextCompat.getColor(context, R.color.colorPrimary) : Color.parseColor(color);
    }

    /**
     * This app has no in-app browser, so every link opens in the device's browser by ACTION_VIEW.
     */
    public static void openUrl(Context context, boolean openInApp, String url, boolean showToolbar,
                               boolean allowShare, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setVerifiedDrawable(Context context, String iconUrl, ImageView imageView) {
        if (TextUtils.isEmpty(iconUrl)) {
            imageView.setImageResource(R.drawable.ic_verified);
        } else {
            Glide.with(context).load(iconUrl).placeholder(R.drawable.ic_verified).into(imageView);
        }
    }
}
