package com.beltenor.omnienjoy.projector.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.beltenor.omnienjoy.projector.R

/**
 * A title with a confirm and a cancel button, shown by its caller. Cancel dismisses until
 * setCancelButton gives it another action; setTitle(title, false) leaves confirm alone.
 */
open class CommonDialog(context: Context) : BaseDialog(context) {
    private val titleView by lazy { dialogView.findViewById<TextView>(R.id.d_title) }
    private val confirmButton by lazy { dialogView.findViewById<TextView>(R.id.btnConfirming) }
    private val cancelButton by lazy { dialogView.findViewById<TextView>(R.id.btnCancel) }

    init {
        cancelButton.setOnClickListener { dismiss() }
    }

    override fun provideViewId() = R.layout.dialog_common

    override fun initView() {
        confirmButton.requestFocus()
    }

    fun setTitle(text: String) = setTitle(text, true)

    fun setTitle(text: String, showCancel: Boolean) {
        titleView.text = text
        cancelButton.visibility = if (showCancel) View.VISIBLE else View.GONE
    }

    fun setConfirmButton(text: String, listener: View.OnClickListener) {
        confirmButton.text = text
        confirmButton.setOnClickListener(listener)
    }

    fun setCancelButton(text: String, listener: View.OnClickListener) {
        cancelButton.text = text
        cancelButton.setOnClickListener(listener)
    }
}
