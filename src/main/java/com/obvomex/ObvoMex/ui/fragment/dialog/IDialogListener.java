/*
 * One callback that passes a dialog tag and an action string.
 */
package com.obvomex.ObvoMex.ui.fragment.dialog;

public interface IDialogListener {
    void onDialogAction(String tag, String action);
}
