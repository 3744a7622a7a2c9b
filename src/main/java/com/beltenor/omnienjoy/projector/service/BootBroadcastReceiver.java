/*
 * Starts and stops the app's background services in response to system boot and two vendor TV
 * power actions. Boot and power-on both start BaseService, as a foreground service from API 26 on
 * and as a plain service before. Power-off asks BaseService to stop, then stops
 * DLNARendererService two seconds later through a delayed Handler post. Any other action, or a
 * null intent, is only logged.
 */
package com.beltenor.omnienjoy.projector.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.core.content.ContextCompat;

import com.android.cast.dlna.dmr.DLNARendererService;
import com.beltenor.common.L;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class BootBroadcastReceiver extends BroadcastReceiver {
    public static final int $stable = 0;

    @NotNull
    private final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";

    /**
     * Stops the renderer through the application context rather than the context passed to
     * onReceive.
     */
    private static void stopRenderer(Context context) {
        String tag = DLNARendererService.l;
        context.getApplicationContext().stopService(new Intent(context, DLNARendererService.class));
    }

    @NotNull
    public final String getACTION_BOOT() {
        return this.ACTION_BOOT;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        String action;
        L.i("BootBroadcastReceiver", "开关机action " + (intent == null ? null : intent.getAction()));
        if (intent == null) {
            action = null;
        } else {
            action = intent.getAction();
        }
        if (action != null) {
            // String switch lowered to hashCode: each label is the hash of the string compared in
            // its branch, and the equals check rejects any other action that shares that hash.
            switch (action.hashCode()) {
                case -1666931666:
                    if (action.equals("com.samsung.aottv.POWER_OFF")) {
                        if (context != null) {
                            context.stopService(new Intent(context, BaseService.class));
                        }
                        // A Handler built without a looper binds to the thread running onReceive;
                        // the renderer stop runs two seconds after BaseService is asked to stop.
                        new Handler().postDelayed(() -> stopRenderer(context), 2000);
                        return;
                    }
                    return;
                case -607961312:
                    if (action.equals("com.samsung.aottv.POWER_ON")) {
                        // From API 26 a service started from the background has to be a foreground
                        // service, hence startForegroundService; older releases use startService.
                        if (Build.VERSION.SDK_INT >= 26) {
                            if (context != null) {
                                ContextCompat.startForegroundService(context, new Intent(context, BaseService.class));
                            }
                            return;
                        } else if (context == null) {
                            return;
                        } else {
                            context.startService(new Intent(context, BaseService.class));
                            return;
                        }
                    }
                    return;
                case 798292259:
                    if (action.equals("android.intent.action.BOOT_COMPLETED")) {
                        // Same start logic as the power-on branch, so a boot and a power-on leave
                        // BaseService in the same state.
                        if (Build.VERSION.SDK_INT >= 26) {
                            if (context != null) {
                                ContextCompat.startForegroundService(context, new Intent(context, BaseService.class));
                            }
                            return;
                        } else if (context == null) {
                            return;
                        } else {
                            context.startService(new Intent(context, BaseService.class));
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
