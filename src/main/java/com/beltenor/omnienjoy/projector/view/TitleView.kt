/*
 * A title-bar view that shows the device name, the Wi-Fi state, the signed-in user's avatar and
 * name, and a TV membership badge, and it opens other screens when its entries are clicked. The
 * isLocalhost layout attribute, read before init runs, chooses between showing this device (SSID
 * visible) and showing a connected device (SSID hidden, name set from outside). getLogin decides
 * between a logged-out placeholder and updateUser, which fills the header from member JSON
 * returned through a callback. When asked to, both paths post a sticky SystemEvent 10045 carrying
 * the membership flag. Click handling lives in companion functions that receive the view
 * explicitly.
 */
package com.beltenor.omnienjoy.projector.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.beltenor.common.AndroidUtil
import com.beltenor.common.AppConfigure
import com.beltenor.common.Common
import com.beltenor.common.L
import com.beltenor.common.NetManager
import com.beltenor.omnienjoy.projector.Constants
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.activity.LocalLoginActivity
import com.beltenor.omnienjoy.projector.activity.MemberActivity
import com.beltenor.omnienjoy.projector.activity.SettingActivity
import com.beltenor.omnienjoy.projector.dialog.AlertDialog
import com.beltenor.omnienjoy.projector.entity.MemberInfoEntity
import com.beltenor.omnienjoy.projector.event.SystemEvent
import com.beltenor.omnienjoy.projector.listenner.IUpdateMemberCallBack
import com.beltenor.omnienjoy.projector.utils.CollectUtil
import com.beltenor.omnienjoy.projector.utils.FileTool
import com.beltenor.omnienjoy.projector.utils.LocalLoginUtil
import com.beltenor.omnienjoy.projector.utils.LoginUtil
import com.beltenor.omnienjoy.projector.utils.PictureUtil
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

import org.greenrobot.eventbus.EventBus

