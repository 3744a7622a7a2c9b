/*
 * Pairs a short array of PCM samples with a long pts timestamp.
 */
package com.beltenor.airplay.model;

//PCM包
public class PCMPacket {

	public short[] data;
	public long pts;
}
