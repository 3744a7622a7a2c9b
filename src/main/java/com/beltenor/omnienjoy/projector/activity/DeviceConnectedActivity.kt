/*
 * This screen is shown while a device is connected through SDKEngine. It puts the device name in
 * the title, records tracking events, and reacts to sticky SystemEvent posts. Those posts drive a
 * loading dialog, a disconnected notice and a membership prompt. The back-key confirmation, the
 * disconnected notice and the exit event all end in finish, and onDestroy then calls
 * SDKEngine.disconnect. onStop sends the user to MainActivity once no device is current and no
 * DLNA playback is showing.
 */
package com.beltenor.omnienjoy.projector.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.beltenor.common.L
import com.beltenor.engine.SDKEngine
import com.beltenor.omnienjoy.projector.Constants
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.databinding.ActivityDeviceConnectedBinding
import com.beltenor.omnienjoy.projector.dialog.AlertDialog
import com.beltenor.omnienjoy.projector.dialog.CommonDialog
import com.beltenor.omnienjoy.projector.dialog.LoadingDialog
import com.beltenor.omnienjoy.projector.event.SystemEvent
import com.beltenor.omnienjoy.projector.utils.CollectUtil
import com.beltenor.omnienjoy.projector.utils.FileTool
import com.beltenor.omnienjoy.projector.utils.LocalLoginUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 已连接设备
 */
class DeviceConnectedActivity : BaseActivity() {

    private val TAG = "DeviceConnectedActivity"

    private lateinit var binding :ActivityDeviceConnectedBinding

    /**
     * Both dialogs are created once in onCreate and reused for every event. They are null until
     * then.
     */
    private var loadingDialog: LoadingDialog? = null

    private var alertVip: CommonDialog? = null

    /**
     * This is called after the reconnect wait ends. A new AlertDialog is built on every call. Its
     * confirm button goes through DeviceConnectedClickListener with index 0.
     */
    private fun showDisConnectedDialog() {
        val alertDialog = AlertDialog(this)
        alertDialog.setCancelable(false)
        alertDialog.setTitle(getString(R.string.txt_disconnected_wlan),false)
        alertDialog.setConfirmButton(getString(R.string.txt_ISeee), DeviceConnectedClickListener(alertDialog, this, 0))
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeviceConnectedBinding.inflate(layoutInflater)
       setContentView(binding.root)

        loadingDialog = LoadingDialog(this)
        alertVip = CommonDialog(this)

        // If no device is current, the title keeps its default text.
        SDKEngine.INSTANCE.getCurrentDevice()?.let { device ->
            binding.layoutTitle.setDeviceName(device.btName)
        }

        CollectUtil.getInstance().ConnectTrack("show","L0001")
        binding.txtDir.setOnClickListener{

            CollectUtil.getInstance().ConnectTrack("click","1","L0002")
            FileTool.toFileDownload(this@DeviceConnectedActivity)
        }
       // Registration comes last, after both dialogs exist. A sticky SystemEvent that was already
       // posted is delivered during register, and its handler would otherwise find the dialogs
       // null and skip its action.
       EventBus.getDefault().register(this)
    }
    public override fun onDestroy() {
        // Every route that finishes this screen ends the current connection here.
        SDKEngine.INSTANCE.disconnect()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The back key is handled on key-up. Returning true stops the default back handling from
     * finishing the screen, so the connection ends only if the user confirms in the dialog.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val dilog = AlertDialog(this)
            dilog.setTitle("确认断开连接")
            dilog.setConfirmButton("确定", DeviceConnectedClickListener(dilog, this, 1))
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        L.e(TAG,"onResume")
        binding.layoutTitle.getLogin()
    }

    override fun onStop() {
        // Example: with no current device and Constants.isShowDLNA() false, MainActivity starts in
        // a new task. If a device is still current, or DLNA is showing, nothing is launched.
        if (SDKEngine.INSTANCE.getCurrentDevice() == null && !Constants.isShowDLNA()) {
            Intent().let {
                it.setClass(this,MainActivity::class.java)
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(it)
            }
        }
            // The membership prompt closes whenever the screen stops, so it never stays open past
            // the visible activity.
            alertVip?.dismiss()
       super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSystemEventBus(event: SystemEvent) {
        // The sticky copy is removed first, so the same event is not delivered again on a later
        // register, here or to another subscriber.
        EventBus.getDefault().removeStickyEvent(event)

        L.e(TAG, "onSystemEventBus value=${event.cmd}")
        when (event.cmd) {
            SystemEvent.TYPE_EXIT -> {
                L.e(TAG, "TYPE_EXIT value=${event.value}")
                if (loadingDialog?.isShowing == true) {
                    loadingDialog?.dismiss()
                }
                finish()
            }

            SystemEvent.TYPE_RETRY_CONNECT -> {
                loadingDialog?.let {
                    // The wait is limited to 30, in LoadingDialog's own units. When the dialog
                    // reports that it was dismissed, the disconnected notice takes its place.
                    it.show(getString(R.string.txt_toast_hint),30, object : LoadingDialog.CallbackListener {
                        override fun onDismiss() {
                            it.dismiss()
                            showDisConnectedDialog()
                        }
                    })
                }
            }
            SystemEvent.TYPE_CONNECTED -> {
                loadingDialog?.dismiss()
            }

            // The prompt is set up and shown only if it is not already visible, so repeated events
            // with this command give one prompt. Any exception while showing it is swallowed.
            10044 ->{
                try {
                    alertVip?.let { dig ->
                        L.e(TAG, "alertVip cmd=${event.cmd}")
                        if (dig.isShowing.not()) {
                            dig.show()
                            L.e(TAG, "alertVip value=${event.value}")
                            dig.setCancelable(false)
                            dig.setTitle(getString(R.string.txt_open_vip_dialog), true)
                            // Users who are logged in go to MemberActivity. Everyone else goes to
                            // LocalLoginActivity.
                            dig.setConfirmButton(getString(R.string.txt_go_open_vip)) {
                                dig.dismiss()
                                startActivity(
                                    if (LocalLoginUtil.getInstance()
                                            .isLogin()
                                    ) Intent(
                                        this,
                                        MemberActivity::class.java
                                    ) else Intent(this, LocalLoginActivity::class.java)
                                )
                            }
                            dig.setCancelButton(getString(R.string.cancel)) {
                                dig.dismiss()
                            }
                        }
                    }
                }catch (ignored : Exception){

                }

            }
            else -> {}
        }
    }

    companion object {
        @JvmStatic
        fun onDisconnectedOkClick(alertDialog: AlertDialog, act: DeviceConnectedActivity, v: View) {
            alertDialog.dismiss()
            act.finish()
        }

        @JvmStatic
        fun onExitConfirmClick(dilog: AlertDialog, act: DeviceConnectedActivity, v: View) =
            onDisconnectedOkClick(dilog, act, v)
    }
}
