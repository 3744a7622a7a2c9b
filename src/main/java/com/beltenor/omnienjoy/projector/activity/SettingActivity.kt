/*
 * Shows the settings screen: the user account row, the device name, the hotspot status, help,
 * feedback and about entries. onCreate inflates the view binding and fills the labels. It then
 * either loads the member profile through updateUser or shows the logged-out state. onClick sends
 * each row to a login or member screen, an edit dialog, a QR code or another activity. setViewSize
 * runs on every resume and configuration change, so each row is inset by a quarter of the current
 * screen width. The companion functions receive the activity from dialog callbacks and write to
 * its private binding to show the new name or hotspot state.
 */
package com.beltenor.omnienjoy.projector.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.beltenor.common.AndroidUtil
import com.beltenor.common.AppConfigure
import com.beltenor.common.Common
import com.beltenor.common.L
import com.beltenor.engine.util.QrCodeUtil
import com.beltenor.omnienjoy.projector.Constants
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.databinding.ActivitySettingBinding
import com.beltenor.omnienjoy.projector.dialog.AlertDialog
import com.beltenor.omnienjoy.projector.dialog.ConnectHotDialog
import com.beltenor.omnienjoy.projector.dialog.QrCodeDialog
import com.beltenor.omnienjoy.projector.dialog.SetDeviceNameDialog
import com.beltenor.omnienjoy.projector.dialog.SetHotDialog
import com.beltenor.omnienjoy.projector.entity.MemberInfoEntity
import com.beltenor.omnienjoy.projector.event.SystemEvent
import com.beltenor.omnienjoy.projector.listenner.IUpdateMemberCallBack
import com.beltenor.omnienjoy.projector.utils.CollectUtil
import com.beltenor.omnienjoy.projector.utils.LocalLoginUtil
import com.beltenor.omnienjoy.projector.utils.LoginUtil
import com.beltenor.omnienjoy.projector.utils.PictureUtil
import com.beltenor.omnienjoy.projector.view.CircleImageDrawable
import com.beltenor.omnienjoy.projector.view.IgrsToast
import com.nostra13.universalimageloader.core.ImageLoader

