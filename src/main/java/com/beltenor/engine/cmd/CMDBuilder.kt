/*
 * Builds UTF-8 JSON byte payloads for the numbered commands sent to the peer, with one
 * ready-to-send message per method. Most payloads come from string templates that splice values in
 * without escaping, so string values such as the device id appear exactly as AppConfigure returns
 * them. The rest serialize a command object with a fresh Gson instance. The device id and
 * Bluetooth MAC are read from AppConfigure on every call, so each message reflects the current
 * configuration.
 */
package com.beltenor.engine.cmd

import android.text.TextUtils
import com.google.gson.Gson
import com.beltenor.common.AppConfigure
import com.beltenor.common.L
import java.io.Serializable
import java.nio.charset.StandardCharsets

internal object CMDBuilder : Serializable {

    /** The screen calibration the peer sent last (cmd 11 or oecast_screen_calibration_data). */
    var dirInfo: DoubleArray? = null

    /** Set once the TV's own screen is being cast to the peer. */
    var screenIsStart = false

    /**
     * Only the command number and state are sent, with no device id. For example, (5, 1) gives
     * {"cmd":5,"state":1}.
     */
    fun getBaseResultCmd(cmd: Int, state: Int): ByteArray {
        return "{\"cmd\":$cmd,\"state\":$state}".toByteArray()
    }

    /**
     * btPairList is inserted unquoted as the deviceList value, so it must already be JSON. For
     * example, "[]" gives ..."deviceList":[]}.
     */
    fun get201Cmd(btPairList: String): ByteArray {
        return "{\"cmd\":201,\"state\":1,\"deviceList\":$btPairList}".toByteArray()
    }

    fun getHidResultCmd(succ: Int): ByteArray {
        return "{\"cmd\":11,\"succ\":$succ}".toByteArray()
    }

    /**
     * Colons are removed but case is kept, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff. If the real
     * MAC is empty, the fake one is used instead.
     */
    fun getBtPair(): ByteArray {
        var mac = AppConfigure.getBtMac().replace(":", "")
        L.d("getBtPair 获取真实的mac $mac")
        if (TextUtils.isEmpty(mac)) {
            mac = AppConfigure.getFakeBtMac().replace(":", "")
            L.d("getBtPair 获取假的mac $mac")
        }
        return "{\"cmd\":201,\"dev_id\":\"${AppConfigure.getDeviceId()}\",\"os\":0,\"mac\":\"$mac\"}".toByteArray(StandardCharsets.UTF_8)
    }

    /**
     * The built message is logged before it is returned.
     */
    fun getExit(state: Int): ByteArray {
        val exitInfo =
            "{\"cmd\":5,\"dev_id\":\"${AppConfigure.getDeviceId()}\",\"state\":${state}}"
        L.e("NettyClient exitInfo=$exitInfo")
        return exitInfo.toByteArray(StandardCharsets.UTF_8)
    }

    fun getTransferFile(state: Int): ByteArray {
        val cmdTransferFile = CmdX(204, state)
        return Gson().toJson(cmdTransferFile).toByteArray(StandardCharsets.UTF_8)
    }

    fun getStopPcBle(): ByteArray {
        return "{\"cmd\":27,\"dev_id\":\"${AppConfigure.getDeviceId()}\",\"state\":1}".toByteArray(StandardCharsets.UTF_8)
    }

    /**
     * Command 26 is a CmdX built from the five arguments in this order. The JSON is produced
     * twice, once for the log and once for the returned bytes.
     */
    fun getConnect(
        connectType: Int,
        isPair: Int,
        connectMethod: Int,
        state: Int,
        myIp: String
    ): ByteArray {
        val cmdTransferFile =
            CmdX(
                26,
                connectType,
                isPair,
                connectMethod,
                state,
                myIp
            )
        L.e("CMDBuilder cmd26 = ${Gson().toJson(cmdTransferFile)}")
        return Gson().toJson(cmdTransferFile).toByteArray(StandardCharsets.UTF_8)
    }


