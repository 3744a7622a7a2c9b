/*
 * Runs the HID back-to-square-one handler on the main thread in GlobalScope, so the service's
 * destruction does not cancel it.
 */
package com.beltenor.omnienjoy.projector.service

import com.beltenor.omnienjoy.projector.utils.HidControlUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun BaseService.launchBackToSquareOne(state: Int) = GlobalScope.launch(Dispatchers.Main) {
    HidControlUtil.getInstance().onBackToSquareOne(state)
}
