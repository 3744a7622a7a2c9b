/*
 * Declares an empty abstract class that has no members.
 */
package com.beltenor.audio.filedemo;

public abstract class AbstractPlaceholder {
}
