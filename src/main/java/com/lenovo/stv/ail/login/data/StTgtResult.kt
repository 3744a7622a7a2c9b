/*
 * Models a reply whose optional nested Data carries a user id, value, ttl, realm, name and
 * creation time.
 */
package com.lenovo.stv.ail.login.data

data class StTgtResult (
    var code: Int,
    var success: Boolean,
    var message: String,
    var status: String,
    var data: Data?
){
    data class Data (
        var userId: String,
        var value: String,
        var ttl: Long,
        var success: Boolean,
        var realm: String,
        var name: String,
        var createTime: Long
    )
}
