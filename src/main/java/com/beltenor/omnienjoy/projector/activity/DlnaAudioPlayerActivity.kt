/*
 * Plays DLNA-pushed audio in an ExoPlayer and reports its transport state back to the bound DLNA
 * renderer service. onCreate builds the player and wraps it in an ExoPlayerRenderControl, then
 * binds DLNARendererService. Once the service connects, its current render control is switched to
 * that wrapper. Intents carrying a URL and metadata are handed to the wrapper, which calls back
 * through RenderCallback to fill the UI, move the seek bar and change state. Every play, pause and
 * stop, whether from the remote's keys, the button or the callbacks, goes through stateChange,
 * which updates the icon and disk animation and events the new state and allowed actions on
 * instance 0.
 */
package com.beltenor.omnienjoy.projector.activity

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.Html
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import app.render.ExoPlayerRenderControl
import com.android.cast.dlna.dmr.DLNARendererService
import com.android.cast.dlna.media.MediaInfo
import com.android.cast.dlna.media.MediaType
import com.beltenor.common.Common
import com.beltenor.common.L
import com.beltenor.engine.SDKEngine
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.event.SystemEvent
import com.beltenor.omnienjoy.projector.utils.CollectUtil
import com.beltenor.omnienjoy.projector.view.MusicDiskView
import org.jupnp.model.types.UnsignedIntegerFourBytes
import org.jupnp.support.avtransport.lastchange.AVTransportVariable
import org.jupnp.support.lastchange.LastChange
import org.jupnp.support.model.TransportAction
import org.jupnp.support.model.TransportInfo
import org.jupnp.support.model.TransportState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements RenderCallback so the render control built in onCreate reports media info, readiness,
 * position, state and finish back into this activity.
 */
class DlnaAudioPlayerActivity : BaseActivity(), ExoPlayerRenderControl.RenderCallback {
    private val TAG = "DlnaAudioPlayerActivity"
    /**
     * Set in onCreate before bindService and onNewIntent, because both the service connection and
     * intent handling use it.
     */
    lateinit var exoRenderControl: ExoPlayerRenderControl
    private val layoutControl: ConstraintLayout by lazy { findViewById(R.id.layout_control) }
    private val txtMusicTitle: TextView by lazy { findViewById(R.id.txt_music_title) }
    private val txtMusicArtist: TextView by lazy { findViewById(R.id.txt_music_artist) }
    private val txtTime: TextView by lazy {
        findViewById(R.id.txt_time)
    }
    private val musicDiskView: MusicDiskView by lazy { findViewById<MusicDiskView>(R.id.ivImg) }
    private val playPause: ImageView by lazy { findViewById(R.id.play_pause) }
    private val seekBar: SeekBar by lazy { findViewById(R.id.seekBar) }
    /**
     * The 1920 and 1080 defaults are replaced in onCreate by the display's pixel size.
     */
    var width: Int = 1920
    var height: Int = 1080
    private var mediaInfo: MediaInfo? = null
    private var binder: DLNARendererService.RendererServiceBinder? = null

    /**
     * Position in milliseconds recorded when the on-screen button pauses playback.
     */
    var pauseSeek = 0L
    /**
     * Formatted total duration, rebuilt in video_ready and positionChange and appended after the
     * current time.
     */
    private var timeSuffix: String = ""
    var player: ExoPlayer? = null
    /**
     * Last URL accepted by onNewIntent; intents missing either extra leave it unchanged.
     */
    private var currentUrl: String = ""

