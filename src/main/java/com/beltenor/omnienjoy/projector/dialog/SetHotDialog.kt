/*
 * Shows a dialog that starts or stops a Wi-Fi P2P group used as a hotspot, with fields for its
 * name and password. initView binds the views, filters both fields and labels the confirm button
 * from the open flag stored in AppConfigure. On confirm it either validates the input, stores the
 * flag, name and password and asks WifiP2PGroupHelper for group info, or clears the stored values
 * and asks the helper to remove the group. The remove callback then sets the stored state from the
 * outcome. The onDialogClick listener gets the typed values on confirm, and the saved values if
 * removal fails.
 */
package com.beltenor.omnienjoy.projector.dialog

import android.content.Context
import android.net.wifi.p2p.WifiP2pManager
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
import com.beltenor.manager.WifiP2PGroupHelper
import com.beltenor.manager.GroupInfoCallback
import com.beltenor.manager.interf.CreateGroupCallback
import com.beltenor.manager.interf.RemoveGroupCallback
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.event.SystemEvent
import com.beltenor.omnienjoy.projector.view.IgrsToast

import java.util.Objects
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus

/**
 * 设置AP热点的对话框，开启和关闭都在这里
 */
open class SetHotDialog(private val context: Context) : BaseDialog(context) {
    private var TAG = "SetDeviceNameDialog"

    //编辑框，设置热点名称
    // These three are looked up on first use, so setDevName may come before the first show.
    private val edtHotName: AppCompatEditText by lazy { dialogView.findViewById(R.id.edtHotName) }
    private val edtHotPwd: AppCompatEditText by lazy { dialogView.findViewById(R.id.edtHotPwd) }

    //提醒编辑框输入错误提示框
    private var tvInputError: AppCompatTextView? = null

    //确定按钮
    private val btnConfirming: AppCompatTextView by lazy { dialogView.findViewById(R.id.btnConfirming) }

    //取消按钮
    private lateinit var btnCancel: AppCompatTextView

    //对话框标题
    private lateinit var tvSetTitle: AppCompatTextView

    //回调接口
    private var dialogClick: onDialogClick? = null

    /**
     * 用来屏蔽edittext的特殊字符
     */
    private fun setEditTextInhibitInputSpeChats(editText: EditText) {
        editText.filters = arrayOf<InputFilter>(InputFilter { source, start, end, dest, dstart, dend ->
            filterSpecialChars(source, start, end, dest, dstart, dend)
        })
    }

    override fun provideViewId(): Int {
        return R.layout.dialog_set_hot
    }

