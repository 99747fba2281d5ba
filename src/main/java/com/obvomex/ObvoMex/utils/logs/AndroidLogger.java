/*
 * Logs a message at error level under the ObvoMex tag, and logs a null message as the text "null".
 */
package com.obvomex.ObvoMex.utils.logs;

import android.util.Log;

public class AndroidLogger {

    public static void logException(String message) {
        Log.e("ObvoMex", String.valueOf(message));
    }
}