    /**
     * The player is stopped and STOPPED is evented while the binder is still set. The default
     * control is restored before unbinding, when the service is connected.
     */
    override fun onDestroy() {
        L.i(TAG, "onDestroy")
        player?.stop()
        stateChange(TransportState.STOPPED)
        player?.release()
        // give the renderer back its default control
        binder?.let {
            it.getService().avTransportService.renderControls.currentControl =
                it.getService().avTransportService.renderControls.defaultControl
        }
        unbindService(this.connection)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Set by onKeyDown for left and right only; onKeyUp subtracts it to find how long the key was
     * held.
     */
    private var keyDownTime = 0L

    @OptIn(UnstableApi::class)
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        L.i(TAG, "onKeyUp")
        when (keyCode) {
            // Down is consumed but does nothing; it falls through to the final return true.
            KeyEvent.KEYCODE_DPAD_DOWN -> {
            }

            // Seeks back 10 s, clamped at 0. For example, 25,000 ms gives 15,000, and 7,000 ms
            // gives 0. This branch has no return of its own and ends at the final return true.
            KeyEvent.KEYCODE_DPAD_LEFT -> if (player!!.isCommandAvailable(Player.COMMAND_SEEK_BACK)) player?.let {
                val seekBack =
                    if (it.currentPosition > 10 * 1000) it.currentPosition - 10 * 1000 else 0L
                // If the key was held less than TIME_DOWN ms, the UI thread sleeps for the rest.
                // For example, a 200 ms press sleeps 300 ms, so playback stays paused at least 500
                // ms after onKeyDown.
                val keyUpTime = System.currentTimeMillis() - keyDownTime
                L.e(TAG, "seekBack=$seekBack  keyUpTime=$keyUpTime")
                // keep the player paused for at least TIME_DOWN after the key went down
                if (keyUpTime < TIME_DOWN) {
                    try {
                        Thread.sleep(TIME_DOWN - keyUpTime)
                    } catch (e: Exception) {
                    }
                }
                it.seekTo(seekBack)
                it.play()
                stateChange(TransportState.PLAYING)
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Skipped once playback has ended. Otherwise seeks forward 10 s, clamped to the
                // duration. For example, position 55,000 with duration 60,000 seeks to 60,000.
                if (player!!.playbackState != Player.STATE_ENDED && player!!.isCommandAvailable(
                        Player.COMMAND_SEEK_FORWARD
                    )
                ) {
                    player?.let {
                        val seekForward =
                            if (it.currentPosition + 10 * 1000 < it.duration) it.currentPosition + 10 * 1000 else it.duration
                        val keyUpTime = System.currentTimeMillis() - keyDownTime
                        L.e(TAG, "seekForward=$seekForward keyUpTime=$keyUpTime")
                        if (keyUpTime < TIME_DOWN) {
                            try {
                                Thread.sleep(TIME_DOWN - keyUpTime)
                            } catch (e: Exception) {
                            }
                        }
                        it.seekTo(seekForward)
                        it.play()
                        stateChange(TransportState.PLAYING)
                    }
                }
                return true
            }

            // Toggles playback and events the matching state, the same as the on-screen button but
            // without recording pauseSeek.
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                player?.let {
                    val state = if (it.isPlaying) {
                        it.pause()
                        TransportState.PAUSED_PLAYBACK
                    } else {
                        it.play()
                        TransportState.PLAYING
                    }
                    stateChange(state)
                }
                return true
            }

            else -> {
                return super.onKeyUp(keyCode, event)
            }
        }

