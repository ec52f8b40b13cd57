/*
 * Builds and shows a titled message dialog whose single OK button only dismisses it; the context
 * must be able to host a dialog, such as an activity.
 */
package com.torrelia.mdesk.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Message dialogs shared by the screens.
 */
public class AppDialogs {

    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
