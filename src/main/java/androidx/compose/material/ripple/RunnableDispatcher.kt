/*
 * Packs a target object and an integer code into one Runnable, so many unrelated deferred actions
 * can share a single class. When run, the code picks which static helper or instance method
 * receives the target, and the target is cast to the class that branch expects. Codes 12 to 14 go,
 * code included, to a new PeerDiscoveryTask.
 */
package androidx.compose.material.ripple

import android.content.Context

import androidx.compose.ui.text.input.TextInputServiceAndroid
import androidx.constraintlayout.helper.widget.Carousel
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.source.preload.PreloadMediaSource
import androidx.media3.exoplayer.video.CompositingVideoSinkProvider

import com.google.android.material.motion.MaterialBackOrchestrator
import com.beltenor.manager.PeerDiscoveryTask
import com.beltenor.omnienjoy.projector.activity.LauncherActivity
import com.beltenor.omnienjoy.projector.activity.MainActivity
import com.beltenor.omnienjoy.projector.activity.MirrorPlayerActivity
import com.beltenor.omnienjoy.projector.service.BootBroadcastReceiver
import com.lenovo.stv.ail.login.LoginActivity

import app.loadmore.LoadMoreHelper

/**
 * The code and target are fixed at construction, so a target of the wrong class makes the cast in
 * run throw ClassCastException.
 */
class RunnableDispatcher(

    val target: Any,

    val type: Int

) : Runnable {

    override fun run() {

        // Unlisted codes, such as 8, 10 or any negative value, fall to the else branch.
        when (type) {

            0 -> RippleHostView.a(target as RippleHostView)

            1 -> TextInputServiceAndroid.a(target as TextInputServiceAndroid)

            2 -> Carousel.a(target as Carousel)

            3 -> ProcessLifecycleOwner.a(target as ProcessLifecycleOwner)

            4 -> DefaultAnalyticsCollector.o(target as DefaultAnalyticsCollector)

            5 -> SsMediaSource.a(target as SsMediaSource)

            6 -> PreloadMediaSource.c(target as PreloadMediaSource)

            7 -> CompositingVideoSinkProvider.b(target as CompositingVideoSinkProvider)

            9 -> {

                val helper = target as LoadMoreHelper

                // With no listener set, the safe call does nothing.
                helper.loadMoreListener?.onLoadMore()

            }

            11 -> (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()

            // The Wi-Fi Direct cases run in com.beltenor.manager.PeerDiscoveryTask.
            12, 13, 14 -> PeerDiscoveryTask(target, type).run()

            15 -> LauncherActivity.runHideRunnable(target as LauncherActivity)

            16 -> MainActivity.runNavigationUiSetup(target as MainActivity)

            17 -> MirrorPlayerActivity.onMemberRemainingStart(target as MirrorPlayerActivity)

            // This branch casts to Context rather than to the receiver's class, so any Context
            // works as target.
            18 -> BootBroadcastReceiver.stopDlnaRenderer(target as Context)

            else -> LoginActivity.finishWithResultOk(target as LoginActivity)

        }

    }

}
