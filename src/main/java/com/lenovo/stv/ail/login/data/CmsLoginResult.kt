/*
 * Holds the CMS login response as nested mutable data classes. The top level carries the code,
 * success flag, message and status, while data is nullable, so account and user details are read
 * through data only when it is present.
 */
package com.lenovo.stv.ail.login.data

/**
 * 登录CMS接口返回数据，取用户信息时，数据层次为CmsLoginResult->data，否则为CmsLoginResult
 */
data class CmsLoginResult(var code: Int,
                          var success: Boolean,
                          var message: String,
                          var status: String,
                          var data: Data?) {
    /**
     * Groups the account id with the st and tgt values, each paired with a TTL and a time, plus
     * the nested userInfo.
     */
    data class Data(var accountId: String,
                    var newuser: Int,
                    var st: String,
                    var stTTL: Long,
                    var stTime: Long,
                    var tgt: String,
                    var tgtTTL: Long,
                    var tgtTime: Long,
                    var userInfo: UserInfo) {
        /**
         * Of the user fields, only imgUrl and nickName are nullable.
         */
        data class UserInfo(var accountID: String,
                            var location: String,
                            var toModify: Boolean,
                            var curtName: String,
                            var userName: String,
                            var verified: Int,
                            var imgUrl: String?,
                            var nickName: String?)
    }
}
