/*
 * A mutable holder for a peer's name, P2P MAC and IP, each null until set; toString prints all
 * three.
 */
package com.beltenor.manager;

import kotlin.Metadata;

@Metadata
public final class P2pDevice {
    public String name;
    public String p2pMac;
    public String ip;

    @Override
    public final String toString() {
        return "P2pDevice(name=" + this.name + ", p2p_mac=" + this.p2pMac + ", ip=" + this.ip + ')';
    }
}
