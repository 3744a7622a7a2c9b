/*
 * Lets the user enter a hotspot name and password and join that Wi-Fi network, or, when
 * AppConfigure already reports a hotspot connection, take that connection down. initView wires the
 * buttons. Confirming either tears the connection down or checks both fields and calls connectAp.
 * connectAp stores the credentials and createGroupListener in the shared P2PHelperState instance
 * and registers its receiver as a default-network callback. On API 29 it adds and enables a
 * WifiConfiguration; on other levels it submits a WifiNetworkSuggestion. createGroupListener
 * closes the dialog and, for a non-empty IP, records the connection and passes the IP to the
 * onDialogClick given to setOnDialogClick.
 */
package com.beltenor.omnienjoy.projector.dialog

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.beltenor.common.AppConfigure
import com.beltenor.common.L
import com.beltenor.manager.P2PHelperState
import com.beltenor.manager.interf.ConnectCallback
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.view.IgrsToast

import java.util.regex.Matcher
import java.util.regex.Pattern

class ConnectHotDialog(private val mContext: Context) : BaseDialog(mContext) {
    /**
     * Set through setOnDialogClick and may stay null, in which case a successful connection only
     * closes the dialog.
     */
    private var dialogClick: onDialogClick? = null
    private var TAG = "ConnectHotDialog"
    private var tvDirectTitle: AppCompatTextView? = null
    // These three are looked up at once, so setDevName may come before the first show.
    private var edtHotName: AppCompatEditText? = dialogView.findViewById(R.id.edtHotName)
    private var edtHotPwd: AppCompatEditText? = dialogView.findViewById(R.id.edtHotPwd)
    private var btnConfirming: AppCompatTextView? = dialogView.findViewById(R.id.btnConfirming)
    private var btnCancel: AppCompatTextView? = null
    private var tvSetTitle: AppCompatTextView? = null
    private var tvInputError: AppCompatTextView? = null


    override fun provideViewId() = R.layout.dialog_set_hot

