/*
 * Holds one callback event: an int code plus an optional text or numeric payload. The constants
 * list the known codes, from 1000 up to 1011. Each constructor fills the code and at most one
 * payload.
 */
package com.beltenor.airplay.event;

public class AirplayEvent {

	public static final int CALLBACK_EVENT_HEARTBEAT = 1000; // 心跳

	public static final int CALLBACK_EVENT_ON_START = 1005; // 建立连接
	public static final int CALLBACK_EVENT_ON_STOP = 1006;
	public static final int CALLBACK_EVENT_SCREEN_ON= 1007;
	public static final int CALLBACK_EVENT_SCREEN_OFF = 1008;
	public static final int CALLBACK_EVENT_SCREEN_STATE= 1010;
	public static final int CALLBACK_EVENT_VOLUME = 1011;
	public int code;
	public double d_value;
	public String msg;

	/**
	 * Both payloads keep their defaults: msg is null and d_value is 0.0.
	 */
	public AirplayEvent(int code) {
		super();
		this.code = code;
	}


	public AirplayEvent(int code, String msg) {
		super();
		this.code = code;
		this.msg = msg;
	}

	/**
	 * msg stays null, so d_value is the only payload.
	 */
	public AirplayEvent(int code, double d_value) {
		super();
		this.code = code;
		this.d_value = d_value;
	}
}
