package com.beltenor.airplay.model;

//NAL包
public class NALPacket {
	/**
	 * Fields stay null and zero until a producer assigns them.
	 */
	public byte[] nalData = null; // NAL数据
	public long pts = 0; // NAL时间戳
	public int nalType = 0; // NAL类型
}
