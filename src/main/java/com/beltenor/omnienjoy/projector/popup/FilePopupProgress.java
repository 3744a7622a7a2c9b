/*
 * Shows a full-screen PopupWindow with a progress percentage that turns into a result message with
 * a self-closing countdown. init inflates one layout holding both a progress section and a result
 * section; setProgress and setTitle(String) show the first, while setTitle(int, String, boolean)
 * shows the second and starts the countdown. The Handler ticks once a second, relabelling the
 * cancel button until count runs out, then dismisses. The confirm button reads its own text to
 * choose between opening the path given to openFileInfo and FileTool.toFileDownload, so
 * setConfirmingName and openFileInfo are expected before the user presses it.
 */
package com.beltenor.omnienjoy.projector.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.beltenor.common.L;
import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.utils.FileTool;
import com.beltenor.omnienjoy.projector.view.CircleProgress;

public class FilePopupProgress extends PopupWindow  {
    private String TAG="FilePopupProgress";
    private View contentView;
    private Context context;
    private TextView txt_name;
    private TextView txt_progress;
    private CircleProgress circleProgress;
    private TextView txt_info;
    private TextView btnConfirming;
    private TextView btnCancel;
    private LinearLayout layout_file_result;
    private LinearLayout layout_progress;
    private LinearLayoutCompat layout_operate;

    private String filePath="";
    /**
     * Seconds left in the result countdown; setTitle(int, String, boolean) resets it to 5 before
     * each run.
     */
    private int count = 5;

    private Handler uiHandler  = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Post-decrement shows the old value: from 5 the label reads 5s, 4s, 3s, 2s, 1s, and
            // after the 1s tick count is 0 and the popup closes, about five seconds after the
            // countdown starts.
            btnCancel.setText(String.format("关闭(%ss)", count--));
            if(count>0){
                uiHandler.sendEmptyMessageDelayed(0,1000);
            }else{
                dismiss();
            }
            return false;
        }
    });

    /**
     * Switches to the result view and starts the countdown in both branches. Both paths
     * reset count to 5. When ok is false, the buttons are hidden and the text gets equal margins
     * on both sides.
     */
    public void setTitle(int res, String title, boolean ok){
        if(contentView==null) {
            init();
        }
        L.i(TAG,"setTitle title:"+title);
        // res becomes the start drawable; passing 0 leaves no icon.
        txt_info.setCompoundDrawablesRelativeWithIntrinsicBounds(res, 0,0,0);
        txt_info.setText(title);
        layout_progress.setVisibility(View.GONE);
        layout_file_result.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams param =  (LinearLayout.LayoutParams) txt_info.getLayoutParams();
        if(ok) {
            count = 5;
            layout_operate.setVisibility(View.VISIBLE);
            // Focus moves onto the confirm button so key input lands on it without navigating.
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
        L.i(TAG,"title:"+title);
        txt_name.setText(title);
        layout_progress.setVisibility(View.VISIBLE);
        layout_file_result.setVisibility(View.GONE);
    }

    public FilePopupProgress(Context context) {
        this(context,null);
    }
    public FilePopupProgress(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public FilePopupProgress(Context context,  AttributeSet attrs, int defStyleAttr) {
        // init runs here, so every view field is set once construction ends.
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        L.d(TAG,"init()");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入布局
        contentView = inflater.inflate(R.layout.layout_file_progress,null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the popup cover the screen.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        circleProgress =  contentView.findViewById(R.id.progress);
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
                // Cancels the pending tick so the handler does not relabel the button or call
                // dismiss again after the popup is gone.
                uiHandler.removeMessages(0);
                dismiss();
                // The action is chosen by the button's current text: if it equals
                // R.string.txt_open after trimming, filePath is opened through
                // FileTool.callActivity; any other text calls FileTool.toFileDownload.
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
                L.i("btnCancel onClick:");
                uiHandler.removeMessages(0);
                dismiss();
            }
        });
    }


    public void openFileInfo(String filePath){
        this.filePath = filePath;
    }

    public void setConfirmingName(String name){
        btnConfirming.setText(name);
    }


    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    public void setProgress(float progress){
        if(contentView==null) {
            init();
        }
        L.i(TAG,"setProgress progress:"+progress);
        // The ring gets the truncated whole percent (42.7 becomes 42) while the text keeps one
        // decimal, formatted with the default locale.
        circleProgress.setProgress((int)progress);
        txt_progress.setText(String.format("%.1f",progress)+"%");
        layout_progress.setVisibility(View.VISIBLE);
        layout_file_result.setVisibility(View.GONE);
    }

    public void show(View view) {
        L.d(TAG,"view:"+view.hashCode());
        // The anchor view only supplies the window token; the popup is centred with no offset.
        showAtLocation(view, Gravity.CENTER, 0, 0);
        update();
    }
}
