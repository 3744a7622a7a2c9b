/*
 * Forwards touches to one of two static handlers on MirrorPlayerActivity: type 0 goes to
 * onSmartPcTouch and any other value goes to onHidTouch.
 */
package com.beltenor.omnienjoy.projector.activity;

import android.view.MotionEvent;
import android.view.View;

public final class MirrorTouchListener implements View.OnTouchListener {
    public final int type;

    public MirrorTouchListener(int i) {
        this.type = i;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.type;
        // The handler's return value is passed back, so that handler decides whether the touch is
        // consumed.
        switch (i) {
            case 0:
                return MirrorPlayerActivity.onSmartPcTouch(view, motionEvent);
            default:
                return MirrorPlayerActivity.onHidTouch(view, motionEvent);
        }
    }
}
