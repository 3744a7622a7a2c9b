package com.lenovo.stv.ail.login.viewmodel

import com.lenovo.stv.ail.login.model.LoggedInUserView

/**
 * Data class that captures user information for logged in users retrieved from LoginRepository
 */
data class LoggedInUser(
    var accountId: String,
    var newuser: Int,
    var st: String, //ServiceTicket
    var stTTL: Long, //ServiceTicketTTL
    var stTime: Long, //ServiceTicketTime
    var tgt: String, //TGT
    var tgtTTL: Long, //TGTTTL
    var tgtTime: Long, //TGTTIME
    var location: String, //用户地区
    var toModify: Boolean,
    var curtName: String,
    var userName: String,
    var verified: Int, //认证用户
    var imgUrl: String?,
    var nickName: String?
) {
    /**
     * Copies every field one-to-one. Reassigning fields of this
     * object afterwards does not change the returned view.
     */
    fun toUserView(): LoggedInUserView {
        return LoggedInUserView(
            accountId = accountId,
            newuser = newuser,
            st = st,
            stTTL = stTTL,
            stTime = stTime,
            tgt = tgt,
            tgtTTL = tgtTTL,
            tgtTime = tgtTime,
            location = location,
            toModify = toModify,
            curtName = curtName,
            userName = userName,
            verified = verified,
            imgUrl = imgUrl,
            nickName = nickName
        )
    }
}
