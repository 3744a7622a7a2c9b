package com.beltenor.omnienjoy.projector.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.beltenor.omnienjoy.projector.R

/**
 * Base of the app's own dialogs: a subclass names its layout and binds its views in initView, which
 * runs on the first show. dialogView is inflated when first read, so it exists before that show.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.dialog) {
    val dialogView: View by lazy { LayoutInflater.from(context).inflate(provideViewId(), null) }

    abstract fun provideViewId(): Int

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(dialogView)
        initView()
    }

    fun setDimAmount(amount: Float) {
        window?.setDimAmount(amount)
    }
}
