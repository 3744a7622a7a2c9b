/*
 * Declares no members; it is an empty class in the audio package.
 */
package com.beltenor.audio;

public class AudioCodecs {
}
