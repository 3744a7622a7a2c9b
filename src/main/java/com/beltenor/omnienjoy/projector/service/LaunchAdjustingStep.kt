/*
 * Posts one HID adjusting call with the step and coordinates to the main thread in GlobalScope,
 * and returns its Job.
 */
package com.beltenor.omnienjoy.projector.service

import com.beltenor.omnienjoy.projector.utils.HidControlUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun BaseService.launchAdjustingStep(step: Int, x: Int, y: Int) = GlobalScope.launch(Dispatchers.Main) {
    HidControlUtil.getInstance().hidAdjusting(step, x, y)
}
