/*
 * This is the base for the app's screens. onCreate sets up an immersive window with the navigation
 * bar hidden and a transparent status bar. onResume hands the current activity to the TransferUtil
 * singleton, and onStop dismisses it again.
 */
package com.beltenor.omnienjoy.projector.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.beltenor.omnienjoy.projector.utils.TransferUtil

open class BaseActivity: AppCompatActivity(){

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        val decorView = window.decorView
        // 透明状态栏，沉浸式隐藏导航栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        // With IMMERSIVE_STICKY, a swipe shows the navigation bar for a short time, and then it
        // hides again without any app code.
        decorView.systemUiVisibility = option
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    public override fun onResume() {
        super.onResume()
        TransferUtil.getInstance().setContext(this)
    }

    public override fun onStop() {
        super.onStop()
        TransferUtil.getInstance().dismiss()
    }

}
