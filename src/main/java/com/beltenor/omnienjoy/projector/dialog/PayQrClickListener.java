/*
 * Forwards a view click to one of two static handlers on PayQrCodeDialog, passing along the dialog
 * instance captured at construction together with the clicked view. The int given at creation
 * picks the handler, so one listener class covers both buttons.
 */
package com.beltenor.omnienjoy.projector.dialog;

import android.view.View;

public final class PayQrClickListener implements View.OnClickListener {
    // Selects which click handler of the dialog is called
    public final int type;
    public final PayQrCodeDialog dialog;

    public PayQrClickListener(PayQrCodeDialog payQrCodeDialog, int i) {
        this.type = i;
        this.dialog = payQrCodeDialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        PayQrCodeDialog payQrCodeDialog = this.dialog;
        switch (i) {
            case 0:
                PayQrCodeDialog.handleCancelClick(payQrCodeDialog, view);
                return;
            // Every type other than 0 goes to handlePayClick, not only 1.
            default:
                PayQrCodeDialog.handlePayClick(payQrCodeDialog, view);
                return;
        }
    }
}
