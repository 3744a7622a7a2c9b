/*
 * Builds and immediately shows an AlertDialog from the dialog_version layout, filling in a
 * formatted new-version line and an HTML-rendered description. Callers then attach button texts
 * and listeners through the two setters. The cancel button starts hidden and only appears once
 * setCancelButton is called. The confirm button keeps the visibility set by the layout until
 * setConfirmButton forces it visible. dismiss closes the dialog held in alertDialog.
 */
package com.beltenor.omnienjoy.projector.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.beltenor.common.L;
import com.beltenor.omnienjoy.projector.R;

public class VersionDialog {

    Context context;

    androidx.appcompat.app.AlertDialog alertDialog;

    TextView txt_version_code;
    TextView txt_version_des;

    TextView cancelButton;
    TextView confirmButton;

    public VersionDialog(Context context,String currentVersionName,String newVersionName, String verDes) {
        this.context = context;
        alertDialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.dialog).create();
        // show() must come first: the AlertDialog installs its own content during its first show,
        // which would replace a layout set earlier.
        alertDialog.show();

        Window window = alertDialog.getWindow();
        alertDialog.getWindow().setContentView(R.layout.dialog_version);
        alertDialog.getWindow().setDimAmount(0.3f);

        // Views are looked up on the window because that is where the custom layout was installed;
        // the builder knows nothing of these ids.
        txt_version_code = (TextView) window.findViewById(R.id.txt_version_code);
        txt_version_des = (TextView) window.findViewById(R.id.txt_version_des);

        cancelButton = (TextView) window.findViewById(R.id.cancelButton);
        confirmButton = (TextView) window.findViewById(R.id.confirmButton);
        cancelButton.setVisibility(View.GONE);

        // currentVersionName is only logged here; it is never displayed.
        L.i("currentVersionName:"+currentVersionName+",versionData.versionName="+newVersionName);
        // The find_new_version string resource is used as a format pattern with newVersionName as
        // its single argument.
        txt_version_code.setText(String.format(context.getString(R.string.find_new_version),newVersionName));
        // Concatenating with an empty string turns a null description into the text "null" instead
        // of passing null to fromHtml.
        txt_version_des.setText(Html.fromHtml(""+verDes));

    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    /**
     * Must be called after construction, which hid this button; it makes the button visible and
     * replaces any earlier listener.
     */
    public void setCancelButton(String text, View.OnClickListener listener) {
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
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(text);
        confirmButton.setOnClickListener(listener);
    }

}
