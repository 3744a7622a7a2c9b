package tv.huan.huanpay4;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the pay view of the Huan TV payment SDK, a billing service that can't be had here:
 * it takes the order and answers unpaid (state 0), as its caller handles a refused payment.
 */
public class HuanPayView extends FrameLayout {
    public interface PayCallback {
        void onResult(int state);
    }

    public HuanPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void pay(Bundle order, PayCallback callback) {
        post(() -> callback.onResult(0));
    }
}
