/*
 * Keeps one app-wide Toast with a custom layout and shows text in it. init inflates layout_toast,
 * keeps its txt_info TextView and attaches the view to a Toast placed at the bottom. Every show
 * method then writes text into that same TextView, sets the duration and, in the overloads that
 * take a gravity, the gravity and offsets, and shows the shared Toast. Before init runs, the safe
 * calls make every show method do nothing, and each show method swallows any exception.
 */
package com.beltenor.omnienjoy.projector.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.beltenor.omnienjoy.projector.R
import kotlin.LazyThreadSafetyMode

class CustomToast {
    private var toast: Toast? = null
    private var textView: TextView? = null
    private var mContext:Context? = null

    companion object {
        @get:JvmName("instance")
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CustomToast()
        }
        // the form the callers use, Kotlin and Java alike
        fun getInstance() = instance
    }

    /**
     * Must run before any show call. Calling it again replaces the Toast and TextView with new
     * ones tied to the new context.
     */
    fun init(context: Context) {
        mContext = context
        toast = Toast(context)
        toast!!.setGravity(Gravity.BOTTOM, 0, 0)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null)
        textView = view.findViewById(R.id.txt_info)
        toast?.setView(view)
    }

    fun showToastLong(resId: Int) {
        try {
            textView?.setText(resId)
            toast?.setDuration(Toast.LENGTH_LONG)
            toast?.show()
        } catch (e:Exception){

        }
    }

    fun showToastShort(resId: Int) {
        try {
            textView?.setText(resId)
            toast?.setDuration(Toast.LENGTH_SHORT)
            toast?.show()
        } catch (e:Exception){

        }
    }

    fun showToastLong(msg:String) {
        try {
            textView?.setText(msg)
            toast?.setDuration(Toast.LENGTH_LONG)
            toast?.show()
        } catch (e:Exception){

        }
    }

    fun showToastShort(msg:String) {
        try {
            textView?.setText(msg)
            toast?.setDuration(Toast.LENGTH_SHORT)
            toast?.show()
        } catch (e:Exception){

        }
    }

    /**
     * Gravity set here stays on the shared Toast, so a later call without a gravity argument, such
     * as showToastLong(resId), still uses it rather than Gravity.BOTTOM.
     */
    fun showToastLong(msg:String, bottom:Int) {
        try {
            textView?.setText(msg)
            toast?.setDuration(Toast.LENGTH_LONG)
            toast?.setGravity(bottom, 0, 0)
            toast?.show()
        } catch (e:Exception){

        }
    }

    fun showToastShort(msg:String, bottom:Int) {
        try {
            textView?.setText(msg)
            toast?.setDuration(Toast.LENGTH_SHORT)
            toast?.setGravity(bottom, 0, 800)
            toast?.show()
        } catch (e:Exception){

        }
    }
    fun showToastLong(msg:String, bottom:Int,x:Int,y:Int) {
        try {
            textView?.setText(msg)
            toast?.setDuration(Toast.LENGTH_LONG)
            toast?.setGravity(bottom, x, y)
            toast?.show()
        } catch (e:Exception){

        }
    }

    fun showToastShort(msg:String, bottom:Int,x:Int,y:Int) {
        try {
            textView?.setText(msg)
            toast?.setDuration(Toast.LENGTH_SHORT)
            toast?.setGravity(bottom, x, y)
            toast?.show()
        } catch (e:Exception){

        }
    }
}
