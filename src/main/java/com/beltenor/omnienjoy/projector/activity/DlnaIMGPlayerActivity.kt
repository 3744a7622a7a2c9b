/*
 * A full-screen image viewer for DLNA pushes, which loads an image address into one view with
 * Glide. The address can come from the launch intent, from a later intent sent to the same
 * instance, or from the DlnaRenderer listener's prepare call. The viewer closes on the listener's
 * finishPlayer and on some sticky SystemEvent state values. When it stops with no device
 * connected, it returns to MainActivity.
 */
package com.beltenor.omnienjoy.projector.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.beltenor.common.L
import com.beltenor.engine.SDKEngine
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.event.SystemEvent
import com.beltenor.omnienjoy.projector.utils.CollectUtil
import app.render.DlnaRenderer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * DLNA 播放器 ，图片展示
 */
class DlnaIMGPlayerActivity : BaseActivity(), DlnaRenderer.Listener {
    private val TAG = "DlnaIMGPlayerActivity"
    /**
     * The view is looked up lazily on first use, so it must not be read before setContentView.
     */
    private val imgPhoto: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.img_photo) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        L.i(TAG, "onCreate")
        setContentView(R.layout.activity_dlna_img_player)
        CollectUtil.getInstance().DLNATrack("report", "D0001")

        // 隐藏底部个小点点
        val decorView = window.decorView
        // This assignment replaces the flags BaseActivity set; it does not add to them.
        // IMMERSIVE_STICKY and the layout flags no longer apply here, and FULLSCREEN also hides
        // the status bar.
        val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        decorView.systemUiVisibility = uiOptions

        val url = intent.getStringExtra("EXTRA_KEY_MEDIA_URL")
        L.i(TAG, "onCreate url:$url")
        // A null or empty address is skipped and the view stays blank. Glide ties the request to
        // this activity's lifecycle.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(imgPhoto);
        }

        EventBus.getDefault().register(this)
    }

    public override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        val url = newIntent.getStringExtra("EXTRA_KEY_MEDIA_URL")
        // The media data extra is only logged. Only a non-empty address changes the image, and the
        // new image replaces the old one in the same view.
        val data = newIntent.getStringExtra("EXTRA_KEY_MEDIA_DATA")
        L.i(TAG, "onNewIntent url:$url \ndata:$data")
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(imgPhoto);
        }
    }

    /**
     * 接收DLNA 图片资源 信息
     *
     * @param mediaUri media uri.
     * @param mediaData media data.
     */
    override fun prepare(mediaUri: String?, mediaData: String?) {
        L.i(TAG, "prepare url:$mediaUri data:$mediaData")
        if (!TextUtils.isEmpty(mediaUri)) {
            Glide.with(this).load(mediaUri).into(imgPhoto);
        }
    }

    /**
     * 接收DLNA 停止播放
     */
    override fun finishPlayer() {
        L.i(TAG, "finishPlayer")
        finish()
    }


    public override fun onDestroy() {
        L.i(TAG, "onDestroy")
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onStop() {
        // This check ignores the DLNA flag that DeviceConnectedActivity tests. Any stop with no
        // current device starts MainActivity in a new task.
        if (SDKEngine.INSTANCE.getCurrentDevice() == null) {
            Intent().let {
                it.setClass(this, MainActivity::class.java)
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(it)
            }
        }

        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSystemEventBus(event: SystemEvent) {
        // Sticky delivery means a state change posted before registration still closes the viewer.
        // Removing the event stops it from firing again.
        EventBus.getDefault().removeStickyEvent(event)
        L.i(TAG, "onSystemEventBus cmd:${event.cmd} ")
        when (event.cmd) {
            SystemEvent.TYPE_MIRROR_STATE -> {
                if (event.value == 1) {
                    finish()
                }
            }
            SystemEvent.TYPE_DLNA_STATE -> {
                // Only these three values close the viewer. Value 1 and any other DLNA state leave
                // it open.
                if (event.value == 0 || event.value == 2 || event.value == 3) {
                    finish()
                }
            }
        }
    }
}
