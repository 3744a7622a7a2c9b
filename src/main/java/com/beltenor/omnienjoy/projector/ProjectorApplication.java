package com.beltenor.omnienjoy.projector;

import android.app.Application;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.CrashHandler;
import com.beltenor.engine.util.HttpUtils;
import com.beltenor.omnienjoy.projector.utils.XiaoMiaoUtil;
import com.beltenor.omnienjoy.projector.view.CustomToast;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.stv.ail.login.viewmodel.LoginRepository;

/**
 * The application class the manifest names: it starts the parts that the screens and the service
 * expect to be ready.
 */
public class ProjectorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init();
        // the sign-in module: a saved session counts for LoginUtil from the start
        LoginRepository.INSTANCE.init(this, null, null, null);
        AppConfigure.configure(this);
        AnalyticsTracker.getInstance().initialize();
        HttpUtils.getInstance().init(BuildConfig.DEBUG);
        CustomToast.Companion.getInstance().init(this);
        // the Xiaomi TV payment SDK (the membership screen's Xiaomi pay path)
        XiaoMiaoUtil.Companion.getInstance().init(this);
    }
}
