/*
 * Adapts the confirm callbacks of SetDeviceNameDialog and SetHotDialog to SettingActivity's static
 * update methods. One instance can serve both dialogs because the two onConfirming overloads
 * differ in argument count.
 */
package com.beltenor.omnienjoy.projector.activity;

import com.beltenor.omnienjoy.projector.dialog.SetDeviceNameDialog;
import com.beltenor.omnienjoy.projector.dialog.SetHotDialog;

public final class SettingDialogCallback implements SetDeviceNameDialog.onDialogClick, SetHotDialog.onDialogClick {
    public final SettingActivity activity;

    public SettingDialogCallback(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onConfirming(String deviceName) {
        SettingActivity.updateDeviceName(this.activity, deviceName);
    }

    /**
     * The hotspot name and password are passed to updateHotName in the same order.
     */
    @Override
    public final void onConfirming(String hotName, String password) {
        SettingActivity.updateHotName(this.activity, hotName, password);
    }
}
