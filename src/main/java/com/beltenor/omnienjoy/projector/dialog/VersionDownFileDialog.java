/*
 * Shows a download-progress dialog from the dialog_download layout that the user cannot cancel,
 * starting at 0% with the confirm button hidden. Callers report progress either as a ready
 * percentage through setProgress or as byte counts through update, which derives the percentage.
 * The progress bar and the percent label are written together in every method that touches them,
 * so they stay in step. setEnforce hides or shows the whole button row, and dismiss closes the
 * dialog and resets the display to 0%.
 */
package com.beltenor.omnienjoy.projector.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltenor.common.L;
import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.view.CustomToast;

public class VersionDownFileDialog {
    Context context;

    private LinearLayout layout_btn;
    androidx.appcompat.app.AlertDialog alertDialog;

    TextView txt_down_progress;

    TextView cancelButton;
    TextView confirmButton;
    ProgressBar progressBar;
    private int olderPrecent = 0;

    public VersionDownFileDialog(Context context) {
        this.context = context;
        alertDialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.dialog).create();
        // Set before show so that the back key cannot close the dialog during a download;
        // setCancelable can lift this later.
        alertDialog.setCancelable(false);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        alertDialog.getWindow().setContentView(R.layout.dialog_download);
        alertDialog.getWindow().setDimAmount(0.3f);

        progressBar = (ProgressBar) window.findViewById(R.id.progressBar);

        cancelButton = (TextView) window.findViewById(R.id.cancelButton);
        confirmButton = (TextView) window.findViewById(R.id.confirmButton);
        txt_down_progress = window.findViewById(R.id.txt_down_progress);
        layout_btn = window.findViewById(R.id.layout_btn);

        progressBar.setProgress(0);
        txt_down_progress.setText("0%");
        confirmButton.setVisibility(View.GONE);
    }

    public void dismiss() {
        alertDialog.dismiss();
        txt_down_progress.setText("0%");
        progressBar.setProgress(0);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        // Setting the cancel button also resets the display to 0%, so calling it mid-download
        // rolls the shown progress back.
        txt_down_progress.setText("0%");
        progressBar.setProgress(0);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(text);
        cancelButton.setOnClickListener(listener);
    }

    public void setCancelable(boolean cancelable) {
        if (alertDialog != null) {
            alertDialog.setCancelable(cancelable);
        }
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        // Null or empty text only hides the confirm button and leaves its listener untouched;
        // otherwise both buttons are made visible.
        if(TextUtils.isEmpty(text)){
            confirmButton.setVisibility(View.GONE);
        }else{
            cancelButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(text);
            confirmButton.setOnClickListener(listener);
        }
    }

    /**
     * true hides the entire button row, so neither button can be pressed; false shows the row
     * again.
     */
    public void setEnforce(boolean isEnforce){
        layout_btn.setVisibility(isEnforce ? View.GONE : View.VISIBLE);
    }

    public void setProgress(int progress) {
        L.i("setProgress->"+progress);
        progressBar.setProgress(progress);
        txt_down_progress.setText(progress + "%");
    }

    public void update(int currentByte, int totalByte) {
        try {
            L.d(" 下载进度 ----------currentByte=" + currentByte + "" + "totalByte=" + totalByte);
            // Multiplying by 1.0 forces floating-point division, and the cast truncates. For
            // example, 512 of 2048 bytes gives 25, and 999 of 1000 gives 99, not 100. When
            // currentByte exceeds totalByte the result is 0. With both at 0 the division yields
            // NaN, which the int cast turns into 0.
            int precent = currentByte <= totalByte ? (int) ((currentByte * 1.0 / totalByte) * 100) : 0;
            L.d(" 下载进度 ----------" + " totalByte=" + totalByte + " ,precent=" + precent);
            progressBar.setProgress(precent);
            txt_down_progress.setText(precent + "%");
        } catch (Exception e) {
            // On any exception a short failure toast is shown and the dialog is dismissed, which
            // also resets the display to 0%.
            CustomToast.Companion.getInstance().showToastShort(R.string.download_apk_failed);
            dismiss();
        }
    }
}
