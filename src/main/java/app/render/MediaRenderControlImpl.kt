/*
 * Implements RenderControl and six MediaPlayer listener interfaces around the nullable mediaPlayer
 * field. prepare, seek, pause, play, stop, onCompletion, onError and onPrepared all call release
 * on that field. onInfo, onSeekComplete and onVideoSizeChanged only log. transportState,
 * getDuration and getPosition return null, 0 and 0.
 */
package app.render

import android.media.MediaPlayer
import com.android.cast.dlna.dmr.RenderControl
import com.beltenor.common.L
import org.jupnp.support.model.TransportState

/**
 * 基于 [MediaPlayer] 的 [com.android.cast.dlna.dmr.RenderControl] 投屏渲染控制器
 */
class MediaRenderControlImpl:RenderControl,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnVideoSizeChangedListener {

    // 从未赋值，下面对它的调用都会抛出 NullPointerException
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Declares no members and is not referenced in this class.
     */
    interface Callback2

    companion object {
        private const val TAG = "MediaRenderControlImpl"
    }

    override fun transportState(): TransportState? {
        return null
    }

    override fun prepare(url: String, data: String) {
        L.i(TAG, "prepare url:$url \ndata:$data")
        mediaPlayer!!.release()
    }

    override fun seek(position: Long) {
        mediaPlayer!!.release()
    }

    override fun getDuration(): Long {
        return 0
    }

    override fun getPosition(): Long {
        return 0
    }

    override fun pause() {
        mediaPlayer!!.release()
    }

    override fun play() {
        mediaPlayer!!.release()
    }

    override fun stop() {
        L.i(TAG, "stop")
        mediaPlayer!!.release()
    }

    /**
     * Returns the same value as ExoPlayerRenderControl.type.
     */
    override fun type(): Int {
        return 101
    }

    override fun onCompletion(player: MediaPlayer?) {
        L.i(TAG, "onCompletion")
        mediaPlayer!!.release()
    }

    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        L.i(TAG, "onError")
        mediaPlayer!!.release()
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call its
        // OnCompletionListener.
        return false
    }

    override fun onInfo(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        L.i(TAG, "onInfo")
        // False marks the info event as not handled.
        return false
    }

    override fun onPrepared(player: MediaPlayer?) {
        L.i(TAG, "onPrepared")
        val duration = player?.duration?.toLong()!!
        mediaPlayer!!.release()
    }

    override fun onSeekComplete(player: MediaPlayer?) {
        L.i(TAG, "onSeekComplete")
    }

    override fun onVideoSizeChanged(player: MediaPlayer?, width: Int, height: Int) {
        L.i(TAG, "onVideoSizeChanged")
    }


}
