/*
 * Groups three nested types. P2pEventListener is an interface with no methods.
 * NetworkStateCallback's four network callbacks run the ConnectivityManager.NetworkCallback
 * default and then throw a NullPointerException. HandlerCallback's handleMessage throws one
 * without returning.
 */
package com.beltenor.manager;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Handler;
import android.os.Message;

public class P2pCallbacks {

    public interface P2pEventListener {
    }

    /**
     * Any availability, loss, unavailability or link-change event delivered to this callback
     * throws on the thread that delivers it.
     */
    static class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public final void onAvailable(Network network) {
            super.onAvailable(network);
            throw null;
        }

        @Override
        public final void onLost(Network network) {
            super.onLost(network);
            throw null;
        }

        @Override
        public final void onUnavailable() {
            super.onUnavailable();
            throw null;
        }

        @Override
        public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            throw null;
        }
    }

    static class HandlerCallback implements Handler.Callback {
        @Override
        public final boolean handleMessage(Message message) {
            throw null;
        }
    }
}
