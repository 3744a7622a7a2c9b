/*
 * Main screen of a projection receiver. On creation it logs display metrics, requests runtime
 * permissions chosen by SDK level, records the Bluetooth address, starts BaseService and registers
 * with EventBus. Each resume, at most once per 2 seconds, posts a sticky TYPE_QRCODE event.
 * onSystemEventBus answers it by polling for a local IP, drawing a QR code from that IP and
 * fetching a projection code for txtNumber, retrying on error. Event 10045 fetches action
 * features, which showActionView turns into remaining-time text. onDestroy undoes the EventBus
 * registration, the IP job, pending handler posts and the service started in onCreate.
 */
package com.beltenor.omnienjoy.projector.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat

import com.google.gson.Gson
import com.beltenor.common.AppConfigure
import com.beltenor.common.Common
import com.beltenor.common.L
import com.beltenor.common.NetManager
import com.beltenor.common.PreferenceUtils
import com.beltenor.engine.SDKEngine
import com.beltenor.engine.api.ProjectionCodeApi
import com.beltenor.engine.entity.DeviceInfo
import com.beltenor.omnienjoy.projector.Constants
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.databinding.ActivityMainBinding
import com.beltenor.omnienjoy.projector.dialog.AlertDialog
import com.beltenor.omnienjoy.projector.entity.ActionEntity
import com.beltenor.omnienjoy.projector.entity.UseTimeEntity
import com.beltenor.omnienjoy.projector.event.SystemEvent
import com.beltenor.omnienjoy.projector.popup.PopupFileProgress
import com.beltenor.omnienjoy.projector.service.BaseService
import com.beltenor.omnienjoy.projector.utils.CollectUtil
import com.beltenor.omnienjoy.projector.utils.LocalLoginUtil
import com.beltenor.omnienjoy.projector.utils.MemberUseUtil
import com.beltenor.omnienjoy.projector.utils.UpdateVersionUtil
import com.beltenor.omnienjoy.projector.view.CustomToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    lateinit var binding: ActivityMainBinding
    val TAG: String = "tagMainActivity"

    /**
     * Time of the last accepted onResume refresh; 0 means the first resume always passes the 2000
     * ms check.
     */
    private var firstTime: Long = 0
    /**
     * Counts consecutive projection-code errors. It is reset to 0 on success and after the third
     * error, when the failure toast is shown.
     */
    var networkCount = 0 // 网络重试次数
    private var progress = 0f
    private var dialog: PopupFileProgress? = null
    /**
     * Set only by the 10045 event's getActions callback and read by showActionView; null hides the
     * action views.
     */
    private var actionFeatures: ActionEntity.FeaturesDTO? = null


    @RequiresApi(Build.VERSION_CODES.Q)
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Reports a "show" track event with the fixed code passed to CollectUtil before any other
        // setup.
        CollectUtil.getInstance().mainTrack("show", "H0001")
        val dm = DisplayMetrics()
        // getRealMetrics measures the full display including system-bar areas, so pixel sizes can
        // exceed the app window.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm)
        val screenWidth: Int = dm.widthPixels //屏幕宽度
        val screenHeight: Int = dm.heightPixels //屏幕高度
        val density: Float = dm.density //屏幕密度
        val densityDPI: Int = dm.densityDpi //屏幕密度DPI
        // Physical size in inches is pixels divided by pixels-per-inch; for example, 1920 px at an
        // xdpi of 160 gives 12.0.
        val widthInches = (screenWidth / dm.xdpi)
        val heightInches = ((screenHeight / dm.ydpi))

        val info = """
            MODEL: ${Build.MODEL},
            SDK版本:${Build.VERSION.SDK},
            系统版本:${Build.VERSION.RELEASE}
            屏幕宽度（像素）: $screenWidth
            屏幕高度（像素）: $screenHeight
            屏幕密度:  $density
            屏幕密度DPI: $densityDPI
            width:${dm.heightPixels * widthInches}
            height:${dm.widthPixels * heightInches}
            widthInches:${widthInches}
            heightInches:${heightInches}
            """.trimIndent()
        L.d(TAG, "System_INFO: $info")
        L.d(TAG, "System_INFO 304dp=${resources.getDimension(R.dimen.dp_304)}")
        L.d(TAG, "System_INFO 1dp=${Common.pxtodip(this, resources.getDimension(R.dimen.dp_1))}")

        if (Constants.isLenovo()) {
            // On Lenovo builds the horizontal guideline moves to 58.5% of the layout height.
            binding.guidelineH.setGuidelinePercent(0.585f)
        }

        binding.txtNumber.typeface = Typeface.createFromAsset(assets, "fonts/DIN-Condensed-Bold.ttf");

        L.d(TAG, "BRAND: ${Build.BRAND}")

        // Three permission lists by SDK level. 33 and up adds NEARBY_WIFI_DEVICES and
        // BLUETOOTH_CONNECT, 31–32 adds BLUETOOTH_CONNECT only, and older levels request neither.
        // ChangHong devices request nothing at any level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (Constants.isChangHong()) {
            } else {
                L.d(TAG, "33_BRAND: ${Build.BRAND}")
                // Request code 123 is what onRequestPermissionsResult checks before inspecting the
                // grants.
                ActivityCompat.requestPermissions(
                    this, arrayOf<String>(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.NEARBY_WIFI_DEVICES,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.ACCESS_NETWORK_STATE
                    ), 123
                )
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (Constants.isChangHong()) {
            } else {
                L.d(TAG, "31_BRAND: ${Build.BRAND}")
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.ACCESS_NETWORK_STATE
                    ), 123
                )
            }
        } else {
            if (Constants.isChangHong()) {
            } else {
                L.d(TAG, "_BRAND: ${Build.BRAND}")
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.ACCESS_NETWORK_STATE
                    ), 123
                )
            }
        }

        try {
            // Reads the "bluetooth_address" secure setting. It is forwarded to
            // AppConfigure.boundResult only when non-empty, and any exception is printed and
            // ignored so startup continues.
            val bt_mac = Settings.Secure.getString(this.contentResolver, "bluetooth_address")
            if (!TextUtils.isEmpty(bt_mac)) {
                AppConfigure.boundResult(bt_mac)
            }
            L.i(TAG, "-----bt_mac-> $bt_mac")

        } catch (e: Exception) {
            e.printStackTrace()
        }

        //启动后台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, background apps may not start plain services, so
            // startForegroundService is used there; the service is stopped again in onDestroy.
            startForegroundService(Intent(this, BaseService::class.java))
        } else {
            startService(Intent(this, BaseService::class.java))
        }

        //注册接受广播
        EventBus.getDefault().register(this)
    }

    public override fun onResume() {
        super.onResume()
        // Throttles refresh to once per 2000 ms. Resuming 1.5 s after the last accepted resume
        // does nothing, while resuming 2.5 s later reloads login state and re-posts the QR
        // request.
        if (System.currentTimeMillis() - firstTime > 2000) {
            firstTime = System.currentTimeMillis()
            binding.layoutTitle.getLogin(true)
            binding.layoutTitle.showFileRevProject(false)
            // The sticky post is delivered to onSystemEventBus on the main thread and stays stored
            // for later sticky subscribers.
            EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_QRCODE))
            val pid: Int = Process.myPid()
            L.i(TAG, "onResumeProcessMyPid=${pid}" + "  ,ip:" + NetManager.getConnectedIPAddress())
        }
    }

    private fun onDrawOverlays() {
        // True when the overlay permission is still missing on Android M and later; below M the
        // check is skipped and no dialog is built.
        val canDrawOverlays = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)
        if (canDrawOverlays) {
            val dialog = AlertDialog(this)
            dialog.setTitle(getString(R.string.app_name) + getString(R.string.txt_suspended_permission))
            // Action 0 of MainActivityClickListener is paired with the overlay dialog; the
            // companion helper onOverlaySettingsClick opens the overlay settings page.
            dialog.setConfirmButton(getString(R.string.txt_to_set), MainActivityClickListener(dialog, this, 0))
        }
    }

    private fun onStorePermission() {
        // All-files access exists from Android R; on older versions nothing is done here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                val dialog = AlertDialog(this)
                dialog.setTitle(getString(R.string.txt_open_file_access_permission))
                // Action 1 of MainActivityClickListener is paired with the storage dialog;
                // onStorageSettingsClick returns through onActivityResult with code 1003.
                dialog.setConfirmButton(getString(R.string.txt_to_set), MainActivityClickListener(dialog, this, 1))
            }
        }
    }

    /**
     * Bound to the looper of the thread that creates the activity, the main thread, so posted
     * retries run there; onDestroy clears every pending post.
     */
    private val navigation_handler = Handler(Looper.myLooper()!!)

    // Hides the system bars and makes the status bar transparent
    private val navigation_runnable = Runnable {
        getWindow().decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE
        );
        L.i(TAG, "navigation_runnable omnienjoy_TV_DANGBEI")
        val window = getWindow()
        val decorView = window.getDecorView()
        // Clears translucent status, then lays content out under the status bar with a transparent
        // colour. This second setSystemUiVisibility call replaces the immersive flags set just
        // above.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(Color.TRANSPARENT)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        L.i(TAG, "onTouchEvent event $event omnienjoy_TV_DANGBEI")
        event.action
        return super.onTouchEvent(event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Only BACK is intercepted. Returning true consumes it, so the activity closes only when
        // the confirm button disconnects the SDK engine and calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val dialog = AlertDialog(this)
            dialog.setTitle("确认退出")
            dialog.setConfirmButton("确定", View.OnClickListener {
                dialog.dismiss()
                SDKEngine.INSTANCE.disconnect()
                finish()
            })
            return true
        }
        return super.onKeyUp(keyCode, event)
    }


    private fun showActionView() {
        // Views are first made visible, then each branch below decides the final state: hidden for
        // null features, for a non-zero isFree, or when the membership check returns code 1.
        binding.llAction.setVisibility(View.VISIBLE)
        binding.labTimeRemaining.setVisibility(View.VISIBLE)
        if (actionFeatures == null) {
            binding.llAction.setVisibility(View.GONE)
            binding.labTimeRemaining.setVisibility(View.GONE)
        } else {
            if (actionFeatures!!.isFree == 0) {
                binding.llAction.setVisibility(View.VISIBLE)
                binding.labTimeRemaining.setVisibility(View.VISIBLE)

                MemberUseUtil.getInstance().checkMemberUse(true, object : MemberUseUtil.OnCheckMemberUseCallBack {
                    override fun onUseCheck(code: Int, hadMember: Boolean) {
                        L.d(TAG, "onUseCheck code:$code")
                        if (code == 1) {
                            binding.llAction.setVisibility(View.GONE)
                            binding.labTimeRemaining.setVisibility(View.GONE)
                        } else {
                            // Remaining and total time come from JSON stored under "user_use_time"
                            // and parsed into UseTimeEntity.
                            val string: String = PreferenceUtils.getString("user_use_time", "")

                            val useTimeEntity: UseTimeEntity = Gson().fromJson(string, UseTimeEntity::class.java)

                            // If the first feature has any activities, the label shows the first
                            // activity's HTML description converted to plain text. Otherwise it
                            // shows txt_action_desc2 filled with the stored total time.
                            val actionStr = if (actionFeatures?.activities?.size!! > 0
                            ) android.text.Html.fromHtml(actionFeatures?.activities?.get(0)?.activityDesc).toString() else String.format(
                                getString(R.string.txt_action_desc2),
                                useTimeEntity.totalTime.toString()
                            )
                            binding.labTimeRemaining.text = String.format(getString(R.string.txt_action_desc), useTimeEntity.timeRemaining.toString())
                            L.d(TAG, "onUseCheck actionStr:$actionStr")
                            binding.labAction.setText(actionStr)
                        }
                    }
                })
            } else {
                binding.labTimeRemaining.setVisibility(View.GONE)
                binding.llAction.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Time of the last accepted TYPE_QRCODE request, used for its own 2000 ms throttle.
     */
    private var olderRequestTime = 0L
    /**
     * The single running IP and QR job; each new TYPE_QRCODE request cancels the previous one
     * first.
     */
    private var ipJob: Job? = null

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1003 comes from the all-files settings page opened by onStorageSettingsClick; on
        // return, non-Lenovo builds run the update helper.
        if (requestCode == 1003 && !Constants.isLenovo()) {
            UpdateVersionUtil.getInstance().onUpdateHelp(this, true)
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            // Open-VIP goes to MemberActivity when logged in, otherwise to LocalLoginActivity. The
            // QR image and number clicks are accepted but do nothing.
            R.id.tvOpenVip -> startActivity(if (LocalLoginUtil.getInstance().isLogin()) Intent(this, MemberActivity::class.java) else Intent(this, LocalLoginActivity::class.java))
            R.id.img_qrcode, R.id.lab_number -> {}
        }
    }

    /**
     * activity销毁
     */
    override fun onDestroy() {
        L.i("PlayerView  -----onDestroy")
        // Teardown mirrors onCreate and onSystemEventBus: stop receiving events, cancel the IP
        // polling job, drop pending retry posts, then stop the service.
        EventBus.getDefault().unregister(this)
        ipJob?.cancel()
        navigation_handler.removeCallbacksAndMessages(null)
        stopService(Intent(this, BaseService::class.java))
        super.onDestroy()
    }

    @SuppressLint("InlinedApi")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        L.e(
            TAG,
            "PermissionsActivity onRequestPermissionsResult->requestCode:" + requestCode + " " + grantResults.size
        )

        // Only the request made in onCreate is handled. noPermission becomes true if storage
        // write, fine location or Bluetooth connect was denied. Empty result arrays leave it
        // false.
        if (requestCode == 123) {
            //判断用户是否同意获取权限
            var noPermission = false
            for (i in permissions.indices) {
                L.i(
                    TAG,
                    "PermissionsActivity--- permissions value=" + permissions[i] + ",grantResults value=" + grantResults[i]
                )
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) { //没有授权
                    if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                        noPermission = true
                    }
                    if (permissions[i] == Manifest.permission.ACCESS_FINE_LOCATION) {
                        noPermission = true
                    }
                    if (permissions[i] == Manifest.permission.BLUETOOTH_CONNECT) {
                        noPermission = true
                    }
                }
            }
            if (!noPermission) {
                if (!Constants.isLenovo() && !"omnienjoy_TV_DANGBEI".contains("omnienjoy_TV")) {
                    onStorePermission()
                }
            }
        }
    }

    /**
     * Sticky subscription, so registering in onCreate also receives the last stored SystemEvent,
     * and every handler runs on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSystemEventBus(event: SystemEvent) {
        when (event.cmd) {

            SystemEvent.TYPE_QRCODE -> {
                // Drops a second request within 2000 ms, for example a sticky replay at
                // registration followed by onResume's own post.
                if (System.currentTimeMillis() - olderRequestTime < 2000) {
                    return
                }
                olderRequestTime = System.currentTimeMillis()
                binding.txtNumber.text = "--- ---"
                L.i(
                    TAG,
                    "onSystemEventBus  -----TYPE_QRCODE " + resources.getDimension(R.dimen.dp_240) + " " + resources.getDimension(
                        R.dimen.dp_8
                    )
                )
                // runBlocking returns as soon as launch is called, because a GlobalScope job is
                // not its child. The work continues on the main dispatcher while its blocking loop
                // runs on IO.
                runBlocking {
                    ipJob?.cancel()
                    ipJob = GlobalScope.launch(Dispatchers.Main) {

                        var mIp: String = ""
                        withContext(Dispatchers.IO) {
                            // Polls every 500 ms until the address is neither empty nor 0.0.0.0.
                            // Cancelling ipJob ends the loop at its next isActive check.
                            while (isActive && (mIp == "" || mIp == "0.0.0.0")) { //防止ip获取不到
                                mIp = NetManager.getLocalIpAddress()
                                L.i(TAG, "onSystemEventBus-----mIp:$mIp,transportPort:" + SDKEngine.transportPort)
                                try {
                                    Thread.sleep(500)
                                } catch (e: Exception) {
                                }
                            }
                        }
                        L.i(TAG, "onSystemEventBus-----mIp:$mIp,transportPort:" + SDKEngine.transportPort)
                        binding.layoutTitle.onWindowVisibilityChanged(0)
                        var bitmap: Bitmap? = null
                        try {
                            // The QR bitmap encodes the IP with the app logo, sized by dp_240 with
                            // dp_8 as its last argument. A failure is logged and leaves the
                            // previous image, and the projection-code request still runs.
                            bitmap = SDKEngine.INSTANCE.getQrCode(mIp, R.drawable.ic_logo, resources.getDimension(R.dimen.dp_240), resources.getDimension(R.dimen.dp_8))
                            bitmap?.let { binding.imgQrcode.setImageBitmap(it) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            L.e(TAG, "onSystemEventBus  -----e " + e)
                        }

                        ProjectionCodeApi.getInstance()
                            .getProjectionCode(mIp, SDKEngine.transportPort, object : ProjectionCodeApi.ProjectionCodeCallback {
                                override fun onSuccess(data: String?, deviceInfo: DeviceInfo?) {
                                    L.i(TAG, "onSystemEventBus-----projectionCode:$data")
                                    networkCount = 0
                                    // The code is split into groups of three separated by spaces;
                                    // for example, "123456" is shown as "123 456".
                                    binding.txtNumber.text = data?.chunked(3)?.joinToString(separator = " ")
                                }

                                override fun onError(s: String?) {
                                    L.e(TAG, "onSystemEventBus  -----onError $s")
                                    binding.txtNumber.text = "--- ---"
                                    try {
                                        // Retries twice. Error 1 moves count 0→1 and error 2 moves
                                        // 1→2, each re-posting after 2000 ms, which is past the
                                        // throttle window. Error 3 finds count 2, resets it and
                                        // shows the failure toast.
                                        if (networkCount < 2) {
                                            networkCount++
                                            navigation_handler.postDelayed({
                                                EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_QRCODE))
                                            }, 2000)
                                        } else {
                                            networkCount = 0
                                            CustomToast.getInstance().showToastLong(R.string.txt_connect_fail)
                                        }
                                    } catch (_: Exception) {
                                    }
                                }

                            })


                    }
                }
            }

            SystemEvent.TYPE_EMPTY_WIFI -> {
                // Without Wi-Fi the code shows placeholders and the title bar is refreshed.
                binding.txtNumber.text = "--- ---"
                binding.layoutTitle.onWindowVisibilityChanged(0)
            }

            10045 -> {
                binding.llAction.setVisibility(View.GONE)
                binding.labTimeRemaining.setVisibility(View.GONE)
                // Action views stay hidden when the event value is 1 or on Lenovo builds.
                // Otherwise features are fetched and passed to showActionView.
                if (event.value == 1 || Constants.isLenovo()) {

                } else {
                    MemberUseUtil.getInstance().getActions(object : MemberUseUtil.OnActionCallBack {
                        override fun onCheck(features: ActionEntity.FeaturesDTO?) {
                            actionFeatures = features
                            L.d(TAG, "features:$features")
                            showActionView()
                        }
                    })
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun onOverlaySettingsClick(dialog: AlertDialog, act: MainActivity, v: View) {
            dialog.dismiss()
            // Opens the system overlay-permission page for this package; its result code 1002 is
            // not handled in onActivityResult.
            val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + act.packageName))
            act.startActivityForResult(intent, 1002);
        }

        @JvmStatic
        fun onStorageSettingsClick(dialog: AlertDialog, act: MainActivity, v: View) {
            dialog.dismiss()
            try {
                // Starting the all-files-access page can throw, and that is only logged; on
                // success the result returns as 1003.
                val intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
                intent.setData(Uri.parse("package:" + act.packageName));
                act.startActivityForResult(intent, 1003);
            } catch (e: Exception) {
                L.e(act.TAG, "Exception e:" + e.message)
            }
        }
    }
}
