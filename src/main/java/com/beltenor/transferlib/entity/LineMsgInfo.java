/*
 * Parcelable pair of a line id and a message string, written and read as two strings in a fixed
 * order.
 */
package com.beltenor.transferlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通路消息信息<br>
 * 
 */
public class LineMsgInfo implements Parcelable {
	private String lineId;
	private String msg;

	/**
	 * Reads lineId before msg. Both are strings, so swapping the order on only one side would
	 * silently exchange the two values instead of failing.
	 */
	public LineMsgInfo(Parcel in) {
		this.lineId = in.readString();
		this.msg = in.readString();
	}

	public final static Creator<LineMsgInfo> CREATOR = new Creator<LineMsgInfo>() {
		public LineMsgInfo createFromParcel(Parcel source) {
			return new LineMsgInfo(source);
		}

		public LineMsgInfo[] newArray(int size) {
			return new LineMsgInfo[size];
		}

	};

	@Override
	public String toString() {
		return "LineMsgInfo{" +
				"lineId='" + lineId + '\'' +
				", msg='" + msg + '\'' +
				'}';
	}

	public LineMsgInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getLineId() {
		return lineId;
	}

	public String getMsg() {
		return msg;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Order here must match the Parcel constructor: lineId first, then msg.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(lineId);
		dest.writeString(msg);
	}

}
