/*
 * Countdown that logs every tick and, when it finishes, sets isFinish and notifies an optional
 * ICountTimerCallback. Timing and threading come from android.os.CountDownTimer.
 */
package com.beltenor.common;

import android.os.CountDownTimer;

public class CountTimer extends CountDownTimer {
    private boolean isFinish = false;
    private ICountTimerCallback callback;

    public CountTimer(long millisInFuture, long countDownInterval, ICountTimerCallback callback) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    @Override // android.os.CountDownTimer
    public void onFinish() {
        this.isFinish = true;
        ICountTimerCallback iCountTimerCallback = this.callback;
        // A null callback is allowed; finishing then only sets isFinish.
        if (iCountTimerCallback != null) {
            iCountTimerCallback.onFinish();
        }
    }


    @Override // android.os.CountDownTimer
    public void onTick(long j) {
        L.e("CountTimer", "onTick:" + j);
    }

    public interface ICountTimerCallback {
        void onFinish();
    }
}
