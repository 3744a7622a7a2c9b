package com.beltenor.common

import android.content.Context
import android.net.wifi.WifiManager
import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration
import java.util.StringTokenizer

object SameLAN {

    fun isInSameLAN(localIp: Int, localMask: Int, clientIp: Int, clientMask: Int): Boolean {
        L.i("isInSameLAN localMask=$localMask ,localAddress=${toIP(localIp)}  ----otherMask=$clientMask ,otherAddress=${toIP(clientIp)}")
        return (localMask and localIp) == (clientMask and clientIp)
    }


    /**
     * Uses the local mask for both sides, so only the local subnet decides; the mask and both
     * addresses go through toInt2, so their byte orders agree.
     */
    fun isInSameLAN(context: Context, otherAddress: String): Boolean {
        //获取本地掩码
        val mask = getIpAddrMask()

        val localMask = toInt2(mask)

        // Zero means no mask was found or it could not be parsed, and an all-zero mask would make
        // every address match.
        if (localMask == 0) {
            return false
        }
        val localAddress = toInt2(getIpAddr())
        val clientAddress = toInt2(otherAddress)
        return isInSameLAN(localAddress, localMask, clientAddress, localMask)
    }

    /**
     * ping是不是在同一个局域网
     */
    fun isInSameLAN(ipAddress: String): Boolean {
        var line: String? = null
        // An argument starting with '-' would be read by ping as an option, so it is rejected
        // before the command runs.
        if (ipAddress.startsWith("-")) {
            return false
        }
        try {
            // Sends one packet (-c 1) and waits at most one second (-w 1); all output lines are
            // joined without separators.
            val process = Runtime.getRuntime().exec(arrayOf("ping", "-c", "1", "-w", "1", ipAddress))
            LineNumberReader(InputStreamReader(process.inputStream)).use { reader ->
                val stringBuilder = StringBuilder()
                while (reader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
                line = stringBuilder.toString()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        // A reply counts when a word containing "ttl", split on ':', has a part containing one of
        // these numbers as a substring. For example, the word "ttl=64" contains "64" and gives
        // true.
        val ttlKeys = intArrayOf(32, 64, 128, 255)
        for (str in line!!.split(" ".toRegex()).dropLastWhile { it.isEmpty() }) {
            if (str.contains("ttl")) {
                for (str2 in str.split(":".toRegex()).dropLastWhile { it.isEmpty() }) {
                    for (i in ttlKeys) {
                        if (str2.contains(i.toString())) {
                            return true
                        }
                    }
                }
            }
        }
        // No matching ttl word, including when ping printed nothing, counts as a different
        // network.
        return false
    }


    fun isInSameLAN(
        localAddress: String,
        localMask: String,
        otherAddress: String,
        otherMask: String
    ): Boolean {
        // Uses toInt, with the first octet in the high byte, for all four values, so this overload
        // must not be given Ints from toInt2 or DhcpInfo.
        return isInSameLAN(toInt(localAddress), toInt(localMask), toInt(otherAddress), toInt(otherMask))
    }

    /**
     * 根据子网掩码的位数获取子网掩码
     */
    fun calcMaskByPrefixLength(masklen: Int): String {
        var mask = -0x1

        mask = mask shl (32 - masklen)

        var tempInt: String


        var partsNum = 0
        val partsMask: IntArray = kotlin.IntArray(4)
        var integer = 24
        // integer steps through 24, 16, 8 and 0, so (24 - integer) / 8 fills indexes 0 to 3 with
        // octets from most to least significant.
        while (integer >= 0) {
            partsNum = (mask shr integer) and 0xff
            partsMask[(24 - integer) / 8] = partsNum

            integer -= 8
        }

        tempInt = "" + partsMask[0]

        for (i in 1..3) {
            tempInt += "." + partsMask[i]
        }

        L.i("isInSameLAN->getIpAddrMask:$tempInt")
        return tempInt
    }

    fun getGateway(context: Context): String {
        return toIP(getGatewayInt(context))
    }

    fun getGatewayInt(context: Context): Int {
        // DhcpInfo fields hold the first octet in the low byte, which is why toIP formats them.
        return getWifiManager(context).dhcpInfo.gateway
    }

    fun getIpAddr(): String {
        val en: Enumeration<NetworkInterface>
        try {
            en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf: NetworkInterface = en.nextElement()
                if (!intf.isUp) {
                    continue
                }
                for (enumIpAddr in intf.interfaceAddresses) {

                    if (enumIpAddr.address is Inet4Address && "127.0.0.1" != enumIpAddr.address.hostAddress
                    ) {
                        L.e("isInSameLAN getIpAddrMask localIp=" + enumIpAddr.address.hostAddress)
                        return enumIpAddr.address.hostAddress
                    }
                }
            }
        } catch (ex: SocketException) {
            ex.printStackTrace()
        }
        return ""
    }

    /**
     * Walks interfaces in the same order and with the same filter as getIpAddr, so the mask
     * belongs to the address getIpAddr returns, as long as interfaces do not change between the
     * calls.
     */
    fun getIpAddrMask(): String {
        var localMask: String = ""
        val en: Enumeration<NetworkInterface>
        try {
            en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf: NetworkInterface = en.nextElement()
                if (!intf.isUp) {
                    continue
                }
                for (enumIpAddr in intf.interfaceAddresses) {

                    if (enumIpAddr.address is Inet4Address && "127.0.0.1" != enumIpAddr.address.hostAddress
                    ) {
                        L.e("isInSameLAN getIpAddrMask localIp=" + enumIpAddr.address.hostAddress)
                        //掩码
                        val mask = enumIpAddr.networkPrefixLength
                        // networkPrefixLength is a Short, for example 24, turned into dotted form
                        // here.
                        localMask = calcMaskByPrefixLength(mask.toInt())
                        return localMask
                    }
                }
            }
        } catch (ex: SocketException) {
            ex.printStackTrace()
        }
        return localMask
    }

    fun getIpAddress(context: Context): String {
        return toIP(getIpAddressInt(context))
    }

    fun getIpAddressInt(context: Context): Int {
        return getWifiManager(context).dhcpInfo.ipAddress
    }

    fun getNetmask(context: Context): String {
        return toIP(getNetmaskInt(context))
    }

    fun getNetmaskInt(context: Context): Int {
        return getWifiManager(context).dhcpInfo.netmask
    }

    fun getWifiManager(context: Context): WifiManager {
        return context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    /**
     * True when a local IPv4 mask was found and parses to a non-zero value.
     */
    fun isMask(): Boolean {
        return toInt2(getIpAddrMask()) != 0
    }

    fun toIP(ip: Int): String {
        val buffer = StringBuffer()
        buffer.append(ip and 0xff).append('.')
        buffer.append(ip shr 8 and 0xff).append('.')
        buffer.append(ip shr 16 and 0xff).append('.')
        buffer.append(ip shr 24 and 0xff)
        return buffer.toString()
    }

    fun toInt(ip: String): Int {
        val st = StringTokenizer(ip, ".")
        val ip_i = (Integer.parseInt(st.nextToken()) shl 24) + (Integer.parseInt(st.nextToken())
                shl 16) + (Integer.parseInt(st.nextToken()) shl 8) + Integer.parseInt(st.nextToken())
        return ip_i
    }

    fun toInt2(ip: String): Int {
        val st = StringTokenizer(ip, ".")
        var ip_i = 0
        // 逐段累加，解析失败时保留已解析的部分
        try {
            // Example: "192.168" yields 192 + (168 shl 8), because the third nextToken throws and
            // the catch keeps the sum so far; an empty string yields 0.
            ip_i = Integer.parseInt(st.nextToken())
            ip_i += Integer.parseInt(st.nextToken()) shl 8
            ip_i += Integer.parseInt(st.nextToken()) shl 16
            ip_i += Integer.parseInt(st.nextToken()) shl 24
        } catch (e: Exception) {
        }
        return ip_i
    }
}
