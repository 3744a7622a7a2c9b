/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.beltenor.manager;

public abstract class P2pBase {
}
