/*
 * Turns ExoPlayer events into updates of the state an ExoPlayerRenderControl exposes
 * (transportState, duration, position, lastVideoWidth) and into RenderCallback calls. Playback
 * ending and player errors both stop the player, then report STOPPED followed by finishPlayer.
 * Reaching READY records the duration and reports the video size. Switching to playing reschedules
 * the control's positionUpdater on its handler.
 */
package app.render

import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import app.render.ExoPlayerRenderControl.Companion.TAG
import com.beltenor.common.L
import org.jupnp.support.model.TransportState

class ExoPlayerListener(val self: ExoPlayerRenderControl) : Player.Listener {

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        L.i(TAG, "onPlaybackParametersChanged playbackParameters:$playbackParameters")
    }
    override fun onPlaybackStateChanged(playbackState: Int) {
        L.i(TAG, "onPlaybackStateChanged playbackState:$playbackState")
        when (playbackState) {
            Player.STATE_ENDED -> {
                self.transportState = TransportState.STOPPED
                // Snapping position to duration makes getPosition report the media as fully played
                // once it ends.
                self.position = self.duration
                self.player.stop()
                self.callback.stateChange(TransportState.STOPPED)
                self.callback.finishPlayer()
            }
            Player.STATE_IDLE -> {
                self.transportState = TransportState.NO_MEDIA_PRESENT
            }
            Player.STATE_READY -> {
                self.duration = self.player.duration
                var w = 0
                var h = 0
                // Any exception while reading sizes is only printed; w and h keep whatever was set
                // before it, and the finally block still runs.
                try {
                    L.d(
                        TAG,
                        "onPlaybackStateChanged videoSize width:${self.player.videoSize.width} ,height:${self.player.videoSize.height}"
                    )
                    if (null != self.player.videoFormat) {
                        L.d(
                            TAG,
                            "onPlaybackStateChanged ideoFormat width:${self.player.videoFormat?.width} ,height:${self.player.videoFormat?.height}"
                        )
                    }
                    // For example, videoSize 0x0 with a 1920x1080 format yields w=1920, h=1080.
                    w = self.player.videoSize.width
                    h = self.player.videoSize.height
                    // 视频尺寸未知时退回到视频格式中的尺寸
                    if (w == 0 || h == 0) {
                        if (null != self.player.videoFormat) {
                            w = self.player.videoFormat?.width!!
                            h = self.player.videoFormat?.height!!
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    L.e(TAG, "111  w=$w ,h=$h  ,tempWidth=${self.lastVideoWidth}")
                    // video_ready fires only when the width differs from the last reported one or
                    // is 0: a later READY with the same width 1280 is not reported again, whereas
                    // width 0 is reported each time.
                    if (self.lastVideoWidth != w || w == 0) {
                        L.e(TAG, "222  w=$w ,h=$h")
                        self.lastVideoWidth = w
                        self.callback.video_ready(self.duration, w, h)
                    }
                }
            }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        L.i(TAG, "onIsPlayingChanged isPlaying:$isPlaying transportState:${self.transportState} playbackState:${self.player.playbackState}")
        // Outside READY, e.g. while buffering, transportState keeps its previous value.
        if (self.player.playbackState == Player.STATE_READY) {
            self.transportState = if (isPlaying) TransportState.PLAYING else TransportState.PAUSED_PLAYBACK
        }
        if (isPlaying) {
            val mainHandler = self.handler
            val progressTicker = self.positionUpdater
            // Removing before posting leaves a single pending positionUpdater, so repeated play
            // events don't stack ticks; the first runs 100 ms later.
            mainHandler.removeCallbacks(progressTicker)
            mainHandler.postDelayed(progressTicker, 100)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        L.i(TAG, "onPlayerError 结束  error :$error")
        self.player.stop()
        self.callback.stateChange(TransportState.STOPPED)
        self.callback.finishPlayer()
        super.onPlayerError(error)
    }
}
