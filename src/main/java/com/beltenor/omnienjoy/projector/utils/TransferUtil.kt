/*
 * Receives files sent from other devices through the transfer library and shows their progress in
 * a popup. The library reports requests, progress, state changes and errors through the listener
 * overrides at the bottom, which only wrap each non-null payload in a message for transferHandler.
 * The handler's callback then runs addTransferTask, transferProgressChange or
 * transferTaskStateChange on its looper's thread. onCreate must run first, because it picks
 * savePath and registers this object as the library's listener, and setContext must come before a
 * request arrives so the popup has a context. A one-second wait timer runs while a task is waiting
 * or checking local file info, and finished, sender-cancelled or failed tasks send their file
 * sizes and types to CollectUtil as JSON.
 */
package com.beltenor.omnienjoy.projector.utils

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import com.beltenor.common.AppConfigure
import com.beltenor.common.L
import com.beltenor.engine.SDKEngine
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.popup.PopupFileProgress
import com.beltenor.transferlib.FileTransferEventListener
import com.beltenor.transferlib.FileTransferUtil
import com.beltenor.transferlib.entity.FileTransferError
import com.beltenor.transferlib.entity.FileTransferProgress
import com.beltenor.transferlib.entity.FileTransferRequestInfo
import com.beltenor.transferlib.entity.FileTransferState
import com.beltenor.transferlib.entity.FileTransferTask
import com.beltenor.transferlib.entity.LineMsgInfo
import com.beltenor.transferlib.enums.CoverStrategy
import com.beltenor.transferlib.enums.ResponseType
import com.beltenor.transferlib.enums.TaskState

import java.io.File

import org.json.JSONObject

/**
 * The single instance from the companion receives the library callbacks, so all request, task and
 * timer state below is shared by every caller.
 */
class TransferUtil : FileTransferEventListener{
    private var fileTransferUtil: FileTransferUtil? = null
    /**
     * Created without an explicit looper, so it uses the looper of the thread that first builds
     * the singleton. Each case checks the payload type again, and a payload of the wrong type is
     * ignored. Returning false passes the message on to Handler.handleMessage, which does nothing
     * in the base class.
     */
    private val transferHandler = Handler(Handler.Callback { message: Message ->
        val payload = message.obj
        when (message.what) {
            TRANSFER_REQUEST_EVENT -> {
                // The request is stored and accepted right away, without asking the user.
                val transferTask = if (payload is FileTransferRequestInfo) payload else null
                L.e(TAG, "transferRequestEvent  2==>$transferTask")
                if (transferTask != null) {
                    fileTransferRequestInfo = transferTask
                    addTransferTask(transferTask)
                }
            }
            TRANSFER_PROGRESS_CHANGE -> {
                val transferProgress = if (payload is FileTransferProgress) payload else null
                transferProgress?.let {
                    transferProgressChange(transferProgress)
                }
            }
            TRANSFER_STATE_CHANGE -> {
                val transferState = if (payload is FileTransferState) payload else null
                transferState?.let {
                    transferTaskStateChange(transferState)
                }
            }
            // Errors are only logged; the popup changes only through the progress and state paths.
            TRANSFER_ERROR -> {
                L.e(TAG, "post taskErrorEvent-------2222222-------=" + if (payload is FileTransferError) payload else null)
            }
            else -> {}
        }
        false
    })

    /**
     * Used only to build the popup in addTransferTask, and stays null until setContext is called.
     */
    private var context: Context? = null
    /**
     * A new popup replaces this for every incoming request.
     */
    var dialog: PopupFileProgress? = null
    private var fileTransferRequestInfo: FileTransferRequestInfo? = null
    private var isReceiver = false
    private var startTime = ""
    private var transferTask: FileTransferTask? = null