import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity() {
    /**
     * Assigned first in onCreate; every other member reads it, so nothing may touch it before
     * onCreate has run.
     */
    private lateinit var binding: ActivitySettingBinding
    /**
     * Last measured display width in pixels, rewritten by each setViewSize call.
     */
    private var l_width = 0


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only resultCode is checked, so any child activity that returns RESULT_OK, not just the
        // login screen started with code 123, refreshes the account row.
        if (resultCode == RESULT_OK) {

            if (LocalLoginUtil.getInstance().isLogin()) {
                updateUser()
            } else {
                // Glide is used here instead of setImageResource, so it replaces any avatar that
                // ImageLoader may have loaded earlier.
                Glide.with(this).load(R.drawable.svg_login_icon).placeholder(R.drawable.svg_login_icon).into(binding.ivHeard)
                binding.txtUserName.text = getString(com.beltenor.omnienjoy.projector.R.string.txt_not_log_in)
            }
        }
    }

    fun onClick(view: View) {
        val id = view.id
        if (id == R.id.img_left) {
            finish()
        } else if (id == R.id.layout_set_user_name) {
            CollectUtil.getInstance().setupTrack("click", "S0002")
            // A logged-out user goes to login only when the network is up, and otherwise just gets
            // a toast; a logged-in user goes to the member screen.
            if (!LocalLoginUtil.getInstance().isLogin()){

                if(!Common.isNetConnection(this)){
                    IgrsToast.makeText(
                        this,
                        getString(R.string.txt_network_connected_error)
                    )

                }else{
                    startActivityForResult(Intent(this, LocalLoginActivity::class.java), 123)
                }

            }else{
                startActivity(Intent(this, MemberActivity::class.java))
            }

        } else if (id == R.id.layout_set_dev_name) {
            CollectUtil.getInstance().setupTrack("click", "S0003")
            val dialog = SetDeviceNameDialog(this)
            dialog.setOnDialogClick(SettingDialogCallback(this))

            dialog.show()
            // The current name is set after show(), so the dialog's views are created before they
            // are filled.
            dialog.setDevName(AppConfigure.getBtName())
        } else if (id == R.id.layout_xp_hot) {
            CollectUtil.getInstance().setupTrack("click", "S0003")
            val dialog = SetHotDialog(this)
            dialog.setOnDialogClick(SettingDialogCallback(this))

            dialog.show()
            // The hotspot dialog is prefilled with the stored hotspot name and password.
            dialog.setDevName(AppConfigure.getHotName(),AppConfigure.getHotPwd())
        } else if (id == R.id.layout_set_help) {
            CollectUtil.getInstance().setupTrack("click", "S0004")
            val dialog = QrCodeDialog(this)
            try {
                val h5_url = "https://support.example/helpcenter.html"
                // The QR bitmap is 480x480 pixels; circle() returns a new rounded bitmap, so the
                // source is recycled once output exists.
                val bitmap: Bitmap = QrCodeUtil.generateQRCode(h5_url,480,480)
                val output: Bitmap = QrCodeUtil.circle(bitmap, resources.getDimension(R.dimen.dp_7_5))
                bitmap.recycle()
                dialog.setQrcode(output)
            }catch (e:Exception){

            }

        } else if (id == R.id.layout_set_faq) {
            startActivity(Intent(this, FeedbackActivity::class.java))
        } else if (id == R.id.layout_set_version) {

        } else if (id == R.id.layout_connect_ap) {
            val dialog = ConnectHotDialog(this)
            dialog.setOnDialogClick(object : ConnectHotDialog.onDialogClick {
                override fun onConfirming(name: String?) {
                    // The safe call keeps this from failing when the layout variant has no AP name
                    // label.
                    binding.txtApName?.text = name
                }
            })
            dialog.show()
        } else if (id == R.id.layout_set_about) {
            CollectUtil.getInstance().setupTrack("click", "S0007")
            startActivity(Intent(this, AboutActivity::class.java))

        }
    }

    private fun setViewSize() {
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        l_width = size.x

        L.e("SettingActivity  onResume orientation=" + resources.configuration.orientation)
        // Every row gets the same start and end margins of width / 4; for example, on a 1920 px
        // wide display each margin is 480 px, so the rows fill the middle 960 px.
        var `params` = (binding.layoutSetUserName.layoutParams) as LinearLayout.LayoutParams
        `params`.marginStart = l_width / 4
        `params`.marginEnd = l_width / 4
        (binding.layoutSetUserName).layoutParams = `params`

        binding.layoutSetDevName.layoutParams.let {
            `params` = it as LinearLayout.LayoutParams
            `params`.marginStart = l_width / 4
            `params`.marginEnd = l_width / 4
            (binding.layoutSetDevName).layoutParams = `params`
        }

        // layoutXpHot and layoutConnectAp are nullable in the binding, so those rows are only
        // adjusted when the current layout contains them.
        binding.layoutXpHot?.let {
            `params` = it.layoutParams as LinearLayout.LayoutParams
            `params`.marginStart = l_width / 4
            `params`.marginEnd = l_width / 4
            it.layoutParams = `params`
        }

        binding.layoutSetHelp.layoutParams.let {
            `params` = it as LinearLayout.LayoutParams
            `params`.marginStart = l_width / 4
            `params`.marginEnd = l_width / 4
            (binding.layoutSetHelp).layoutParams = `params`
        }


        binding.layoutSetFaq.layoutParams.let {
            `params` = it as LinearLayout.LayoutParams
            `params`.marginStart = l_width / 4
            `params`.marginEnd = l_width / 4
            (binding.layoutSetFaq).layoutParams = `params`
        }

        binding.layoutSetVersion.layoutParams.let {
            `params` = it as LinearLayout.LayoutParams
            `params`.marginStart = l_width / 4
            `params`.marginEnd = l_width / 4
            (binding.layoutSetVersion).layoutParams = `params`
        }

        binding.layoutSetAbout.layoutParams.let {
            `params` = it as LinearLayout.LayoutParams
            `params`.marginStart = l_width / 4
            `params`.marginEnd = l_width / 4
            (binding.layoutSetAbout).layoutParams = `params`
        }
        binding.layoutConnectAp?.let {
            `params` = it.layoutParams as LinearLayout.LayoutParams
            `params`.marginStart = l_width / 4
            `params`.marginEnd = l_width / 4
            it.layoutParams = `params`
        }
    }

    private fun updateUser() {
        // The callback updates views directly from the member JSON string; any parse or view error
        // lands in the outer catch, which only hides the VIP badge.
        LocalLoginUtil.getInstance().updateUser(object : IUpdateMemberCallBack {
            override fun onUpdateMember(memberInfo: String) {
                try {
                    L.d("onUpdateMember memberInfo:" + memberInfo)
                    val entity = Gson().fromJson(memberInfo, MemberInfoEntity::class.java)


                    // The badge is hidden first and is shown only if some member has
                    // productCategory "product_tv" and Constants.isLenovo() is false; the loop
                    // stops at the first such member either way.
                    if(entity.members.isNotEmpty()){
                        binding.ivTvVip.visibility =  View.GONE
                        for (item in entity.members){
                            if(item.productCategory == "product_tv"){
                                if(!Constants.isLenovo())
                                    binding.ivTvVip.visibility =  View.VISIBLE
                                break
                            }
                        }
                    }else{
                        binding.ivTvVip.visibility =  View.GONE
                    }

                    var avatar = entity.avatar
                    // An empty avatar or the literal text "null" means there is no avatar, so the
                    // default login icon is shown.
                    if (TextUtils.isEmpty(avatar) || avatar == "null") {
                        binding.ivHeard.setImageResource(R.drawable.svg_login_icon)
                    } else {
                        var bitmap:Bitmap? = null
                        try {
                            // The avatar is first decoded as Base64; if that fails or gives null,
                            // the same string is passed to ImageLoader as an image URI.
                            bitmap = AndroidUtil.base642Bitmap(avatar)
                        }catch ( e:Exception){

                        }

                        if(bitmap == null){
                            ImageLoader.getInstance().displayImage(avatar,binding.ivHeard, PictureUtil.getHeadOptions())
                        }else{
                            binding.ivHeard.setImageDrawable(
                                CircleImageDrawable(
                                    bitmap,
                                    AndroidUtil.dip2px(17F * 2F)
                                )
                            )
                        }
                    }
                    var userName = entity.alias
                    L.d("wx_user_info userName:" + userName)
                    // A missing alias, whether empty or the literal "null", falls back to the
                    // account userName.
                    if (TextUtils.isEmpty(userName) || userName == "" || userName == "null") {
                        userName = entity.userName
                    }
                    if (!TextUtils.isEmpty(userName) && userName != "") {
                        when {
                            // A phone number keeps its first three digits and digits 8 to 11, for
                            // example 12345678901 becomes 123****8901; the substring(7, 11) call
                            // assumes at least 11 characters.
                            AndroidUtil.isPhoneNumber(userName!!) -> {
                                binding.txtUserName.text =
                                    (userName?.substring(0, 3) + "****" + userName?.substring(
                                        7,
                                        11
                                    ))
                            }
                            AndroidUtil.isEmail(userName) -> {
                                // 邮箱只保留首尾字符和域名
                                binding.txtUserName.text = userName.replace("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)".toRegex(), "$1****$3$4")
                            }
                            else -> {
                                binding.txtUserName.text = userName
                            }
                        }
                    }

                }catch (e:java.lang.Exception){
                    // Any failure while applying the profile leaves the name and avatar as they
                    // were and only hides the VIP badge.
                    binding.ivTvVip.visibility =  View.GONE
                }
            }
        })

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The width is measured again so the margins follow the new orientation.
        setViewSize()

    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        CollectUtil.getInstance().setupTrack("show", "S0001")
        // When Constants.isLenovo() is false, the hotspot row is hidden and only the hotspot
        // status text is filled.
        if(!Constants.isLenovo()){
            binding.layoutXpHot.visibility = View.GONE
            binding.txtHotName.text=  getString(if(AppConfigure.isHotOpen()) R.string.txt_opened_cases else  R.string.txt_not_open)
        }
        binding.txtVersionCheck.text = "V 1.0.23.89"
        binding.txtVersion.visibility = View.GONE
        binding.txtDeviceName.text = AppConfigure.getBtName()
        // A login through either utility is enough to load the profile; otherwise the default
        // icon, the not-logged-in text and a hidden badge are shown.
        if(LoginUtil.getInstance().isLogin || LocalLoginUtil.getInstance().isLogin()){
            updateUser()
        }else{
            binding.ivHeard.setImageResource(R.drawable.svg_login_icon)
            binding.txtUserName.text = getString(R.string.txt_not_log_in)
            binding.ivTvVip?.visibility =  View.GONE
        }

    }

    override fun onResume() {
        super.onResume()
        // setViewSize also runs from onConfigurationChanged, so the margins are set both when the
        // screen becomes visible and after rotation.
        setViewSize()
    }

    /**
     * These functions are static, so dialog callbacks can reach the activity's private binding
     * through the instance they are given.
     */
    companion object {
        // 修改设备名
        @JvmStatic
        fun updateDeviceName(activty:SettingActivity ,deviceName: String?) {
            // A null or empty name only shows a warning toast; nothing is saved and no event is
            // posted.
            if (TextUtils.isEmpty(deviceName)) {
                IgrsToast.makeText(
                    activty,
                    activty.getString(R.string.txt_modfify_device_name_null_toast)
                )

            } else {
                activty.binding.txtDeviceName.text = deviceName
                // The name is saved through AppConfigure and a restart event is posted on
                // EventBus, so subscribers can apply the new name.
                AppConfigure.setBtName(deviceName)
                IgrsToast.makeText(
                    activty,
                    activty.getString(R.string.txt_modfify_device_name)
                )
                EventBus.getDefault().post(SystemEvent(SystemEvent.TYPE_RESTART_DLAN))
            }
        }

        @JvmStatic
        fun updateHotName(activty:SettingActivity ,hotName: String?, pwward: String?) {
            // The label shows the stored hotspot state from AppConfigure.isHotOpen(); the name and
            // password arguments do not affect it.
            if(AppConfigure.isHotOpen()){
                activty.binding.txtHotName.text =  activty.getString(R.string.txt_opened_cases)
            }else{
                activty.binding.txtHotName.text =  activty.getString(R.string.txt_not_open)
            }
        }

        // 这是退出登录按钮点击的事件
        private fun onLogoutConfirm(alertDialog: AlertDialog , activity: SettingActivity , v: View) {
            // The dialog is dismissed first, then both login utilities log out, then the account
            // row is reset to the logged-out icon and text.
            alertDialog.dismiss()
            LoginUtil.getInstance().logout()
            LocalLoginUtil.getInstance().logout()

            Glide.with(activity).load(R.drawable.svg_login_icon).placeholder(R.drawable.svg_login_icon).into(activity.binding.ivHeard)
            activity.binding.txtUserName.text =
                activity.getString(R.string.txt_not_log_in)
        }
    }
}
