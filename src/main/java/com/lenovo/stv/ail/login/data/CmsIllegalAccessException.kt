/*
 * Carries a login error code and message as an exception. It pulls a "USS-" code out of the
 * message and maps some of those codes to fixed short messages.
 */
package com.lenovo.stv.ail.login.data

import java.util.regex.Pattern

data class CmsIllegalAccessException(
    val errCode: Int,
    val msg: String
) : IllegalAccessException(msg) {

    private val codeRegex: Pattern = Pattern.compile("USS-\\d+")

    val servErrCode: String
        get() {
            // find takes the first match anywhere, so "err USS-0101 x" yields "USS-0101". With no
            // match the whole msg is returned, and shortErrMsg then falls back to msg.
            val matcher = codeRegex.matcher(msg)
            return if (matcher.find()) {
                matcher.group()
            } else {
                msg
            }
        }

    val shortErrMsg: String
        get() = when (servErrCode) {
            "USS-0100" -> "用户名格式不正确！"
            "USS-0101" -> INVALID_PASSWORD
            "USS-0105" -> "账号未激活！"
            "USS-0111" -> "账号已禁用！"
            "USS-0151" -> "账号被锁定，请稍后再试！"
            else -> msg
        }

    companion object {
        const val INVALID_PASSWORD = "密码错误，请重新输入！"
    }
}
