// Stand-in for StickerView's StickerIconEvent (com.xiaopo.flying.sticker, not served): what a tapped icon does.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionUp(StickerView stickerView, MotionEvent event);
}
