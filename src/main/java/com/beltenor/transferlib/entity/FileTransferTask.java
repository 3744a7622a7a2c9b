/*
 * Parcelable record of a whole transfer task in one object: its state and error codes, hash-check
 * status, task type, remote data and control ports, local port, buffer size, progress figures and
 * the FileTransferRequestInfo behind it. It repeats fields that FileTransferState and
 * FileTransferProgress carry separately, but has no task id of its own. The id is reachable only
 * through requestInfo, which stays null on an instance built with the no-argument constructor
 * until setRequestInfo is called.
 */
package com.beltenor.transferlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 传输任务<br>
 */
public class FileTransferTask implements Parcelable{
	private int TaskState;
	private int errorCode;
	private int hashCodeCheckStat;
	private int TaskType;
	/**
	 * Exposed through getRemotePort and setRemotePort rather than accessors named after this
	 * field.
	 */
	private int remoteDataPort;
	private int remoteControlPort;
	private int localPort;
	private long bufferSize;
	private int progress;
	private long transferLength;
	private long transferRate;
	/**
	 * Parceled as a nested object, so its whole layout, including its TransferFileInfo array,
	 * travels inside this task's parcel.
	 */
	private FileTransferRequestInfo requestInfo;

	/**
	 * Reads seven ints, a long, an int, two longs and finally the nested request, matching
	 * writeToParcel; the nested request must stay last on both sides.
	 */
	public FileTransferTask(Parcel in){
		this.TaskState = in.readInt();
		this.errorCode = in.readInt();
		this.hashCodeCheckStat = in.readInt();
		this.TaskType = in.readInt();
		this.remoteDataPort = in.readInt();
		this.remoteControlPort = in.readInt();
		this.localPort = in.readInt();
		this.bufferSize = in.readLong();
		this.progress = in.readInt();
		this.transferLength = in.readLong();
		this.transferRate = in.readLong();
		// readParcelable uses this class loader to resolve the class name that writeParcelable
		// stored; a null requestInfo is written as null and read back as null.
		this.requestInfo = in.readParcelable(FileTransferRequestInfo.class.getClassLoader());
	}

	public final static Creator<FileTransferTask> CREATOR = new Creator<FileTransferTask>() {
		public FileTransferTask createFromParcel(Parcel source) {
			return new FileTransferTask(source);
		}

		public FileTransferTask[] newArray(int size) {
			return new FileTransferTask[size];
		}

	};

	public FileTransferTask() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getBufferSize() {
		return bufferSize;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getHashCodeCheckStat() {
		return hashCodeCheckStat;
	}

	public int getLocalPort() {
		return localPort;
	}

	public int getProgress() {
		return progress;
	}

	public int getRemoteControlPort() {
		return remoteControlPort;
	}

	/**
	 * Returns remoteDataPort; there is no separate plain remote port field.
	 */
	public int getRemotePort() {
		return remoteDataPort;
	}

	public FileTransferRequestInfo getRequestInfo() {
		return requestInfo;
	}

	public int getTaskState() {
		return TaskState;
	}

	public int getTaskType() {
		return TaskType;
	}

	public long getTransferLength() {
		return transferLength;
	}

	public long getTransferRate() {
		return transferRate;
	}

	public void setBufferSize(long bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setHashCodeCheckStat(int hashCodeCheckStat) {
		this.hashCodeCheckStat = hashCodeCheckStat;
	}

	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setRemoteControlPort(int remoteControlPort) {
		this.remoteControlPort = remoteControlPort;
	}

	public void setRemotePort(int remotePort) {
		this.remoteDataPort = remotePort;
	}

	public void setRequestInfo(FileTransferRequestInfo requestInfo) {
		this.requestInfo = requestInfo;
	}

	/**
	 * Assigns the capitalised field TaskState directly; the parameter differs in case, so no this.
	 * qualifier is needed.
	 */
	public void setTaskState(int taskState) {
		TaskState = taskState;
	}

	public void setTaskType(int taskType) {
		TaskType = taskType;
	}

	public void setTransferLength(long transferLength) {
		this.transferLength = transferLength;
	}

	public void setTransferRate(long transferRate) {
		this.transferRate = transferRate;
	}

	@Override
	public String toString() {
		return "FileTransferTask{" +
				"TaskState=" + TaskState +
				", errorCode=" + errorCode +
				", hashCodeCheckStat=" + hashCodeCheckStat +
				", TaskType=" + TaskType +
				", remoteDataPort=" + remoteDataPort +
				", remoteControlPort=" + remoteControlPort +
				", localPort=" + localPort +
				", bufferSize=" + bufferSize +
				", progress=" + progress +
				", transferLength=" + transferLength +
				", transferRate=" + transferRate +
				", requestInfo=" + requestInfo +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(TaskState);
		dest.writeInt(errorCode);
		dest.writeInt(hashCodeCheckStat);
		dest.writeInt(TaskType);
		dest.writeInt(remoteDataPort);
		dest.writeInt(remoteControlPort);
		dest.writeInt(localPort);
		dest.writeLong(bufferSize);
		dest.writeInt(progress);
		dest.writeLong(transferLength);
		dest.writeLong(transferRate);
		// Unlike writeTypedArray, writeParcelable also records the class name, which is why the
		// constructor passes a class loader.
		dest.writeParcelable(requestInfo, flags);
	}
}
