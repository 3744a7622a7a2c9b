package com.beltenor.medialib;

import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

/**
 * SslSocketUtils
 * <p>
 * Helper utilities for configuring SSL sockets (Android 10+)
 */
public abstract class SslSocketUtils 
{
    /**
     * Enable SSL session tickets.
     *
     * @param sslSocket active SSL socket
     */
    public static void enableSessionTickets(SSLSocket sslSocket) 
    {
        // Needs API 29 or later. Sockets not created by the platform provider are rejected with
        // IllegalArgumentException.
        SSLSockets.setUseSessionTickets(sslSocket, true);
    }
}
