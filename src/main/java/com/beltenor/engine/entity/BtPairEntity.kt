/*
 * Plain holder for a paired device's MAC, name and type.
 */
package com.beltenor.engine.entity

public class BtPairEntity {
    public var mac = ""
    public var deviceName = ""
    public var deviceType = 0
}