class TitleView : LinearLayout {
    private var ivHeard: ImageView? = null
    private var txt_device_name: TextView? = null
    private var txt_device_type: TextView? = null
    private var txt_user_name: TextView? = null
    private var txt_ssid: TextView? = null
    private var txt_setting: TextView? = null
    private var txt_open_vip: TextView? = null
    private var txt_rev_file: TextView? = null
    private var longinUser: LinearLayout? = null
    private var ivTvVip: ImageView? = null
    /**
     * Defaults to true, so a view built without attributes (the one-argument constructor) behaves
     * as the local-device header.
     */
    private var isLocalhost = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleViewAttrs)
        // An attribute value of 1, which is also the default when the attribute is absent, means
        // local; any other integer, such as 0, switches to connected-device mode.
        isLocalhost = typedArray.getInt(R.styleable.TitleViewAttrs_isLocalhost, 1) == 1
        typedArray.recycle()
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleViewAttrs)
        isLocalhost = typedArray.getInt(R.styleable.TitleViewAttrs_isLocalhost, 1) == 1
        typedArray.recycle()
        init()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        L.i("TitleView init start  isLocalhost:$isLocalhost")
        // Configures the global ImageLoader on every construction; it must be ready before
        // updateUser can fall back to loading an avatar through displayImage.
        ImageLoader.getInstance()
            .init(ImageLoaderConfiguration.createDefault(AppConfigure.getApplicationContext()))
        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the inflated children become children of this LinearLayout and
        // the findViewById calls below can find them on this.
        val view = mInflater.inflate(R.layout.layout_title, this, true)
        txt_user_name = findViewById(R.id.txt_user_name)
        ivHeard = findViewById(R.id.ivHeard)
        txt_device_name = findViewById(R.id.txt_device_name)
        txt_device_type = findViewById(R.id.txt_device_type)
        txt_ssid = findViewById(R.id.txt_ssid)
        txt_open_vip = findViewById(R.id.txt_open_vip)
        txt_rev_file = findViewById(R.id.txt_rev_file)
        txt_setting = findViewById(R.id.txt_setting)
        longinUser = findViewById(R.id.longinUser)
        ivTvVip = findViewById(R.id.ivTvVip)
        // Makes the user area focusable even in touch mode and requests focus, so it starts as the
        // focused entry.
        longinUser?.isFocusable = true
        longinUser?.isFocusableInTouchMode = true
        longinUser?.requestFocus()
        // The handlers live in the companion object, so each lambda passes this view and the
        // clicked view to them.
        longinUser?.setOnClickListener { openUserCenter(this, it) }
        view.findViewById<View>(R.id.txt_setting).setOnClickListener {
            openSettings(this, it)
        }
        // The mode is applied once here; nothing later toggles the SSID visibility or the
        // device-type label.
        if (isLocalhost) {
            txt_ssid?.visibility = VISIBLE
            txt_device_type?.text = "本机"
        } else {
            txt_ssid?.visibility = GONE
            txt_device_type?.text = "已连接的设备"
        }
        txt_rev_file?.setOnClickListener { openFileDownload(this, it) }
        txt_open_vip?.setOnClickListener { openVipPage(this, it) }
    }

    /**
     * Counts the user as logged in if either LoginUtil or LocalLoginUtil reports so. When isCheck
     * is true the logged-out branch posts a sticky event with membership 0, and EventBus keeps it
     * for subscribers that register later.
     */
    fun getLogin(isCheck: Boolean) {
        if (LoginUtil.getInstance().isLogin || LocalLoginUtil.getInstance()
                .isLogin()
        ) {
            updateUser(isCheck)
        } else {
            ivHeard?.setImageResource(R.drawable.svg_login_icon)
            txt_user_name?.text = context.getString(R.string.txt_login)
            ivTvVip?.visibility = GONE
            if (isCheck) {
                EventBus.getDefault()
                    .postSticky(SystemEvent(10045, 0))
            }
        }
    }

    /**
     * Refreshes the header without posting the membership event.
     */
    fun getLogin() {
        getLogin(false)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Runs each time the window becomes visible, but only in local mode; in connected mode the
        // name comes from setDeviceName instead.
        if (visibility == VISIBLE && isLocalhost) {
            val btName = AppConfigure.getBtName()
            if (Common.isNetConnection(context)) {
                txt_ssid?.text = NetManager.getSSID()
                txt_ssid?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.svg_wifi, 0, 0, 0)
            } else {
                txt_ssid?.text = context.getString(R.string.txt_disconnect_network)
                txt_ssid?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.svg_no_wifi, 0, 0, 0)
            }
            // The name from AppConfigure.getBtName() is shown whether or not the network is
            // connected.
            txt_device_name?.text = btName
        }
    }

    private fun updateUser(isCheck: Boolean) {
        LocalLoginUtil.getInstance().updateUser(object : IUpdateMemberCallBack {
            // Lives on the callback object, so every updateUser call starts again from 0.
            var isMember = 0
            override fun onUpdateMember(memberInfo: String) {
                try {
                    L.d("onUpdateMember memberInfo:$memberInfo")
                    val infoEntity = Gson().fromJson(
                        memberInfo,
                        MemberInfoEntity::class.java
                    )
                    // The badge is hidden first and shown only for a product_tv membership when
                    // Constants.isLenovo() is false; the loop stops at the first product_tv entry.
                    // For members [product_phone, product_tv] the badge shows and isMember becomes
                    // 1, but if the members are only [product_phone], isMember stays 0.
                    if (infoEntity.members.size != 0) {
                        ivTvVip?.visibility = GONE
                        for (member in infoEntity.members) {
                            if (member.productCategory == "product_tv") {
                                if (!Constants.isLenovo()) {
                                    ivTvVip?.visibility = VISIBLE
                                    isMember = 1
                                }
                                break
                            }
                        }
                    } else {
                        isMember = 0
                        ivTvVip?.visibility = GONE
                    }
                    val avatar = infoEntity.avatar
                    // The literal string "null" counts as no avatar, the same as an empty value.
                    if (TextUtils.isEmpty(avatar) || avatar == "null") {
                        ivHeard?.setImageResource(R.drawable.svg_login_icon)
                    } else {
                        var bitmap: Bitmap? = null
                        // The avatar is first tried as Base64 image data; if decoding throws or
                        // returns null, the same string is handed to ImageLoader as an image URI.
                        try {
                            bitmap = AndroidUtil.base642Bitmap(infoEntity.avatar)
                        } catch (ignored: Exception) {
                        }
                        if (bitmap == null) {
                            ImageLoader.getInstance().displayImage(
                                avatar, ivHeard, PictureUtil.getHeadOptions()
                            )
                        } else {
                            // The decoded bitmap is wrapped with a size of 34dp converted to
                            // pixels before it is shown.
                            ivHeard?.setImageDrawable(
                                CircleImageDrawable(
                                    bitmap, AndroidUtil.dip2px(34f)
                                )
                            )
                        }
                    }
                    // The alias is preferred; if it is empty or "null", the account userName is
                    // used instead.
                    var userName = infoEntity.alias
                    L.d("wx_user_info userName:$userName")
                    if (TextUtils.isEmpty(userName) || userName == "" || userName == "null") {
                        userName = infoEntity.userName
                    }
                    // If both names are empty, the label keeps whatever text it already had.
                    if (!TextUtils.isEmpty(userName) && userName != "") {
                        if (AndroidUtil.isPhoneNumber(userName!!)) {
                            // Mask the middle digits of the phone number
                            val showName = (userName.substring(0, 3)
                                    + "****"
                                    + userName.substring(7, 11))
                            txt_user_name?.text = showName
                        } else if (AndroidUtil.isEmail(userName)) {
                            userName = userName.replace(
                                "(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)".toRegex(),
                                "$1****$3$4"
                            )
                            txt_user_name?.text = userName
                        } else {
                            txt_user_name?.text = userName
                        }
                    }
                } catch (e: Exception) {
                    // A parse or display failure clears the badge and the flag, but an avatar or
                    // name already set above stays in place.
                    isMember = 0
                    ivTvVip?.visibility = GONE
                }
                // This sits outside the try, so with isCheck set an event is posted after both
                // success and failure.
                if (isCheck) {
                    EventBus.getDefault()
                        .postSticky(SystemEvent(10045, isMember))
                }
            }
        })
    }

    /**
     * In local mode this text is replaced by the stored name the next time the window becomes
     * visible.
     */
    fun setDeviceName(dev_name: String) {
        L.i("TitleView setDeviceName dev_name:$dev_name")
        txt_device_name?.text = dev_name
    }

    fun showFileRevProject(value: Boolean) {
        txt_rev_file?.visibility = if (value) VISIBLE else GONE
    }

    companion object {
        private fun logoutConfirm(alertDialog: AlertDialog, v: TitleView, view: View) {
            alertDialog.dismiss()
            LoginUtil.getInstance().logout()
            v.ivHeard?.setImageResource(R.drawable.svg_login_icon)
            v.txt_user_name?.text = v.context.getString(R.string.txt_login)
        }

        /**
         * Only LocalLoginUtil is consulted here, unlike getLogin, which also accepts LoginUtil.
         * When the user is logged out and offline, a toast is shown instead of opening the login
         * screen.
         */
        private fun openUserCenter(v: TitleView, view: View) {
            val isLogin = LocalLoginUtil.getInstance().isLogin()
            if (isLogin) {
                val intent = Intent(v.context, MemberActivity::class.java)
                v.context.startActivity(intent)
            } else {
                if (!Common.isNetConnection(v.context)) {
                    IgrsToast.makeText(
                        v.context,
                        v.context.getString(R.string.txt_network_connected_error)
                    )
                } else {
                    val intent = Intent(v.context, LocalLoginActivity::class.java)
                    // SINGLE_TOP reuses a login activity that is already on top, and NEW_TASK lets
                    // the start succeed when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    v.context.startActivity(intent)
                }
            }
        }

        private fun openSettings(v: TitleView, view: View) {
            // The click is recorded through CollectUtil before SettingActivity is launched.
            CollectUtil.getInstance().mainTrackSet("click", "H0003")
            val intent = Intent(v.context, SettingActivity::class.java)
            v.context.startActivity(intent)
        }

        /**
         * Records a connect-track click and then hands the context to FileTool to open the file
         * download screen.
         */
        private fun openFileDownload(v: TitleView, view: View) {
            CollectUtil.getInstance().ConnectTrack("click", "0", "L0002")
            FileTool.toFileDownload(v.context)
        }

        /**
         * Unlike openUserCenter, this path starts the login screen without a network check and
         * without intent flags.
         */
        private fun openVipPage(v: TitleView, view: View) {
            val intent: Intent
            val isLogin = LocalLoginUtil.getInstance().isLogin()
            intent = if (isLogin) {
                Intent(v.context, MemberActivity::class.java)
            } else {
                Intent(v.context, LocalLoginActivity::class.java)
            }
            v.context.startActivity(intent)
        }
    }
}
