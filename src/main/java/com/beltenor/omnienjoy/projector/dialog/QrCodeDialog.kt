package com.beltenor.omnienjoy.projector.dialog

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import com.beltenor.omnienjoy.projector.R

/** A QR code under a title; it shows itself as soon as it is made, and its button closes it. */
class QrCodeDialog(context: Context) : BaseDialog(context) {
    override fun provideViewId() = R.layout.dialog_qrcode

    override fun initView() {
        dialogView.findViewById<TextView>(R.id.btnConfirming).setOnClickListener { dismiss() }
    }

    init {
        show()
    }

    fun setTitle(text: String) {
        dialogView.findViewById<TextView>(R.id.d_title).text = text
    }

    fun setQrcode(bitmap: Bitmap) {
        dialogView.findViewById<ImageView>(R.id.img_qrcode).setImageBitmap(bitmap)
    }
}
