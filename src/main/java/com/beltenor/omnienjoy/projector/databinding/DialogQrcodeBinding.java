/*
 * Binds the dialog_qrcode layout, a RelativeLayout holding one TextView button, a TextView title
 * and an ImageView, with no cancel view. The inflate overloads create the tree and delegate to
 * bind. bind resolves the three children in order and fails fast on the first one absent. The
 * views are captured once in final fields and exposed directly, with getRoot giving the container.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class DialogQrcodeBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;

    @androidx.annotation.NonNull
    public final TextView btnConfirming;

    @androidx.annotation.NonNull
    public final TextView dTitle;

    @androidx.annotation.NonNull
    public final ImageView imgQrcode;

    @androidx.annotation.NonNull
    public static DialogQrcodeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the root keeps only the layout params
        // declared in its own XML.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static DialogQrcodeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, so the returned view is always the layout root and not
        // the parent. Manual addView follows only on request and needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_qrcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @androidx.annotation.NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    private DialogQrcodeBinding(@androidx.annotation.NonNull RelativeLayout rootView,
                                @androidx.annotation.NonNull TextView btnConfirming,
                                @androidx.annotation.NonNull TextView dTitle,
                                @androidx.annotation.NonNull ImageView imgQrcode) {
        this.rootView = rootView;
        this.btnConfirming = btnConfirming;
        this.dTitle = dTitle;
        this.imgQrcode = imgQrcode;
    }

    @androidx.annotation.NonNull
    public static DialogQrcodeBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Each lookup first stores its id, so on break the label exits with id pointing at the
        // view that was not found. Checks go btnConfirming, d_title, img_qrcode.
        missingId:
        {
            id = R.id.btnConfirming;
            TextView btnConfirming = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirming == null) {
                break missingId;
            }

            id = R.id.d_title;
            TextView dTitle = ViewBindings.findChildViewById(rootView, id);
            if (dTitle == null) {
                break missingId;
            }

            id = R.id.img_qrcode;
            ImageView imgQrcode = ViewBindings.findChildViewById(rootView, id);
            if (imgQrcode == null) {
                break missingId;
            }

            // Reached only when all three lookups succeeded; the cast fails with
            // ClassCastException if the root is not a RelativeLayout.
            return new DialogQrcodeBinding((RelativeLayout) rootView, btnConfirming, dTitle,
                    imgQrcode);
        }
        // Converts the numeric id to a readable resource name for the NullPointerException text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
