/*
 * Parcelable snapshot of how far one transfer task has got: task id, a progress value, bytes
 * transferred so far, the current rate and a type. It is sent as a single event object, so each
 * update carries all five values rather than only the changed one.
 */
package com.beltenor.transferlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件传输中进度结构<br>
 */
public class FileTransferProgress implements Parcelable {
	private String taskId;
	/**
	 * 当前进度
	 */
	private int progress;
	/**
	 * 已传输的文件长度大小
	 */
	private long transferLength;
	/**
	 * 当前传输速率
	 */
	private long transferRate;
	private int type;

	/**
	 * Reads string, int, long, long, int in the order writeToParcel writes them; reading a long
	 * where an int was written would shift and garble every later field.
	 */
	public FileTransferProgress(Parcel in) {
		this.taskId = in.readString();
		this.progress = in.readInt();
		this.transferLength = in.readLong();
		this.transferRate = in.readLong();
		this.type = in.readInt();
	}

	public final static Creator<FileTransferProgress> CREATOR = new Creator<FileTransferProgress>() {
		public FileTransferProgress createFromParcel(Parcel source) {
			return new FileTransferProgress(source);
		}

		public FileTransferProgress[] newArray(int size) {
			return new FileTransferProgress[size];
		}

	};

	@Override
	public String toString() {
		return "FileTransferProgress{" +
				"taskId='" + taskId + '\'' +
				", progress=" + progress +
				", transferLength=" + transferLength +
				", transferRate=" + transferRate +
				", type=" + type +
				'}';
	}

	public FileTransferProgress() {
	}

	/**
	 * Zero means no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public int getProgress() {
		return progress;
	}

	public String getTaskId() {
		return taskId;
	}

	public long getTransferLength() {
		return transferLength;
	}

	public long getTransferRate() {
		return transferRate;
	}

	public int getType() {
		return type;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setTransferLength(long transferLength) {
		this.transferLength = transferLength;
	}

	public void setTransferRate(long transferRate) {
		this.transferRate = transferRate;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Field order and types must stay identical to the Parcel constructor; a field added here must
	 * be read at the same position there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(taskId);
		dest.writeInt(progress);
		dest.writeLong(transferLength);
		dest.writeLong(transferRate);
		dest.writeInt(type);
	}

}
