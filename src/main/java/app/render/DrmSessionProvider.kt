/*
 * Hands every media item the one DrmSessionManager given at construction; both branches on mode
 * return it, so mode never changes the result.
 */
package app.render

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider

class DrmSessionProvider(val drmSessionManager: DrmSessionManager, val mode:Int) :
    DrmSessionManagerProvider {
    override fun get(item: MediaItem): DrmSessionManager {
        return when (mode) {
            0 -> drmSessionManager
            else -> drmSessionManager
        }
    }
}
