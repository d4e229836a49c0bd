// Stand-in for the sticker-view library: the flip icon (named as the app calls it) mirrors the
// current sticker horizontally.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class e_2 implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
