package com.beltenor.omnienjoy.projector;

import android.app.Application;

import com.beltenor.common.CrashHandler;
import com.beltenor.engine.util.HttpUtils;

/**
 * The application class the manifest names: it starts the parts that the screens and the service
 * expect to be ready.
 */
public class ProjectorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init();
        HttpUtils.getInstance().init(BuildConfig.DEBUG);
    }
}
