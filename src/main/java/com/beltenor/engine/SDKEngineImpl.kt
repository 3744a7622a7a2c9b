/*
 * Runs the phone-to-TV link on the TV side. init starts the TransportSdk service, and
 * tcpStateCallback then takes in every connection change and message: raw type 34, 68 and 51
 * frames go to the audio, system-control and H.264 queues, and JSON arrives either as a legacy
 * "cmd" object or as a custom msgType/bizType envelope. One peer is held in device. A device check
 * or cmd 220 creates it, and exitHandler's what=-1 teardown clears it. Outgoing replies take the
 * custom JSON envelope when isSupportNewInterface passes for that peer's type and verCode, and
 * legacy CMDBuilder bytes otherwise. taskId is shared: incoming requests set it, and outgoing
 * state, stop and quit messages replace it with a fresh UUID.
 */
package com.beltenor.engine

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Process
import android.text.TextUtils
import com.google.gson.Gson
import com.beltenor.airplay.RaopServer
import com.beltenor.common.AppConfigure
import com.beltenor.common.L
import com.beltenor.common.NetManager
import com.beltenor.common.PreferenceUtils
import com.beltenor.engine.cmd.CMD
import com.beltenor.engine.cmd.CMDBuilder
import com.beltenor.engine.cmd.Cmd220
import com.beltenor.engine.entity.AudioConfigEntity
import com.beltenor.engine.entity.BaseCustomEntity
import com.beltenor.engine.entity.BizTypeEnum
import com.beltenor.engine.entity.BtPairEntity
import com.beltenor.engine.entity.ControlMode
import com.beltenor.engine.entity.ControlState
import com.beltenor.engine.entity.CustomBizManager
import com.beltenor.engine.entity.Device
import com.beltenor.engine.entity.DeviceType
import com.beltenor.engine.entity.MirrorCastEntity
import com.beltenor.engine.entity.MirrorCastStateEntity
import com.beltenor.engine.entity.MsgTypeEnum
import com.beltenor.engine.entity.ParameterType
import com.beltenor.engine.entity.VideoConfigEntity
import com.beltenor.engine.observer.Observer
import com.beltenor.engine.service.EngineService
import com.beltenor.engine.util.QrCodeUtil
import com.beltenor.engine.util.RuntimeInfoUtil
import com.beltenor.medialib.HevcDecodeChecker
import com.beltenor.medialib.ScreenRecordManager
import com.beltenor.transport.TcpStateCallback
import com.beltenor.transport.TransportSdk
import org.json.JSONArray
import org.json.JSONObject
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.UUID

/**
 * The Observer<Device> callbacks are empty. Device changes reach this class only through
 * tcpStateCallback.
 */
class SDKEngineImpl : SDKEngine(), Observer<Device> {

    private var mContext: Context? = null

    private val TAG = "SDKEngine"

    private var isConnected = false
    /**
     * Assigned only in onServiceConnected. Reading it before the service binds throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myBinder: EngineService.mBinder
    /**
     * Set only by onServiceConnected and never cleared. destroy unbinds only while this is true.
     */
    private var isBindServer: Boolean = false
    /**
     * The single current peer; null means no session. Almost every send and callback below checks
     * it first and does nothing while it is null.
     */
    private var device: Device? = null
    /**
     * Echoed by every custom reply that does not build its own id. It holds the last incoming
     * request's or response's taskId, or the UUID from the last sendMirrorCastState, stopMirror or
     * quit, whichever came last.
     */
    private var taskId: String = ""
    private var EngineService: EngineService? = null
    private var sdkEngineCallBack: SDKEngineCallBack? = null
    private var reason = 0

    /**
     * Chooses the payload shape in onSendSmartControl. A BIZ_REMOTE_CONTROL request clears it and
     * a BIZ_MIRROR_CAST request sets it, so the latest of the two wins.
     */
    private var isSendSmartControlNew = false
    /**
     * True only while an enable-control request in SYS_CONTROL mode is active. For new-interface
     * peers it gates onSendTouchMessage, and it decides how oecast_disable_control is handled.
     */
    private var isSendTouchData = false

    /**
     * Always reports status 0 with the code-0 description. It sends as bizType 3 with cast_type as
     * the msgType and the current taskId. Nothing is sent without a device.
     */
    private fun onSendMirror(cast_type: Int, entity: MirrorCastEntity) {
        if (device != null) {
            entity.status = 0
            entity.desc = CustomBizManager.onErrorCode(0)
            onSendMirrorMessage(taskId, cast_type, 3, entity)
        }
    }

    /**
     * Same as above with msgType 2.
     */
    private fun onSendMirror(entity: MirrorCastEntity) {
        onSendMirror(2, entity)
    }

    /**
     * Returns the port the transport listens on and stores it in SDKEngine.transportPort and
     * AppConfigure. It must run before any message can arrive, because it installs
     * sdkEngineCallBack and tcpStateCallback.
     */
    override fun init(
        msgCallBack: SDKEngineCallBack
    ): Int {
        this.sdkEngineCallBack = msgCallBack
        // Any running service is stopped first, so a second init restarts the transport instead of
        // starting it twice.
        TransportSdk.getInstance().stopService()
        val transportSdk = TransportSdk.getInstance()
        val my_dev_id = AppConfigure.getDeviceId()
        val stateCallback = tcpStateCallback

        L.i("TransportSDK->init->my_dev_id:" + my_dev_id + "  hashCode:" + transportSdk.hashCode())
        // The serial number and state callback are set before startService, so connections made as
        // soon as the service is up are already reported.
        transportSdk.serialNo = my_dev_id
        transportSdk.stateCallback = stateCallback

        SDKEngine.transportPort = TransportSdk.getInstance().startService(AppConfigure.getPort())
        // If the configured port gives a value of 0 or less, one retry is made with port 0.
        // Whatever that retry returns, even a value of 0 or less, is stored and returned.
        if (SDKEngine.transportPort <= 0) {
            SDKEngine.transportPort = TransportSdk.getInstance().startService(0)
        }
        L.d(TAG, "TcpStateCallback init " + NetManager.getLocalIpAddress() + ":" + SDKEngine.transportPort)
        AppConfigure.setPort(SDKEngine.transportPort)
        return SDKEngine.transportPort
    }

