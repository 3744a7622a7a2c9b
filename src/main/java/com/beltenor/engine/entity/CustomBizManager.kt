/*
 * Maps result codes to user-facing messages and writes text to the clipboard through
 * ClipboardManagerUtil.
 */
package com.beltenor.engine.entity

import android.content.Context
import com.beltenor.common.ClipboardManagerUtil

public object CustomBizManager{

    public const val TYPE_SUCCESS : Int= 0
    public const val TYPE_CHECK_PARAMETER_FAIL : Int = 100
    public const val TYPE_CONTROL_FAIL : Int = 101
    public const val TYPE_DEVICE_CONNECTED : Int = 102
    public const val TYPE_DEVICE_MAC_EMPTY : Int = 103
    /**
     * Codes from 200 upward report membership limits on screen casting, while 100 to 103 cover
     * parameter, control and connection failures.
     */
    public const val TYPE_NONMEMBER : Int = 201
    public const val TYPE_NONMEMBER_USE_UP : Int = 202


    /**
     * Codes the when does not cover, such as 104, fall through and return an empty string; 0
     * returns "success".
     */
    public fun onErrorCode(code: Int): String {
        var errorDesc = ""
        when (code) {
            TYPE_DEVICE_CONNECTED ->
                errorDesc =  "已与其他设备连接"
            TYPE_DEVICE_MAC_EMPTY -> //开始反控失败，mac为空
                errorDesc =  "开始反控失败，mac为空"
            TYPE_CONTROL_FAIL -> errorDesc =  "遥控失败"
            TYPE_CHECK_PARAMETER_FAIL -> errorDesc =  "校验参数失败"
            TYPE_SUCCESS -> errorDesc =  "success"
            TYPE_NONMEMBER -> errorDesc =  "非会员无法投屏"
            TYPE_NONMEMBER_USE_UP -> errorDesc =  "非会员，今日投屏时长已使用完"
        }
        return errorDesc
    }

    /**
     * Does nothing when context is null.
     */
    public fun setClipboardContent(context: Context?,clipboardData: String) {
        if (context != null) {
            ClipboardManagerUtil.setClipboard(context,clipboardData)
        }
    }

}
