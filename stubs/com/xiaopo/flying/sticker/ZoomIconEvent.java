// Stand-in for the sticker-view library: dragging the scale icon zooms and rotates the current
// sticker about its centre.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Unlike the library, releasing the icon sends no zoom-finished callback.
 */
public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }
}
