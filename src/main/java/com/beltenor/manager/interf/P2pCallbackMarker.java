/*
 * Declares no methods; implementing it only adds this interface's type.
 */
package com.beltenor.manager.interf;

public interface P2pCallbackMarker {
}
