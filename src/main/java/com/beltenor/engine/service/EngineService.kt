/*
 * Android service that advertises the engine on the local network over DNS-SD when it is created,
 * and withdraws that advertisement when it is destroyed. onCreate builds the service description
 * with its name, type, the SDK transport port and text attributes. It then registers the
 * description and keeps the manager and listener in fields. onDestroy uses those same fields to
 * unregister. The registration callbacks only write log lines.
 */
package com.beltenor.engine.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Binder
import android.os.IBinder
import com.beltenor.common.AppConfigure
import com.beltenor.common.L
import com.beltenor.engine.NativeLib
import com.beltenor.engine.SDKEngine

class EngineService : Service() {

    private val myBinder: mBinder = mBinder()

    private var nsdManager: NsdManager? = null
    private var registrationListener: NsdManager.RegistrationListener? = null

    /**
     * Gives clients in the same process the running EngineService through the service getter.
     */
    inner class mBinder : Binder() {
        val service: EngineService
            get() = this@EngineService
    }

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    @SuppressLint("NewApi")
    override fun onCreate() {
        super.onCreate()
        L.i("EngineService->onCreate")

        val nativeLib = NativeLib()
        // Calls into the native library once at startup and logs the string it returns.
        L.i("EngineService->onCreate str:" + nativeLib.stringFromJNI())
        val nsdManager =
            getSystemService(Context.NSD_SERVICE) as NsdManager
        val serviceInfo = NsdServiceInfo()
        val registrationListener: NsdManager.RegistrationListener = object : NsdManager.RegistrationListener {
            override fun onRegistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                L.i("RegistrationListener onRegistrationFailed  $serviceInfo")

            }

            // The serviceInfo passed here holds the name that was actually registered, which the
            // system may change to avoid a clash on the network.
            override fun onServiceRegistered(serviceInfo: NsdServiceInfo) {
                val serviceName = serviceInfo.serviceName
                L.i("RegistrationListener onServiceRegistered $serviceInfo")

            }

            override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                L.i("RegistrationListener onUnregistrationFailed $serviceInfo")

            }

            override fun onServiceUnregistered(serviceInfo: NsdServiceInfo) {
                L.i("RegistrationListener onServiceUnregistered  $serviceInfo")
            }
        }
        serviceInfo.serviceName = "OMMiEnjoy"
        serviceInfo.serviceType = "_omnienjoy._tcp"
        // The port is read only once, here, so a later change to transportPort is not advertised.
        serviceInfo.port = SDKEngine.transportPort
        serviceInfo.setAttribute("key", "1234567890")
        // Text attribute values are strings, so the version code is sent in decimal form.
        serviceInfo.setAttribute("version", AppConfigure.getAppVersionCode().toString())
        // Registration runs in the background, and its result arrives later through the listener
        // callbacks.
        nsdManager.registerService(
            serviceInfo,
            NsdManager.PROTOCOL_DNS_SD,
            registrationListener
        )
        // Both objects are kept because unregisterService must be given the same listener object
        // that was registered.
        this.nsdManager = nsdManager
        this.registrationListener = registrationListener
    }

    override fun onDestroy() {
        val listener = registrationListener
        if (listener != null) {
            try {
                nsdManager?.unregisterService(listener)
            } catch (e: IllegalArgumentException) {
                L.i("EngineService->onDestroy unregisterService $e")
            }
            // The field is cleared so that a second onDestroy does not try to unregister again.
            registrationListener = null
        }
        nsdManager = null
        super.onDestroy()
    }
}