    /**
     * Chooses savePath first, then initialises the library and returns the library's result. The
     * public storage root plus /OMNIEnjoy is used when the root exists; if the root is missing, or
     * creating the folder fails, the app-specific external files directory plus /OMNIEnjoy is used
     * instead. A folder that already exists is kept without any check.
     */
    fun onCreate(): Boolean {
        L.i(TAG, "TransferService->onCreate s")
        val file1 = Environment.getExternalStoragePublicDirectory("")
        if (file1.exists()) {
            savePath = Environment.getExternalStoragePublicDirectory("").absolutePath + "/OMNIEnjoy"
            L.d(TAG, "savePath OMNIEnjoy:$savePath")
            val file = File(savePath)
            if (!file.exists()) {
                L.d(TAG, "savePath create OMNIEnjoy:$savePath")
                val isCreat = file.mkdirs()
                L.d(TAG, "savePath isCreate OMNIEnjoy:$isCreat")
                if (!isCreat) {
                    savePath = AppConfigure.getContext().getExternalFilesDir(null)?.absolutePath + "/OMNIEnjoy"
                    L.d(TAG, "savePath data:$savePath")
                    val file2 = File(savePath)
                    if (!file2.exists()) {
                        file2.mkdirs()
                    }
                }
            }
        } else {
            savePath = AppConfigure.getContext().getExternalFilesDir(null)?.absolutePath + "/OMNIEnjoy"
            L.d(TAG, "savePath data:$savePath")
            val file = File(savePath)
            if (!file.exists()) {
                file.mkdirs()
            }
        }
        fileTransferUtil = FileTransferUtil.getInstance()
        L.e(TAG, "onCreate->android fileControlPort ${SDKEngine.fileControlPort}\n fileDataPort ${SDKEngine.fileDataPort}")
        // The control and data ports come from SDKEngine. This device identifies itself by its
        // Android ID and Bluetooth name, and this object becomes the listener for every later
        // callback.
        val isInit = fileTransferUtil?.init(SDKEngine.fileControlPort, SDKEngine.fileDataPort, BUFFER_SIZE, AppConfigure.getAndroidID(), AppConfigure.getBtName(), this)!!

        L.e(TAG, "isInit=$isInit")

        L.i(TAG,"onCreate->android ID ${AppConfigure.getAndroidID()}\n deviceName ${AppConfigure.getBtName()}" )
        return isInit
    }

    /**
     * Sends the confirming response before building the popup, using savePath as the target and
     * the ReWrite cover strategy. With three files, the title is txt_file_num formatted with 3 and
     * the button reads txt_open_project. With one file, the title is that file's name joined
     * directly to its extensionName, and the button reads txt_open.
     */
    private fun addTransferTask(transferTask: FileTransferRequestInfo) {
        L.e(TAG, "post addTransferTask---transferTask=$transferTask")
        isReceiver = true
        hasTransferTask = true
        fileTransferUtil?.FileTransferResponse(transferTask.taskId, ResponseType.confirming, savePath, CoverStrategy.ReWrite)
        var projectName: String
        var openText:String
        if (transferTask.fileList.size > 1) {
            projectName = String.format(AppConfigure.getContext().getResources().getString(R.string.txt_file_num),transferTask.fileList.size)
            openText = AppConfigure.getContext().getResources().getString(R.string.txt_open_project)
        } else {
            projectName = transferTask.fileList.get(0).name + transferTask.fileList.get(0).extensionName
            openText = AppConfigure.getContext().getResources().getString(R.string.txt_open)
        }
        dialog = PopupFileProgress(context)
        dialog?.setTitle(projectName)
        dialog?.setConfirmingName(openText)
    }

    /**
     * Counts wait-timer ticks; closeRefreshTimer sets it back to 0.
     */
    private var count = 0

    private var handlerWait: Handler? = null
    private var runnableWait: Runnable? = null

    /**
     * Acts only when both the handler and the runnable exist. It clears them so that the next
     * startWaitRefreshTimer call is not blocked by its guard.
     */
    private fun closeRefreshTimer() {
        handlerWait?.let {
            runnableWait?.let { it1 ->
                count = 0
                handlerWait?.removeCallbacks(runnableWait!!)
                handlerWait = null
                runnableWait = null
            }
        }
    }

