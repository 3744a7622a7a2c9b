/*
 * Shows a media URL pushed over DLNA full screen in an ExoPlayer, controlled both by remote DLNA
 * controllers and by the TV remote or touch. onCreate builds the player, wraps it in
 * ExoPlayerRenderControl, binds DLNARendererService and passes the intent's URL and metadata to
 * prepare. Once the service is bound, its controller is pointed at this render control so remote
 * commands reach this player; onDestroy points it back. The render control calls back here with
 * media info, readiness, position ticks and transport states, and each state is echoed into the
 * service's lastChange so controllers see it. A CountTimer hides the control and speed panels
 * after inactivity, and key handling stays off until video_ready sets isPlayer.
 */
package com.beltenor.omnienjoy.projector.activity

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.text.Html
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import app.render.ExoPlayerRenderControl

import com.android.cast.dlna.dmr.DLNARendererService
import com.android.cast.dlna.media.MediaInfo
import com.android.cast.dlna.media.MediaType
import com.beltenor.common.AppConfigure
import com.beltenor.common.Common
import com.beltenor.common.CountTimer
import com.beltenor.common.L
import com.beltenor.engine.SDKEngine
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.event.SystemEvent
import com.beltenor.omnienjoy.projector.utils.CollectUtil
import com.beltenor.omnienjoy.projector.view.CustomToast
import com.beltenor.omnienjoy.projector.view.IgrsToast

import androidx.media3.common.util.UnstableApi

import java.net.URI

