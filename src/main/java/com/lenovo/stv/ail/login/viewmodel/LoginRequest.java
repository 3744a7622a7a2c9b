/*
 * Request-type keys and numeric login error codes, the codes forming the consecutive range 97 to
 * 102.
 */
package com.lenovo.stv.ail.login.viewmodel;

public interface LoginRequest {
    String REQ_LOGIN = "REQUEST_LOGIN";
    String REQ_UPDATE_TGT = "REQUEST_UPDATE_TGT";
    String REQ_UPDATE_ST = "REQUEST_UPDATE_ST";

    int ERR_SERVER_DENIED = 97; //服务器拒绝请求
    int ERR_BAD_TGT = 98;
    int ERR_NO_NETWORK = 99; //无网络
    int ERR_ST_IS_VALID = 100;
    int ERR_TGT_IS_VALID = 101;
    int ERR_USER_IS_INVALID = 102; //用户信息不存在
}
