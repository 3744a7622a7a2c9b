/*
 * Parcelable description of one file in a transfer. It holds the file's id, name, extension, size
 * and hash string, its local and relative paths, and per-file status: state and error codes,
 * completion time, progress, offset and bytes transferred. FileTransferRequestInfo carries arrays
 * of these written with writeTypedArray, so this class's parcel layout is nested inside every
 * parceled request and task.
 */
package com.beltenor.transferlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件信息<br>
 */
public class TransferFileInfo implements Parcelable {
	private String id;
	private String name;
	private String extensionName;
	private long size;
	/**
	 * getHashCode returns this string and is unrelated to Object.hashCode, which this class does
	 * not override.
	 */
	private String hashCode;
	private String path;
	private String relativePath;
	private int stat;
	private int errorCode;
	private long doneTime;
	private int progress;
	private long offSet;
	private long transferLength;// 传输的文件的长度

	/**
	 * Reads thirteen fields in the same order and types as writeToParcel: three strings, a long,
	 * three strings, two ints, a long, an int, two longs. Any mismatch corrupts this element and
	 * every later element in a request's fileList.
	 */
	public TransferFileInfo(Parcel in) {
		this.id = in.readString();
		this.name = in.readString();
		this.extensionName = in.readString();
		this.size = in.readLong();
		this.hashCode = in.readString();
		this.path = in.readString();
		this.relativePath = in.readString();
		this.stat = in.readInt();
		this.errorCode = in.readInt();
		this.doneTime = in.readLong();
		this.progress = in.readInt();
		this.offSet = in.readLong();
		this.transferLength = in.readLong();
	}

	/**
	 * FileTransferRequestInfo passes this CREATOR to createTypedArray to rebuild each element of
	 * its fileList.
	 */
	public final static Creator<TransferFileInfo> CREATOR = new Creator<TransferFileInfo>() {
		public TransferFileInfo createFromParcel(Parcel source) {
			return new TransferFileInfo(source);
		}

		public TransferFileInfo[] newArray(int size) {
			return new TransferFileInfo[size];
		}

	};

	public TransferFileInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getDoneTime() {
		return doneTime;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getExtensionName() {
		return extensionName;
	}

	public String getHashCode() {
		return hashCode;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getOffSet() {
		return offSet;
	}

	public String getPath() {
		return path;
	}

	public int getProgress() {
		return progress;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public long getSize() {
		return size;
	}

	public int getStat() {
		return stat;
	}

	public long getTransferLength() {
		return transferLength;
	}

	public void setDoneTime(long doneTime) {
		this.doneTime = doneTime;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setExtensionName(String extensionName) {
		this.extensionName = extensionName;
	}

	public void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOffSet(long offSet) {
		this.offSet = offSet;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public void setTransferLength(long transferLength) {
		this.transferLength = transferLength;
	}

	@Override
	public String toString() {
		return "TransferFileInfo{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", extensionName='" + extensionName + '\'' +
				", size=" + size +
				", hashCode='" + hashCode + '\'' +
				", path='" + path + '\'' +
				", relativePath='" + relativePath + '\'' +
				", stat=" + stat +
				", errorCode=" + errorCode +
				", doneTime=" + doneTime +
				", progress=" + progress +
				", offSet=" + offSet +
				", transferLength=" + transferLength +
				'}';
	}

	/**
	 * flags is not used here; every field is written unconditionally, in the order the Parcel
	 * constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(extensionName);
		dest.writeLong(size);
		dest.writeString(hashCode);
		dest.writeString(path);
		dest.writeString(relativePath);
		dest.writeInt(stat);
		dest.writeInt(errorCode);
		dest.writeLong(doneTime);
		dest.writeInt(progress);
		dest.writeLong(offSet);
		dest.writeLong(transferLength);
	}

}
