/*
 * Shows the file given as the intent's data URI, either as an image or as audio/video played by a
 * MediaPlayer that draws onto a TextureView. onCreate picks the mode from the MIME string, builds
 * the player, wires its listeners and calls prepareAsync. Once prepared, playback starts and
 * updateSeekBarTask keeps posting itself on the shared handler to move the seek bar. Touches, key
 * presses and the play button show the tool bar and restart CountTimer, whose callback hides the
 * bar again. Pausing, dragging the seek bar, completion and onStop all call
 * removeCallbacksAndMessages(null), which drops everything posted on the handler, not just the
 * seek-bar task. The player is released only in onDestroy.
 */
package com.beltenor.omnienjoy.projector.activity

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.SeekBar
import com.beltenor.common.Common
import com.beltenor.common.CountTimer
import com.beltenor.common.L
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.databinding.ActivityBrowseBinding
import com.beltenor.omnienjoy.projector.dialog.AlertDialog
import com.beltenor.omnienjoy.projector.utils.FileTool
import java.io.File
import java.io.IOException

class BrowseActivity : BaseActivity() {
    lateinit var binding: ActivityBrowseBinding
    /**
     * Created only in the audio/video branch and stays null for images, which is why the later
     * calls on it go through ?. .
     */
    private var countTimerView: CountTimer? = null
    /**
     * Stays null when the URI is an image or is missing, since the player is built only in the
     * audio/video branch.
     */
    var mediaPlayer: MediaPlayer? = null
    private val TAG = "tagBrowseActivity"
    /**
     * Built while the activity is constructed, so it posts to the main looper and
     * updateSeekBarTask runs on the UI thread.
     */
    val handler: Handler = Handler()

