/*
 * Holds the QR URL reply; data is the text encoded into the image.
 */
package com.lenovo.stv.ail.login.data

data class QrUrlResult (
    var code: Int,
    var success: Boolean,
    var message: String,
    var status: String,
    var data: String?
)
