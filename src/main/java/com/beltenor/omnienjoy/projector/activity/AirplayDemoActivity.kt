/*
 * This screen receives AirPlay screen mirroring and decodes it. It first starts the shared decoder
 * on VideoManage's H.264 queue. It then registers a callback on the RaopServer singleton that puts
 * each incoming NAL buffer into that same queue. Last, it starts RaopServer as a service under a
 * random name. The queue is the only link between the receiver and the decoder, and the decoder
 * starts before the service that fills the queue. The size, state and audio callbacks accept their
 * calls and do nothing with the data.
 */
package com.beltenor.omnienjoy.projector.activity

import android.content.Context
import android.content.Intent
import android.net.nsd.NsdManager
import android.os.Bundle
import com.beltenor.airplay.RaopServer
import com.beltenor.common.L
import com.beltenor.common.RandomIds
import com.beltenor.engine.VideoManage
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.RuntimeInfo
import com.beltenor.opengl.VideoCore
import com.beltenor.opengl.VideoShowView

class AirplayDemoActivity : BaseActivity() {
    private val TAG = "AirplayDemoActivity"
    private val videoShowView by lazy { findViewById<VideoShowView>(R.id.videoShowView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_airplay_demo)

        val mNsdManager = getSystemService(Context.NSD_SERVICE) as NsdManager
        VideoCore.getInstance().startDecoder(VideoManage.getInstance().h264Queue)

        RaopServer.getInstance().setAirPlayerCallback(object : RaopServer.AirPlayerCallback {
            // count and temp keep a throughput log. count counts the buffers queued since the last
            // log line, and temp holds the time of that line.
            var count = 0
            var temp: Long = 0

            override fun onSizeChange(width: Float, height: Float) {
            }

            override fun onScreenOnOrOff(state: Int) {
            }

            override fun onHeartbeat() {
                RuntimeInfo.setHeartbeat()
            }

            // A call with i equal to -1000 returns before anything is queued. If put throws, that
            // buffer is lost without being counted. Example: 90 buffers in a 3000 ms window log
            // count:30, which is roughly buffers per second. Because temp starts at 0, the first
            // buffer logs at once, with count 1/3 = 0.
            override fun onRecvVideoData(nal: ByteArray, i: Int, pts: Long, dts: Long) {
                if (i == -1000) return

                try {
                    VideoManage.getInstance().h264Queue.put(nal)
                    count++
                    if (System.currentTimeMillis() - temp >= 3000) {
                        temp = System.currentTimeMillis()
                        L.d(
                            TAG,
                            "AirPlayerCallback->onRecvVideoData->count:${count / 3} size:${VideoManage.getInstance().h264Queue.size}"
                        )
                        count = 0
                    }
                } catch (ignore: Exception) {
                }
            }

            override fun onStartOrStop(flag: Int) {

            }

            // Audio buffers are dropped, and the method returns true for every one.
            override fun onRecvAudioData(pcm: ShortArray, pts: Long): Boolean {
                return true
            }
        })

        // A new 10-character name is made on each onCreate, so the service name changes every time
        // this screen is created. The size and fps values go to the service as intent extras.
        val name = RandomIds.randomStr(10)
        Intent(this, RaopServer::class.java)
            .putExtra("name", name)
            .putExtra("size", 1920)
            .putExtra("fps", 30)
            .let { this.startService(it) }
    }
}
