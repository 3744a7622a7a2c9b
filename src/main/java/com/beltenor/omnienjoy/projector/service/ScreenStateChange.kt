package com.beltenor.omnienjoy.projector.service

import com.beltenor.engine.cmd.CMDBuilder
import com.beltenor.engine.util.RuntimeInfoUtil
import com.beltenor.omnienjoy.projector.utils.TransferUtil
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

/** The screen is being sent: its state, the file part's ping and the engine's flag follow. */
internal fun screenStateChangeBody(service: BaseService) {
    try {
        RuntimeInfoUtil.getInstance().setScreenState(true)
        TransferUtil.getInstance().resumeSendPing()
        CMDBuilder.screenIsStart = true
    } catch (e: Exception) {
    }
}
