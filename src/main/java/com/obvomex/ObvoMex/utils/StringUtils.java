package com.obvomex.ObvoMex.utils;

import java.text.NumberFormat;
import java.util.Locale;

public class StringUtils {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * A price as en-US currency ("12.5" gives "$12.50"); text that is not a number stays as it is.
     */
    public static String formatPrice(String price) {
        try {
            return NumberFormat.getCurrencyInstance(new Locale("en", "US")).format(Double.parseDouble(price));
        } catch (NumberFormatException | NullPointerException e) {
            return price;
        }
    }
}