    // Re-posts itself every reTime ms until it has run 60 times, then stops
    private fun startWaitRefreshTimer(reTime: Long, taskId: String) {
        // taskId is only logged. The guard below ignores a call while a timer is already running,
        // so repeated Waiting or CheckLocalFileInfo states do not stack timers. With reTime 1000
        // and count starting at 0, the 61st run, about 61 s after the start, finds count at 60 and
        // closes the timer. The timer only counts ticks and does nothing else.
        L.e(TAG, "startWaitRefreshTimer into count=$count   ,,,taskId=$taskId")
        if (handlerWait != null && runnableWait != null) {
            return
        }
        // Bound to the calling thread's looper, which is transferHandler's thread when called from
        // a state change.
        val handler = Handler()
        runnableWait = object : Runnable {
            override fun run() {
                if (count >= 60) {
                    closeRefreshTimer()
                } else {
                    count++
                    handler.postDelayed(this, reTime)
                }
            }
        }
        handler.postDelayed(runnableWait!!, reTime)
        handlerWait = handler
    }

    /**
     * Makes sure the error title and the cancel happen once per run of bad progress values; the
     * next progress of 100 or less clears it.
     */
    private var iserror = false

    private fun transferProgressChange(transferProgress: FileTransferProgress) {
        L.e(TAG, "transferProgressChange--3333333333->$transferProgress")
        // Progress above 100 is treated as a failure signal. For example, 101 shows the error
        // title and cancels the task, while 0 to 100 are passed to the popup as a float.
        if (transferProgress.progress > 100) { //error
            if (!iserror) {
                iserror = true
                dialog?.setTitle(
                    R.drawable.svg_error,
                    AppConfigure.getContext().getResources().getString(R.string.txt_rev_file_error),
                    false
                )
                cancelTransferFile(transferProgress.taskId)
            }
        } else {
            iserror = false
            dialog?.setProgress(transferProgress.progress.toFloat())
            L.e(TAG, "post transferProgressChange")
        }
    }

