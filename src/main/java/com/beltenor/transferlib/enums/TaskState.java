package com.beltenor.transferlib.enums;

/**
 * A transfer task's state; value is the number FileTransferState.stat and FileTransferTask carry
 * (and the "state" sent to the sender). A received task goes Waiting (for the app's response),
 * CheckLocalFileInfo (targets resolved), Confirming (sender told to send), Transmitting,
 * TransferDone; or it ends in Reject, Cancel (by the app), TransferCancel (by the sender) or
 * InError.
 */
public enum TaskState {
    Waiting(0), CheckLocalFileInfo(1), Confirming(2), Reject(3), Transmitting(4), TransferDone(5),
    Cancel(6), TransferCancel(7), InError(8);

    public final int value;

    TaskState(int value) {
        this.value = value;
    }
}
