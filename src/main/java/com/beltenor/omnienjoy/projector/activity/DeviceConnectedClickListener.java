/*
 * Routes a click to one of two static handlers on DeviceConnectedActivity, passing on the dialog
 * and activity stored at construction along with the clicked view.
 */
package com.beltenor.omnienjoy.projector.activity;

import android.view.View;

import com.beltenor.omnienjoy.projector.dialog.AlertDialog;

public final class DeviceConnectedClickListener implements View.OnClickListener {
    /**
     * Fixed at construction and picks the handler: 0 calls onDisconnectedOkClick, and any other
     * value, such as 1 or -1, calls onExitConfirmClick.
     */
    public final int type;
    public final DeviceConnectedActivity activity;
    public final AlertDialog dialog;

    public DeviceConnectedClickListener(AlertDialog alertDialog, DeviceConnectedActivity deviceConnectedActivity, int i) {
        this.type = i;
        this.dialog = alertDialog;
        this.activity = deviceConnectedActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        DeviceConnectedActivity deviceConnectedActivity = this.activity;
        AlertDialog alertDialog = this.dialog;
        switch (i) {
            case 0:
                DeviceConnectedActivity.onDisconnectedOkClick(alertDialog, deviceConnectedActivity, view);
                return;
            default:
                DeviceConnectedActivity.onExitConfirmClick(alertDialog, deviceConnectedActivity, view);
                return;
        }
    }
}
