/*
 * Parcelable description of a transfer request between two devices: the task id, the IP, device id
 * and device name of each side, a buffer size, a transfer type, a list of names, a list of
 * per-file TransferFileInfo records and a thumbnail string. Instances are filled via setters,
 * flattened by writeToParcel and rebuilt by the Parcel constructor, which must read the twelve
 * fields in the same order and with the same types. Because fileList embeds whole TransferFileInfo
 * objects, any change to that class's parcel layout also changes this one's.
 */
package com.beltenor.transferlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 请求信息<br>
 */
public class FileTransferRequestInfo implements Parcelable {
	private String taskId;
	private String senderIp;
	private String receiveIp;
	private String senderDeviceId;
	private String receiveDeviceId;
	private String senderDeviceName;
	private String receiveDeviceName;
	private long bufferSize;
	private int transferType;
	/**
	 * nameList and fileList are stored and parceled as two separate arrays; nothing here keeps
	 * their lengths or order in step.
	 */
	private String[] nameList;
	private TransferFileInfo[] fileList;
	private String thumbnail;

	/**
	 * Reads seven strings, a long, an int, a string array, a typed array and a final string,
	 * mirroring writeToParcel step by step; the thumbnail must stay last on both sides.
	 */
	public FileTransferRequestInfo(Parcel in) {
		this.taskId = in.readString();
		this.senderIp = in.readString();
		this.receiveIp = in.readString();
		this.senderDeviceId = in.readString();
		this.receiveDeviceId = in.readString();
		this.senderDeviceName = in.readString();
		this.receiveDeviceName = in.readString();
		this.bufferSize = in.readLong();
		this.transferType = in.readInt();
		this.nameList = in.createStringArray();
		// createTypedArray needs TransferFileInfo.CREATOR because writeTypedArray stores only each
		// element's data and no class name.
		this.fileList = in.createTypedArray(TransferFileInfo.CREATOR);
		this.thumbnail = in.readString();
	}

	public final static Creator<FileTransferRequestInfo> CREATOR = new Creator<FileTransferRequestInfo>() {
		public FileTransferRequestInfo createFromParcel(Parcel source) {
			return new FileTransferRequestInfo(source);
		}

		public FileTransferRequestInfo[] newArray(int size) {
			return new FileTransferRequestInfo[size];
		}

	};

	@Override
	public String toString() {
		// Arrays.toString prints null for a missing array and calls each TransferFileInfo's
		// toString, so the result lists every file's fields as well.
		return "FileTransferRequestInfo{" +
				"taskId='" + taskId + '\'' +
				", senderIp='" + senderIp + '\'' +
				", receiveIp='" + receiveIp + '\'' +
				", senderDeviceId='" + senderDeviceId + '\'' +
				", receiveDeviceId='" + receiveDeviceId + '\'' +
				", senderDeviceName='" + senderDeviceName + '\'' +
				", receiveDeviceName='" + receiveDeviceName + '\'' +
				", bufferSize=" + bufferSize +
				", transferType=" + transferType +
				", nameList=" + Arrays.toString(nameList) +
				", fileList=" + Arrays.toString(fileList) +
				", thumbnail='" + thumbnail + '\'' +
				'}';
	}

	public FileTransferRequestInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getBufferSize() {
		return bufferSize;
	}

	/**
	 * Returns the stored array itself rather than a copy, so changing its elements changes this
	 * request.
	 */
	public TransferFileInfo[] getFileList() {
		return fileList;
	}

	public String[] getNameList() {
		return nameList;
	}

	public String getReceiveDeviceId() {
		return receiveDeviceId;
	}

	public String getReceiveDeviceName() {
		return receiveDeviceName;
	}

	public String getReceiveIp() {
		return receiveIp;
	}

	public String getSenderDeviceId() {
		return senderDeviceId;
	}

	public String getSenderDeviceName() {
		return senderDeviceName;
	}

	public String getSenderIp() {
		return senderIp;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public int getTransferType() {
		return transferType;
	}

	public void setBufferSize(long bufferSize) {
		this.bufferSize = bufferSize;
	}

	/**
	 * Keeps the caller's array reference; later edits the caller makes to that array show up here
	 * and in any later parceling.
	 */
	public void setFileList(TransferFileInfo[] fileList) {
		this.fileList = fileList;
	}

	public void setNameList(String[] nameList) {
		this.nameList = nameList;
	}

	public void setReceiveDeviceId(String receiveDeviceId) {
		this.receiveDeviceId = receiveDeviceId;
	}

	public void setReceiveDeviceName(String receiveDeviceName) {
		this.receiveDeviceName = receiveDeviceName;
	}

	public void setReceiveIp(String receiveIp) {
		this.receiveIp = receiveIp;
	}

	public void setSenderDeviceId(String senderDeviceId) {
		this.senderDeviceId = senderDeviceId;
	}

	public void setSenderDeviceName(String senderDeviceName) {
		this.senderDeviceName = senderDeviceName;
	}

	public void setSenderIp(String senderIp) {
		this.senderIp = senderIp;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(taskId);
		dest.writeString(senderIp);
		dest.writeString(receiveIp);
		dest.writeString(senderDeviceId);
		dest.writeString(receiveDeviceId);
		dest.writeString(senderDeviceName);
		dest.writeString(receiveDeviceName);
		dest.writeLong(bufferSize);
		dest.writeInt(transferType);
		dest.writeStringArray(nameList);
		// flags is passed on so each TransferFileInfo element is written with the same flags as
		// the request.
		dest.writeTypedArray(fileList, flags);
		dest.writeString(thumbnail);
	}

}
