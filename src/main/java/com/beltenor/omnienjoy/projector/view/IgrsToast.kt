/*
 * Builds and shows toasts, either with the app's layout_toast view or as the platform's default
 * toast, and keeps the last one in mToast. The two custom overloads inflate a fresh view on every
 * call and set the message, plus an optional leading icon in the first overload. They then create
 * a new long-duration Toast, centred horizontally at the bottom and lifted by the dp_25 dimension.
 * Both branches of their null check do the same work, so each call replaces mToast instead of
 * reusing it.
 */
package com.beltenor.omnienjoy.projector.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.beltenor.omnienjoy.projector.R

object IgrsToast {
    /**
     * Last Toast created by any makeText call, and null until the first one. It is public and
     * writable, so callers may also replace or clear it.
     */
    var mToast: Toast? = null
    val toast:Toast?
        get() {
            return mToast
        }

    fun makeText(context: Context, imgsourceId:Int, msg:CharSequence) {
        if (mToast == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null)
            val textView = view.findViewById<TextView>(R.id.txt_info)
            textView.text=msg
            // Zero means no icon. Any other id is drawn at the start side of the text at its
            // intrinsic size, which is the left side in left-to-right layouts.
            if (imgsourceId!=0){
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(imgsourceId,0,0,0)
            }
            mToast = Toast(context)
            // getDimension returns pixels as a float and toInt truncates it, so a value of 25.5 px
            // gives a 25 px lift from the bottom.
            mToast!!.setGravity(
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                0,
                context.resources.getDimension(R.dimen.dp_25).toInt()
            )
            mToast!!.duration = Toast.LENGTH_LONG
            mToast!!.setView(view)

            mToast!!.show()
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null)
            val textView = view.findViewById<TextView>(R.id.txt_info)
            textView.text=msg
            if (imgsourceId!=0){
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(imgsourceId,0,0,0)
            }
            mToast = Toast(context)
            mToast!!.setGravity(
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                0,
                context.resources.getDimension(R.dimen.dp_25).toInt()
            )
            mToast!!.duration = Toast.LENGTH_LONG
            mToast!!.setView(view)

            mToast!!.show()
        }
    }

    fun makeText(context: Context, msg:CharSequence) {
        if (mToast == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null)
            val textView = view.findViewById<TextView>(R.id.txt_info)
            textView.text=msg
            mToast = Toast(context)
            mToast!!.setGravity(
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                0,
                context.resources.getDimension(R.dimen.dp_25).toInt()
            )
            mToast!!.duration = Toast.LENGTH_LONG
            mToast!!.setView(view)

            mToast!!.show()
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null)
            val textView = view.findViewById<TextView>(R.id.txt_info)
            textView.text=msg
            mToast = Toast(context)
            mToast!!.setGravity(
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                0,
                context.resources.getDimension(R.dimen.dp_25).toInt()
            )
            mToast!!.duration = Toast.LENGTH_LONG
            mToast!!.setView(view)
            mToast!!.show()
        }
    }

    fun makeText(context: Context, msg:CharSequence, duration:Int) {
        mToast = Toast.makeText(context, msg, duration)
        // CENTER or CENTER is just CENTER, so the toast sits 100 px right of and 280 px below the
        // middle of the screen.
        mToast?.setGravity(Gravity.CENTER or Gravity.CENTER, 100, 280)
        mToast?.show()
    }
}
