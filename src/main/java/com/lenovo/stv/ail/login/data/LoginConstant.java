/*
 * Constants for the login module: intent actions, two flag values, a host and the server paths
 * used by ILoginRemote. Each value is declared twice: once as an implicit public static final
 * interface field and again in the nested Companion, which is reached through the COMPANION field.
 */
package com.lenovo.stv.ail.login.data;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata
public interface LoginConstant {
    /**
     * Intent action strings; LoginBootReceiver uses ACTION_UPDATE_TOKEN to start the token-update
     * service.
     */
    @NotNull
    String ACTION_SDK_LOGIN = "lenovo.intent.action.lid_sdk.login";
    @NotNull
    String ACTION_SDK_LOGOUT = "lenovo.intent.action.lid_sdk.logout";
    @NotNull
    String ACTION_UPDATE_TOKEN = "lenovo.intent.action.lid_sdk.UPDATE_TOKEN";
    int FLAG_ST = 0;
    int FLAG_TGT = 1;
    @NotNull
    String HOST_URL = "https://api.login.example";
    @NotNull
    String PATH_CHECK_STATUS = "/lid/lidcloud/checkeScanLoginStatus";
    @NotNull
    String PATH_GET_ST = "/st";
    @NotNull
    String PATH_GET_TGT = "/lid/lidcloud/renewTgt";
    @NotNull
    String PATH_LOGIN_CAPTCHA = "/lid/lidcloud/regLoginByVerification";
    @NotNull
    String PATH_LOGIN_PWD = "/pwd";
    @NotNull
    String PATH_LOGOUT = "/lid/lidcloud/logout";
    @NotNull
    String PATH_QRCODE = "/lid/qrcode/mobile/lecloud/lecloudlogin.html";
    @NotNull
    String PATH_QRCODE_URL = "/lid/lidcloud/loginUrl";
    @NotNull
    String PATH_SEND_CAPTCHA = "/lid/lidcloud/sendRegLoginCode";
    /**
     * Holds the single Companion instance, which is created when Companion is initialised.
     */
    @NotNull
    Companion COMPANION = Companion.$$INSTANCE;


    /**
     * Repeats every outer value as its own constant, so a change in one place has to be copied to
     * the other or the two sets disagree.
     */
    @Metadata
    final class Companion {
        public static final int FLAG_ST = 0;
        public static final int FLAG_TGT = 1;

        @NotNull
        public static final String PATH_SEND_CAPTCHA = "/lid/lidcloud/sendRegLoginCode";

        @NotNull
        public static final String PATH_LOGIN_CAPTCHA = "/lid/lidcloud/regLoginByVerification";

        @NotNull
        public static final String PATH_QRCODE = "/lid/qrcode/mobile/lecloud/lecloudlogin.html";

        @NotNull
        public static final String PATH_CHECK_STATUS = "/lid/lidcloud/checkeScanLoginStatus";

        @NotNull
        public static final String PATH_LOGOUT = "/lid/lidcloud/logout";

        @NotNull
        public static final String PATH_QRCODE_URL = "/lid/lidcloud/loginUrl";

        @NotNull
        public static final String PATH_GET_ST = "/st";

        @NotNull
        public static final String PATH_GET_TGT = "/lid/lidcloud/renewTgt";
        @NotNull
        public static final String PATH_LOGIN_PWD = "/pwd";

        @NotNull
        public static final String HOST_URL = "https://api.login.example";

        /**
         * Created once; the private constructor below prevents any other instance.
         */
        static final Companion $$INSTANCE = new Companion();

        @NotNull
        public static final String ACTION_UPDATE_TOKEN = "lenovo.intent.action.lid_sdk.UPDATE_TOKEN";

        @NotNull
        public static final String ACTION_SDK_LOGOUT = "lenovo.intent.action.lid_sdk.logout";

        @NotNull
        public static final String ACTION_SDK_LOGIN = "lenovo.intent.action.lid_sdk.login";

        private Companion() {
        }
    }

}
