/*
 * Switches the service between mirroring and idle when the AirPlay connection changes. On connect,
 * it posts a sticky mirror-state event of 1 and starts the RaopServer service with a display name,
 * video size and fps. On disconnect, it empties the queued H.264 frames, stops that service, and
 * then posts state 0.
 */
package com.beltenor.omnienjoy.projector.service

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import com.beltenor.airplay.RaopServer
import com.beltenor.common.AppConfigure
import com.beltenor.engine.VideoManage
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.event.SystemEvent
import com.beltenor.omnienjoy.projector.utils.HidControlUtil
import org.greenrobot.eventbus.EventBus

fun BaseService.onAirplayStateChange(isConnected:Boolean, distanceY:Int, videoSize:Int, fps:Int){
    if (isConnected) {
        if (!"omnienjoy_TV_DANGBEI".contains("omnienjoy_TV")&&BluetoothAdapter.getDefaultAdapter() != null) {
            HidControlUtil.getInstance().setSafeDis(distanceY)
        }
        EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_MIRROR_STATE, 1))
        // The advertised name joins the app name and the Bluetooth name with a hyphen, for example
        // App-Room.
        this.startService(Intent(this, RaopServer::class.java)
            .putExtra("name", resources.getString(R.string.app_name) + "-" + AppConfigure.getBtName())
            .putExtra("size", videoSize)
            .putExtra("fps", fps)
        )
    } else {
        VideoManage.getInstance().h264Queue.clear()
        this.stopService(Intent(this, RaopServer::class.java))
        // Sticky, so the cached connected event is replaced and later subscribers receive the disconnected state.
        EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_MIRROR_STATE, 0))
    }
}
