/*
 * Allocates the file ports on the IO dispatcher, and only starts TransferUtil after both ports are
 * stored.
 */
package com.beltenor.omnienjoy.projector.service

import com.beltenor.omnienjoy.projector.utils.TransferUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun startTransferAfterPortAllocation() {
    withContext(Dispatchers.IO) {
        allocateFilePorts()
    }
    TransferUtil.instance.onCreate()
}
