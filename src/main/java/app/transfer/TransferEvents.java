/*
 * Abstract holder of a static dispatchEvent hook taking a listener, error code and description; no
 * instance members.
 */
package app.transfer;

import com.beltenor.transferlib.FileTransferEventListener;

public abstract class TransferEvents {

    public static void dispatchEvent(FileTransferEventListener fileTransferEventListener,
                                     int errorCode, String eventDescription)
    {
    }
}
