package com.lanbetec.parallax.livewallpaper.classes;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.lanbetec.parallax.livewallpaper.R;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerIconEvent;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.util.Collections;

/**
 * Drives the editor's sticker view: the delete icon, the text sticker chosen last, editing on and
 * off, and adding and restyling text.
 */
public class StickerHelper {
    Activity activity;
    StickerView stickerView;
    Sticker currentSticker;

    public StickerHelper(Activity activity, StickerView stickerView) {
        this.activity = activity;
        this.stickerView = stickerView;
    }

    public void addIcons() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(activity, R.drawable.editor_sticker_delete), BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new StickerIconEvent() {
            @Override
            public void onActionUp(StickerView view, MotionEvent event) {
                view.removeCurrentSticker();
            }
        });
        stickerView.setIcons(Collections.singletonList(deleteIcon));
    }

    /**
     * Keeps the sticker last added or tapped as the one a font or colour applies to.
     */
    public void attachListener() {
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                currentSticker = sticker;
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                currentSticker = sticker;
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                if (sticker == currentSticker) {
                    currentSticker = null;
                }
            }
        });
    }

    public void enableEditing() {
        stickerView.setLocked(false);
    }

    /**
     * Hides the border and icons, so that a capture of the canvas shows only the stickers.
     */
    public void disableEditing() {
        stickerView.setLocked(true);
    }

    public void addText(String text, Typeface typeface) {
        TextSticker sticker = new TextSticker(activity).setText(text);
        if (typeface != null) {
            sticker.setTypeface(typeface);
        }
        stickerView.addSticker(sticker);
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Shows a restyled sticker in its place.
     */
    public void replaceSticker(Sticker sticker) {
        stickerView.replace(sticker);
    }
}
