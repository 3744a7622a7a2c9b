/*
 * Routes each Android InputFilter call to one of three static filter methods, chosen by the int
 * fixed at construction, so a single filter class can serve the text fields of several dialogs.
 * All six filter arguments pass through unchanged, and the chosen method's result becomes this
 * filter's result.
 */
package com.beltenor.omnienjoy.projector.dialog;

import android.text.InputFilter;
import android.text.Spanned;

public final class DialogInputFilter implements InputFilter {
    // Selects which dialog's filter is applied
    public final int type;

    public DialogInputFilter(int type) {
        this.type = type;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        switch (this.type) {
            case 0:
                return ConnectHotDialog.filterSpeChars(source, start, end, dest, dstart, dend);
            case 1:
                return SetDeviceNameDialog.filterSpecialChars(source, start, end, dest, dstart, dend);
            // Any type other than 0 or 1, including negative values, uses SetHotDialog's method.
            default:
                return SetHotDialog.filterSpecialChars(source, start, end, dest, dstart, dend);
        }
    }
}
