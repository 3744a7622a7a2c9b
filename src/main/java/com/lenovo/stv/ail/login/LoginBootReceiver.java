/*
 * Broadcast receiver that logs each intent it gets along with its extras, then starts this app's
 * own token-update service.
 */
package com.lenovo.stv.ail.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lenovo.stv.ail.login.data.LoginConstant;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata
public final class LoginBootReceiver extends BroadcastReceiver {

    @NotNull
    private final String TAG = "LoginBootReceiver";

    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        String TAG = this.TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("intent = ");
        sb.append(intent);
        sb.append(", extras = ");
        // A null intent is tolerated here, and the log then shows null for both the intent and its
        // extras.
        sb.append(intent == null ? null : intent.getExtras());
        Log.d(TAG, sb.toString());

        if (context == null) {
            return;
        }
        Intent updateInnerToken = new Intent(LoginConstant.ACTION_UPDATE_TOKEN);
        // setPackage restricts the update-token intent so that it resolves only to a service
        // inside this app's package.
        updateInnerToken.setPackage(context.getPackageName());
        context.startService(updateInnerToken);
    }
}
