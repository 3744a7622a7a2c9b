package com.beltenor.omnienjoy.projector.dialog;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * InputFilter that forwards to one dialog's static filter. Type 0 uses ConnectHotDialog, 1 uses
 * SetDeviceNameDialog, and any other value uses SetHotDialog.
 */
public final class DialogInputFilter implements InputFilter {
    // Selects which dialog's filter is applied
    public final int type;

    public DialogInputFilter(int i) {
        this.type = i;
    }

    @Override
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        switch (this.type) {
            case 0:
                return ConnectHotDialog.filterSpeChars(charSequence, i, i2, spanned, i3, i4);
            case 1:
                return SetDeviceNameDialog.filterSpecialChars(charSequence, i, i2, spanned, i3, i4);
            default:
                return SetHotDialog.filterSpecialChars(charSequence, i, i2, spanned, i3, i4);
        }
    }
}
