/*
 * Polling step that copies the player's duration and current position into the shared
 * ExoPlayerRenderControl and passes the position to its callback; while playing or buffering
 * (state 2) it reposts itself every 300 ms.
 */
package app.render;

import kotlin.Metadata;

@Metadata
public final class ProgressTicker implements Runnable {
    public final ExoPlayerRenderControl owner;

    public ProgressTicker(ExoPlayerRenderControl owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.duration = owner.player.getDuration();                            //时长
        owner.position = owner.player.getCurrentPosition();                     //进度
        if (owner.player.isPlaying() || owner.player.getPlaybackState() == 2) {    //在播放或缓冲中
            owner.handler.postDelayed(this, 300L);
        }
        // Runs on the last pass too, so the callback also receives the position where playback
        // halted.
        owner.callback.positionChange(owner.position);
    }
}
