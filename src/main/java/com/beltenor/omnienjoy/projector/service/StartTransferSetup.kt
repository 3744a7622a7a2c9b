/*
 * Starts the port allocation and transfer startup in GlobalScope on the main thread.
 */
package com.beltenor.omnienjoy.projector.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun BaseService.startTransferSetup() = GlobalScope.launch(Dispatchers.Main) {
    startTransferAfterPortAllocation()
}
