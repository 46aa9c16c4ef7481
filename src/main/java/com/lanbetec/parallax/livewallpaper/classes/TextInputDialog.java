/*
 * Builds a new dialog with a single EditText on each show and reports the result to the listener
 * given at construction.
 */
package com.lanbetec.parallax.livewallpaper.classes;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks for the text of a new text sticker. OK with text typed reports it, anything else cancels.
 */
public class TextInputDialog {
    Activity activity;
    TextInputListener listener;

    public TextInputDialog(Activity activity, TextInputListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        // Declared final so the OK click handler can read the typed text later.
        final EditText input = new EditText(activity);
        input.setHint("Enter text");
        new AlertDialog.Builder(activity)
                .setTitle("Add text")
                .setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString();
                        // Whitespace-only input counts as empty and cancels. Other text is passed
                        // untrimmed, so " hi " arrives with its spaces.
                        if (text.trim().length() > 0) {
                            listener.onTextEntered(text);
                        } else {
                            listener.onCancel();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Back or a touch outside closes the dialog without calling the listener,
                        // so cancel is reported only from the two buttons.
                        listener.onCancel();
                    }
                })
                .show();
    }
}
