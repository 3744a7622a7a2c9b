package com.lenovo.stv.ail.login.data;

import app.meta.FieldParam;
import app.meta.FormEncoded;
import app.meta.PostRequest;

import java.util.Map;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

@Metadata
public interface ILoginRemote {

    @FormEncoded
    @PostRequest(LoginConstant.PATH_SEND_CAPTCHA)
    @NotNull
    Call<CmsLoginResult> sendCaptcha(@FieldParam @NotNull Map<String, String> params);

    @FormEncoded
    @PostRequest(LoginConstant.PATH_LOGIN_CAPTCHA)
    @NotNull
    Call<CmsLoginResult> loginByCaptcha(@FieldParam @NotNull Map<String, String> params);

    @FormEncoded
    @PostRequest(LoginConstant.PATH_LOGIN_PWD)
    @NotNull
    Call<CmsLoginResult> loginByPassword(@FieldParam @NotNull Map<String, String> params);

    @FormEncoded
    @PostRequest(LoginConstant.PATH_CHECK_STATUS)
    @NotNull
    Call<CmsLoginResult> checkLoginStatus(@FieldParam @NotNull Map<String, String> params);

    @FormEncoded
    @PostRequest(LoginConstant.PATH_LOGOUT)
    @NotNull
    Call<CmsLoginResult> logout(@FieldParam @NotNull Map<String, String> params);

    @FormEncoded
    @PostRequest(LoginConstant.PATH_QRCODE_URL)
    @NotNull
    Call<QrUrlResult> getQrCodeURL(@FieldParam @NotNull Map<String, String> params);

    @FormEncoded
    @PostRequest(LoginConstant.PATH_GET_ST)
    @NotNull
    Call<StTgtResult> getStByTgt(@FieldParam @NotNull Map<String, String> params);

    @FormEncoded
    @PostRequest(LoginConstant.PATH_GET_TGT)
    @NotNull
    Call<StTgtResult> renewTgt(@FieldParam @NotNull Map<String, String> params);
}
