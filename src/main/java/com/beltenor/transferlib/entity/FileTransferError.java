/*
 * Parcelable record of a failed transfer task, holding a task id, an error code and a type.
 * Instances are filled through setters, flattened by writeToParcel and rebuilt by the Parcel
 * constructor in the same field order.
 */
package com.beltenor.transferlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件传输错误结构<br>
 */
public class FileTransferError implements Parcelable {
	private String taskId;
	private int errorCode;
	private int type;

	/**
	 * Reads a string, an int and an int, exactly the order writeToParcel writes them; changing one
	 * side alone shifts every later value.
	 */
	public FileTransferError(Parcel in) {
		this.taskId = in.readString();
		this.errorCode = in.readInt();
		this.type = in.readInt();
	}

	/**
	 * Android calls this static CREATOR to rebuild instances and arrays when unparceling.
	 */
	public final static Creator<FileTransferError> CREATOR = new Creator<FileTransferError>() {
		public FileTransferError createFromParcel(Parcel source) {
			return new FileTransferError(source);
		}

		public FileTransferError[] newArray(int size) {
			return new FileTransferError[size];
		}

	};

	@Override
	public String toString() {
		return "FileTransferError{" +
				"taskId='" + taskId + '\'' +
				", errorCode=" + errorCode +
				", type=" + type +
				'}';
	}

	public FileTransferError() {
	}

	/**
	 * Zero means the parceled data holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public int getErrorCode() {
		return errorCode;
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

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(taskId);
		dest.writeInt(errorCode);
		dest.writeInt(type);
	}

}