    override fun initView() {
        setCancelable(false)
        L.i( "initView")
        L.i("initView:$edtHotName")
        btnCancel = dialogView.findViewById(R.id.btnCancel)
        tvSetTitle = findViewById(R.id.tvSetTitle)
        // Puts the cursor after any text the layout left in the field; the !! assumes the field's
        // text is non-null.
        edtHotName.setSelection(edtHotName.text!!.length)

        // 过滤Emoji表情等字符
        edtHotName.filters = arrayOf(inputFilter)
        // Assigning a new array, here and on the line above, replaces any filters the fields
        // already had, including ones from the layout, so inputFilter is the only filter on both
        // fields.
        edtHotPwd.filters = arrayOf(inputFilter)
        // The label follows the same stored flag the confirm handler branches on: open shows the
        // close text, closed shows the start text. It is set only here, so it shows the flag as it
        // was when initView ran.
        btnConfirming.text = if (AppConfigure.isHotOpen())
            context.getString(R.string.txt_close_hot)
        else
            context.getString(R.string.txt_start_hot)
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Any view in the dialog's window gives the token for hiding the keyboard; the
                // name field is used.
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                //隐藏软键盘
                imm.hideSoftInputFromWindow(edtHotName.windowToken, 0)
                dismiss()
            }
        })
        btnConfirming.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // trim { it <= ' ' } strips spaces and control characters at both ends, so "
                // Hot1\t" becomes "Hot1"; inner spaces stay.
                val name = Objects.requireNonNull(edtHotName.text).toString().trim { it <= ' ' }
                val pwd = Objects.requireNonNull(edtHotPwd.text).toString().trim { it <= ' ' }
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                //隐藏软键盘
                imm.hideSoftInputFromWindow(edtHotName.windowToken, 0)
                // The dialog closes before validation, so an empty name or password shows its
                // toast after the dialog is gone, and the user must open it again.
                dismiss()
                //set Hot name
                if (!AppConfigure.isHotOpen()) {
                    // Both checks return before any state changes or the listener is called; the
                    // name is checked first, so with both fields empty only the name toast shows.
                    if (TextUtils.isEmpty(name)) {
                        IgrsToast.makeText(
                            context,
                            context.getString(R.string.txt_modfify_device_name_null_toast)
                        )
                        return
                    }
                    if (TextUtils.isEmpty(pwd)) {
                        IgrsToast.makeText(
                            context,
                            context.getString(R.string.txt_hot_pwd_toast)
                        )
                        return
                    }
                    //保存热名称
                    AppConfigure.setIsOpenHot(true)
                    // connectAp only starts a request, so the flag, name and password are written
                    // here whether or not a manager was available.
                    connectAp(name, pwd)
                    AppConfigure.setHotName(name)
                    AppConfigure.setHotPwd(pwd)
                } else {
                    // Saved name and password are cleared before removal starts;
                    // removeGroupSuccess clears the flag again, and removeGroupFailure puts the
                    // flag, name and password back.
                    openName = AppConfigure.getHotName()
                    openPwd = AppConfigure.getHotPwd()
                    AppConfigure.setIsOpenHot(false)
                    AppConfigure.setHotName("")
                    AppConfigure.setHotPwd("")
                    // The result arrives later through groupRemoveListener, which relies on
                    // openName and openPwd having been saved just above.
                    removeAp()
                }
                // Reached in both branches once validation passes; when closing, the values passed
                // are the field contents, not the stored name and password saved above.
                if (dialogClick != null) {
                    //触发确定回调事件
                    dialogClick!!.onConfirming(name, pwd)
                }
            }
        })
        // Focus comes first, so showSoftInput targets the name field.
        edtHotName.requestFocus()
        //显示软键盘
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(edtHotName, 0)
    }

    /**
     * 调用系统的AP热点开启方式
     */
    private fun connectAp(name: String, pwd: String) {
        // No group is created directly here: this replaces the helper's listener with
        // createGroupListener and then asks for the current group info, handing GroupInfoCallback
        // the helper, that listener and the value 2.
        val helper = WifiP2PGroupHelper.instance
        helper.listener = createGroupListener
        val manager: WifiP2pManager? = helper.manager
        L.e("WifiP2PServiceHelp", "createGroup mManager is null " + (manager == null))
        // With a null manager nothing is requested.
        if (manager != null) {
            manager.requestGroupInfo(helper.channel, GroupInfoCallback(helper, createGroupListener, 2))
        }
    }

    private var createGroupListener: CreateGroupCallback = object : CreateGroupCallback {
        override fun createGroupSuccess(name: String, pwd: String) {
        }

        override fun createGroupFailure(reason: Int) {
        }

        fun onGroupOwner(isGroupOwner: Boolean) {
        }
    }

    /**
     * 释放系统AP热点
     */
    private fun removeAp() {
        // The outcome is handled by groupRemoveListener below.
        WifiP2PGroupHelper.instance.removeGroup(groupRemoveListener)
    }

    /** The open hotspot's name and password while its removal is pending. */
    private var openName = ""
    private var openPwd = ""

    /**
     * Success clears the flag and posts SystemEvent 10017. On failure the group still runs, so it
     * is stored and reported open again.
     */
    private var groupRemoveListener: RemoveGroupCallback = object : RemoveGroupCallback {
        override fun removeGroupSuccess() {
            AppConfigure.setIsOpenHot(false)
            EventBus.getDefault().post(
                SystemEvent(
                    SystemEvent.TYPE_RESTART_DLAN
                )
            )
        }

        override fun removeGroupFailure(reason: Int) {
            AppConfigure.setIsOpenHot(true)
            AppConfigure.setHotName(openName)
            AppConfigure.setHotPwd(openPwd)
            // The listener hears the restored values after having already received the typed ones
            // on confirm, so the caller can show the hotspot as open again.
            dialogClick?.onConfirming(openName, openPwd)
        }
    }

    override fun show() {
        super.show()
    }

    fun setTitle(title: String?) {
        // tvSetTitle is lateinit and bound in initView, so calling this before initView throws.
        tvSetTitle.text = title
    }

    fun setDevName(name: String?, pwd: String?) {
        L.i("setDevName name:$name edtDeviceName:$edtHotName")
        edtHotName.setText(name)
        edtHotPwd.setText(pwd)
        edtHotName.setSelection(edtHotName.text!!.length)
        // Enables confirm only for a non-empty name: setDevName(null, "x") or ("", "x") disables
        // it, while ("Hot", null) enables it with an empty password field.
        btnConfirming.isEnabled = !(TextUtils.isEmpty(name) || name!!.length == 0)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back closes the dialog and the key is still passed to the base handler, whose result is
        // returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
        }
        return super.onKeyDown(keyCode, event)
    }

    fun setOnDialogClick(onDialogClick: onDialogClick?) {
        this.dialogClick = onDialogClick
    }

    /**
     * 正则表达式，过滤Emoji表情等字符
     */
    var inputFilter: InputFilter = object : InputFilter {
        // Compiled once per dialog, as a member of this filter object.
        val emoji: Pattern = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[\ud83e\udc00-\ud83e\udfff]|[0-\u007f][\u20d0-\u20ff]|[\u0080-\u00ff]",
            Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
        )
        override fun filter(
            source: CharSequence, start: Int, end: Int, dest: Spanned,
            dstart: Int, dend: Int
        ): CharSequence? {
            val emojiMatcher: Matcher = emoji.matcher(source)
            // find() searches the whole source, not only start..end. One match anywhere rejects
            // the whole insertion, so a pasted string with a single matching character is dropped
            // entirely; null keeps the input unchanged.
            return if (emojiMatcher.find()) {
                ""
            } else null
        }
    }

    companion object {
        @JvmStatic
        fun filterSpecialChars(
            source: CharSequence, start: Int, end: Int, dest: Spanned,
            dstart: Int, dend: Int
        ): CharSequence? {
            // JvmStatic lets Java callers reach this as a static method; it passes all arguments
            // on unchanged.
            return inhibitSpecialChars(source, start, end, dest, dstart, dend)
        }

        private fun inhibitSpecialChars(
            source: CharSequence, start: Int, end: Int, dest: Spanned,
            dstart: Int, dend: Int
        ): CharSequence? {
            // An empty source, as with a deletion, is accepted by returning null.
            if (!TextUtils.isEmpty(source)) {
                val spannableString = SpannableString(source)
                val sp = spannableString.getSpans(0, spannableString.length, Any::class.java)
                if (sp != null) {
                    // The pattern is compiled on every call; a match anywhere in source rejects
                    // the whole inserted text by returning an empty string.
                    val p = Pattern
                            .compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\u327f\u3004\u2706\u26d4\ufe0e]")
                    val m = p.matcher(source.toString())
                    return if (m.find()) {
                        ""
                    } else null
                }
            }
            return null
        }
    }

    /**
     * 回调接口
     */
    interface onDialogClick {
        /**
         * Receives the typed values after a confirm and the saved values when removal fails;
         * setOnDialogClick(null) stops both calls.
         */
        fun onConfirming(name: String?, pwd: String?)
    }
}
