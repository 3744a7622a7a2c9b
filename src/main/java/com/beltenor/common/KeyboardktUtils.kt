/*
 * Shows, hides or toggles the soft keyboard, either through the activity window's soft-input mode
 * or through the InputMethodManager taken from a view's context. Showing focuses the view first,
 * and hiding uses the view's window token.
 */
package com.beltenor.common

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

object KeyboardktUtils {

    /**
     * 打开软键盘
     *
     * @param act
     */
    fun showKeyboard(act: Activity) {
        // ALWAYS_VISIBLE asks the window to show the keyboard whenever it receives input focus.
        val flag = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        act.window.setSoftInputMode(flag)
    }

    /**
     * @param view 当前聚焦的 View，即输入框的
     */
    fun showKeyboard(view: View) {
        val imm: InputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        L.e("KeyboardktUtils showKeyboard")
        // showSoftInput acts on the view that has focus, so focus is requested first.
        view.requestFocus()
        imm.showSoftInput(view, 0)
    }

    /**
     * 关闭软键盘
     *
     * @param view
     *            输入框
     * @return 是否隐藏成功
     */
    fun hideKeyboard(view: View): Boolean {

        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Returns false when nothing was hidden, for example when the view is not attached and has
        // no window token.
        return imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 隐藏或显示软键盘
     */
    fun toggleSoftInput(view: View) {
        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Toggles the keyboard whatever the given view is; the view only supplies the context.
        imm.toggleSoftInput(0, 0)

    }
}