    // Pushes the current playback position to the seek bar while playing
    var updateSeekBarTask: Runnable = object : Runnable {
        override fun run() {
            // Position is in milliseconds, the same unit as the seek bar max set from duration in
            // onPrepared; the label divides by 1000 first, e.g. 75500 ms becomes 75.
            val playedSeconds: Int = mediaPlayer?.currentPosition!!
            val duration: Int? = mediaPlayer?.duration
            runOnUiThread {
                binding.seekBar.progress = playedSeconds
                binding.currentPosition.text = (Common.convert(playedSeconds / 1000)
                    .toString())
            }
            // Reposts only while playing, so the loop ends by itself after a pause or completion;
            // resuming posts it again.
            if (mediaPlayer?.isPlaying!!) {
                handler.postDelayed(this, 500)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBrowseBinding.inflate(
            layoutInflater
        )
        setContentView(binding.getRoot())

        // With no data URI, neither view is switched and no player is made.
        val uri = intent.data
        if (uri != null) {
            val host: String? = uri.host
            L.d(TAG, "uri:" + uri)

            val extString = FileTool.getTypeMime(uri.path)
            L.d(TAG, "extString:" + extString)
            // Images match with contains, but video and audio need an exact match; any other MIME
            // string leaves the screen as laid out, with no player.
            if (extString!!.contains("image/*")) {
                binding.rlVideoVideo.visibility = View.GONE
                binding.browseImg.visibility = View.VISIBLE
                binding.browseImg.setImageURI(uri)
            } else if (extString == "video/*" || extString == "audio/*") {
                binding.browseImg.visibility = View.GONE
                binding.rlVideoVideo.visibility = View.VISIBLE

                if (extString == "audio/*") {
                    binding.rlMusicInfo.visibility = View.VISIBLE
                    // Drops the extension for the title, e.g. "song.mp3" becomes "song".
                    val mFile = File(uri.path)
                    binding.tvName.text =
                        mFile.name.substring(0, mFile.name.lastIndexOf("."))
                }

                // The callback hides the tool bar; onKeyDown, dispatchTouchEvent and the play
                // button restart the timer when they show the bar.
                countTimerView = CountTimer(3000L, 1000L) { hideTools() }
                countTimerView!!.start()

                mediaPlayer = MediaPlayer()
                binding.browseVideo.setSurfaceTextureListener(object :
                    TextureView.SurfaceTextureListener {
                    override fun onSurfaceTextureAvailable(
                        surfaceTexture: SurfaceTexture,
                        w: Int,
                        h: Int
                    ) {
                        L.d(TAG, "onSurfaceTextureAvailable:---w X H=" + w + "," + h)
                        // Video frames go to a Surface wrapping the TextureView's texture; audio
                        // plays without it.
                        mediaPlayer?.setSurface(Surface(surfaceTexture))
                    }

                    override fun onSurfaceTextureSizeChanged(
                        surfaceTexture: SurfaceTexture,
                        w: Int,
                        h: Int
                    ) {
                        L.d(TAG, "onSurfaceTextureSizeChanged:---w X H=" + w + "," + h)
                    }

                    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                        L.d(TAG, "onSurfaceTextureDestroyed")
                        return false
                    }

                    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
                    }
                })
                try {
                    mediaPlayer?.setDataSource(this, uri)
                    mediaPlayer?.setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener { mediaPlayer, width, height ->
                        L.d(
                            TAG,
                            "setOnVideoSizeChangedListener Width: " + width + ", Height: " + height
                        )
                        // Resizes the TextureView so the video keeps its aspect ratio on this
                        // screen.
                        setVideoSize(width, height)
                    })
                    mediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                        override fun onPrepared(player: MediaPlayer?) {
                            L.d(TAG, "setOnPreparedListener")
                            // Duration is known only after preparation, so the labels and the seek
                            // bar max are filled here rather than in onCreate.
                            binding.currentPosition.text =
                                (Common.convert(mediaPlayer?.currentPosition!! / 1000).toString())
                            binding.txtDuration.text =
                                (Common.convert(mediaPlayer?.duration!! / 1000).toString())
                            binding.seekBar.max = mediaPlayer?.duration!!
                            binding.seekBar.progress = 0
                            // The first seek-bar update comes one second after playback begins.
                            handler.postDelayed(updateSeekBarTask, 1000)

                            mediaPlayer?.start()
                            binding.playPause.setImageResource(R.drawable.svg_play)
                        }
                    })
                    // Returning true keeps MediaPlayer from calling the completion listener, so
                    // the dialog stays until the user confirms it.
                    mediaPlayer?.setOnErrorListener(MediaPlayer.OnErrorListener { mediaPlayer, what, extra ->
                        showUnablePlay()
                        true
                    })
                    mediaPlayer?.setOnCompletionListener(MediaPlayer.OnCompletionListener {
                        L.e(TAG, "setOnCompletionListener")
                        binding.playPause.setImageResource(R.drawable.svg_pause)
                        // Stops the seek-bar loop before finishing the activity, so no update runs
                        // on a closing screen.
                        handler.removeCallbacksAndMessages(null)
                        finish()
                    })
                    // Returns at once; onPrepared starts playback later, and playback errors go to
                    // the error listener. The catch only covers setDataSource, and after it the
                    // player stays unprepared.
                    mediaPlayer?.prepareAsync()
                } catch (e: IOException) {
                    L.e(TAG, "IOException " + e.message)
                    e.printStackTrace()
                }
            }
        }

        binding.playPause.setOnClickListener {
            // Toggles playback. A pause also stops the seek-bar loop and keeps the tool bar shown,
            // with no timer to hide it.
            if (mediaPlayer?.isPlaying!!) {
                mediaPlayer?.pause()
                binding.playPause.setImageResource(R.drawable.svg_pause)
                handler.removeCallbacksAndMessages(null)
                countTimerView?.cancel()
                showTools()
            } else {
                mediaPlayer?.start()
                binding.playPause.setImageResource(R.drawable.svg_play)
                handler.postDelayed(updateSeekBarTask, 100)
                countTimerView?.start()
            }
        }
        binding.seekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                if (fromUser) {
                    L.i(TAG, "onProgressChanged progress:" + progress + " fromUser:" + fromUser)
                    // Drops the pending update so an old position cannot overwrite the dragged
                    // value before seekTo lands. If paused, the re-post below runs once and stops,
                    // because isPlaying is false.
                    handler.removeCallbacksAndMessages(null)
                    binding.currentPosition.text = (Common.convert(progress / 1000).toString())
                    mediaPlayer?.seekTo(progress)

                    handler.postDelayed(updateSeekBarTask, 1000)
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

    private fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        val dm: DisplayMetrics = resources.displayMetrics
        var screenWidth: Int = dm.widthPixels
        var screenHeight: Int = dm.heightPixels

        // Fits the video inside the screen at its aspect ratio. For a 1920x1080 screen, a 1280x720
        // video gives 1920*720/1280 = 1080 high, so the view is 1920x1080. A 720x1280 video gives
        // 1080*720/1280 = 607 wide, so the view is 607x1080.
        val paramsVideoVideo = binding.browseVideo.getLayoutParams()

        if (videoWidth > videoHeight) {
            val temHeight = 1 * screenWidth * videoHeight / videoWidth
            L.i(
                TAG,
                "---k>h--tempParams->" + screenWidth + " x " + temHeight
            )
            // If fitting the width would make the view taller than the screen, the height becomes
            // the limit and the width is scaled from it instead.
            if (temHeight > screenHeight) {
                screenWidth = 1 * screenHeight * videoWidth / videoHeight
            } else {
                screenHeight = temHeight
            }
        } else {
            val temWidth = 1 * screenHeight * videoWidth / videoHeight
            L.i(
                TAG,
                "---k<h--touchParams->" + temWidth + " x " + screenHeight
            )
            // Same fallback for portrait or square video: if fitting the height makes the view too
            // wide, the width becomes the limit.
            if (temWidth > screenWidth) {
                screenHeight = 1 * screenWidth * videoHeight / videoWidth
            } else {
                screenWidth = temWidth
            }
        }
        paramsVideoVideo.width = screenWidth
        paramsVideoVideo.height = screenHeight

        binding.browseVideo.setLayoutParams(paramsVideoVideo)
        binding.browseVideo.requestLayout()
    }

    override fun onDestroy() {
        mediaPlayer?.release()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the bar is hidden, a key other than Back only shows the bar and goes to the
        // default handler, so the first press never seeks or toggles.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            if (binding.rlTool.visibility != View.VISIBLE) {
                countTimerView?.start()
                showTools()
                return super.onKeyDown(keyCode, event)
            }
        }

        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (mediaPlayer != null) {
                    // Steps back 3000 ms and stops at the start, e.g. 2000 becomes -1000 and is
                    // clamped to 0. The seek-bar loop is left running.
                    var seekBack: Int = mediaPlayer!!.currentPosition - 3000
                    if (seekBack <= 0) {
                        seekBack = 0
                    }
                    L.e(TAG, "seekBack=" + seekBack)
                    mediaPlayer!!.seekTo(seekBack)
                    binding.seekBar.setProgress(seekBack)
                }
                // The key is consumed even when there is no player.
                return true
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (mediaPlayer != null) {
                    var seekForward: Int = mediaPlayer!!.currentPosition + 3000
                    // Steps forward 3000 ms and stops at the end of the track.
                    if (seekForward >= mediaPlayer!!.duration) {
                        seekForward = mediaPlayer!!.duration
                    }
                    L.e(TAG, "seekForward=" + seekForward)
                    mediaPlayer!!.seekTo(seekForward)
                    binding.seekBar.setProgress(seekForward)
                }
                return true
            }

            KeyEvent.KEYCODE_DPAD_CENTER -> {
                if (mediaPlayer != null) {
                    // Same toggle as the play button, so the icon, the seek-bar loop and the
                    // tool-bar timer change together.
                    if (mediaPlayer!!.isPlaying) {
                        mediaPlayer!!.pause()
                        binding.playPause.setImageResource(R.drawable.svg_pause)
                        handler.removeCallbacksAndMessages(null)
                        countTimerView?.cancel()
                        showTools()
                    } else {
                        mediaPlayer!!.start()
                        binding.playPause.setImageResource(R.drawable.svg_play)
                        handler.postDelayed(updateSeekBarTask, 100)
                        countTimerView?.start()
                    }
                }
                return true
            }
        }

        // Back and any key not handled above get the default behaviour.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Pauses playback and clears all pending posts when the activity is no longer visible; the
     * player is released only in onDestroy.
     */
    override fun onStop() {
        countTimerView?.cancel()
        // Checking for true covers the image mode, where no player exists.
        if (mediaPlayer?.isPlaying == true) mediaPlayer?.pause()
        handler.removeCallbacksAndMessages(null)
        super.onStop()
    }

    private fun hideTools() {
        binding.rlTool.visibility = View.GONE
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        L.i(TAG, "dispatchTouchEvent")
        // Any touch while the bar is hidden shows it and restarts the hide timer. The event is
        // still passed on, so the same touch also reaches the views.
        if (binding.rlTool.visibility != View.VISIBLE) {
            countTimerView?.start()
            showTools()
        }
        return super.dispatchTouchEvent(event)
    }

    private fun showTools() {
        binding.rlTool.visibility = View.VISIBLE
    }

    private fun showUnablePlay() {
        // The dialog cannot be cancelled, so only the confirm button closes it, and that also
        // finishes the activity.
        val alert: AlertDialog = AlertDialog(this)
        alert.setCancelable(false)
        alert.setTitle(getString(R.string.txt_Unable_play_video), false)
        alert.setConfirmButton(getString(R.string.txt_ISeee)) {
            alert.dismiss()
            finish()
        }
    }
}
