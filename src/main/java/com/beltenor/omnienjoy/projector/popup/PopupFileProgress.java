/*
 * Shows the same progress-then-result layout as a floating window, choosing its host at each init:
 * a transparent full-screen AlertDialog when the app lacks overlay permission, otherwise a view
 * added straight to the WindowManager as an overlay near the top. contentView doubles as the open
 * flag: every close path nulls it, and the next setTitle or setProgress call sees null and runs
 * init again, building and showing a fresh window. The countdown, both buttons and dismiss close
 * through the same steps: dismiss the dialog if any, remove the overlay view if any, then drop
 * contentView.
 */
package com.beltenor.omnienjoy.projector.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.L;
import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.utils.FileTool;
import com.beltenor.omnienjoy.projector.view.CircleProgress;

public class PopupFileProgress {
    private String TAG="PopupFileProgress";
    private WindowManager windowManager;
    private View contentView;
    private Context context;
    private TextView txt_name;
    private TextView txt_progress;
    private TextView txt_info;
    private TextView btnConfirming;
    private TextView btnCancel;
    private LinearLayout layout_file_result;
    private LinearLayout layout_progress;
    private LinearLayoutCompat layout_operate;
    private WindowManager.LayoutParams layoutParams ;
    private CircleProgress circleProgress;
    private String filePath="";
    private AlertDialog popupWindow;
    private boolean isAddView = false;
    /**
     * Ticks left before auto-close; setTitle(int, String, boolean) resets it to 5.
     */
    private int count = 5;
    private Handler uiHandler  = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {

            // Same post-decrement countdown: labels 5s down to 1s, then closes on the tick where
            // count reaches 0.
            btnCancel.setText(String.format("关闭(%ss)", count--));
            if(count>0){
                uiHandler.sendEmptyMessageDelayed(0, 1000);
            }else{
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (contentView != null && windowManager != null) {
                    try {
                        // removeView throws if the view is not attached, such as when addView
                        // failed or the dialog host was used, so the error is swallowed.
                        windowManager.removeView(contentView);
                    } catch (Exception exception) {

                    }
                }
                // Nulled for either host, so the next setTitle or setProgress rebuilds the window.
                contentView = null;
            }

            return false;
        }
    });

    public void setTitle(int res, String title,boolean ok){
        if(contentView==null) {
            init();
        }
        L.i(TAG,"setTitle title:"+title);
        txt_info.setCompoundDrawablesRelativeWithIntrinsicBounds(res, 0,0,0);
        txt_info.setText(title);
        layout_progress.setVisibility(View.GONE);
        layout_file_result.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams param =  (LinearLayout.LayoutParams) txt_info.getLayoutParams();
        if(ok) {
            count = 5;
            layout_operate.setVisibility(View.VISIBLE);
            layout_operate.requestFocus();
            btnConfirming.setFocusable(true);
            btnConfirming.setFocusableInTouchMode(true);
            btnConfirming.requestFocus();
            param.setMarginStart((int) context.getResources().getDimension(R.dimen.dp_20));
            param.setMarginEnd(0);
        }else{
            count = 5;
            layout_operate.setVisibility(View.GONE);
            int margin = (int) context.getResources().getDimension(R.dimen.dp_35);
            param.setMarginStart(margin);
            param.setMarginEnd(margin);
        }
        uiHandler.sendEmptyMessageDelayed(0,1000);
    }

    public void setTitle(String title) {
        if(contentView==null) {
            init();
        }
        txt_name.setText(title);
        layout_progress.setVisibility(View.VISIBLE);
        layout_file_result.setVisibility(View.GONE);
    }

    public PopupFileProgress(Context context) {
        this.context = context;
        // contentView is still null here, so construction always builds and shows an empty window.
        if(contentView==null)
            init();
    }

    private void init() {
        isAddView = false;
        // A countdown left over from an earlier window is cancelled before the new one is built.
        uiHandler.removeMessages(0);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 引入布局
        contentView = inflater.inflate(R.layout.layout_file_progress,null);
        circleProgress =  contentView.findViewById(R.id.progress);
        int version =  Build.VERSION.SDK_INT;
        // Without overlay permission fall back to a full-screen dialog
        if(version >= 23 && !Settings.canDrawOverlays(AppConfigure.getContext())){
            try{
                windowManager = null;
                // After show, width and height of -1 (MATCH_PARENT) make the dialog full screen
                // and a dim of 0 leaves what is behind it undarkened; the layout becomes its
                // content last.
                popupWindow = new AlertDialog.Builder(context, R.style.dialog).create();
                popupWindow.show();
                WindowManager.LayoutParams params = popupWindow.getWindow().getAttributes();
                params.width = -1;
                params.height =-1;
                popupWindow.getWindow().setDimAmount(0.0f);
                popupWindow.getWindow().setAttributes(params);
                popupWindow.setContentView(contentView);
            }catch (Exception e){

            }
        }else{
            popupWindow=null;
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                layoutParams = new WindowManager.LayoutParams();
                // TYPE_APPLICATION_OVERLAY is required for overlays from API 26; older releases
                // use TYPE_PHONE.
                layoutParams.type = (version >= 26) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY  : WindowManager.LayoutParams.TYPE_PHONE;
                layoutParams.format = PixelFormat.TRANSLUCENT;
                layoutParams.gravity = Gravity.TOP;
                // Top gravity plus a y of dp_30 places the window just below the top edge.
                layoutParams.y = (int) context.getResources().getDimension(R.dimen.dp_30);
                layoutParams.windowAnimations = R.style.popwindowAnimStyle;

                try {
                    windowManager.addView(contentView,layoutParams);
                } catch (Exception exception) {
                    isAddView=false;
                }
            }
        }

        // Views are looked up after the host is chosen, since both hosts show the same
        // contentView.
        txt_name =  contentView.findViewById(R.id.txt_name);
        txt_progress =  contentView.findViewById(R.id.txt_progress);
        txt_info =  contentView.findViewById(R.id.txt_info);
        btnConfirming =  contentView.findViewById(R.id.btnConfirming);
        btnCancel =  contentView.findViewById(R.id.btnCancel);
        layout_file_result = contentView.findViewById(R.id.layout_file_result);
        layout_progress = contentView.findViewById(R.id.layout_progress);
        layout_operate = contentView.findViewById(R.id.layout_operate);

        btnConfirming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.i("btnConfirming onClick:");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (contentView != null && windowManager != null) {
                    try {
                        windowManager.removeView(contentView);
                    } catch (Exception exception) {

                    }
                }
                contentView = null;

                // As in the countdown, the window closes first; then the trimmed button text
                // chooses the action: R.string.txt_open opens filePath through
                // FileTool.callActivity, any other text calls FileTool.toFileDownload.
                if(btnConfirming.getText().toString().trim().equals(context.getString(R.string.txt_open))){
                    FileTool.callActivity(filePath,context);
                }else{
                    FileTool.toFileDownload(context);
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the same way as the countdown, with no further action.
                L.i("btnCancel onClick:");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (contentView != null && windowManager != null) {
                    try {
                        windowManager.removeView(contentView);
                    } catch (Exception exception) {

                    }
                }
                contentView = null;
            }
        });
    }

    /**
     * Closes whichever window exists, the dialog or the overlay view.
     */
    public void dismiss(){
        // With a dialog host, contentView is nulled inside this branch, so the overlay branch
        // below is skipped.
        if (popupWindow != null) {
            isAddView=false;
            popupWindow.dismiss();
            contentView = null;
        }
        if (contentView != null && windowManager != null) {
            try {
                windowManager.removeView(contentView);
            } catch (Exception exception) {

            }
            contentView = null;
        }
    }

    /**
     * filePath is read only when confirm is pressed, so it can be set any time before then.
     */
    public void openFileInfo(String filePath){
        this.filePath = filePath;
    }
    public void setConfirmingName(String name){
        // Writes to the button from the latest init; the confirm click compares this text with
        // R.string.txt_open.
        btnConfirming.setText(name);
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    public void setProgress(float progress){
        if(contentView==null) {
            init();
        }
        L.i(TAG,"setProgress progress:"+progress);
        // Truncated whole percent goes to the ring and one decimal to the text, so 42.7 shows 42
        // and "42.7%".
        circleProgress.setProgress((int)progress);
        txt_progress.setText(String.format("%.1f",progress)+"%");
        layout_progress.setVisibility(View.VISIBLE);
        layout_file_result.setVisibility(View.GONE);
    }

}
