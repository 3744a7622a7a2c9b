/*
 * Shows a non-cancelable, lightly dimmed loading dialog with a spinning image. The plain and
 * message overloads start AnimationUtils' loading animation. The timed overload runs its own
 * one-second rotation as a countdown shown in the text, then closes and calls back. dismiss clears
 * the image's animation whichever overload started it.
 */
package com.beltenor.omnienjoy.projector.dialog

import android.content.Context
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.beltenor.common.AnimationUtils
import com.beltenor.omnienjoy.projector.R

class LoadingDialog(mContext: Context) : BaseDialog(mContext) {
    /**
     * Looked up lazily on first use, which in this class always comes after show().
     */
    private val tvLoadingMsg by lazy { findViewById<TextView>(R.id.tvLoadingMsg) }
    override fun provideViewId() = R.layout.dialog_loading

    override fun initView() {
        setDimAmount(0.3f)
        setCancelable(false)
    }

    override fun show() {
        super.show()
        val ivProgressBar = dialogView.findViewById<AppCompatImageView>(R.id.ivProgressBar)
        AnimationUtils.loadingAnim(ivProgressBar!!)
    }

    fun show(msg: String) {
        super.show()
        val ivProgressBar = dialogView.findViewById<AppCompatImageView>(R.id.ivProgressBar)
        AnimationUtils.loadingAnim(ivProgressBar!!)
        tvLoadingMsg.text = msg
    }

    /**
     * msg is a format string for the remaining count; repeatCount = time gives time + 1 one-second
     * cycles, so with time = 3 the text reads 3, 2, 1, 0 and the callback fires about four seconds
     * after show.
     */
    fun show(msg: String, time: Int, callback: CallbackListener) {
        super.show()
        val ivProgressBar = dialogView.findViewById<AppCompatImageView>(R.id.ivProgressBar)
        val rotate =
            RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 1000L
        rotate.interpolator = LinearInterpolator()
        rotate.repeatCount = time
        rotate.setAnimationListener(object : Animation.AnimationListener {
            // remainder is pre-decremented, so each repeat shows the value after the
            // decrement.
            var remainder = time
            override fun onAnimationStart(animation: Animation?) {
                tvLoadingMsg.setText(String.format(msg, time))
            }

            override fun onAnimationEnd(animation: Animation?) {
                // A dismiss() from outside (the phone is back) clears the animation, which ends it
                // too: only a count run to its end closes the dialog and tells the caller.
                if (!isShowing) {
                    return
                }
                dismiss()
                callback.onDismiss()
            }

            override fun onAnimationRepeat(animation: Animation?) {
                tvLoadingMsg.setText(String.format(msg, --remainder))
            }

        })
        ivProgressBar.startAnimation(rotate)
    }

    /**
     * Clearing the image's animation also stops a running countdown when the dialog is closed from
     * outside.
     */
    override fun dismiss() {
        super.dismiss()
        val ivProgressBar = dialogView.findViewById<AppCompatImageView>(R.id.ivProgressBar)
        AnimationUtils.clearAnimation(ivProgressBar!!)
    }

    interface CallbackListener {
        fun onDismiss()
    }
}
