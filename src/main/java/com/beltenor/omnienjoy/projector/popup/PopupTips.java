/*
 * Shows a short, non-interactive notice near the top of the screen as a WindowManager view that
 * closes itself after five seconds. The constructor adds the view at once; the setters change its
 * title, optional subtitle and start icon, and isShowing reports true until dismiss has run.
 */
package com.beltenor.omnienjoy.projector.popup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.beltenor.omnienjoy.projector.R;

public class PopupTips {
    private WindowManager windowManager;
    private View contentView;
    Context context;
    TextView d_title;
    TextView d_sub_title;
    public void setTitle(int res){
        d_title.setText(res);
    }
    public void setTitle(int res,String title){
        d_title.setText(title);
        d_title.setCompoundDrawablesRelativeWithIntrinsicBounds(res, 0,0,0);
        // The icon form hides the subtitle; setSubTitle shows it again.
        d_sub_title.setVisibility(View.GONE);
    }
    public void setTitle(String title) {
        d_title.setText(title);
    }

    public PopupTips(Context context) {
        this.context = context;
        if(windowManager==null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_tips,null);
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // These flags keep the tip from taking focus or touches, so input goes to whatever
            // lies beneath it.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.TOP;
            params.y = (int) context.getResources().getDimension(R.dimen.dp_30);
            params.windowAnimations = R.style.popwindowAnimStyle;
            try {
                windowManager.addView(contentView,params);
            }catch (Exception e){}
            // The no-argument Handler binds to the calling thread's Looper, so construct on a
            // thread that has one, normally the main thread.
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            },5000);

            // Lookups run even when addView threw, so the setters always have views to write to.
            d_title = contentView.findViewById(R.id.d_title);
            d_sub_title = contentView.findViewById(R.id.d_sub_title);
        }
    }

    public void dismiss(){
        if(windowManager!=null && contentView!=null){
            try{
                windowManager.removeView(contentView);
            }catch (Exception e){}
            // Nulling windowManager makes a second dismiss, including the timed one after a manual
            // close, do nothing and flips isShowing to false.
            windowManager = null;
            contentView = null;
        }
    }

    public boolean isShowing(){
        return windowManager != null;
    }

    public void setSubTitle(String message) {
        d_sub_title.setText(message);
        d_sub_title.setVisibility(View.VISIBLE);
    }

    public void setTitleAndSubMsg(int res1,int res2) {
        d_title.setText(res1);
        d_sub_title.setText(res2);
    }
}
