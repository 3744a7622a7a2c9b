package com.beltenor.omnienjoy.projector.dialog

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.beltenor.omnienjoy.projector.R

/**
 * 设置设备名的对话框: SetHotDialog with one field. Confirm hands the trimmed name to the callback,
 * which checks it (SettingActivity.updateDeviceName).
 */
class SetDeviceNameDialog(context: Context) : BaseDialog(context) {
    // looked up on first use, so a name set before the first show is taken
    private val edtDeviceName: AppCompatEditText by lazy { dialogView.findViewById(R.id.edtDeviceName) }
    private lateinit var btnConfirming: AppCompatTextView
    private lateinit var btnCancel: AppCompatTextView
    private var dialogClick: onDialogClick? = null

    override fun provideViewId(): Int = R.layout.dialog_set_device_name

    override fun initView() {
        setCancelable(false)
        btnConfirming = dialogView.findViewById(R.id.btnConfirming)
        btnCancel = dialogView.findViewById(R.id.btnCancel)
        // special characters are kept out of the name
        edtDeviceName.filters = arrayOf<InputFilter>(DialogInputFilter(1))
        btnCancel.setOnClickListener {
            hideKeyboard()
            dismiss()
        }
        btnConfirming.setOnClickListener {
            val name = edtDeviceName.text.toString().trim { it <= ' ' }
            hideKeyboard()
            dismiss()
            dialogClick?.onConfirming(name)
        }
        edtDeviceName.requestFocus()
    }

    private fun hideKeyboard() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(edtDeviceName.windowToken, 0)
    }

    fun setDevName(name: String?) {
        edtDeviceName.setText(name)
        edtDeviceName.setSelection(edtDeviceName.text!!.length)
    }

    fun setOnDialogClick(onDialogClick: onDialogClick?) {
        this.dialogClick = onDialogClick
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        @JvmStatic
        fun filterSpecialChars(
            source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int
        ): CharSequence? = SetHotDialog.filterSpecialChars(source, start, end, dest, dstart, dend)
    }

    interface onDialogClick {
        fun onConfirming(name: String?)
    }
}
