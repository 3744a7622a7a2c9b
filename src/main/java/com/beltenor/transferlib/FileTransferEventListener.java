/*
 * Callback contract for a file-transfer engine: an implementer gets log text with a numeric level,
 * and for every other kind of event one of the Parcelable entity objects describing it.
 */
package com.beltenor.transferlib;

import com.beltenor.transferlib.entity.FileTransferError;
import com.beltenor.transferlib.entity.FileTransferProgress;
import com.beltenor.transferlib.entity.FileTransferRequestInfo;
import com.beltenor.transferlib.entity.FileTransferState;
import com.beltenor.transferlib.entity.LineMsgInfo;

public interface FileTransferEventListener {

	public void logger(int level, String msg);

	public void lineMsgInfoEvent(LineMsgInfo lineMsgInfo);

	public void taskStateChangeEvent(FileTransferState state);

	public void transferRequestEvent(FileTransferRequestInfo info);

	public void progressChangeEvent(FileTransferProgress progress);

	public void taskErrorEvent(FileTransferError error);

}
