/*
 * Gives each activity two things. One is a network watch, held from onCreate to onDestroy, that
 * turns a lost default network into a local broadcast. The other is a pair of helpers for modal
 * alert dialogs whose buttons report a fixed action string.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener;

/**
 * Base of the app's activities: its dialogs report "ok" or "cancel" to an IDialogListener, and a
 * lost network is announced as the local broadcast "Broadcats_internet_dissconected".
 */
public class ParentBaseActivity extends AppCompatActivity {
    /**
     * Kept in one field because the same instance must be passed to unregister in onDestroy.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onLost(Network network) {
            // onLost arrives on a connectivity thread, not the main one; LocalBroadcastManager
            // passes the news to in-app receivers on the main thread.
            LocalBroadcastManager.getInstance(ParentBaseActivity.this)
                    .sendBroadcast(new Intent("Broadcats_internet_dissconected"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerDefaultNetworkCallback needs API 24 and the ACCESS_NETWORK_STATE permission.
        connectivityManager().registerDefaultNetworkCallback(networkCallback);
    }

    @Override
    protected void onDestroy() {
        connectivityManager().unregisterNetworkCallback(networkCallback);
        super.onDestroy();
    }

    private ConnectivityManager connectivityManager() {
        return (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void showDialogWithOneButton(String message, String button, IDialogListener listener) {
        // Not cancelable, so only the button closes it; the listener gets null and ok.
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton(button, (dialog, which) -> listener.onDialogAction(null, "ok"))
                .show();
    }

    public void showDialog(String message, String negative, String positive, IDialogListener listener) {
        // Works the same way, reporting cancel for the negative button and ok for the positive
        // one.
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setNegativeButton(negative, (dialog, which) -> listener.onDialogAction(null, "cancel"))
                .setPositiveButton(positive, (dialog, which) -> listener.onDialogAction(null, "ok"))
                .show();
    }
}
