/*
 * Turns touches on this layout into binary records and hands each one to
 * SDKEngine.onSendTouchMessage, which sends it to the peer. onTouch drops three kinds of event:
 * moves whose first pointer lies outside a 1920 by 1080 area, events with more than two pointers,
 * and moves that arrive within 20 ms of the last sent move. The rest are written as big-endian
 * ints: milliseconds since the gesture's down, the masked action, the pointer count, then id, x
 * and y for each pointer, so a record is 12 + 12n bytes. downTime and last_moveTime carry over
 * between calls, so each gesture must start with ACTION_DOWN for its times to be right.
 */
package com.beltenor.omnienjoy.projector.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.beltenor.common.L
import com.beltenor.engine.SDKEngine
import com.beltenor.medialib.H264DecoderThread
import java.nio.ByteBuffer

class MirrorRenderView : RelativeLayout, View.OnTouchListener {
    private var l_width = 0
    private var l_height = 0
    private var tempWidth = 0
    private var tempHeight = 0
    private var context: Context? = null
    private var isClick = false
    private var temp_downTime: Long = 0
    private var doubleClick: Long = 0
    private var doubleClickOne = false
    /**
     * Reused for every event and cleared at the start of onTouch. The largest record, with two
     * pointers, takes 36 of its 500 bytes.
     */
    private val buffer: ByteBuffer = ByteBuffer.allocate(500)
    private var downTime: Long = 0

    private var last_moveTime: Long = 0
    private val showW = 1920
    private val showH = 1080


    private var h264Decoder: H264DecoderThread? = null;

    /**
     * A null context skips init, leaving context unset and no gesture detector built.
     */
    constructor(context: Context?) : super(context) {
        if (context != null) {
            init(context)
        }
    }

    constructor (context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (context != null) {
            init(context)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }


    private fun init(context: Context) {
        this.context = context
        val gestureDetector = GestureDetector(context, object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent): Boolean {
                L.d("onDown  x:" + e.x + " y:" + e.y + " ")
                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                L.d("onFling  x:" + e1?.x + " y:" + e1?.y + " velocityX:" + velocityX + " velocityY:" + velocityY)
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                L.d("onLongPress  x:" + e.x + " y:" + e.y)
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                L.d("onScroll  x:" + e1?.x + " y:" + e1?.y + " ")
                return true
            }

            override fun onShowPress(e: MotionEvent) {
                L.d("onShowPress  x:" + e.x + " y:" + e.y + " ")
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                L.d("onSingleTapUp  x:" + e.x + " y:" + e.y + " ")
                return true
            }
        })
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        L.i("onTouchEvent onTouch " + event.action)
        var pointerCount: Int
        var actionMasked: Int
        // Only moves are range-checked, against the first pointer's coordinates. A move at x =
        // 1950 returns false and sends nothing, while a down or up at that point is still sent.
        if (event.action == MotionEvent.ACTION_MOVE) {
            if (event.x < 0 || event.y < 0 || event.x > showW || event.y > showH) {
                L.d(
                    "VideoShowView hid break " + event.action + " x:" + event.x + " y:" + event.y + " w:" + showW + " h:" + showH
                )
                return false
            }
        }
        actionMasked = event.actionMasked
        try {
            buffer.clear()
            pointerCount = event.pointerCount
            // Events with three or more pointers are dropped whole. This and the move throttle
            // below are the only paths that return true.
            if (pointerCount > 2) {
                return true
            }
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                temp_downTime = System.currentTimeMillis()
                downTime = event.downTime
                L.d("VideoShowView ACTION_DOWN downTime:$downTime")
                buffer.putInt(0)
            } else {
                // Time is relative to the last ACTION_DOWN seen and truncated to Int. A move with
                // eventTime 5230 after a down at 5000 writes 230.
                buffer.putInt((event.eventTime - downTime).toInt())
            }
            if (actionMasked == MotionEvent.ACTION_MOVE) {
                isClick = false
                doubleClickOne = false
                // Moves are sent at most about every 20 ms of wall-clock time. After a move sent
                // at 1000, a move at 1015 is dropped and one at 1021 is sent. The partly written
                // buffer is discarded by clear on the next call.
                if (System.currentTimeMillis() - last_moveTime <= 20) {
                    return true
                }
                last_moveTime = System.currentTimeMillis()
            }
            buffer.putInt(actionMasked)
            buffer.putInt(pointerCount)
            for (i in 0 until pointerCount) {
                buffer.putInt(event.getPointerId(i))
                val x = event.getX(i).toInt()
                val y = event.getY(i).toInt()
                buffer.putInt(x)
                buffer.putInt(y)
            }
            // flip sets position to 0 and limit to the bytes written, so the copy holds exactly
            // one record, which the engine sends to the peer.
            buffer.flip()
            val array = ByteArray(buffer.limit() - buffer.position())
            buffer[array]
            SDKEngine.INSTANCE.onSendTouchMessage(array)
            if (actionMasked == MotionEvent.ACTION_UP) {
                L.d(
                    ("VideoShowView ACTION_UP:" + System.currentTimeMillis()
                            + " dif:" + (System.currentTimeMillis() - temp_downTime)
                            + " event dif:" + (event.eventTime - downTime)) + " pointerCount:" + pointerCount + " x:" + event.x + " y:" + event.y
                )
            }
        } catch (e: Exception) {
            return false
        }
        // Returns false after sending, so the touch is also passed on to the view's own
        // onTouchEvent.
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }


}
