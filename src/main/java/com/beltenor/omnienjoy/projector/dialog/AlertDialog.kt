package com.beltenor.omnienjoy.projector.dialog

import android.content.Context
import com.beltenor.omnienjoy.projector.R

/** A CommonDialog on its own layout that shows itself as soon as it is made. */
class AlertDialog(context: Context) : CommonDialog(context) {
    override fun provideViewId() = R.layout.dialog_alert

    init {
        show()
    }
}
