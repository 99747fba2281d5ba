/*
 * objectToBundle and objectFromBundle are a pair: the bundle holds two strings, and the class name
 * is resolved at read time. A name that no longer resolves fails as IllegalArgumentException.
 * affinityDateFormat is package-visible so DateUtils can parse with the same pattern.
 */
package com.obvomex.ObvoMex.utils;

import android.os.Bundle;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Puts model objects into bundles (class name + JSON) and formats server dates (ISO-8601, UTC).
 */
public class ConversionHelper {
    private static final Gson GSON = new Gson();

    public static Bundle objectToBundle(Object object) {
        Bundle bundle = new Bundle();
        // Storing the class name lets the reader rebuild the object without knowing its type.
        bundle.putString("class", object.getClass().getName());
        bundle.putString("json", GSON.toJson(object));
        return bundle;
    }

    public static Object objectFromBundle(Bundle bundle) {
        try {
            return GSON.fromJson(bundle.getString("json"), Class.forName(bundle.getString("class")));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String formatAffinityDate(Date date) {
        return affinityDateFormat().format(date);
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe. The 'Z' is
     * a literal, so UTC is set explicitly.
     */
    static SimpleDateFormat affinityDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