import org.jupnp.model.types.UnsignedIntegerFourBytes
import org.jupnp.support.avtransport.lastchange.AVTransportVariable
import org.jupnp.support.model.TransportState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DlnaPlayerActivity : BaseActivity(), ExoPlayerRenderControl.RenderCallback {
    private val layout_control: ConstraintLayout by lazy { findViewById(R.id.layout_control) }
    private val layout_speed: ConstraintLayout by lazy { findViewById(R.id.layout_speed) }
    private val txt_title: TextView by lazy { findViewById(R.id.txt_title) }
    private val txt_time: TextView by lazy { findViewById(R.id.txt_time) }
    private val surfaceView: SurfaceView by lazy { findViewById<SurfaceView>(R.id.surfaceView) }
    private val play_pause: ImageView by lazy { findViewById(R.id.play_pause) }
    private val seekBar: SeekBar by lazy { findViewById(R.id.seekBar) }
    private val txtDownMore: TextView by lazy { findViewById(R.id.txt_down_more) }
    private val txt_sp100: TextView by lazy { findViewById(R.id.txt_sp100) }
    private val txt_sp125: TextView by lazy { findViewById(R.id.txt_sp125) }
    private val txt_sp150: TextView by lazy { findViewById(R.id.txt_sp150) }
    private val txt_sp200: TextView by lazy { findViewById(R.id.txt_sp200) }
    /**
     * Created in onCreate and recreated in onServiceConnected only if it is null; released in
     * onDestroy.
     */
    var player: ExoPlayer? = null
    private var binder: DLNARendererService.LocalBinder? = null
    private var countTimerView: CountTimer? = null
    /**
     * Stays false until video_ready runs; until then onKeyDown and onKeyUp return false without
     * handling anything.
     */
    private var isPlayer = false
    private val TAG = "DlnaPlayerActivity"
    lateinit var exoRenderControl: ExoPlayerRenderControl
    private var mediaInfo: MediaInfo? = null

    /**
     * Screen size in pixels, overwritten in onCreate from the display metrics and used by
     * video_ready to fit the surface.
     */
    var width = 1920
    var height = 1080
    var pauseSeek = 0L
    /**
     * Formatted total duration shown after the slash in txt_time, rebuilt on each position tick
     * and in video_ready.
     */
    private var timeSuffix = ""
    /**
     * URL from the last intent that carried both extras; isLive and the AVTransport URI published
     * on connect both read it.
     */
    private var currentUrl = ""
    private lateinit var speedArray: Array<TextView>

    private val connection = object : ServiceConnection {
        // bindService delivers this callback on the main thread after onCreate returns, so
        // onNewIntent has already set currentUrl and exoRenderControl exists by the time it runs.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            binder = service as DLNARendererService.LocalBinder
            if (player == null) {
                player = ExoPlayer.Builder(applicationContext).build()
            }
            try {
                // Publishes the current URL as both AVTransportURI and CurrentTrackURI for
                // instance 0; a URL that java.net.URI cannot parse is printed and skipped, and the
                // render control is still installed below.
                binder?.service?.lastChange?.setEventedValue(
                    if (binder != null) UnsignedIntegerFourBytes(0L) else null,
                    AVTransportVariable.AVTransportURI(URI(currentUrl)),
                    AVTransportVariable.CurrentTrackURI(URI(currentUrl))
                )
            } catch (e: java.net.URISyntaxException) {
                e.printStackTrace()
            }
            // From here on, commands that reach the service's controller are routed to this
            // activity's ExoPlayer through exoRenderControl.
            binder?.service?.rendererHolder?.controller?.activeRenderControl = exoRenderControl
        }

        override fun onServiceDisconnected(name: ComponentName) {
            binder = null
        }
    }

    /**
     * Order matters: the player is released, then the controller gets its own renderControl back
     * before unbinding, so the service stops routing commands to this activity's render control.
     */
    override fun onDestroy() {
        L.i(TAG, "onDestroy")
        player?.release()
        binder?.service?.rendererHolder?.controller?.apply {
            activeRenderControl = renderControl
        }
        unbindService(connection)
        countTimerView?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Called by the render control and by local play, pause and stop paths. PLAYING sets svg_play
     * and PAUSED_PLAYBACK sets svg_pause on the button. Every state, including null, is then
     * reported on instance 0 of lastChange whenever the service is bound.
     */
    override fun stateChange(state: TransportState?) {
        if ((state == TransportState.PLAYING || state == TransportState.PAUSED_PLAYBACK)
            && player != null
        ) {
            // Records the transition with CollectUtil, passing "1" for PLAYING and "2" for paused.
            CollectUtil.getInstance()
                .DLNATrack("click", "D0002", if (state == TransportState.PLAYING) "1" else "2")
            play_pause.setImageResource(if (state == TransportState.PLAYING) R.drawable.svg_play else R.drawable.svg_pause)
        }
        if (null != binder) {
            L.i(TAG, "callback stateChange   TransportState:" + state?.name)
            binder!!.service.lastChange.setEventedValue(
                UnsignedIntegerFourBytes(0L),
                AVTransportVariable.TransportState(state)
            )
        }
    }


    /**
     * Slides the visible panel down by its own height over 500 ms; only when the animation ends
     * are the title, control and speed panels set to GONE, so they stay visible while moving.
     */
    private fun hideTools() {
        countTimerView?.cancel()
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f
        )
        animation.duration = 500
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                L.d(TAG, "onAnimationEnd")
                txt_title.visibility = View.GONE
                layout_control.visibility = View.GONE
                layout_speed.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })

        // Matches View.VISIBLE against each panel's visibility in order, so only the first visible
        // panel is animated, with the control panel checked before the speed panel.
        when (View.VISIBLE) {
            layout_control.visibility -> {
                layout_control.startAnimation(animation)
            }

            layout_speed.visibility -> {
                layout_speed.startAnimation(animation)
            }
        }
        // Re-applies full screen and hidden navigation, which can be cleared while the user
        // interacts with the panels.
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * Case-insensitive substring test on the whole URL: a path such as "/Live/index.m3u8" counts
     * as live, and live streams are excluded from seeking and from the speed panel.
     */
    private fun isLive(): Boolean {
        return currentUrl.lowercase().contains("live")
    }

    @SuppressLint("UnsafeOptInUsageError")
    @OptIn(UnstableApi::class)
    private fun initComponent() {
        // Starts with the 1x row focused and marked, matching the player's default speed.
        findViewById<RelativeLayout>(R.id.layout_sp100).requestFocus()
        txt_sp100.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            R.drawable.svg_dlan_sp_select,
            0
        )
        player?.setVideoSurfaceView(surfaceView)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only drags by the user seek; the progress set in positionChange reports fromUser
            // false, so it does not feed back into seekTo. Progress is in milliseconds because max
            // is set to the duration in milliseconds.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    L.i(TAG, "onProgressChanged progress:${progress} fromUser:${fromUser}")
                    player?.seekTo(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                L.i(TAG, "onStartTrackingTouch")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                L.i(TAG, "onStopTrackingTouch")
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        L.i(TAG, "onCreate")
        setContentView(R.layout.activity_dlna_player)
        CollectUtil.getInstance().DLNATrack("report", "D0001")
        // Acquiring a lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when the activity
        // starts; it is released right away, so the screen is not held on by it.
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        val wakeLock = powerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            AppConfigure.getApplicationContext().packageName
        )
        wakeLock.acquire(1000)
        wakeLock.release()
        player = ExoPlayer.Builder(applicationContext).build()
        // The render control gets this activity as its RenderCallback, which is how stateChange,
        // positionChange, mediaInfo, video_ready and finishPlayer reach this class.
        exoRenderControl = ExoPlayerRenderControl(this, player!!, this)
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val displayMetrics = resources.displayMetrics
        width = displayMetrics.widthPixels //获取屏幕宽度
        height = displayMetrics.heightPixels //获取屏幕高度
        speedArray = arrayOf(txt_sp100, txt_sp125, txt_sp150, txt_sp200)
        initComponent()
        // Binding is asynchronous; the service's controller is switched to this player only in
        // onServiceConnected.
        val serviceIntent = Intent(this, DLNARendererService::class.java)
        serviceIntent.putExtra("foreground", true)
        bindService(serviceIntent, connection, BIND_AUTO_CREATE)
        // The launching intent goes through the same path as later intents, so the first URL is
        // prepared here.
        onNewIntent(intent)
        // Hide the controls once the timer runs out
        countTimerView = CountTimer(5000, 1000) { hideTools() }
        countTimerView?.start()
        // Registering here also delivers any sticky SystemEvent already posted, which can finish
        // the activity at once.
        EventBus.getDefault().register(this)
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        // Both extras are required; if either is missing the intent is ignored and the current
        // media keeps playing.
        val url = newIntent.getStringExtra("EXTRA_KEY_MEDIA_URL")
        val data = newIntent.getStringExtra("EXTRA_KEY_MEDIA_DATA")
        L.i(TAG, "onNewIntent url:$url \ndata:$data")
        if (url != null && data != null) {
            currentUrl = url
            exoRenderControl.prepare(url, data)
            if (!TextUtils.isEmpty(url)) {
                seekBar.visibility = View.VISIBLE
                // Keeping the seek bar out of D-pad focus leaves left and right presses to
                // onKeyUp, which seeks in 10-second steps.
                seekBar.isFocusable = false
                seekBar.isFocusableInTouchMode = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        L.d(TAG, "onPause")
        // If playback is running when the activity leaves the foreground, it pauses, reports
        // PAUSED_PLAYBACK to controllers and finishes; a paused player is left as it is.
        player?.apply {
            try {
                if (isPlaying) {
                    pause()
                    stateChange(TransportState.PAUSED_PLAYBACK)
                    finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onPause()
    }

    override fun onStop() {
        L.d(TAG, "onStop")
        try {
            // Stops playback and reports STOPPED. When SDKEngine has no current device,
            // MainActivity is started in a new task. Any exception here is swallowed so
            // super.onStop still runs.
            player?.stop()
            stateChange(TransportState.STOPPED)
            if (SDKEngine.INSTANCE.getCurrentDevice() == null) {
                val intent = Intent()
                intent.setClass(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        } catch (e: Exception) {
        }

        super.onStop()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        L.i(TAG, "dispatchTouchEvent")
        // Any touch while both panels are hidden brings the controls back and restarts the hide
        // timer; the event is still dispatched as usual.
        if (layout_control.visibility != View.VISIBLE && layout_speed.visibility != View.VISIBLE) {
            countTimerView?.cancel()
            showTools()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Restarts the hide timer every time, but animates only when the control panel is GONE: it
     * slides up from one panel height below over 200 ms and the speed panel is hidden. The title
     * returns only for video media.
     */
    private fun showTools() {
        countTimerView?.start()
        if (layout_control.visibility == View.GONE) {
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f
            )
            animation.duration = 200
            layout_control.visibility = View.VISIBLE
            layout_speed.visibility = View.GONE
            mediaInfo?.apply {
                if (mediaType == MediaType.TYPE_VIDEO) {
                    txt_title.visibility = View.VISIBLE
                }
            }
            layout_control.startAnimation(animation)
        }

    }

    override fun finishPlayer() {
        L.i(TAG, "finishPlayer")
        finish()
    }

    @SuppressLint("NewApi")
    override fun mediaInfo(mediaInfo: MediaInfo) {
        L.i(TAG, "mediaInfo title:" + mediaInfo.title + "  mediaType:" + mediaInfo.mediaType + " url:" + mediaInfo.url)
        this.mediaInfo = mediaInfo
        if (mediaInfo.mediaType == MediaType.TYPE_VIDEO) {
            txt_title.text = Html.fromHtml(mediaInfo.title)
            txt_title.visibility = View.VISIBLE
            surfaceView.visibility = View.VISIBLE
            layout_control.visibility = View.VISIBLE
            countTimerView?.start()
        } else {
            L.i(TAG, "mediaInfo TYPE_UNKNOWN")
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.txt_down_more -> {
                L.i(TAG, "onClick txt_down_more")
                layout_control.visibility = View.GONE
                layout_speed.visibility = View.VISIBLE
            }

            R.id.layout_sp100 -> {
                updateSpeedButton(1.0F)
            }

            R.id.layout_sp125 -> {
                updateSpeedButton(1.25F)
            }

            R.id.layout_sp150 -> {
                updateSpeedButton(1.5F)
            }

            R.id.layout_sp200 -> {
                updateSpeedButton(2.0F)
            }

            R.id.play_pause -> {
                // pauseSeek stores the position at the moment of pausing; either way the new state
                // is pushed through stateChange so the icon and controllers follow.
                player?.apply {
                    val state: TransportState
                    if (isPlaying) {
                        pauseSeek = currentPosition
                        pause()
                        state = TransportState.PAUSED_PLAYBACK

                    } else {
                        this.play()
                        state = TransportState.PLAYING
                    }
                    stateChange(state)
                }
            }
        }

    }

    /**
     * Set by onKeyUp just before it opens the speed panel, so that one updateSpeedButton call
     * shows no toast; updateSpeedButton clears it straight after.
     */
    var isFirst = false
    /**
     * Clears the marker on all four speed rows, then focuses and marks the row matching the exact
     * float and applies that speed. Any other value, such as 0.5, leaves every row unmarked and
     * the speed unchanged. A toast is shown except on the call made when the panel opens.
     */
    private fun updateSpeedButton(speed: Float) {
        CollectUtil.getInstance().DLNATrack("click", "D0004", speed.toString())
        for (item in speedArray) {
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        if (!isFirst) {
            var toastInfo =
                String.format(getString(R.string.txt_check_speed), speed.toString())
            L.i(TAG, "toastInfo=$toastInfo")
            CustomToast.getInstance().showToastShort(toastInfo);
        }
        isFirst = false
        when (speed) {
            1.0F -> {
                findViewById<RelativeLayout>(R.id.layout_sp100).requestFocus()
                player!!.playbackParameters =
                    player!!.playbackParameters.withSpeed(1F)
                txt_sp100.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.svg_dlan_sp_select,
                    0
                )
            }

            1.25F -> {
                findViewById<RelativeLayout>(R.id.layout_sp125).requestFocus()
                player!!.playbackParameters =
                    player!!.playbackParameters.withSpeed(1.25F)
                txt_sp125.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.svg_dlan_sp_select,
                    0
                )
            }

            1.5F -> {
                findViewById<RelativeLayout>(R.id.layout_sp150).requestFocus()
                player!!.playbackParameters =
                    player!!.playbackParameters.withSpeed(1.5F)
                txt_sp150.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.svg_dlan_sp_select,
                    0
                )
            }

            2.0F -> {
                findViewById<RelativeLayout>(R.id.layout_sp200).requestFocus()
                player!!.playbackParameters =
                    player!!.playbackParameters.withSpeed(2F)
                txt_sp200.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.svg_dlan_sp_select,
                    0
                )
            }
        }
    }

    @OptIn(androidx.media3.common.util.UnstableApi::class)
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Key presses are ignored until video_ready has run. The timer cancelled in onKeyDown
        // restarts here, so the controls hide a fixed time after the last key release.
        if (!isPlayer) {
            return false
        }
        countTimerView?.start()
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && layout_speed.visibility != View.VISIBLE) {
            // Media without a known duration or with a live URL cannot seek: a fresh toast
            // replaces any pending one and the key is left unhandled.
            if (player!!.duration <= 0 || isLive()) {
                IgrsToast.toast?.cancel()
                val txt = getString(R.string.txt_current_video_not_speed)
                IgrsToast.makeText(this, txt)
                return false
            }

            if (player!!.isCommandAvailable(Player.COMMAND_SEEK_BACK)) {
                player?.apply {
                    if (duration > 0 && !isLive()) {
                        // Steps back 10000 ms and clamps at zero: at 7000 ms, 7000 - 10000 =
                        // -3000, so playback seeks to 0.
                        val position = currentPosition - 10000
                        val back = if (position > 0) position else 0
                        L.e(TAG, "seekBack=$back")
                        seekTo(back)
                    }
                }
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && layout_speed.visibility != View.VISIBLE) {
            if (player!!.duration <= 0 || isLive()) {
                IgrsToast.toast?.cancel()
                val txt = getString(R.string.txt_current_video_not_speed)
                IgrsToast.makeText(this, txt)
                return false
            }
            // Forward seeking is skipped once playback has ended. The step is 10000 ms capped at
            // the duration: at 95000 ms of 100000, 105000 is cut to 100000.
            if (player!!.playbackState != Player.STATE_ENDED &&
                player!!.isCommandAvailable(Player.COMMAND_SEEK_FORWARD)
            ) {
                player?.apply {
                    if (duration > 0 && !isLive()) {
                        var forward = currentPosition + 10000
                        forward = if (forward < duration) forward else duration
                        L.e(TAG, "seekForward=$forward")
                        seekTo(forward)
                    }
                }
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (layout_speed.visibility != View.VISIBLE) {
                player?.apply {
                    val state: TransportState

                    if (isPlaying) {
                        pause()
                        state = TransportState.PAUSED_PLAYBACK

                    } else {
                        this.play();
                        state = TransportState.PLAYING
                    }
                    stateChange(state)
                }
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Image media passes Down to the default handling. Otherwise Down toggles between the
            // two panels: it closes an open speed panel, or, for seekable non-live media, opens it
            // with the current speed marked.
            mediaInfo?.
            apply {
                if (mediaType == MediaType.TYPE_IMAGE) {
                    return super.onKeyUp(keyCode, event)
                }
            }
            if (layout_speed.visibility == View.VISIBLE) {
                layout_control.visibility = View.VISIBLE
                layout_speed.visibility = View.GONE
                return true
            }
            if (player!!.duration <= 0 || isLive()) {
                IgrsToast.toast?.cancel()
                val txt = getString(R.string.txt_current_video_not_support)
                IgrsToast.makeText(this, txt)
                return false
            }
            CollectUtil.getInstance().DLNATrack("click", "D0003")
            layout_control.visibility = View.GONE
            layout_speed.visibility = View.VISIBLE
            val playerSpeed = player!!.playbackParameters.speed
            L.e(TAG, "playerSpeed=$playerSpeed")
            isFirst = true
            updateSpeedButton(playerSpeed)

            return true
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes any visible panel; only when both are hidden does it fall through
            // to the default handling.
            if (layout_speed.visibility == View.VISIBLE || layout_control.visibility == View.VISIBLE) {
                hideTools()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Cancels the hide timer while a key is held. Back, Down, or any key while a panel is visible
     * goes straight to the default handling. Center shows the controls, other keys do the same
     * only for seekable non-live media, and otherwise the key is left unhandled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (!isPlayer) {
            return false
        }
        countTimerView?.cancel()

        if (keyCode == KeyEvent.KEYCODE_BACK
            || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
            || layout_control.visibility == View.VISIBLE
            || layout_speed.visibility == View.VISIBLE
        ) {
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            showTools()
        } else if (player!!.duration <= 0 || isLive()) {
            return false
        } else {
            showTools()
        }
        return super.onKeyDown(keyCode, event)

    }

    /**
     * Last position seen by positionChange, so repeated ticks with the same value skip the view
     * updates.
     */
    private var tempPoint = 0L

    /**
     * Updates the view only while playing and only when the reported position changed. With a
     * known duration and a non-live URL, the seek bar runs in milliseconds and the speed button
     * appears; otherwise the bar resets to 0 of 100. The label uses whole seconds: 125400 ms
     * becomes 125 before Common.convert formats it.
     */
    override fun positionChange(position: Long) {
        player?.apply {
            if (isPlaying) {
                if (tempPoint != position) {
                    tempPoint = position
                    if (duration > 0 && !isLive()) {
                        timeSuffix = Common.convert(duration.toInt() / 1000)
                        seekBar.max = duration.toInt()
                        val nowTime = currentPosition.toInt()
                        seekBar.progress = nowTime
                        if (txtDownMore.visibility != View.VISIBLE) {
                            txtDownMore.visibility = View.VISIBLE
                        }
                    } else {
                        timeSuffix = Common.convert(0)
                        seekBar.max = 100
                        seekBar.progress = 0
                    }
                    txt_time.text =
                        Common.convert(this.currentPosition.toInt() / 1000) + " / $timeSuffix"

                }
            }
        }
    }

    override fun video_ready(duration: Long, width: Int, height: Int) {
        L.i(
            TAG,
            "callback video_ready duration:$duration width:$width height:$height isPlaying:${player?.isPlaying}"
        )
        try {
            // The seek bar range comes from the duration passed in, while the label reads the
            // player's own duration and position.
            seekBar.max = duration.toInt()
            timeSuffix = Common.convert(player!!.duration.toInt() / 1000)
            txt_time.text =
                Common.convert((player!!.currentPosition / 1000).toInt()) + " / $timeSuffix"
            // Scales the video to full screen height and uses that width if it fits, otherwise to
            // full width. On 1920x1080, a 1080x1920 video gives 607x1080, and a 2560x1080 video
            // gives 2560, which is too wide, so it becomes 1920x810.
            if (width != 0 && height != 0) {
                // Fit the video into the screen, keeping its aspect ratio
                val param = surfaceView.layoutParams
                val tempWidth: Int = (this.height * 1.0 * width / height).toInt()
                val tempHeight = (this.width * 1.0 * height / width).toInt()
                if (tempWidth > this.width) {
                    param.height = tempHeight
                    param.width = this.width
                } else {
                    param.width = tempWidth
                    param.height = this.height
                }
                surfaceView.layoutParams = param
                L.i(
                    TAG,
                    "callback video_ready  width:" + param.width + " height:" + param.height + " visibility:" + surfaceView.visibility
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            // Runs even if sizing threw: playback is started and reported as PLAYING if it was not
            // already running, and key handling is switched on.
            if (!player?.isPlaying!!) {
                play_pause.setImageResource(R.drawable.svg_play)
                player?.play()
                stateChange(TransportState.PLAYING)
            }
            isPlayer = true
        }
    }


    /**
     * The event is sticky, so one posted before this activity registered is still delivered on
     * registration. Removing it keeps it from reaching the next registration. A mirror state of 1,
     * or a DLNA state of 0, 3 or 4, closes the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSystemEventBus(event: SystemEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        L.i(TAG, "onSystemEventBus cmd:" + event.cmd + " ")
        when (event.cmd) {
            SystemEvent.TYPE_MIRROR_STATE -> {
                if (event.value == 1) {
                    finish()
                }
            }

            SystemEvent.TYPE_DLNA_STATE -> when (event.value) {
                0, 3, 4 -> finish()
            }
        }
    }
}