    /**
     * Uses the same colon stripping and fake-MAC fallback as getBtPair, and always sends state 1
     * whatever the arguments are.
     */
    fun IsNetworkAble(
        ConnectType: Int,
        isPair: Int,
        connectMethod: Int
    ): ByteArray {
        var mac = AppConfigure.getBtMac().replace(":", "")
        if (TextUtils.isEmpty(mac)) {
            mac = AppConfigure.getFakeBtMac().replace(":", "")
        }
        val cmd220 = Cmd220()
        cmd220.cmd = 220
        cmd220.mac = mac
        cmd220.state = 1
        cmd220.ispair = isPair
        cmd220.connect_type = ConnectType
        cmd220.connect_method = connectMethod
        return Gson().toJson(cmd220).toByteArray(StandardCharsets.UTF_8)
    }

    fun getDeviceInfo(state: Int): ByteArray{
        val cmd_1 = Cmd_1(state)
        return Gson().toJson(cmd_1).toByteArray(StandardCharsets.UTF_8)
    }

    fun getAPInfo(ssid: String, pwd: String, type: Int): ByteArray {
        return Gson().toJson(Cmd221(ssid, pwd, type)).toByteArray(StandardCharsets.UTF_8)
    }

    fun getRotation(ori: Int): ByteArray {
        return "{\"cmd\":15,\"dev_id\":\"${AppConfigure.getDeviceId()}\",\"ori\":${ori}}".toByteArray(
            StandardCharsets.UTF_8
        )
    }

    fun getBrightness(brightness: Int): ByteArray {
        return "{\"cmd\":14,\"dev_id\":\"${AppConfigure.getDeviceId()}\",\"brightness\":${brightness}}".toByteArray(
            StandardCharsets.UTF_8
        )
    }

    fun getScreen(type: Int): ByteArray {
        return "{\"cmd\":13,\"dev_id\":\"${AppConfigure.getDeviceId()}\",\"type\":$type}".toByteArray(
            StandardCharsets.UTF_8
        )
    }

    fun getAudioSource(state: Int): ByteArray {
        return "{\"cmd\":18,\"dev_id\":\"${AppConfigure.getDeviceId()}\",\"state\":$state}".toByteArray(
            StandardCharsets.UTF_8
        )
    }

    /**
     * Unlike most messages here, command 300 carries no device id, only the state and the screen
     * size.
     */
    fun getRemoteControl(state: Int, screeWidth: Int, screeHeight: Int): ByteArray {
        return "{\"cmd\":300,\"state\":$state,\"screen_width\":$screeWidth,\"screen_height\":$screeHeight}".toByteArray(
            StandardCharsets.UTF_8
        )
    }

    fun getStopScreenProjection(state: Int): ByteArray {
        return "{\"cmd\":25,\"dev_id\":\"${AppConfigure.getDeviceId()}\",\"state\":$state}".toByteArray(
            StandardCharsets.UTF_8
        )
    }

    /**
     * Command 1 pairs the state with the HID status and, like 300, has no device id.
     */
    fun getCMD1(state: Int, hidStatus: Int): ByteArray {
        return "{\"cmd\":1,\"state\":${state},\"hidStatus\":$hidStatus}".toByteArray(StandardCharsets.UTF_8)
    }

    /**
     * BaseCmd also serializes its own fields, such as dev_id, the upper-case colon-free dev_mac,
     * deviceName and version, all read when the object is constructed.
     */
    fun getBtHIDConnect(state: Int): ByteArray {
        val cmdBase = BaseCmd(206, state)
        return Gson().toJson(cmdBase).toByteArray(StandardCharsets.UTF_8)
    }

    fun getBtPairResult(state: Int): ByteArray {
        val cmdBase = BaseCmd(205, state)
        return Gson().toJson(cmdBase).toByteArray(StandardCharsets.UTF_8)
    }

    fun getInitiatingScreenProjection(state: Int): ByteArray {
        L.e("CMDBuilder", "getInitiatingScreenProjection CmdX=${Gson().toJson(CmdX(203, state))}")
        return Gson().toJson(CmdX(203, state)).toByteArray(StandardCharsets.UTF_8)
    }

    /**
     * isOpen is sent as the state field of command 30.
     */
    fun getBtSwitch(isOpen: Int): ByteArray {
        val cmdBase = BaseCmd(30, isOpen)
        return Gson().toJson(cmdBase).toByteArray(StandardCharsets.UTF_8)
    }

}
