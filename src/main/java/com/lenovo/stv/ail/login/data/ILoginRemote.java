/*
 * Retrofit service for the login backend: every method POSTs the map entries as form-encoded
 * fields to a path from LoginConstant and returns a Call that has not yet been executed.
 */
package com.lenovo.stv.ail.login.data;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

@Metadata
public interface ILoginRemote {

    /**
     * The paths are relative, so they resolve against the base URL given when the Retrofit
     * instance that creates this interface is built.
     */
    @FormUrlEncoded
    @POST(LoginConstant.PATH_SEND_CAPTCHA)
    @NotNull
    Call<CmsLoginResult> sendCaptcha(@FieldMap @NotNull Map<String, String> params);

    @FormUrlEncoded
    @POST(LoginConstant.PATH_LOGIN_CAPTCHA)
    @NotNull
    Call<CmsLoginResult> loginByCaptcha(@FieldMap @NotNull Map<String, String> params);

    @FormUrlEncoded
    @POST(LoginConstant.PATH_LOGIN_PWD)
    @NotNull
    Call<CmsLoginResult> loginByPassword(@FieldMap @NotNull Map<String, String> params);

    @FormUrlEncoded
    @POST(LoginConstant.PATH_CHECK_STATUS)
    @NotNull
    Call<CmsLoginResult> checkLoginStatus(@FieldMap @NotNull Map<String, String> params);

    @FormUrlEncoded
    @POST(LoginConstant.PATH_LOGOUT)
    @NotNull
    Call<CmsLoginResult> logout(@FieldMap @NotNull Map<String, String> params);

    /**
     * Unlike the five CmsLoginResult calls above, this call returns a QrUrlResult.
     */
    @FormUrlEncoded
    @POST(LoginConstant.PATH_QRCODE_URL)
    @NotNull
    Call<QrUrlResult> getQrCodeURL(@FieldMap @NotNull Map<String, String> params);

    /**
     * These last two calls share the StTgtResult response type.
     */
    @FormUrlEncoded
    @POST(LoginConstant.PATH_GET_ST)
    @NotNull
    Call<StTgtResult> getStByTgt(@FieldMap @NotNull Map<String, String> params);

    @FormUrlEncoded
    @POST(LoginConstant.PATH_GET_TGT)
    @NotNull
    Call<StTgtResult> renewTgt(@FieldMap @NotNull Map<String, String> params);
}