    /**
     * Fetches the task from the library again on every change. Waiting and CheckLocalFileInfo
     * start the wait timer, while Confirming, Reject and Cancel stop it. TransferDone,
     * TransferCancel and InError update the popup and send tracking JSON.
     */
    private fun transferTaskStateChange(transferState: FileTransferState) {
        transferTask = FileTransferUtil.getInstance().getTask(transferState.taskId)
        L.e("updateTaskState", "f= $transferTask")
        L.e(TAG, "post transferProgressChange---transferState=" + transferState)
        // Overwritten on every state change, whatever the state is.
        startTime = System.currentTimeMillis().toString()
        val taskState = transferState.stat
        if (taskState == TaskState.Waiting.value) {
            L.e(TAG, "post transferProgressChange-等待对方接收--transferState=$transferState")
            startWaitRefreshTimer(1000, transferState.taskId)
        } else if (taskState == TaskState.CheckLocalFileInfo.value) {
            L.e("transferTask transferLength= ${transferTask?.transferLength}")
            startWaitRefreshTimer(1000, transferState.taskId)
        } else if (taskState == TaskState.Confirming.value) {
            closeRefreshTimer()
        } else if (taskState == TaskState.Reject.value) {
            closeRefreshTimer()
        } else if (taskState == TaskState.Transmitting.value) { //传输中
            L.e("SZdfasdffasdfasdfsdf")
        } else if (taskState == TaskState.TransferDone.value) { //传输完成
            dialog?.setTitle(
                R.drawable.svg_success,
                AppConfigure.getContext().getResources().getString(R.string.txt_rev_file_success),
                true
            )
            // If the task, its request info or its file list is null, the method returns after the
            // success title, with no open action and no tracking. More than one file gets the
            // project-open text, and a single file passes its path.
            if ((transferTask?.requestInfo?.fileList?.size ?: return) > 1){
                dialog?.openFileInfo(AppConfigure.getContext().getResources().getString(R.string.txt_open_project))
            }else{
                dialog?.openFileInfo((transferTask?.requestInfo?.fileList!!.get(0).path))
            }

            // Builds comma-separated lists and then cuts the trailing comma. For example, sizes 10
            // and 20 give "10,20," and are sent as "10,20".
            var sizeBuffer = StringBuffer()
            var extensionNameBuffer = StringBuffer()
            for (fileInfo in transferTask?.requestInfo?.fileList!!){
                sizeBuffer.append("${fileInfo.size},")
                extensionNameBuffer.append(fileInfo.extensionName+",")
            }
            L.e(TAG, "sizeBuffer=$sizeBuffer,extensionNameBuffer=$extensionNameBuffer")

            var jsonObjec = JSONObject()
            jsonObjec.put("size",sizeBuffer.substring(0,sizeBuffer.length-1))
            jsonObjec.put("type",extensionNameBuffer.substring(0,extensionNameBuffer.length-1))
            jsonObjec.put("state","success")
            CollectUtil.getInstance().FileTrack(jsonObjec.toString())
        } else if (taskState == TaskState.Cancel.value) {
            closeRefreshTimer()
        } else if (taskState == TaskState.TransferCancel.value) {
            dialog?.setTitle(
                R.drawable.svg_error,
                AppConfigure.getContext().getResources().getString(R.string.txt_phone_cancel_send),
                false
            )
            // Unlike the TransferDone and InError branches, the JSON here is built inside try, so
            // any exception while building or sending it is ignored.
            var sizeBuffer = StringBuffer()
            var extensionNameBuffer = StringBuffer()
            for (fileInfo in transferTask?.requestInfo?.fileList ?: return){
                sizeBuffer.append("${fileInfo.size},")
                extensionNameBuffer.append(fileInfo.extensionName+",")
            }
            try {
                var jsonObjec = JSONObject()
                jsonObjec.put("size", sizeBuffer.substring(0, sizeBuffer.length - 1))
                jsonObjec.put("type", extensionNameBuffer.substring(0, extensionNameBuffer.length - 1))
                jsonObjec.put("state", "fail")
                CollectUtil.getInstance().FileTrack(jsonObjec.toString())
            }catch (ignore: Exception){}
        } else if (taskState == TaskState.InError.value) {
            // An errorCode of 1 shows the network text and 8 shows the read-file-size text. Any
            // other code, or a null task, keeps the generic receive-error text.
            var errorText = AppConfigure.getContext().getResources().getString(R.string.txt_rev_file_error)
            if (transferTask != null && transferTask!!.errorCode == 1){
                errorText = AppConfigure.getContext().getResources().getString(R.string.txt_network_error)
            }else if (transferTask != null && transferTask!!.errorCode == 8){
                errorText = AppConfigure.getContext().getResources().getString(R.string.txt_read_file_size_error)
            }
            dialog?.setTitle(R.drawable.svg_error, errorText, false)
            var sizeBuffer = StringBuffer()
            var extensionNameBuffer = StringBuffer()
            // A missing file list ends the method here, after the popup has already shown the
            // error.
            for (fileInfo in transferTask?.requestInfo?.fileList ?: return){
                sizeBuffer.append("${fileInfo.size},")
                extensionNameBuffer.append(fileInfo.extensionName+",")
            }
            var jsonObjec = JSONObject()
            jsonObjec.put("size",sizeBuffer.substring(0,sizeBuffer.length-1))
            jsonObjec.put("type",extensionNameBuffer.substring(0,extensionNameBuffer.length-1))
            jsonObjec.put("state","fail")
            CollectUtil.getInstance().FileTrack(jsonObjec.toString())
        }
        L.e(TAG, "post transferTaskStateChange")
    }

