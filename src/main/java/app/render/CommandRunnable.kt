package app.render

import org.jupnp.support.model.TransportState

/**
 * A controller's stop (0), pause (1) or play (2) for [ExoPlayerRenderControl], run on the main
 * looper; the new state goes to the screen, which events it.
 */
class CommandRunnable(private val owner: ExoPlayerRenderControl, private val command: Int) : Runnable {
    override fun run() {
        when (command) {
            0 -> {
                owner.player.stop()
                owner.callback.stateChange(TransportState.STOPPED)
            }
            1 -> {
                owner.player.pause()
                owner.callback.stateChange(TransportState.PAUSED_PLAYBACK)
            }
            2 -> {
                owner.player.play()
                owner.callback.stateChange(TransportState.PLAYING)
            }
        }
    }
}