    /**
     * Acts only on type 1; other types send nothing. The reply is a new entity sized from this
     * display. The caller's entity only has its videoConfig codec rewritten. Codec choice:
     * isWfdSupportH264 forces 1; otherwise 2 is kept only when the stored HEVC flag is 1 and 2 was
     * asked for; anything else becomes 1. Example: flag 0 and a requested codec of 2 give 1 in
     * both entities.
     */
    override fun sendMirror(
        mirrorCastEntity: MirrorCastEntity,
        isWfdSupportH264: Boolean
    ) {
        if (mirrorCastEntity.type == 1) {
            // The shared checker is created lazily under the class lock so that concurrent callers
            // get one instance. Its decoder flag is then set outside the lock.
            val checker = synchronized(HevcDecodeChecker::class.java) {
                if (HevcDecodeChecker.instance == null) {
                    HevcDecodeChecker.instance = HevcDecodeChecker()
                }
                HevcDecodeChecker.instance
            }
            // The HEVC capability comes from the stored preference, with 0 when missing, not from
            // a live decoder query.
            val isDecoderSupport = PreferenceUtils.getInt("isSupportDecodecHevc", 0) == 1
            checker.isDecoderSupport = isDecoderSupport
            val displayMetrics =
                AppConfigure.getContext().resources.displayMetrics
            val mirrorCastEntity1 = MirrorCastEntity()
            mirrorCastEntity1.type = 1
            mirrorCastEntity1.screenWidth = displayMetrics.widthPixels
            mirrorCastEntity1.screenHeight = displayMetrics.heightPixels

            val videoConfig2 = VideoConfigEntity()
            L.d(TAG, "isDecoderSupport:$isDecoderSupport")
            if (isWfdSupportH264) {
                videoConfig2.videoCodec = 1
                mirrorCastEntity.videoConfig?.videoCodec = 1
            } else if (isDecoderSupport && mirrorCastEntity.videoConfig?.videoCodec == 2) {
                videoConfig2.videoCodec = 2
            } else {
                videoConfig2.videoCodec = 1
                mirrorCastEntity.videoConfig?.videoCodec = 1
            }
            videoConfig2.encodeWidth = displayMetrics.widthPixels
            videoConfig2.encodeHeight = displayMetrics.heightPixels
            mirrorCastEntity1.videoConfig = videoConfig2
            onSendMirror(mirrorCastEntity1)
        }
    }

    override fun add(data: Device) {
    }

    override fun remove(data: Device) {
    }

    override fun update(data: Device) {
    }

