/*
 * Shows a launch screen for about three seconds, then opens MainActivity if the "oobe" preference
 * is true or OOBEActivity if not, and finishes. onPostCreate starts the countdown; hideRunnable
 * runs once a second on hideHandler, lowering count each time and rescheduling itself until count
 * reaches zero. onDestroy cancels any pending run.
 */
package com.beltenor.omnienjoy.projector.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.beltenor.common.Common
import com.beltenor.common.L
import com.beltenor.common.PreferenceUtils
import com.beltenor.omnienjoy.projector.Constants
import com.beltenor.omnienjoy.projector.databinding.ActivityLauncherBinding

internal class LauncherActivity : BaseActivity() {
    private lateinit var binding: ActivityLauncherBinding
    /**
     * Bound to the looper of the thread that builds the activity; the !! throws if that thread has
     * no looper.
     */
    private val hideHandler = Handler(Looper.myLooper()!!)
    private val hideRunnable = Runnable  {
        // With count starting at 3 the runs go 3→2 (reschedule), 2→1 (reschedule), 1→0 (navigate),
        // so navigation happens about 3000 ms after onPostCreate.
        count--
        if (count > 0) {
            delayedHide(1000)
        } else {
            // OOBEActivity sets this flag to true when the user taps agree, so it is false until
            // then.
            var isSaveOobe: Boolean = PreferenceUtils.getBoolean("oobe", false)
            L.i(
                "LauncherActivity  hideRunnable-----" +
                        "isSaveOobe:" + isSaveOobe +
                        " width:" + binding.imgLogo.width)

            // Same log as above, but the logo width is converted from pixels to dip.
            L.i(
                "LauncherActivity  hideRunnable-----" +
                        "isSaveOobe:" + isSaveOobe +
                        " width:" + Common.pxtodip(this@LauncherActivity,binding.imgLogo.width))

            if (isSaveOobe) {
                toMain()
            } else {
                startActivity(
                    Intent(
                        this@LauncherActivity,
                        OOBEActivity::class.java
                    )
                )
                finish()
            }
        }
    }

    private fun delayedHide(delayMillis: Int) {
        // Removing first keeps at most one pending run, so calling this again restarts the delay
        // instead of adding a second countdown.
        hideHandler.removeCallbacks(hideRunnable)
        hideHandler.postDelayed(hideRunnable, delayMillis.toLong())
    }


    private fun toMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance for the life of the
         * process, and only hideRunnable changes it.
         */
        private var count = 3
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLauncherBinding.inflate(layoutInflater);
        setContentView(binding.getRoot());
        Constants.setStartAppTime(System.currentTimeMillis())
        L.i("LauncherActivity  -----onCreate ")
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        L.i("LauncherActivity  onPostCreate" )
        delayedHide(1000)
    }

    override fun onDestroy() {
        // Dropping the pending run keeps hideRunnable from starting another activity after this
        // one is destroyed.
        hideHandler.removeCallbacks(hideRunnable)
        super.onDestroy()
    }
}
