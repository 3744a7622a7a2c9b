/*
 * Maps server response codes to user-facing messages, with side effects for some: the
 * session-expired codes clear the stored login and open the login screen, and -10 also shows a
 * toast.
 */
package com.beltenor.omnienjoy.projector.utils;

import android.content.Intent;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.PreferenceUtils;
import com.beltenor.omnienjoy.projector.activity.LocalLoginActivity;
import com.beltenor.omnienjoy.projector.view.CustomToast;

public class ErrorCode {

    public static String ErrorString(int code) {
        switch (code) {
            case 40000:
                return "";
            case 401:
            case 40001:
                // Clears the token and cached user and member info before launching login;
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from the
                // application context.
                PreferenceUtils.INSTANCE.applyString("userToken", "");
                PreferenceUtils.INSTANCE.applyString("user_info", "");
                PreferenceUtils.INSTANCE.applyString("member_info", "");
                AppConfigure.getApplicationContext().startActivity(new Intent(AppConfigure.getApplicationContext(), LocalLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return "登录失效";
            case 40002:
                return "用户已注册心";

            case 40003:
                return "用户未注册";
            case -10:
                CustomToast.Companion.getInstance().showToastShort("服务器异常");
                return "服务器异常";
            default:
                // Every unlisted code falls back to this generic English message.
                return "Server error";
        }
    }
}
