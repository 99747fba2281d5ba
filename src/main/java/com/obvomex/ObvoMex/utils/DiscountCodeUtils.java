package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

public class DiscountCodeUtils {

    /**
     * Shows the VIP line with the maximum price less the item's VIP discount when the item has
     * one and the price is a number; hides the discount layout otherwise.
     */
    public static void checkIfMerchandiseVipDiscountExist(Context context, NewsFeedItem item, String maxPrice,
                                                          RelativeLayout discountLayout, TextView tvDiscountInfo,
                                                          LinearLayout llDiscountInfo, boolean isProductPage) {
        double percent = item.getContent().getVipDiscountPercent();
        double price;
        try {
            price = Double.parseDouble(maxPrice);
        } catch (NumberFormatException | NullPointerException e) {
            price = -1;
        }
        if (percent <= 0 || price < 0) {
            discountLayout.setVisibility(View.GONE);
            return;
        }
        String discounted = StringUtils.formatPrice(String.valueOf(price * (100 - percent) / 100));
        tvDiscountInfo.setText(context.getString(R.string.text_vip_discount, discounted));
        discountLayout.setVisibility(View.VISIBLE);
    }
}