    /**
     * The transport reports connection changes and every received or delivered message here. The
     * three fields are used by rev_msg alone.
     */
    private val tcpStateCallback: TcpStateCallback = object : TcpStateCallback {
        // temp is the start time of the current fps window and count is the number of type-51
        // frames seen since then.
        private var temp: Long = 0
        private var count = 0
        private var lastVideoTime: Long = 0

        // Maps transport state changes to engine callbacks. Only CONNECTED, CONNECTING and
        // DISCONNECTED reach sdkEngineCallBack, and only while a device exists.
        override fun stateChange(
            dev_id: String?,
            mode: String?,
            port: Int,
            state: TcpStateCallback.StateEnum?,
            errCode: Int,
            isVerify: Boolean
        ) {
            L.e(TAG, "tcpStateCallback dev_id=$dev_id state=$state")
            when (state) {
                TcpStateCallback.StateEnum.STATE_CONNECTED -> {
                    // Frames still queued from an earlier session are dropped, so the new stream
                    // does not start with stale data.
                    VideoManage.getInstance().h264Queue.clear()
                    // Connection-level callbacks reference this id, and it becomes the id of the
                    // placeholder device in the cast-data query path.
                    TransportSdk.getInstance().operate_dev_id = dev_id
                    L.i("TransportSDK->setOperate_dev_id:$dev_id")
                    if (device != null) {
                        sdkEngineCallBack?.onTcpRetryConnect(device!!, true)
                    }
                }
                TcpStateCallback.StateEnum.STATE_CONNECTING -> {
                    if (device != null) {
                        sdkEngineCallBack?.onTcpRetryConnect(device!!, false)
                    }

                }
                TcpStateCallback.StateEnum.STATE_DISCONNECTED -> {

                    if (device != null) {
                        // os 1 peers get the AirPlay stop with zero size, fps and offsets; every
                        // other os gets the mirror stop.
                        if (device!!.os == 1) {
                            sdkEngineCallBack?.onAirplayStateChange(
                                device!!, 0, 0, 0, 0, false
                            )
                        } else {
                            sdkEngineCallBack?.onMirrorStateChange(
                                device!!, false
                            )
                        }
                    }
                    // With no device, disconnect does nothing else, so no teardown is scheduled in
                    // that case.
                    disconnect()
                }
                TcpStateCallback.StateEnum.STATE_ERROR -> {
                    // An error only resets reason. Nothing is reported and no teardown is
                    // scheduled.
                    reason = 0
                }
                else -> {
                }
            }
        }

        // msg is decoded with the platform default charset. A null msg throws before the try, so
        // that exception leaves this method. msgType is read before bizType, so a message without
        // bizType is answered with code 100 and bizType 0. Every parse or handling failure is
        // answered with an empty taskId.
        override fun rev_custom_msg(dev_id: String?, type: Byte, msg: ByteArray?) {
            val jsonObject = String(msg!!)
            var bizType = 0
            var msgType = 0
            try {
                val tempObject = JSONObject(jsonObject)
                msgType = tempObject.getInt("msgType")
                bizType = tempObject.getInt("bizType")

                L.d(TAG, "[享屏][" + BizTypeEnum.getBizType(bizType) + "][对端" + MsgTypeEnum.getMsgType(msgType) + "]:" + jsonObject)
                // A msgType that is neither request nor response is logged and otherwise ignored.
                when (msgType) {
                    MsgTypeEnum.MSG_REQUEST.code -> {
                        custom_request_msg(tempObject)
                    }
                    MsgTypeEnum.MSG_RESPONSE.code -> {
                        custom_response_msg(tempObject)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                L.e(TAG, "Exception e=" + e.message)
                // The error reply goes through onSendCustomMessage, so nothing is sent while
                // device is null.
                onResponse("", bizType, 100)
            }
        }

        // Messages already pending on exitHandler are removed before a new one is posted, so at
        // most one exit message waits at a time. After a tag-17 cmd 5 or a tag-18
        // BIZ_DEVICE_DISCONNECT is delivered, what=-1 is posted, and the full teardown runs one
        // second later.
        override fun sendSuccess(type: Byte, msg: ByteArray?) {
            when (type.toInt()) {
                17 -> {
                    val jsonObject = String(msg!!)
                    val cmdCode = JSONObject(jsonObject).getInt("cmd")
                    if (cmdCode == CMD.REQS_EXIT) {
                        L.i("send_msg REQS_EXIT")
                        exitHandler.removeCallbacksAndMessages(null)
                        exitHandler.sendEmptyMessageDelayed(-1, 1000)
                    }
                }
                18 -> {
                    val jData = String(msg!!)
                    val bizType = JSONObject(jData).getInt("bizType")
                    // Every other bizType delivered on channel 18 is ignored.
                    if (bizType != BizTypeEnum.BIZ_DEVICE_DISCONNECT.code) {
                        return
                    }
                    L.i("sen biz_msg REQS_EXIT")
                    exitHandler.removeCallbacksAndMessages(null)
                    exitHandler.sendEmptyMessageDelayed(-1, 1000)
                }
                else -> return
            }
        }

        @SuppressLint("NewApi")
        override fun rev_msg(dev_id: String?, type: Byte, msg: ByteArray?) {
            if (type.toInt() == 34) {
                AudioManage.getInstance().rev_msg(dev_id, type, msg)
                return
            }
            if (type.toInt() == 68) {
                SysControlManage.getInstance().rev_msg(dev_id, type, msg)
                return
            }
            if (type.toInt() == 51) {
                // Frame rate is sampled in windows of at least three seconds, with integer
                // division. Example: 75 frames over 3.2 s report 25. Because temp starts at 0, the
                // first frame closes a window at once and reports 1/3 = 0.
                count++
                if (System.currentTimeMillis() - temp >= 3000) {
                    temp = System.currentTimeMillis()
                    RuntimeInfoUtil.getInstance().runtimeInfo.setFps(count / 3)
                    count = 0
                }
                VideoManage.getInstance().h264Queue.put(msg)
            } else if (type.toInt() == 17) {

                // Type 17 frames must carry a body; a null msg throws here.
                val jsonObject = String(msg!!)
                L.d(TAG, "TcpStateCallback rev_msg dev_id=$dev_id msg=$jsonObject")
                val rev = JSONObject(jsonObject)
                when (val cmdType = rev.getInt("cmd")) {

                    // cmd 1 starts the cast. The width and height fields are optional, and when
                    // missing the earlier values stay. AirPlay peers (os 1) must send video_size,
                    // video_fps, distanceX and distanceY. Other peers start audio, with the
                    // startPlay32 variant for os 3. onCMD1Verify follows in both cases.
                    1 -> {
                        if (device != null) {
                            L.i(TAG, "TcpStateCallback cmd1 dev os=" + device!!.os)
                            try {
                                device!!.width = rev.getInt("width")
                                device!!.height = rev.getInt("height")
                            } catch (e: Exception) {
                            }
                            if (device!!.os != 1) {
                                if (device!!.os == 3) {
                                    AudioManage.getInstance().startPlay32(
                                        AppConfigure.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager,
                                        device!!.deviceId
                                    )
                                } else {
                                    AudioManage.getInstance().startPlay(
                                        AppConfigure.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager,
                                        device!!.deviceId
                                    )
                                }
                                sdkEngineCallBack?.onMirrorStateChange(device!!, true)
                            } else {

                                val videoSize = rev.getInt("video_size")
                                val videoFPS = rev.getInt("video_fps")
                                val distanceY = rev.getInt("distanceY")
                                val distanceX = rev.getInt("distanceX")
                                sdkEngineCallBack?.onAirplayStateChange(
                                    device!!,
                                    videoSize,
                                    videoFPS,
                                    distanceX,
                                    distanceY,
                                    true
                                )
                            }
                            sdkEngineCallBack?.onCMD1Verify()
                        }
                    }
                    // Peer exit. With a device, disconnect answers the peer and schedules
                    // teardown. Without one, only the teardown is posted; pending exit messages
                    // are not removed first on this path.
                    5 -> {
                        if (device != null) {
                            disconnect()
                        } else {
                            exitHandler.sendEmptyMessageDelayed(-1, 1000)
                        }
                    }
                    // The screen state type is forwarded. A cmd 13 without "type" is dropped
                    // silently.
                    13 -> {
                        if (device != null) {
                            try {
                                val type = rev.getInt("type")
                                sdkEngineCallBack?.onScreen(device!!, type)
                            } catch (e1: Exception) {
                            }
                        }
                    }
                    // Forwarded whether or not a device exists.
                    201 -> {
                        sdkEngineCallBack?.onCMD201()
                    }
                    // Always acknowledged with result 1.
                    203 -> {
                        if (device != null) {
                            sendCMDMessage(
                                device!!.deviceId,
                                CMDBuilder.getBaseResultCmd(203, 1)
                            )
                        }
                    }
                    // Answered with the same cmd code and 1 while the AirPlay mirror is running, 0
                    // otherwise.
                    23, 24 -> {
                        if (device != null) {
                            sendCMDMessage(
                                device!!.deviceId,
                                CMDBuilder.getBaseResultCmd(
                                    cmdType,
                                    if (RaopServer.getInstance().mirrorStart) 1 else 0
                                )
                            )
                        }
                    }
                    // Peer stop. Audio is cleaned and the per-os stop callback fires, as in
                    // stopMirror, but nothing is sent back.
                    25 -> if (device != null) {
                        AudioManage.getInstance()
                            .clean(device!!.deviceId)
                        if (device!!.os == 1) {
                            sdkEngineCallBack?.onAirplayStateChange(
                                device!!, 0, 0, 0, 0, false
                            )
                        } else {
                            sdkEngineCallBack?.onMirrorStateChange(
                                device!!, false
                            )
                        }
                    }
                    // The whole body is parsed again with Gson. A device is created from the cmd
                    // 220 id and name only when none exists; os is always overwritten. The network
                    // reply goes to cmd220.dev_id, not to the stored device's id.
                    220 -> {
                        val cmd220 = Gson().fromJson(
                            String(msg),
                            Cmd220::class.java
                        )
                        if (cmd220 != null) {
                            if (device == null) {
                                device = Device()
                                device?.deviceId = cmd220.dev_id
                                device?.btName = cmd220.dev_name
                            }
                            device?.os = cmd220.os
                            sendCMDMessage(
                                cmd220.dev_id,
                                CMDBuilder.IsNetworkAble(1, 1, 1)
                            )
                        }
                    }
                    // The peer's file ports come from port2 and port3. The reply carries this
                    // side's transport port and its SDKEngine file ports.
                    26 -> {
                        if (device != null) {
                            device!!.isConnected = true
                            device!!.fileControlPort = rev.getInt("port2")
                            device!!.fileDataPort = rev.getInt("port3")
                            sdkEngineCallBack?.onDeviceStateChange(
                                device!!, true
                            )

                            sendCMDMessage(
                                device!!.deviceId,
                                CMDBuilder.getConnect(
                                    SDKEngine.transportPort,
                                    SDKEngine.fileControlPort,
                                    SDKEngine.fileDataPort, 1, ""
                                )
                            )
                        }
                    }
                    // mac is optional and falls back to "". state is read before the try, so a
                    // missing state throws out of rev_msg.
                    206 -> {
                        if (device != null) {
                            L.i(
                                TAG,
                                "RES_HID_CONNECT cmd206 dev os=" + device!!.os
                            )
                            val state = rev.getInt("state")
                            var btMac = ""
                            try {
                                btMac = rev.getString("mac")
                                L.i(
                                    TAG,
                                    "RES_HID_CONNECT cmd206 dev mac=$btMac"
                                )
                            } catch (e1: Exception) {
                            }
                            sdkEngineCallBack?.onHidJudge(
                                device!!, btMac, state
                            )
                        }
                    }
                    // A missing state drops the message silently.
                    10 -> {
                        try {
                            val state = rev.getInt("state")
                            L.i(TAG, "RES_ADJUSTING state=$state")
                            sdkEngineCallBack?.onAdjusting(state)
                        } catch (e1: Exception) {
                        }
                    }
                    // data holds a JSON array as a string, and each element is converted through
                    // its text. Example: "[1,2.5]" gives [1.0, 2.5]. Only state 1 applies the
                    // values and sends the HID result ack. Any bad element drops the whole
                    // message.
                    11 -> {
                        try {
                            val data = rev.getString("data")
                            L.i(TAG, "RES_ADJUSTING_RESULT data=$data")
                            val json = JSONArray(data)
                            val dir = DoubleArray(json.length())
                            val state = rev.getInt("state")
                            for (i in 0 until json.length()) {
                                dir[i] = json.get(i).toString().toDouble()
                            }
                            if (state == 1) {
                                sdkEngineCallBack?.setDir(dir)
                                if (device != null) {
                                    sendCMDMessage(
                                        device!!.deviceId,
                                        CMDBuilder.getHidResultCmd(1)
                                    )
                                }
                            }
                        } catch (e1: Exception) {
                        }
                    }
                    // Step and coordinates are forwarded only when all three fields exist.
                    17 -> {
                        try {
                            val step = rev.getInt("step")
                            val x = rev.getInt("x")
                            val y = rev.getInt("y")
                            L.i(
                                TAG,
                                "RES_ADJUSTING_RESULT step=$step,x=$x,y=$y"
                            )
                            sdkEngineCallBack?.onAdjustingStep(step, x, y)
                        } catch (e1: Exception) {
                        }
                    }
                    // Forwarded without a device check. Any missing field drops the message.
                    300 -> {
                        try {
                            val state = rev.getInt("state")
                            val videoSize = rev.getInt("video_size")
                            val videoFPS = rev.getInt("video_fps")
                            L.i(
                                TAG,
                                "REQS_REMOTE_CONTROL state=" + state.toString() + " video_size=" + videoSize + " video_fps=" + videoFPS
                            )
                            sdkEngineCallBack?.onRemoteControl(
                                state,
                                videoSize,
                                videoFPS
                            )
                        } catch (e1: Exception) {
                        }
                    }
                    // All four fields are required, or the orientation change is dropped.
                    15 -> {
                        if (device != null) {
                            try {
                                val ori = rev.getInt("ori")
                                val screenWidth =
                                    rev.getInt("screenWidth")
                                val screenHeight =
                                    rev.getInt("screenHeight")
                                val lockPortrait =
                                    rev.getBoolean("lockPortrait")
                                sdkEngineCallBack?.onMirrorOriChange(
                                    ori,
                                    screenWidth,
                                    screenHeight,
                                    lockPortrait
                                )
                            } catch (e1: Exception) {
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Runs on the Looper of the thread that creates this object, so construction needs a thread
     * with a Looper. Only what=-1 does anything.
     */
    @SuppressLint("MissingPermission")
    private val exitHandler: Handler =
        Handler(Handler.Callback { msg: Message ->
            L.e(TAG, "exitHandler what=" + msg.what)
            // Full teardown: the peer is reported offline and disconnected, the operate id and
            // device are cleared, recording stops and system control is destroyed. Returning false
            // lets the Handler's own handleMessage run as well, which does nothing for a plain
            // Handler.
            if (msg.what == -1) {
                if (device != null) {
                    sdkEngineCallBack?.onDeviceStateChange(
                        device!!, false
                    )
                    TransportSdk.getInstance()
                        .disconnect(device!!.deviceId)
                }
                TransportSdk.getInstance().operate_dev_id = ""
                L.i("TransportSDK->setOperate_dev_id:")
                // From here on, every device-guarded path is inert until a device check or cmd 220
                // creates a new device.
                device = null
                ScreenRecordManager.getInstance().stopRecording()
                SysControlManage.getInstance().onDestroy()
            }
            false
        })

    /**
     * Handles a custom request by bizType. All eight envelope fields are required, and a missing
     * one throws back to rev_custom_msg, which replies 100. taskId is stored before the other
     * reads, so it is already replaced when a later field is missing.
     */
    private fun custom_request_msg(msgObject: JSONObject) {
        taskId = msgObject.getString("taskId")
        val bizType = msgObject.getInt("bizType")
        var devId = msgObject.getString("devId")
        var devName = msgObject.getString("devName")
        var devMac = msgObject.getString("devMac")
        val devType = msgObject.getInt("devType")
        val payload = msgObject.getJSONObject("payload")
        val verCode = msgObject.getInt("verCode")
        L.d(
            TAG,
            "[享屏][" + BizTypeEnum.getBizType(bizType) + "][对端REQUEST PAYLOAD]:" + payload
        )
        // Device check. devOS and a bizPorts array with at least two integers are required. Entry
        // 0 becomes fileDataPort and entry 1 fileControlPort. A value that Gson's JSON does not
        // yield as Int fails the cast.
        if (bizType == BizTypeEnum.BIZ_DEVICE_CHECK.code) {
            val devOs = msgObject.getInt("devOS")
            val bizPorts = payload.getJSONArray("bizPorts")
            L.i(TAG, "${bizPorts.get(0)}, ${bizPorts.get(1)}")
            var bizPort = bizPorts.get(0) as Int
            var fileCtrlPort = bizPorts.get(1) as Int
            // An existing device is kept as is. A second check from another peer still reports the
            // first peer's data.
            if (device == null) {
                device = Device().apply {
                    deviceId = devId
                    btName = devName
                    btMac = devMac
                    this.devType = devType
                    os = devOs
                    fileControlPort = fileCtrlPort
                    fileDataPort = bizPort
                    this.verCode = verCode
                }
            }
            sdkEngineCallBack?.onDeviceStateChange(
                device!!, true
            )
            // The check is answered with this TV's ports and address; no HID link exists yet.
            onSendDeviceStateCheck(if (Process.myUid() == Process.SYSTEM_UID) 1 else 0, 0)
        } else if (bizType == BizTypeEnum.BIZ_REMOTE_CONTROL.code) {
            isSendSmartControlNew = false
            val type = payload.getInt("type")
            var videoSize = 0
            var videoFPS = 0
            if (type == 1) {
                videoSize = payload.getInt("videoSize")
                videoFPS = payload.getInt("videoFps")
            } else {
                onSendSmartControl(0, 0, 0)
            }
            if (device != null) {
                sdkEngineCallBack?.onRemoteControl(type, videoSize, videoFPS)
            }
        } else if (bizType == BizTypeEnum.BIZ_MIRROR_CAST.code) {
            isSendSmartControlNew = true
            val mirrorCastEntity =
                Gson().fromJson(payload.toString(), MirrorCastEntity::class.java)
            if (device != null) {
                device!!.width = mirrorCastEntity.screenWidth
                device!!.height = mirrorCastEntity.screenHeight
                device!!.distanceX = mirrorCastEntity.distanceX
                device!!.distanceY = mirrorCastEntity.distanceY
                if (mirrorCastEntity.type == 1) {
                    val checker = synchronized(HevcDecodeChecker::class.java) {
                        if (HevcDecodeChecker.instance == null) {
                            HevcDecodeChecker.instance = HevcDecodeChecker()
                        }
                        HevcDecodeChecker.instance
                    }
                    val decoderSupport = PreferenceUtils.getInt("isSupportDecodecHevc", 0) == 1
                    checker.isDecoderSupport = decoderSupport
                    L.d(TAG, "isDecoderSupport:$decoderSupport")
                    if (decoderSupport) {
                        if (mirrorCastEntity.videoConfig?.videoCodec != 2) {
                            mirrorCastEntity.videoConfig?.videoCodec = 1
                        }
                    }
                }
                // Type 0 asks to stop: handled like the legacy stop (cmd 25), not as a new mirror.
                if (mirrorCastEntity.type == 0) {
                    AudioManage.getInstance().clean(device!!.deviceId)
                    sdkEngineCallBack?.onMirrorStateChange(device!!, false)
                } else {
                    sdkEngineCallBack?.onMirrorRequest(device!!, mirrorCastEntity)
                }
            }
        } else if (bizType == BizTypeEnum.BIZ_CAST_STATE_CONTROL.code) {
            val mirrorCastStateEntity =
                Gson().fromJson(payload.toString(), MirrorCastStateEntity::class.java)
            var parameterName = mirrorCastStateEntity.parameterType
            // If no encoder thread exists, the request is dropped.
            if (parameterName == ParameterType.oecast_idr_request.name) {
                val manager = ScreenRecordManager.getInstance()
                L.e("ScreenRecordManager", "ScreenRecordManager->requestKey")
                manager.encodeThread?.requestKeyFrame()
            } else if (parameterName == ParameterType.oecast_bt_paired_devices.name) {
                sendMirrorCastState(MsgTypeEnum.MSG_RESPONSE.code, ParameterType.oecast_bt_paired_devices.name)
            } else if (parameterName == ParameterType.oecast_enable_control.name) {
                if (device != null) {
                    var isControl = true
                    device?.let {
                        it.btMac = devMac
                        it.controlMode = mirrorCastStateEntity.controlMode
                        if (mirrorCastStateEntity.controlMode == ControlMode.SYS_CONTROL.type) {
                            sendMirrorCastState(
                                MsgTypeEnum.MSG_RESPONSE.code,
                                ParameterType.oecast_control_status.name,
                                ControlState.CONTROL_START_SUCCESS.code
                            )
                        } else {
                            if ((mirrorCastStateEntity.controlMode == ControlMode.BT_TOUCH_CONTROL.type
                                        || mirrorCastStateEntity.controlMode == ControlMode.BT_MOUSE_CONTROL.type)
                            ) {
                                if (!TextUtils.isEmpty(it.btMac)) {
                                    sdkEngineCallBack?.onHidJudge(
                                        it, it.btMac, 1
                                    )
                                } else {
                                    onResponse(taskId, bizType, 103)
                                }
                            } else {
                                onResponse(taskId, bizType, 100)
                            }
                            isControl = false
                        }
                    }

                    isSendTouchData = isControl
                }
            } else if (parameterName == ParameterType.oecast_disable_control.name) {
                if (isSendTouchData) {
                    isSendTouchData = false
                } else {
                    if (device != null) {
                        sdkEngineCallBack?.onHidJudge(
                            device!!, device!!.btMac, 0
                        )
                    }
                }
            } else if (parameterName == ParameterType.oecast_request_enable_control.name) {
                if (device != null) {
                    val context: Context = AppConfigure.getApplicationContext()
                    val info = context.applicationInfo
                    val uid = info.uid
                    if (uid == Process.SYSTEM_UID) {
                        sendMirrorCastState(
                            MsgTypeEnum.MSG_RESPONSE.code,
                            ParameterType.oecast_allow_control_result.name,
                            ControlState.CONTROL_START_SUCCESS.code,
                            ControlMode.SYS_CONTROL.type
                        )
                    } else {
                        sendMirrorCastState(
                            MsgTypeEnum.MSG_RESPONSE.code,
                            ParameterType.oecast_allow_control_result.name,
                            ControlState.CONTROL_START_SUCCESS.code,
                            ControlMode.BT_TOUCH_CONTROL.type
                        )
                    }
                }
            } else if (parameterName == ParameterType.oecast_request_disable_control.name) {
            } else if (parameterName == ParameterType.oecast_cast_data_state_query.name) {
                // Example: with the mirror running, the reply names oecast_cast_data_received.
                parameterName =
                    if (RaopServer.getInstance().mirrorStart) ParameterType.oecast_cast_data_received.name else ParameterType.oecast_cast_data_unreceived.name
                L.d(TAG, "device is null $device\nparameterName:$parameterName")
                // With no device, a placeholder using the connected transport id is created only
                // so that disconnect has a peer to send the exit to and close.
                if (device == null) {
                    device = Device().apply {
                        deviceId = TransportSdk.getInstance().operate_dev_id
                    }
                    disconnect()
                } else {
                    sendMirrorCastState(2, parameterName)
                }
            } else if (parameterName == ParameterType.oecast_screen_calibration_request.name) {
                try {
                    sdkEngineCallBack?.onAdjusting(3)
                } catch (e1: Exception) {
                }
            } else if (parameterName == ParameterType.oecast_screen_calibration_step.name) {
                // A missing stepData means nothing happens.
                val stepData = mirrorCastStateEntity.stepData
                if (stepData != null) {
                    try {
                        val step = stepData.step
                        val x = stepData.x
                        val y = stepData.y
                        L.i(TAG, "RES_ADJUSTING_RESULT step=$step,x=$x,y=$y")
                        sdkEngineCallBack?.onAdjustingStep(step, x, y)
                    } catch (e1: Exception) {
                    }
                }
            } else if (parameterName == ParameterType.oecast_screen_calibration_data.name) {
                try {
                    val data = payload.getString("calibrationData")
                    L.i(TAG, "RES_ADJUSTING_RESULT data=$data")
                    val json = JSONArray(data)
                    val dir = DoubleArray(json.length())
                    val state = payload.getInt("state")
                    for (i in 0 until json.length()) {
                        dir[i] = json.get(i).toString().toDouble()
                    }
                    if (state == 1) {
                        sdkEngineCallBack?.setDir(dir)
                    }

                    if (device != null) {
                        // 向对端发送校准结果
                        sendMirrorCastState(MsgTypeEnum.MSG_RESPONSE.code, ParameterType.oecast_screen_calibration_data.name, state)
                    }
                } catch (e1: Exception) {
                }
            } else if (parameterName == ParameterType.oecast_rotation.name) {
                if (device != null) {
                    device!!.ori = mirrorCastStateEntity.angle
                    device!!.lockPortrait = mirrorCastStateEntity.lockPortrait == 1
                    sdkEngineCallBack?.onMirrorOriChange(mirrorCastStateEntity.angle, device!!.width, device!!.height, mirrorCastStateEntity.lockPortrait == 1)
                }
            } else if (parameterName == ParameterType.oecast_brightness.name) {
                // Answered through the screen-cast callback (brightness_change).
                ScreenRecordManager.getInstance().screenBrightness
            } else if (parameterName == ParameterType.oecast_screen_state.name) {
                if (device != null) {
                    try {
                        val state = mirrorCastStateEntity.state
                        sdkEngineCallBack?.onScreen(device!!, state)
                    } catch (e1: Exception) {
                    }
                }
            }
        } else if (bizType == BizTypeEnum.BIZ_DEVICE_DISCONNECT.code) {
            exitHandler.sendEmptyMessageDelayed(-1, 1)
        }
    }

    /**
     * Wraps a result code as a MSG_RESPONSE payload holding status and its description.
     */
    private fun onResponse(taskId: String, bizType: Int, code: Int) {
        val payLoad: HashMap<Any, Any> = HashMap()
        payLoad["status"] = code
        payLoad["desc"] = CustomBizManager.onErrorCode(code)
        onSendCustomMessage(taskId, MsgTypeEnum.MSG_RESPONSE.code, bizType, payLoad)
    }

    /**
     * Decides between the custom JSON protocol and legacy commands. Each known device type has a
     * strictly greater-than verCode threshold. Example: an Android phone at 148 passes and at 147
     * does not. A null device or any other type gives false.
     */
    private fun isSupportNewInterface(): Boolean {
        if (device != null && device!!.devType == DeviceType.DEV_PC.type) {
            if (device?.verCode!! > 199) {
                return true
            }
        }
        if (device != null && device!!.devType == DeviceType.DEV_ANDROID_PHONE.type) {
            if (device?.verCode!! > 147) {
                return true
            }
        }
        if (device != null && device!!.devType == DeviceType.DEV_IPHONE.type) {
            if (device?.verCode!! > 295) {
                return true
            }
        }
        if (device != null && device!!.devType == DeviceType.DEV_IPAD.type) {
            if (device?.verCode!! > 295) {
                return true
            }
        }
        if (device != null && device!!.devType == DeviceType.DEV_MAC.type) {
            if (device?.verCode!! > 2) {
                return true
            }
        }
        return false
    }

    /**
     * Builds the envelope with devOS 0, serialises it with Gson and sends it as UTF-8 on the data
     * channel to the current device. With no device, the message is dropped.
     */
    private fun onSendCustomMessage(
        s: String,
        msgType: Int,
        bizType: Int,
        payLoad: HashMap<Any, Any>
    ) {
        L.d(TAG, "onSendCustomMessage device is null $device")
        if (device != null) {
            val Cmd: BaseCustomEntity<Any> = BaseCustomEntity()
            Cmd.taskId = s
            Cmd.msgType = msgType
            Cmd.bizType = bizType
            Cmd.payload = payLoad
            Cmd.devOS = 0
            val data = Gson().toJson(Cmd)
            L.i(
                TAG,
                "[享屏][" + BizTypeEnum.getBizType(bizType) + "][本端" +
                        MsgTypeEnum.getMsgType(msgType) + "]:" + data
            )
            L.d(
                TAG,
                "[享屏][" + BizTypeEnum.getBizType(bizType) + "][本端" +
                        MsgTypeEnum.getMsgType(msgType) + " PAYLOAD]:" + payLoad
            )
            TransportSdk.getInstance().sendData(
                device!!.deviceId,
                data.toByteArray(StandardCharsets.UTF_8)
            )
        }
    }

    /**
     * Same envelope and channel as onSendCustomMessage, but the payload is the mirror entity
     * object.
     */
    private fun onSendMirrorMessage(
        s: String,
        msgType: Int,
        bizType: Int,
        entity: MirrorCastEntity
    ) {
        if (device != null) {
            val Cmd: BaseCustomEntity<Any> = BaseCustomEntity()
            Cmd.taskId = s
            Cmd.msgType = msgType
            Cmd.bizType = bizType
            Cmd.payload = entity
            Cmd.devOS = 0
            val data = Gson().toJson(Cmd)
            L.d(
                TAG,
                "[享屏][" + BizTypeEnum.getBizType(bizType) + "][本端" +
                        MsgTypeEnum.getMsgType(msgType) + "]:" + data
            )
            L.d(
                TAG,
                "[享屏][" + BizTypeEnum.getBizType(bizType) + "][本端" +
                        MsgTypeEnum.getMsgType(msgType) + "]PAYLOAD:" + entity
            )
            TransportSdk.getInstance().sendData(
                device!!.deviceId,
                data.toByteArray(StandardCharsets.UTF_8)
            )
        }
    }

    /**
     * code defaults to 0.
     */
    private fun sendMirrorCastState(cast_type: Int, s: String) {
        sendMirrorCastState(cast_type, s, 0)
    }

    /**
     * control_state defaults to 0.
     */
    private fun sendMirrorCastState(cast_type: Int, s: String, code: Int) {
        sendMirrorCastState(cast_type, s, code, 0)
    }

    /**
     * Each call replaces the shared taskId with a new UUID. Later replies that reuse taskId then
     * carry this id, not the peer's. code goes to the field that the parameter type names, and
     * unlisted types get only parameterType, status 0 and its description. Example:
     * oecast_allow_control_result with code c and mode m adds controlResult=c, controlMode=m.
     */
    private fun sendMirrorCastState(cast_type: Int, s: String, code: Int, control_state: Int) {
        taskId = UUID.randomUUID().toString()
        val payLoad: HashMap<Any, Any> = HashMap()
        payLoad["parameterType"] = s
        when (s) {
            ParameterType.oecast_video_play_status.name, ParameterType.oecast_audio_play_status.name -> {
                payLoad["playState"] = code
            }
            ParameterType.oecast_control_status.name -> {
                payLoad["controlState"] = code
            }
            ParameterType.oecast_allow_control_result.name -> {
                payLoad["controlResult"] = code
                payLoad["controlMode"] = control_state
            }
            ParameterType.oecast_bt_paired_devices.name -> {
                payLoad["deviceList"] = btPairDevicesJson
            }
            ParameterType.oecast_screen_calibration_data.name -> {
                payLoad["state"] = code
            }
        }
        payLoad["status"] = 0
        payLoad["desc"] = CustomBizManager.onErrorCode(0)

        onSendCustomMessage(taskId, cast_type, BizTypeEnum.BIZ_CAST_STATE_CONTROL.code, payLoad)
    }

    /**
     * Builds the bonded Bluetooth device list sent for oecast_bt_paired_devices. A Bluetooth
     * adapter is required, since getDefaultAdapter returns null without one.
     */
    @get:SuppressLint("MissingPermission")
    private val btPairDevicesJson: List<BtPairEntity>
        get() {
            val set = BluetoothAdapter.getDefaultAdapter().bondedDevices
            val list: MutableList<BtPairEntity> = ArrayList()
            for (device in set) {
                val entity = BtPairEntity()
                entity.mac = device.address
                entity.deviceName = device.name
                entity.deviceType = device.bluetoothClass.deviceClass
                // The loop variable shadows the field, hence the qualified access. With no current
                // device, nothing is added and the list is empty.
                this@SDKEngineImpl.device?.let { dev ->
                    // Bluetooth device classes: 272 handheld PC/PDA, 512..532 phone classes
                    if (dev.devType == DeviceType.DEV_IPAD.type) {
                        if (entity.deviceType == 272) {
                            list.add(entity)
                        }
                    } else if (dev.devType == DeviceType.DEV_IPHONE.type ||
                        dev.devType == DeviceType.DEV_ANDROID_PHONE.type
                    ) {
                        if (entity.deviceType == 516
                            || entity.deviceType == 520
                            || entity.deviceType == 532
                            || entity.deviceType == 528
                            || entity.deviceType == 524
                            || entity.deviceType == 512
                        ) {
                            list.add(entity)
                        }
                    } else {
                        list.add(entity)
                    }
                }
                L.i(
                    "bondDev " + device.name
                            + " " + device.address + ",deviceType:"
                            + device.bluetoothClass.deviceClass
                )
            }
            return list
        }

    /**
     * Legacy commands go on the command channel with no device check, so the caller supplies the
     * id.
     */
    fun sendCMDMessage(deviceId: String, bs: ByteArray?) {
        TransportSdk.getInstance().sendCmdMessage(deviceId, bs)
    }

    /**
     * 通知对方镜像结果
     */
    private fun airplayReceived(isSuccess: Int) {
        if (isSupportNewInterface()) {
            sendMirrorCastState(MsgTypeEnum.MSG_REQUEST.code, ParameterType.oecast_cast_data_received.name)
        } else {
            TransportSdk.getInstance().sendCmdMessage(
                device?.deviceId,
                CMDBuilder.getBaseResultCmd(23, isSuccess)
            )
        }
    }

    /**
     * Beyond storing taskId and logging, responses are only checked for the required fields. A
     * missing field throws back to rev_custom_msg, which replies 100.
     */
    private fun custom_response_msg(payLoad: JSONObject) {
        taskId = payLoad.getString("taskId")
        val bizType = payLoad.getInt("bizType")
        payLoad.getString("devId")
        payLoad.getString("devName")
        payLoad.getString("devMac")
        payLoad.getInt("devType")
        val payload = payLoad.getJSONObject("payload")
        L.d(
            TAG,
            "[享屏][" + BizTypeEnum.getBizType(bizType) + "][对端RESPONSE PAYLOAD]:" + payload
        )
    }

    /**
     * Audio is cleaned and the peer told first: a type-0 mirror entity with a fresh taskId, or
     * legacy cmd 25. Then the local per-os stop callback fires. Nothing happens without a device.
     */
    override fun stopMirror() {
        if (device != null) {
            AudioManage.getInstance().clean(device!!.deviceId)
            if (isSupportNewInterface()) {
                taskId = UUID.randomUUID().toString()
                val entity = MirrorCastEntity()
                entity.type = 0
                onSendMirror(1, entity)
            } else {
                sendCMDMessage(device!!.deviceId, CMDBuilder.getBaseResultCmd(25, 0))
            }
            if (device!!.os == 1) {
                sdkEngineCallBack?.onAirplayStateChange(
                    device!!, 0, 0, 0, 0, false
                )
            } else {
                sdkEngineCallBack?.onMirrorStateChange(
                    device!!, false
                )
            }
        }
    }

    /**
     * The exit message is sent before the transport is closed so it can still go out. The device
     * stays set until the teardown a second later, so a second call in that window sends the exit
     * again.
     */
    override fun disconnect() {
        isConnected = false
        if (this.device != null) {
            if (isSupportNewInterface()) {
                quit()
            } else {
                sendCMDMessage(device!!.deviceId, CMDBuilder.getBaseResultCmd(5, 0))
            }
            TransportSdk.getInstance().disconnect(device!!.deviceId)
            exitHandler.sendEmptyMessageDelayed(-1, 1000)

        }
    }

    /**
     * A new taskId is made, and disconnectReason is always 0. Delivery of this message reaches
     * sendSuccess, which reschedules the teardown.
     */
    private fun quit() {
        val payLoad: HashMap<Any, Any> = HashMap()
        taskId = UUID.randomUUID().toString()
        payLoad["disconnectReason"] = 0

        onSendCustomMessage(
            taskId, MsgTypeEnum.MSG_REQUEST.code,
            BizTypeEnum.BIZ_DEVICE_DISCONNECT.code, payLoad
        )
    }

    /**
     * Only the service binding is released, and any exception from unbindService is ignored. The
     * transport service keeps running.
     */
    override fun destroy() {
        if (isBindServer && mContext != null) {
            try {
                mContext?.unbindService(connection)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The size is truncated, so 300.9 gives a 300x300 code. With a logo, both source bitmaps are
     * recycled in finally after addLogo returns; addLogo may return the QR bitmap itself (a logo that
     * doesn't decode), which is then not recycled. Without
     * a logo, the QR bitmap is returned untouched because bitmap stays null. Any failure returns
     * null.
     */
    override fun getQrCode(mIp: String, logoResId: Int, size: Float, logoScale: Float): Bitmap? {
        var bitmap: Bitmap? = null
        var bitmap1: Bitmap? = null
        try {
            if (logoResId == 0) {
                val qrCodeStr = QrCodeUtil.getQRCodeStr(mIp, SDKEngine.transportPort)
                val qrSize = size.toInt()
                return QrCodeUtil.generateQRCode(qrCodeStr, qrSize, qrSize)
            }
            val qrCodeStr = QrCodeUtil.getQRCodeStr(mIp, SDKEngine.transportPort)
            val qrSize = size.toInt()
            bitmap = QrCodeUtil.generateQRCode(qrCodeStr, qrSize, qrSize)
            // An unknown resource id throws here and the method returns null.
            val stream: InputStream = AppConfigure.getContext().resources.openRawResource(logoResId)
            bitmap1 = BitmapFactory.decodeStream(stream)
            stream.close()
            val withLogo = QrCodeUtil.addLogo(bitmap, bitmap1, logoScale)
            // A logo that doesn't decode (a vector) gives the QR bitmap back: it must not be recycled.
            if (withLogo === bitmap) bitmap = null
            return withLogo
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            bitmap?.recycle()
            bitmap1?.recycle()
        }
    }

    /**
     * Asks the peer for a key frame as a state-control request.
     */
    override fun requestIDR() {
        sendMirrorCastState(MsgTypeEnum.MSG_REQUEST.code, ParameterType.oecast_idr_request.name)
    }

    override fun getCurrentDevice(): Device? = device

    /**
     * New-interface peers get an oecast_enable_control response without data. Legacy peers get cmd
     * 206 carrying data.
     */
    override fun onHidJudge(data: Int) {
        if (device != null) {
            if (isSupportNewInterface()) {
                sendMirrorCastState(MsgTypeEnum.MSG_RESPONSE.code, ParameterType.oecast_enable_control.name)

            } else {
                sendCMDMessage(device!!.deviceId, CMDBuilder.getBaseResultCmd(206, data))
            }
        }

    }

    /**
     * Always uses the legacy cmd 1 format, whatever the peer's verCode.
     */
    override fun senCMD1Verify(data: Int) {
        if (device != null) {
            sendCMDMessage(
                device!!.deviceId, CMDBuilder.getCMD1(
                    1,
                    data
                )
            )
        }
    }

    override fun senCMD201(btPairSrt: String) {
        if (device != null) sendCMDMessage(
            device!!.deviceId, CMDBuilder.get201Cmd(btPairSrt)
        )
    }

    /**
     * New-interface peers get an oecast_screen_calibration_request response. Legacy peers get cmd
     * 10 with data.
     */
    override fun onBackToSquareOne(data: Int) {
        if (device != null) {
            if (isSupportNewInterface()) {
                sendMirrorCastState(MsgTypeEnum.MSG_RESPONSE.code, ParameterType.oecast_screen_calibration_request.name)
            } else {
                sendCMDMessage(device!!.deviceId, CMDBuilder.getBaseResultCmd(10, data))
            }
        }
    }

    /**
     * New interface: -1 reports failure and 1 reports success; any other value sends nothing.
     * Legacy peers get cmd 21 with the raw value.
     */
    override fun onHidConnected(data: Int) {
        if (device != null) {
            if (isSupportNewInterface()) {
                val taskState = if (data == -1) {
                    ControlState.CONTROL_START_FAIL
                } else if (data == 1) {
                    ControlState.CONTROL_START_SUCCESS
                } else {
                    return
                }
                sendMirrorCastState(MsgTypeEnum.MSG_RESPONSE.code, ParameterType.oecast_control_status.name, taskState.code)

            } else {
                sendCMDMessage(device!!.deviceId, CMDBuilder.getBaseResultCmd(21, data))
            }
        }
    }

    /**
     * The new format ignores cast_type and sends a type-1 mirror entity with matching encode size
     * as msgType 1. The legacy format sends msgType 2 and bizType 2 with status 0. Both reuse the
     * current taskId.
     */
    override fun onSendSmartControl(
        cast_type: Int,
        screenWidth: Int,
        screenHeight: Int
    ) {
        if (device != null) {
            if (isSendSmartControlNew) {
                val entity = MirrorCastEntity()
                entity.type = 1
                entity.screenWidth = screenWidth
                entity.screenHeight = screenHeight
                entity.videoConfig = VideoConfigEntity()
                entity.audioConfig = AudioConfigEntity()


                entity.videoConfig?.encodeWidth = screenWidth
                entity.videoConfig?.encodeHeight = screenHeight
                onSendMirror(1, entity)
            } else {
                val payLoad = HashMap<Any, Any>()
                payLoad["status"] = 0
                payLoad["desc"] = CustomBizManager.onErrorCode(0)
                payLoad["type"] = cast_type
                payLoad["screenWidth"] = screenWidth
                payLoad["screenHeight"] = screenHeight
                onSendCustomMessage(taskId, 2, 2, payLoad)
            }
        }
    }

    override fun onSendTouchMessage(data: ByteArray) {
        // New-interface peers receive touch data only while system control is enabled; legacy
        // peers always receive it.
        if (isSupportNewInterface() && !isSendTouchData) return
        if (device != null) {
            L.d(TAG, "onSendTouchMessage data.size=" + data.size)
            TransportSdk.getInstance().sendRawMessage(
                device!!.deviceId, data
            )
        }
    }

    /**
     * Replies on the last stored taskId, which may by now be one this side generated.
     */
    override fun onResponseMirrorError(data: Int) {
        onResponse(taskId, BizTypeEnum.BIZ_MIRROR_CAST.code, data)
    }

    /**
     * The ports go in the same order the check request is read: data port first, then control
     * port. The local IP comes from AppConfigure, with NetManager as the fallback, and throws if
     * both are null. The reply uses msgType 2, bizType 0 and the check's taskId.
     */
    override fun onSendDeviceStateCheck(code: Int, hidConnectState: Int) {
        val payLoad: HashMap<Any, Any> = HashMap()
        val bizPorts = arrayOfNulls<Int>(2)
        bizPorts[0] = SDKEngine.fileDataPort
        bizPorts[1] = SDKEngine.fileControlPort
        payLoad["status"] = 0
        payLoad["desc"] = CustomBizManager.onErrorCode(0)
        payLoad["hidStatus"] = hidConnectState
        payLoad["bleStatus"] = 0
        payLoad["a2dpStatus"] = 0
        payLoad["isSysPermission"] = code
        payLoad["bizPorts"] = bizPorts
        val devIp = if (AppConfigure.getLocalIp().isNullOrEmpty())
            NetManager.getLocalIpAddress() else AppConfigure.getLocalIp()
        payLoad["devIp"] = devIp!!
        onSendCustomMessage(taskId, 2, 0, payLoad)
    }

    /**
     * Only code 1 reports success; every other code stops the mirror and notifies the peer.
     */
    override fun airplayCastDataReceived(code: Int) {
        if (code == 1) {
            airplayReceived(code)
        } else {
            stopMirror()
        }
    }

    /**
     * onServiceConnected caches the binder and the service. onServiceDisconnected resets nothing,
     * so isBindServer stays true.
     */
    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            myBinder = service as EngineService.mBinder
            isBindServer = true
            EngineService = myBinder.service
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

}
