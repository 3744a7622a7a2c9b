package com.beltenor.omnienjoy.projector;

import android.app.Application;

import com.beltenor.common.CrashHandler;
import com.beltenor.omnienjoy.projector.view.CustomToast;

/**
 * The application class the manifest names: it starts the parts that the screens and the service
 * expect to be ready.
 */
public class ProjectorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init();
        CustomToast.Companion.getInstance().init(this);
    }
}
