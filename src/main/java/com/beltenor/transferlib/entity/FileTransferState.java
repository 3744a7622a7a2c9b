/*
 * Parcelable status report for one transfer task: a task id plus four int codes for state, error,
 * type and hash-check status. As with the other entities, the Parcel constructor and writeToParcel
 * must handle the same fields in the same order, here one string followed by four ints.
 */
package com.beltenor.transferlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件传输状态结构<br>
 * 
 */
public class FileTransferState implements Parcelable {
	private String taskId;// 任务的编号
	private int stat;
	private int errorCode;
	private int type;
	private int hashCodeCheckStat;

	/**
	 * Reads taskId first and then the four ints in the order stat, errorCode, type,
	 * hashCodeCheckStat. All four are ints, so a swap on one side alone still reads without error
	 * but puts values in the wrong fields.
	 */
	public FileTransferState(Parcel in) {
		this.taskId = in.readString();
		this.stat = in.readInt();
		this.errorCode = in.readInt();
		this.type = in.readInt();
		this.hashCodeCheckStat = in.readInt();
	}

	public final static Creator<FileTransferState> CREATOR = new Creator<FileTransferState>() {
		public FileTransferState createFromParcel(Parcel source) {
			return new FileTransferState(source);
		}

		public FileTransferState[] newArray(int size) {
			return new FileTransferState[size];
		}

	};

	@Override
	public String toString() {
		return "FileTransferState{" +
				"taskId='" + taskId + '\'' +
				", stat=" + stat +
				", errorCode=" + errorCode +
				", type=" + type +
				", hashCodeCheckStat=" + hashCodeCheckStat +
				'}';
	}

	public FileTransferState() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getHashCodeCheckStat() {
		return hashCodeCheckStat;
	}

	public int getStat() {
		return stat;
	}

	public String getTaskId() {
		return taskId;
	}

	public int getType() {
		return type;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setHashCodeCheckStat(int hashCodeCheckStat) {
		this.hashCodeCheckStat = hashCodeCheckStat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Writes the five fields in the order the Parcel constructor reads them; a new field must go
	 * at the same position on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(taskId);
		dest.writeInt(stat);
		dest.writeInt(errorCode);
		dest.writeInt(type);
		dest.writeInt(hashCodeCheckStat);
	}

}
