/*
 * Shows an avatar in an ImageView: the bundled ic_avatar drawable for a null or empty URL,
 * otherwise a Glide load that shows that drawable until the image arrives.
 */
package com.obvomex.ObvoMex.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obvomex.ObvoMex.R;

public class ImageHelper {

    public static void displayAvatarImage(String url, ImageView imageView) {
        // TextUtils.isEmpty treats null and "" alike, but a whitespace-only string still goes to
        // Glide as a URL.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.ic_avatar);
        } else {
            Glide.with(imageView.getContext()).load(url).placeholder(R.drawable.ic_avatar).into(imageView);
        }
    }
}