        return true
    }

    /**
     * Minimum pause in milliseconds between a left or right key going down and the seek-and-resume
     * on key up.
     */
    private val TIME_DOWN = 500

    @OptIn(UnstableApi::class)
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Installs exoRenderControl as the service's current control so DLNA commands from the
            // sender drive this activity's player.
            binder = service as DLNARendererService.RendererServiceBinder
            if (player == null) {
                player = ExoPlayer.Builder(applicationContext).build()
            }
            binder?.let {
                it.getService().avTransportService.renderControls.currentControl = exoRenderControl
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Cleared so stateChange and onDestroy skip service calls while the service is gone.
            binder = null
        }
    }
    /**
     * Last state evented to the service; getCurrentTransportActions reads it to choose the allowed
     * actions.
     */
    private var transportInfo = TransportInfo()
    /**
     * Synchronized on the activity, like getCurrentTransportActions. The icon and disk view change
     * only for PLAYING or PAUSED_PLAYBACK and only when a player exists. The tracking call sends
     * "1" when the player reports playing and "2" otherwise. Nothing is evented while no binder is
     * set.
     */
    override fun stateChange(state: TransportState?) {
        synchronized(this) {
            if (state == TransportState.PLAYING || state == TransportState.PAUSED_PLAYBACK) {
                player?.let {
                    CollectUtil.instance.DLNATrack("click", "D0002", if (it.isPlaying) "1" else "2")
                    if (state == TransportState.PLAYING) {
                        playPause.setImageResource(R.drawable.svg_play)
                        musicDiskView.start()
                    } else {
                        playPause.setImageResource(R.drawable.svg_pause)
                        musicDiskView.stop()
                    }
                }
            }
            binder?.let {
                L.i(TAG, "callback stateChange   TransportState:${state?.name} , olderTransportState:${transportInfo.currentTransportState}  instanceId :${UnsignedIntegerFourBytes(0)}")
                // Must be assigned before setEventedValue, because getCurrentTransportActions
                // derives the actions from it. For example, PAUSED_PLAYBACK is evented with Stop,
                // Seek and Play.
                transportInfo = TransportInfo(state)
                val lastChange: LastChange = it.getService().avTransportLastChange
                lastChange.setEventedValue(
                    UnsignedIntegerFourBytes(0),
                    AVTransportVariable.TransportState(state),
                    AVTransportVariable.CurrentTransportActions(getCurrentTransportActions())
                )
            }
        }
    }

    @Synchronized
    fun getCurrentTransportActions(): Array<TransportAction>? {
        // STOPPED allows only Play, PLAYING drops Play, and PAUSED_PLAYBACK drops Pause. Any other
        // state falls to the else branch and offers all four actions.
        return when (transportInfo.currentTransportState) {
            TransportState.STOPPED -> arrayOf(TransportAction.Play)
            TransportState.PLAYING -> arrayOf(
                TransportAction.Stop,
                TransportAction.Pause,
                TransportAction.Seek
            )

            TransportState.PAUSED_PLAYBACK -> arrayOf(
                TransportAction.Stop,
                TransportAction.Seek,
                TransportAction.Play
            )

            else -> arrayOf(
                TransportAction.Stop,
                TransportAction.Pause,
                TransportAction.Seek,
                TransportAction.Play
            )
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    @OptIn(UnstableApi::class)
    private fun initComponent() {
        // Only changes flagged fromUser seek, so progress set by positionChange never turns into a
        // seek. The progress value is in milliseconds because the max is set from the duration.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    L.i(TAG, "onProgressChanged progress:$progress fromUser:$fromUser")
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

    /**
     * Events STOPPED before finishing; onDestroy then events STOPPED again while the binder is
     * still set.
     */
    override fun finishPlayer() {
        L.i(TAG, "finishPlayer")
        stateChange(TransportState.STOPPED)
        finish()
    }

    @SuppressLint("NewApi")
    override fun mediaInfo(mediaInfo: MediaInfo) {
        L.i(TAG, "mediaInfo title:${mediaInfo.title}  mediaType:${mediaInfo.type} url:${mediaInfo.url}")
        this.mediaInfo = mediaInfo
        musicDiskView.visibility = View.GONE
        layoutControl.visibility = View.GONE
        if (mediaInfo.type == MediaType.TYPE_AUDIO) {
            layoutControl.visibility = View.VISIBLE
            musicDiskView.visibility = View.VISIBLE
            txtMusicTitle.text = Html.fromHtml(mediaInfo.title)
            txtMusicArtist.text = if (TextUtils.isEmpty(mediaInfo.artist)) getString(R.string.txt_no_artist) else "—— " + Html.fromHtml(
                mediaInfo.artist
            ) + " ——"
            musicDiskView.setUrl(mediaInfo.coverUri)
        } else {
            L.i(TAG, "mediaInfo TYPE_UNKNOWN")
        }
    }

    /**
     * Pausing records the position in pauseSeek before the player pauses; resuming plays from
     * wherever the player is.
     */
    fun onClick(view: View) {
        if (view.id == R.id.play_pause) {
            player?.let {
                val state = if (it.isPlaying) {
                    pauseSeek = it.currentPosition
                    it.pause()
                    TransportState.PAUSED_PLAYBACK
                } else {
                    it.play()
                    TransportState.PLAYING
                }
                stateChange(state)
            }
        }
    }

    /**
     * The order matters: the player and exoRenderControl must exist before the service connection
     * installs the control and before onNewIntent prepares the launch URL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        L.i(TAG, "onCreate")
        setContentView(R.layout.activity_dlna_audio_player)
        CollectUtil.instance.DLNATrack("report", "D0001")
        player = ExoPlayer.Builder(applicationContext).build()
        exoRenderControl = ExoPlayerRenderControl(this, player!!, this)
        val decorView = window.decorView
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        val windowManager = windowManager
        // outMetrics is filled from the default display, but width and height are taken from
        // resources.displayMetrics.
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        val dm = resources.displayMetrics
        width = dm.widthPixels
        height = dm.heightPixels
        initComponent()
        // Binding with BIND_AUTO_CREATE starts the service if needed; the extra asks it to run in
        // the foreground.
        val intent = Intent(this, DLNARendererService::class.java).apply {
            putExtra("foreground", true)
        }
        bindService(intent, connection, BIND_AUTO_CREATE)
        // Runs the launch intent through the same path as later intents.
        onNewIntent(getIntent())

        EventBus.getDefault().register(this)
    }

    /**
     * Left and right pause at once, event PAUSED_PLAYBACK and stamp keyDownTime; onKeyUp later
     * seeks and resumes. The key is consumed even when the player is null.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            player?.let {
                L.i(TAG, "onKeyDown")
                it.pause()
                stateChange(TransportState.PAUSED_PLAYBACK)
                keyDownTime = System.currentTimeMillis()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        val url = newIntent.getStringExtra("EXTRA_KEY_MEDIA_URL")
        val mediaData = newIntent.getStringExtra("EXTRA_KEY_MEDIA_DATA")
        L.i(TAG, "onNewIntent url:$url \ndata:$mediaData")
        // An intent without both the URL and the metadata extras is ignored.
        if (url == null || mediaData == null) return
        currentUrl = url
        exoRenderControl.prepare(url, mediaData)
        if (!TextUtils.isEmpty(url)) {
            seekBar.visibility = View.VISIBLE
            // Making the seek bar non-focusable keeps the D-pad left and right keys going to
            // onKeyDown and onKeyUp instead of moving the bar.
            seekBar.isFocusable = false
            seekBar.isFocusableInTouchMode = false
        }
    }

    override fun onPause() {
        // Only a playing player is stopped, evented as STOPPED and finished; a paused activity
        // survives onPause.
        if (player != null) if (player!!.isPlaying) {
            player?.stop()
            stateChange(TransportState.STOPPED)
            finish()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        // When SDKEngine has no current device, MainActivity is started in a new task as this
        // activity stops.
        if (SDKEngine.INSTANCE.getCurrentDevice() == null) {
            val intent = Intent()
            intent.setClass(this, MainActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        super.onStop()
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN, sticky = true
    )
    /**
     * The sticky event is removed before it is handled, so it is not delivered again to a later
     * subscriber. TYPE_MIRROR_STATE with value 1, or TYPE_DLNA_STATE with value 0, 2 or 4, closes
     * the player.
     */
    fun onSystemEventBus(event: SystemEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        when (event.cmd) {
            SystemEvent.TYPE_MIRROR_STATE -> if (event.value == 1) {
                finish()
            }
            SystemEvent.TYPE_DLNA_STATE -> if (event.value == 0 || event.value == 2 || event.value == 4) {
                finish()
            }
        }
    }

    override fun positionChange(position: Long) {
        // Updates only while playing, so the bar and time stay frozen during a pause. Milliseconds
        // go to the bar and whole seconds to Common.convert; for example, 65,000 ms is passed as
        // 65.
        val player = this.player ?: return
        if (player.isPlaying) {
            timeSuffix = Common.convert(player.duration.toInt() / 1000)
            seekBar.max = player.duration.toInt()
            seekBar.progress = player.currentPosition.toInt()
            txtTime.text = "${Common.convert(player.currentPosition.toInt() / 1000)} / $timeSuffix"
        }
    }

    override fun video_ready(duration: Long, width: Int, height: Int) {
        L.i(TAG, "callback video_ready duration:$duration width:$width height:$height isPlaying:${player?.isPlaying}")
        try {
            // The seek bar max comes from the callback's duration, while the time text reads the
            // player. If the player is not playing yet, it is started and PLAYING is evented. Any
            // exception, such as from a null player hit by !!, is caught and printed.
            seekBar.max = duration.toInt()
            timeSuffix = Common.convert(player!!.duration.toInt() / 1000)
            txtTime.text = "${Common.convert((player!!.currentPosition / 1000).toInt())} / $timeSuffix"
            if (player?.isPlaying == false) {
                L.e(TAG, "callback no player")
                player?.play()
                stateChange(TransportState.PLAYING)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
