package com.obvomex.ObvoMex.utils;

import android.content.Context;

import com.obvomex.ObvoMex.R;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * How long ago an ISO-8601 UTC date was: "now" under a minute, then minutes, hours and days.
     * A missing or unreadable date gives an empty text.
     */
    public static String timeDiffBetweenNow(String date, Context context) {
        long diff;
        try {
            diff = System.currentTimeMillis() - ConversionHelper.affinityDateFormat().parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return "";
        }
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        if (minutes < 1) return context.getString(R.string.time_now);
        if (minutes < 60) return context.getString(R.string.time_minutes_ago, minutes);
        if (minutes < TimeUnit.DAYS.toMinutes(1)) return context.getString(R.string.time_hours_ago, minutes / 60);
        return context.getString(R.string.time_days_ago, TimeUnit.MINUTES.toDays(minutes));
    }
}