    /**
     * An empty id is skipped, so the library is asked to cancel only a named task.
     */
    fun cancelTransferFile(taskId: String) {
        if (!TextUtils.isEmpty(taskId)) {
            FileTransferUtil.getInstance().cancelFileTransfer(taskId)
        }
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    // Lets the senders still connected know this receiver is alive
    fun resumeSendPing() {
        fileTransferUtil?.resumeSendPing()
    }

    /**
     * Must be called before a request arrives, since addTransferTask builds the popup from this
     * context.
     */
    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * Line messages are only logged.
     */
    override fun lineMsgInfoEvent(lineMsgInfo: LineMsgInfo?) {
        L.e(TAG, "lineMsgInfoEvent lineMsgInfo=" + lineMsgInfo?.msg + "}")
    }

    /**
     * Sends the library's own log output into this app's log with its level.
     */
    override fun logger(level: Int, msg: String) {
        L.d(TAG,"transferlib logger level=$level ，msg=$msg " )
    }


    /**
     * Failures in unInit are swallowed so that teardown goes on. Pending timer runs and queued
     * transfer messages are then removed, so no queued callback reaches the popup after
     * destruction.
     */
    fun onDestroy() {
        L.i(TAG, "--->onDestroy s")
        try {
            fileTransferUtil?.unInit()
        } catch (ignore: Exception) {
        }
        handlerWait?.removeCallbacksAndMessages(null)
        transferHandler.removeCallbacksAndMessages(null)
        L.e(TAG, "TransferService->onDestroy e")
    }

    /**
     * This and the other listener overrides drop null payloads and only queue non-null ones, so
     * the real handling runs on transferHandler's thread, not in the library's callback.
     */
    override fun progressChangeEvent(transferProgress: FileTransferProgress?) {
        transferProgress?.let {
            L.e(TAG, "progressChangeEvent==>$transferProgress")
            transferHandler.sendMessage(transferHandler.obtainMessage(TRANSFER_PROGRESS_CHANGE, transferProgress))
        }
    }

    override fun taskErrorEvent(fileTransferError: FileTransferError?) {
        fileTransferError?.let {
            L.e(TAG, "taskErrorEvent==>$fileTransferError")
            transferHandler.sendMessage(transferHandler.obtainMessage(TRANSFER_ERROR, fileTransferError))
        }
    }

    /**
     * Logs before the null check. Any exception from sending the message is printed and not thrown
     * back to the library.
     */
    override fun taskStateChangeEvent(transferState: FileTransferState?) {
        L.e(TAG, "taskStateChangeEvent==>$transferState")
        transferState?.let {
            try {
                transferHandler.sendMessage(
                    transferHandler.obtainMessage(TRANSFER_STATE_CHANGE, transferState)
                )
            }catch (e: Exception){
                e.printStackTrace()
            }

        }
    }

    override fun transferRequestEvent(fileTransferRequestInfo: FileTransferRequestInfo?) {
        fileTransferRequestInfo?.let {
            L.e(TAG, "transferRequestEvent==>$fileTransferRequestInfo")
            transferHandler.sendMessage(transferHandler.obtainMessage(TRANSFER_REQUEST_EVENT, fileTransferRequestInfo))
        }
    }

    companion object {
        /**
         * Naming the property getter instance() avoids a JVM signature clash with the explicit
         * getInstance() below. The synchronized lazy builds exactly one TransferUtil.
         */
        @get:JvmName("instance")
        val instance: TransferUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TransferUtil() }
        // the form the callers use
        fun getInstance() = instance

        private const val TAG = "TransferService"

        /**
         * Set to true by addTransferTask and never cleared in this class.
         */
        var hasTransferTask = false
        /**
         * Stays empty until onCreate runs, and is later sent as the target folder in every
         * confirming response.
         */
        var savePath = ""
        /**
         * 1024 × 1024 bytes, passed to the library's init as its buffer size.
         */
        private const val BUFFER_SIZE = 1048576

        /**
         * Message codes that the listener overrides use to tell transferHandler which payload type
         * it is getting.
         */
        private const val TRANSFER_REQUEST_EVENT = 1
        private const val TRANSFER_PROGRESS_CHANGE = 2
        private const val TRANSFER_STATE_CHANGE = 3
        private const val TRANSFER_ERROR = 4

    }
}
