/*
 * Builds a new two-button dialog on each show call and sends the choice to the one AlertCallback
 * fixed at construction.
 */
package com.lanbetec.parallax.livewallpaper.classes;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The delete confirmation: message such as "3 files deleted?" (several) or "name.jpg?" (single).
 * Delete calls onDelete, Later calls onLater.
 */
public class AlertDialogHelper {

    public interface AlertCallback {
        void onDelete();

        void onLater();
    }

    Activity activity;
    AlertCallback callback;

    public AlertDialogHelper(Activity activity, AlertCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Only the title depends on single: true gives "Delete file", false gives "Delete files". The
     * message is shown exactly as passed, so the caller has to format it.
     */
    public void show(String message, boolean single) {
        new AlertDialog.Builder(activity)
                .setTitle(single ? "Delete file" : "Delete files")
                .setMessage(message)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the dialog with back or a touch outside calls neither onDelete
                        // nor onLater, because no cancel listener is set.
                        callback.onDelete();
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onLater();
                    }
                })
                .show();
    }
}
