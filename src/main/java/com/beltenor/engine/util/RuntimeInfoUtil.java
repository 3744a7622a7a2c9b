/*
 * Holds one process-wide RuntimeInfo record of stream rate, bit, fps and cast mode behind a lazily
 * created singleton, along with a screen-state flag.
 */
package com.beltenor.engine.util;

public class RuntimeInfoUtil {

	/**
	 * Volatile makes the double-checked locking in getInstance publish a fully constructed object
	 * to other threads.
	 */
	private static volatile RuntimeInfoUtil instance;
	private RuntimeInfo runtimeInfo;

	private RuntimeInfoUtil() {
		runtimeInfo = new RuntimeInfo();
	}

	public static RuntimeInfoUtil getInstance() {
		if (instance == null) {
			synchronized (RuntimeInfoUtil.class) {
				if (instance == null) {
					instance = new RuntimeInfoUtil();
				}
			}
		}
		return instance;
	}

	private boolean screenState;

	/** Whether the TV's own screen is being cast to a peer. */
	public void setScreenState(boolean screenState) {
		this.screenState = screenState;
	}

	/**
	 * This is always the one object built in the constructor, so values set through it are seen by
	 * every caller.
	 */
	public RuntimeInfo getRuntimeInfo() {
		return runtimeInfo;
	}

	/**
	 * It is an inner class, so each instance is tied to its enclosing RuntimeInfoUtil.
	 */
	public class RuntimeInfo {
		private String rate;
		private int bit;
		private int fps;
		private String castMode;

		@Override
		public String toString() {
			return "RuntimeInfoUtil{" +
					"rate='" + rate + '\'' +
					", bit=" + bit +
					", fps=" + fps +
					", castMode='" + castMode + '\'' +
					'}';
		}

		public int getBit() {
			return bit;
		}

		public String getCastMode() {
			return castMode;
		}

		public int getFps() {
			return fps;
		}

		public String getRate() {
			return rate;
		}

		public void setBit(int bit) {
			this.bit = bit;
		}

		public void setCastMode(String castMode) {
			this.castMode = castMode;
		}

		public void setFps(int fps) {
			this.fps = fps;
		}

		public void setRate(String rate) {
			this.rate = rate;
		}
	}
}
