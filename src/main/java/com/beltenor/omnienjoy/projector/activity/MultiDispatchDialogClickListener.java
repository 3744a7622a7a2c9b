/*
 * Sends a dialog item click, with the clicked index, to one of three static handlers chosen by
 * type. Types 0 and 1 treat target as the MirrorPlayerActivity and argument as a List, for
 * pair-device and Bluetooth-device selection. Any other type treats target as a
 * TrackSelectionDialogBuilder and argument as a TrackSelectionView.
 */
package com.beltenor.omnienjoy.projector.activity;

import android.content.DialogInterface;

import androidx.media3.ui.TrackSelectionDialogBuilder;
import androidx.media3.ui.TrackSelectionView;

import java.util.List;

public final class MultiDispatchDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object argument;
    public final Object target;

    /**
     * Arguments come in the order target, argument, type. If the objects don't match the type, the
     * cast fails with ClassCastException at click time, not here.
     */
    public MultiDispatchDialogClickListener(Object obj, Object obj2, int i) {
        this.type = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.type;
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (i2) {
            case 0:
                MirrorPlayerActivity.onPairDeviceSelected((MirrorPlayerActivity) obj2, (List) obj, dialogInterface, i);
                return;
            case 1:
                MirrorPlayerActivity.onBluetoothDeviceSelected((MirrorPlayerActivity) obj2, (List) obj, dialogInterface, i);
                return;
            default:
                TrackSelectionDialogBuilder.a((TrackSelectionDialogBuilder) obj2, (TrackSelectionView) obj, dialogInterface, i);
                return;
        }
    }
}
