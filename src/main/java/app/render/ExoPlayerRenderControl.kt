/*
 * Implements RenderControl over an ExoPlayer: every command (prepare, seek, pause, play, stop) is
 * posted to a main-looper Handler rather than run on the caller's thread, while the getters return
 * fields that ExoPlayerListener writes as player events arrive. The listener holds a reference
 * back to this control, reads player, handler and positionUpdater from it, and reports outward
 * through RenderCallback.
 */
package app.render

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.android.cast.dlna.dmr.RenderControl
import com.android.cast.dlna.media.MediaInfo
import com.android.cast.dlna.media.MediaUtils
import com.beltenor.common.L
import org.jupnp.support.model.TransportState

/**
 * 基于 [ExoPlayer] 的 [com.android.cast.dlna.dmr.RenderControl] 投屏渲染控制器
 */
class ExoPlayerRenderControl(
    val context: Context,
    @JvmField val player: ExoPlayer,
    @JvmField val callback: RenderCallback
): RenderControl {

    /**
     * 上次回调 video_ready 时的视频宽度
     */
    var lastVideoWidth: Int = 0

    companion object {
        const val TAG = "ExoplayerRenderControl"
    }

    /**
     * 当前媒体 总播放时长,毫秒
     */
    @JvmField
    @Volatile
    var duration: Long = 0

    /**
     * 当前媒体 当前播放位置,毫秒
     */
    @JvmField
    @Volatile
    var position: Long = 0

    /**
     * 当前媒体当前状态
     */
    var transportState: TransportState = TransportState.NO_MEDIA_PRESENT

    /**
     * Posts run in order on the main thread, so commands reach the player in the sequence they
     * were issued.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    val positionUpdater = ProgressTicker(this)

    init {
        player.addListener(ExoPlayerListener(this))
    }

    override fun transportState(): TransportState {
        return transportState
    }

    override fun prepare(url: String, data: String) {
        L.i(TAG, "prepare url:$url \ndata:$data")
        // mediaInfo is reported before the item is set and prepared, all within one main-thread
        // task.
        handler.post {
            callback.mediaInfo(MediaUtils.parseMediaInfo(url, data))
            player.setMediaItem(MediaItem.fromUri(url))
            player.prepare()
        }
    }

    override fun seek(position: Long) {
        handler.post { player.seekTo(position) }
    }

    override fun getDuration(): Long {
        return duration
    }

    override fun getPosition(): Long {
        return position
    }

    /**
     * pause, play and stop differ only by the code handed to CommandRunnable: 1, 2 and 0.
     */
    override fun pause() {
        handler.post(CommandRunnable(this, 1))
    }

    override fun play() {
        handler.post(CommandRunnable(this, 2))
    }

    override fun stop() {
        L.i(TAG, "stop")
        handler.post((CommandRunnable(this, 0)))
    }

    override fun type(): Int {
        return 101
    }

    interface RenderCallback {
        fun stateChange(state: TransportState?)
        fun positionChange(position: Long)
        fun mediaInfo(info: MediaInfo)
        fun video_ready(totalTime: Long, width: Int, height: Int)
        fun finishPlayer()
    }
}
