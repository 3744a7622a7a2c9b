/*
 * Runs a started-only background service that periodically refreshes login tokens through
 * LoginRepository on a dedicated HandlerThread. onCreate initializes the repository if needed and
 * builds a TokenLoop on that thread's looper. Each onStartCommand calls start, which posts the
 * first message only when the loop is idle. Each handled message checks connectivity and, when
 * tokens exist and the tgt is valid, refreshes st and tgt synchronously if due. It then reposts
 * itself after one hour if both last refreshes succeeded, or after fifteen minutes otherwise.
 */
package com.lenovo.stv.ail.login

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.Log
import com.lenovo.stv.ail.login.data.Result
import com.lenovo.stv.ail.login.viewmodel.LoggedInUser
import com.lenovo.stv.ail.login.viewmodel.LoginCallbackWrapper
import com.lenovo.stv.ail.login.viewmodel.LoginRepository

class LoginAlarmService: Service() {

    override fun onBind(intent: Intent?): IBinder? =
            null

    override fun onCreate() {
        super.onCreate()
        LoginRepository.run {
            if (!isInit)
                init(application)
        }

        // The thread is started before its looper is read, so every token update runs on this
        // thread rather than the main thread.
        mHandle = TokenLoop(HandlerThread("updateTokenThread").run {
            start()
            looper
        })
    }

    inner class TokenLoop(looper: Looper) : Handler(looper){
        private val UPDATE_TOKEN = 100
        /**
         * These flags keep their last value when a refresh is not due or there is no network, so
         * the retry interval follows each token's most recent attempt; both start true.
         */
        private var isStUpdate = true
        private var isTgtUpdate = true
        /**
         * Volatile because start and stop are called from the service's main-thread callbacks
         * while handleMessage reads it on the update thread.
         */
        @Volatile
        private var isRun = false
        private var delayTime = 60 * 60 * 1000L

        /**
         * Clearing isRun as well as removing pending messages means a message already being
         * handled returns early and does not repost itself.
         */
        fun stop() {
            isRun = false
            removeMessages(UPDATE_TOKEN)
        }

        fun start() {
            // Repeated start commands do not create a second loop while the loop is already
            // running.
            if (!isRun) {
                isRun = true
                sendEmptyMessage(UPDATE_TOKEN)
            }
        }

        override fun handleMessage(message: Message) {
            if (!isRun) {
                return
            }

            LoginRepository.run {
                Log.d(TAG, "start updateToken: ${Thread.currentThread().name}")
                val context: Context? = this@LoginAlarmService

                //检测网络连接，任何异常都视为无网络
                val hasInternet = if (context == null) {
                    Log.i("hasInternet", "hasInterNet--context is null")
                    false
                } else {
                    val connectivityManager = try {
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    } catch (e: NullPointerException) {
                        Log.e("a", "hasInternet: LK_ERROR unable to get system service!!!")
                        null
                    }
                    if (connectivityManager == null) {
                        Log.i("hasInternet", "ConnectivityManager is null")
                        false
                    } else {
                        try {
                            val activeNetworkInfo = connectivityManager.activeNetworkInfo
                            if (activeNetworkInfo != null) {
                                activeNetworkInfo.isConnected
                            } else {
                                Log.i("hasInternet", "last return false")
                                false
                            }
                        } catch (e: Exception) {
                            Log.i("hasInternet", "NetworkInfo is exception", e)
                            false
                        }
                    }
                }

                if (!hasInternet) {
                    Log.w(TAG, "当前无网络连接，下次检测更新")
                } else if (couldUpdateTokens()) {
                    if (!isTgtValid()) {
                        Log.e(TAG, "tgt 已过期！")
                    } else {
                        if (shouldRefreshSt()) {
                            // success is read right after the call, so only a result delivered
                            // before updateSt returns counts; otherwise the flag becomes false.
                            val callback = MyCallback(0)
                            updateSt(callback, async = false)
                            isStUpdate = callback.success
                        }

                        if (shouldRefreshTgt()) {
                            val callback = MyCallback(1)
                            updateTgt(callback, async = false)
                            isTgtUpdate = callback.success
                        }
                        Log.w(TAG, "更新token任务执行完毕。")
                    }
                } else {
                    //没有token确定是没有登录
                    Log.w(TAG, "无登录凭证，不需要刷新。")
                }
            }

            //只有两者都在有效状态返回那一小时才有意义
            delayTime = if (isStUpdate && isTgtUpdate) {
                // 3600000 ms is one hour; the other branch is 60000 × 15 = 900000 ms, fifteen
                // minutes, used while either last refresh has failed.
                3600000L
            } else {
                60000L * 15
            }

            //执行完毕继续发送更新任务
            sendEmptyMessageDelayed(UPDATE_TOKEN, delayTime)
        }
    }

    private var mHandle : TokenLoop? = null
    override fun onDestroy() {
        // mHandle is assigned in onCreate, so both calls rely on onCreate having run; quitting the
        // looper ends the update thread.
        mHandle!!.stop()
        mHandle!!.looper.quit()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mHandle!!.start()
        return super.onStartCommand(intent, flags, startId)
    }

    //记录本次更新结果是否为 Result.Success
    class MyCallback(kind: Int): LoginCallbackWrapper(kind) {
        var success = false
        /**
         * super.call runs first, so the wrapper handles the result before success is recorded.
         */
        override fun call(result: Result<LoggedInUser>) {
            super.call(result)
            success = result is Result.Success
        }
    }

    companion object {
        private const val TAG="LoginAlarmService"
    }
}
