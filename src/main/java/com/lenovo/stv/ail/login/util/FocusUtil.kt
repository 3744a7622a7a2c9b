/*
 * Ties pointer hover to focus on a view: inject installs a hover listener that focuses the view
 * when the pointer enters it, and a focus listener that sets the hovered state to match focus.
 * Unless replaced, every injected view shares the same two listeners.
 */
package com.lenovo.stv.ail.login.util

import android.view.MotionEvent
import android.view.View

object FocusUtil {

    open class ShouldHoverListener : View.OnHoverListener {

        open fun shouldClearFocus(): Boolean {
            return true
        }

        open fun shouldHovered(): Boolean {
            return true
        }

        override fun onHover(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_HOVER_ENTER,
                MotionEvent.ACTION_HOVER_MOVE -> {
                    // The isHovered check requests focus once per hover rather than on every move;
                    // overriding shouldHovered turns this off.
                    if (shouldHovered() && !view.isHovered) {
                        view.isHovered = true
                        view.requestFocus()
                        view.requestFocusFromTouch()
                    }
                    // Enter and move count as handled even when shouldHovered returns false.
                    return true
                }
                MotionEvent.ACTION_HOVER_EXIT -> {
                    view.isHovered = false
                }
                // Other events we don't care
            }
            return false
        }
    }

    private val focusChangeListener = View.OnFocusChangeListener { view, b ->
        view.isHovered = b
    }

    private val shouldHoverListener = ShouldHoverListener()

    fun <T : View> inject(
        target: T,
        shouldHoverListener: ShouldHoverListener = this.shouldHoverListener,
        focusChangeListener: View.OnFocusChangeListener = this.focusChangeListener
    ) {
        target.setOnHoverListener(shouldHoverListener)
        target.onFocusChangeListener = focusChangeListener
    }
}
