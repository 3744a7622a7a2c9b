package com.beltenor.omnienjoy.projector.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.beltenor.omnienjoy.projector.R

/**
 * The pay QR code of an order; it shows itself as soon as it is made. "Paid" asks the caller to
 * check the payment and leaves the dialog to the caller; cancel closes it and asks the caller for
 * the payment's final state.
 */
class PayQrCodeDialog(context: Context) : BaseDialog(context) {
    private var onPayCallBack: OnPayCallBack? = null

    interface OnPayCallBack {
        fun onCancel()

        fun onPayClick()
    }

    override fun provideViewId() = R.layout.dialog_pay_qrcode

    override fun initView() {
        dialogView.findViewById<View>(R.id.btnCancel).setOnClickListener(PayQrClickListener(this, 0))
        dialogView.findViewById<View>(R.id.btnConfirming).setOnClickListener(PayQrClickListener(this, 1))
    }

    init {
        show()
    }

    fun setQrcode(bitmap: Bitmap) {
        dialogView.findViewById<ImageView>(R.id.img_qrcode).setImageBitmap(bitmap)
    }

    fun setOnPayCallBack(onPayCallBack: OnPayCallBack) {
        this.onPayCallBack = onPayCallBack
    }

    companion object {
        @JvmStatic
        fun handleCancelClick(dialog: PayQrCodeDialog, view: View) {
            dialog.dismiss()
            dialog.onPayCallBack?.onCancel()
        }

        @JvmStatic
        fun handlePayClick(dialog: PayQrCodeDialog, view: View) {
            dialog.onPayCallBack?.onPayClick()
        }
    }
}
