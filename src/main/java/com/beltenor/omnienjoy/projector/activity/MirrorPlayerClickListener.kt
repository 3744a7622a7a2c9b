/*
 * Routes a click to one of two stop-mirror handlers on MirrorPlayerActivity: kind 0 goes to the
 * back-press confirmation path, and any other value goes to the regular confirmation.
 */
package com.beltenor.omnienjoy.projector.activity

import android.view.View
import kotlin.jvm.internal.Ref

class MirrorPlayerClickListener(
    private val ref: Ref.ObjectRef<*>,
    private val activity: MirrorPlayerActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> MirrorPlayerActivity.onStopMirrorConfirmedFromBack(ref, activity, v)
            else -> MirrorPlayerActivity.onStopMirrorConfirmed(ref, activity, v)
        }
    }
}
