/*
 * Converts touches on a local view into coordinates on a target phone. The constructor reads view
 * size, phone size, safe distance, lock flag, mouse direction, orientation and call state from the
 * RemoteControlConfig singleton, and hands each to an overridable setter. Because of this, a
 * subclass override runs before that subclass's own field initialisers and constructor body.
 * setSize fixes the portrait flag and both scale factors, and setOri picks the landscape rotation.
 * getXY combines the two to map one pointer of a MotionEvent into phone pixels.
 */
package com.beltenor.hid;

import android.util.Size;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.beltenor.common.L;

abstract class BaseRemoteControl {
    private String TAG="BaseRemoteControl";
    /**
     * Defaults only; the constructor replaces all four through setSize with values from
     * RemoteControlConfig.
     */
    public int view_w = 823;
    public int view_h = 1788;
    public int phone_w = 1080;
    public  int phone_h = 2340;
    protected int dx = 0;
    protected int dy = 0;
    protected int last_x = 0; // 上一次的 x
    protected int last_y = 0; // 上一次的 y
    protected byte[] report = new byte[7];
    /**
     * True when the view is narrower than it is tall; it decides whether getXY rotates the touch.
     */
    protected boolean portrait;
    protected float ori = 0;
    protected float scale_x = 1;
    protected float scale_y = 1;
    /**
     * Picks which of the two landscape rotations getXY applies; only setOri changes it.
     */
    protected boolean modifier_y = false;

    public abstract void onTouch(MotionEvent event);

    public abstract void reset();

    /**
     * Only ori 1 and 3 change modifier_y; any other value is still stored in ori, but the previous
     * rotation choice is kept.
     */
    public void setOri(int ori) {
        this.ori = ori;
        if (ori == 1) {
            modifier_y = false;
        } else if (ori == 3) {
            modifier_y = true;
        }
        L.i(TAG,"setOri ori:"+ori+" modifier_y:"+modifier_y);
    }

    /**
     * The empty setters here are hooks the constructor calls; a subclass overrides the ones it
     * needs.
     */
    public void setDir(double[] dir) {

    }

    public void setCallPhoneState(int state) {

    }

    public void setOrg_lock(boolean org_lock) {

    }

    public void setSafeDis(float safeDis) {
    }

    public BaseRemoteControl() {
        setSize(RemoteControlConfig.getInstance().getView_w(), RemoteControlConfig.getInstance().getView_h(), RemoteControlConfig.getInstance().getPhone_w(), RemoteControlConfig.getInstance().getPhone_h());
        setSafeDis(RemoteControlConfig.getInstance().getSafeDis());
        setOrg_lock(RemoteControlConfig.getInstance().isOrg_lock());
        setDir(RemoteControlConfig.getInstance().getMouseDir());
        setOri(RemoteControlConfig.getInstance().getOri());
        setCallPhoneState(RemoteControlConfig.getInstance().getCallPhoneState());
    }

    public abstract void setXY(int x, int y);

    public void setSize(int view_w, int view_h, int phone_w, int phone_h) {
        this.view_w = view_w;
        this.view_h = view_h;
        this.phone_w = phone_w;
        this.phone_h = phone_h;
        // In landscape the view's long side lines up with the phone's long side. For example, a
        // view of 1788x823 with a phone of 1080x2340 gives scale_x = 1080/823 ≈ 1.312 and scale_y
        // = 2340/1788 ≈ 1.309.
        if (view_w < view_h) {
            portrait = true;
            scale_x = 1.0f * phone_w / view_w;
            scale_y = 1.0f * phone_h / view_h;
        } else {
            portrait = false;
            scale_x = 1.0f * phone_w / view_h;
            scale_y = 1.0f * phone_h / view_w;
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return true;
    }

    /**
     * pitch is the pointer index passed to getX/getY. In landscape the point is turned 90 degrees.
     * With modifier_y, x becomes the touch y and y becomes view_w minus the touch x. Otherwise x
     * becomes view_h minus the touch y and y becomes the touch x. Size serves only as an (x, y)
     * pair.
     */
    public Size getXY(MotionEvent event,int pitch) {
        int x = 0;
        int y = 0;
        if (portrait) {
            x = (int) event.getX(pitch);
            y = (int) event.getY(pitch);
        } else {
            if (modifier_y) {
                x = (int) event.getY(pitch);
                y = (int) (view_w - event.getX(pitch));
            } else {
                x = (int) (view_h - event.getY(pitch));
                y = (int) (event.getX(pitch));
            }
        }
        // Scaling happens after rotation and truncates toward zero. For example, in portrait with
        // a view of 823x1788 and a phone of 1080x2340, a touch at (100, 200) maps to (131, 261).
        x = (int) (x * scale_x);
        y = (int) (y * scale_y);
        return new Size(x, y);
    }
}
