/*
 * Routes a click to one of two static handlers on MainActivity, chosen by the type given at
 * construction, passing on the stored dialog, the activity and the clicked view.
 */
package com.beltenor.omnienjoy.projector.activity;

import android.view.View;

import com.beltenor.omnienjoy.projector.dialog.AlertDialog;

public final class MainActivityClickListener implements View.OnClickListener {
    /**
     * 0 calls onOverlaySettingsClick; any other value calls onStorageSettingsClick.
     */
    public final int type;
    public final MainActivity activity;
    public final AlertDialog dialog;

    public MainActivityClickListener(AlertDialog alertDialog, MainActivity mainActivity, int i) {
        this.type = i;
        this.dialog = alertDialog;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        MainActivity mainActivity = this.activity;
        AlertDialog alertDialog = this.dialog;
        switch (i) {
            case 0:
                MainActivity.onOverlaySettingsClick(alertDialog, mainActivity, view);
                return;
            default:
                MainActivity.onStorageSettingsClick(alertDialog, mainActivity, view);
                return;
        }
    }
}
