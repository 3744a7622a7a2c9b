/*
 * Logs one fixed reconnect message at error level under the igrs_tcp tag.
 */
package com.beltenor.transport;

import com.beltenor.common.L;

class ReconnectLogTask implements Runnable {
    @Override
    public final void run() {
        L.e("igrs_tcp","NettyClient Reconnecting to Solr Server [{}:{}]");
    }
}