    override fun initView() {
        setCancelable(false)
        L.i("initView")
        tvDirectTitle = dialogView.findViewById(R.id.tvDirectTitle)
        tvDirectTitle!!.text = mContext.getString(R.string.txt_connect_hot_name_hint)
        L.i("initView:$edtHotName")
        btnCancel = dialogView.findViewById(R.id.btnCancel)
        tvSetTitle = findViewById(R.id.tvSetTitle)
        //限制输入emoji表情
        edtHotName!!.setSelection(edtHotName!!.text!!.length)
        // Both fields share inputFilter, which rejects a whole insertion when any part of it
        // matches its pattern, so a paste holding one such character inserts nothing.
        edtHotName!!.filters = arrayOf(inputFilter)
        edtHotPwd!!.filters = arrayOf(inputFilter)
        // The label follows the state read here; nothing else in this class updates it while the
        // dialog is open.
        btnConfirming!!.text = if (AppConfigure.isConnectHot()) mContext.getString(
            R.string.txt_close_hot
        ) else mContext.getString(R.string.txt_connect_hot)
        // This enables the button whatever setDevName decided, if setDevName ran before initView.
        btnConfirming!!.isEnabled = true
        btnCancel!!.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    (mContext.getSystemService(Context.INPUT_METHOD_SERVICE)
                            as InputMethodManager).hideSoftInputFromWindow(
                        edtHotName!!.getWindowToken(),
                        0
                    )
                    dismiss()
                }
            }
        )
        btnConfirming!!.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Trimmed, so input made only of spaces counts as empty in the checks below.
                    var name: String? = edtHotName!!.text!!.toString().trim()
                    var pwd = edtHotPwd!!.text!!.toString().trim()
                    (mContext.getSystemService(Context.INPUT_METHOD_SERVICE)
                            as InputMethodManager).hideSoftInputFromWindow(
                        edtHotName!!.getWindowToken(),
                        0
                    )
                    // Disconnect path: the entered name and password are ignored, and the dialog
                    // closes before the network cleanup.
                    if (AppConfigure.isConnectHot()) {
                        dismiss()
                        AppConfigure.setIsConnectHot(false)
                        val instance = P2PHelperState.instance
                        val connectivityManager: ConnectivityManager? = instance.connectivityManager
                        if (connectivityManager != null) {
                            try {
                                // The callback is unregistered only when a listener is stored,
                                // which connectAp sets next to registering the receiver; any
                                // exception, such as unregistering a callback that was never
                                // registered, is swallowed.
                                if (instance.listener != null) {
                                    // Passing null clears any binding of the process to a
                                    // particular network, so traffic goes back to the default
                                    // network.
                                    connectivityManager.bindProcessToNetwork(null)
                                    connectivityManager.unregisterNetworkCallback(instance.receiver)
                                }
                            } catch (e: Exception) {
                                // unregistering failures are ignored
                            }
                        }
                        val wifiManager = AppConfigure.getContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
                        // Mirrors connectAp: on API 29 saved configurations whose SSID equals the
                        // quoted stored name are removed, and on other levels the suggestions list
                        // that connectAp filled is removed.
                        if (Build.VERSION.SDK_INT == 29) {
                            for (config in wifiManager.configuredNetworks) {
                                // WifiConfiguration keeps SSIDs inside double quotes, so a hotspot
                                // named Room1 is stored as "Room1".
                                if (config.SSID == "\"${instance.logTag}\"") {
                                    wifiManager.removeNetwork(config.networkId)
                                }
                            }
                        } else if (instance.suggestions.isNotEmpty()) {
                            wifiManager.removeNetworkSuggestions(instance.suggestions)
                        }
                    } else {
                        // The name is checked first, so when both fields are empty only the name
                        // toast appears.
                        if (TextUtils.isEmpty(name)) {
                            IgrsToast.makeText(
                                mContext,
                                mContext.getString(R.string.txt_modfify_device_name_null_toast)
                            )
                        } else {
                            if (TextUtils.isEmpty(pwd)) {
                                IgrsToast.makeText(
                                    mContext,
                                    mContext.getString(
                                        R.string.txt_hot_pwd_toast
                                    )
                                )
                            } else {
                                // name is non-null here because it was built from trim(); the !!
                                // only satisfies its String? type.
                                connectAp(name!!, pwd)
                            }
                        }

                    }
                }
            }
        )
        edtHotName!!.requestFocus()
        (mContext.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager).showSoftInput(edtHotName, 0)
    }

    /**
     * Handed to P2PHelperState as listener by connectAp; both outcomes close the dialog.
     */
    private val createGroupListener: ConnectCallback = object : ConnectCallback {
        override fun connectFailure() {
            dismiss()
        }

        override fun connectSuccess(ip: String) {
            dismiss()
            // On success with an empty IP the hotspot flag stays unset and the caller is not told.
            if (!TextUtils.isEmpty(ip)) {
                AppConfigure.setIsConnectHot(true)
                dialogClick?.onConfirming(ip);
            }

        }
    }

    /**
     * Stores this attempt in the shared instance before any Wi-Fi call: logTag gets the name,
     * groupName the password, bssid is cleared and retryCount reset to 0, and the teardown in
     * initView later reads logTag and suggestions back.
     */
    private fun connectAp(hotName: String, hotPwd: String) {
        val instance = P2PHelperState.instance
        instance.scanning = false
        instance.logTag = hotName
        instance.groupName = hotPwd
        instance.bssid = ""
        instance.listener = createGroupListener
        L.d("HotspotConnection wifiConnect ssid=$hotName  ---bssid=")
        instance.retryCount = 0
        val manager = AppConfigure.getContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectionInfo: WifiInfo? = manager.connectionInfo
        val sdkInt = Build.VERSION.SDK_INT
        L.d("HotspotConnection  $sdkInt   getConnectionInfo:$connectionInfo")
        manager.startScan()
        val receiver = instance.receiver
        val connectivityManager: ConnectivityManager? = instance.connectivityManager
        // Only exactly API 29 takes the WifiConfiguration path; every other level, lower or
        // higher, uses suggestions.
        if (sdkInt == 29) {
            AppConfigure.setWifiConnectType(0)
            L.e("HotspotConnection-->connectWifi start ssid:${instance.logTag}")
            val wifiManager = AppConfigure.getContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (!wifiManager.isWifiEnabled) {
                wifiManager.setWifiEnabled(true)
            }
            var configuration: WifiConfiguration? = null
            // When several saved entries match, the last one found is reused.
            for (config in wifiManager.configuredNetworks) {
                if (config.SSID == "\"${instance.logTag}\"") {
                    configuration = config
                }
            }
            L.e("HotspotConnection conf is null " + (configuration == null))
            val quotedSsid = "\"${instance.logTag}\""
            if (configuration == null) {
                configuration = WifiConfiguration()
            }
            configuration.SSID = quotedSsid
            // The passphrase is quoted as well, the form WifiConfiguration.preSharedKey takes for
            // a text key.
            val quotedPwd = "\"${instance.groupName}\""
            if (!TextUtils.isEmpty(instance.bssid)) {
                configuration.BSSID = instance.bssid
            }
            configuration.preSharedKey = quotedPwd
            val networkId = wifiManager.addNetwork(configuration)
            // The callback is registered before disconnect, enableNetwork and reconnect, so the
            // receiver is in place when the network switches.
            connectivityManager?.registerDefaultNetworkCallback(receiver)
            L.i("HotspotConnection-->connectWifi disconnect result:" + wifiManager.disconnect())
            L.i(
                "HotspotConnection-->connectWifi enableNetwork result:" + wifiManager.enableNetwork(networkId, true)
                        + "  wcgID=" + networkId
            )
            L.i("HotspotConnection-->connectWifi reconnect result:" + wifiManager.reconnect())
        } else {
            L.i("HotspotConnection connectWifiNetworkSuggestion new API")
            AppConfigure.setWifiConnectType(1)
            connectivityManager?.registerDefaultNetworkCallback(receiver)
            val wifiManager = AppConfigure.getContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
            val suggestions = instance.suggestions
            // Cleared first so the list holds only this attempt's suggestion, which the disconnect
            // path later removes.
            suggestions.clear()
            val suggestion: WifiNetworkSuggestion = WifiNetworkSuggestion.Builder()
                .setSsid(instance.logTag).setWpa2Passphrase(instance.groupName).build()
            suggestions.add(suggestion)
            L.d("HotspotConnection connectNew1 add :$suggestions")
            // The returned status only says whether the suggestion was accepted; it is logged and
            // not acted on.
            L.d("HotspotConnection connectNew1 status :" + wifiManager.addNetworkSuggestions(suggestions))
        }
    }

    /**
     * 限制输入特殊字符
     */
    private fun setEditTextInhibitInputSpeChats(editText: EditText) {
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            filterSpeChars(source, start, end, dest, dstart, dend)
        }
        editText.filters = arrayOf(filter)
    }

    /**
     * Prefills both fields and puts the cursor after the name; the confirm button is enabled only
     * for a non-empty name, and because name is a non-null String both checks test the same thing.
     */
    fun setDevName(name: String, pwd: String) {
        L.i("setDevName name:$name edtDeviceName:$edtHotName")
        edtHotName!!.setText(name)
        edtHotPwd!!.setText(pwd)
        edtHotName!!.setSelection(edtHotName!!.text!!.length)
        if (TextUtils.isEmpty(name) || name.isEmpty()) {
            btnConfirming!!.isEnabled = false
        } else {
            btnConfirming!!.isEnabled = true
        }
    }

    /**
     * Returning "" drops the whole inserted source and null keeps it; only the inserted text is
     * matched, not the existing content or the positions.
     */
    private val inputFilter: InputFilter = object : InputFilter {
        private val emoji: Pattern = Pattern.compile(
            "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]|[\uD83E\uDC00-\uD83E\uDFFF]|[0-\u007F][\u20D0-\u20FF]|[\u0080-\u00FF]", Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
        )

        override fun filter(
            charSequence: CharSequence, i: Int,
            i2: Int, spanned: Spanned?, i3: Int, i4: Int
        ): CharSequence? {
            val matcher = emoji.matcher(charSequence)
            return if (matcher.find()) {
                ""
            } else null
        }
    }


    public interface onDialogClick {
        fun onConfirming(name: String?)

    }

    public fun setOnDialogClick(onDialogClick: onDialogClick?) {
        this.dialogClick = onDialogClick
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }


    /**
     * Back always closes the dialog, and the key still goes on to the base handler.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
        }
        return super.onKeyDown(keyCode, event)
    }

    fun setTitle(title: String) {
        tvSetTitle!!.text = title
    }

    private fun removeAp() {
        val instance = P2PHelperState.instance
        val connectivityManager: ConnectivityManager? = instance.connectivityManager
        if (connectivityManager != null) {
            try {
                if (instance.listener != null) {
                    connectivityManager.bindProcessToNetwork(null)
                    connectivityManager.unregisterNetworkCallback(instance.receiver)
                }
            } catch (e: Exception) {
                // unregistering failures are ignored
            }
        }
    }

    override fun show() {
        super.show()
    }

    /**
     * filterSpeChars rejects an insertion by returning "" when the source holds any character from
     * its pattern, and returns null to accept; an empty source is always accepted, and the pattern
     * is compiled anew on each call.
     */
    companion object {
        @JvmStatic
        fun filterSpeChars(
            source: CharSequence, start: Int, end: Int,
            dest: Spanned?, dstart: Int, dend: Int
        ): CharSequence? {
            if (!TextUtils.isEmpty(source)) {
                val span = SpannableString(source)
                val speSpans =
                    span.getSpans(0, span.length, Any::class.java)
                if (speSpans != null) {
                    val pSpe =
                        Pattern.compile("[`~!@#\$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\u327f\u3004\u2706\u26d4\ufe0e]")
                    val m: Matcher = pSpe.matcher(source.toString())
                    if (m.find()) {
                        return ""
                    }
                }
            }
            return null
        }
    }
}
