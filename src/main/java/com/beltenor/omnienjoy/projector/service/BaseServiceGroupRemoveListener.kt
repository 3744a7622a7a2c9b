/*
 * Handles group removal: success clears the open-hot flag in AppConfigure, and a failure code
 * changes nothing.
 */
package com.beltenor.omnienjoy.projector.service

import com.beltenor.common.AppConfigure
import com.beltenor.manager.interf.RemoveGroupCallback

class BaseServiceGroupRemoveListener : RemoveGroupCallback {

    override fun removeGroupFailure(code: Int) {

    }

    override fun removeGroupSuccess() {
        AppConfigure.setIsOpenHot(false)
    }

}
