/*
 * Gives fragments one progress dialog at a time and a shortcut to the application context.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: a progress dialog and the application context.
 */
public class BaseFragment extends Fragment {
    private ProgressDialog progressDialog;

    public Context getApplicationContext() {
        // Works only while the fragment is attached to an activity.
        return getActivity().getApplicationContext();
    }

    public void showProgressDialog(int messageResId) {
        // Any earlier dialog is closed first, so at most one is ever held.
        dismissProgressDialog();
        // Indeterminate and not cancelable, so it stays until dismissProgressDialog runs.
        progressDialog = ProgressDialog.show(getActivity(), null, getString(messageResId), true, false);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
    }
}
