package com.beltenor.omnienjoy.projector.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Launched in GlobalScope on the main dispatcher, so cancelling the receiver scope does not stop
 * this job.
 */
internal fun CoroutineScope.screenStateChange(service: BaseService) =
    GlobalScope.launch(Dispatchers.Main) {
        screenStateChangeBody(service)
    }
