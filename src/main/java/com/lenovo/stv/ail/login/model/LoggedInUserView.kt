/*
 * Bundles a signed-in account's fields into one value with data-class equality and copy; only
 * imgUrl and nickName are mutable and may be null.
 */
package com.lenovo.stv.ail.login.model

data class LoggedInUserView(
    val accountId: String,
    val newuser: Int,
    val st: String,
    val stTTL: Long,
    val stTime: Long,
    val tgt: String,
    val tgtTTL: Long,
    val tgtTime: Long,
    val location: String,
    val toModify: Boolean,
    val curtName: String,
    val userName: String,
    val verified: Int,
    var imgUrl: String?,
    var nickName: String?
)
