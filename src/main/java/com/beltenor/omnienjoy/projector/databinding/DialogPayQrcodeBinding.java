/*
 * Holds typed references to the views of the dialog_pay_qrcode layout: a RelativeLayout root, two
 * TextView buttons, a TextView title and an ImageView for the code. Either inflate overload builds
 * the view tree and passes its root to bind. bind looks up each child by id in a fixed order and
 * creates the binding only when all four are found. The fields are final and set once by the
 * private constructor, so a binding keeps the same views for its whole life, and getRoot hands
 * back the root for display.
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

/**
 * 扫码支付弹框
 */
public final class DialogPayQrcodeBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;

    @androidx.annotation.NonNull
    public final TextView btnCancel;

    @androidx.annotation.NonNull
    public final TextView btnConfirming;

    @androidx.annotation.NonNull
    public final TextView dTitle;

    @androidx.annotation.NonNull
    public final ImageView imgQrcode;

    @androidx.annotation.NonNull
    public static DialogPayQrcodeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // A null parent means no container supplies layout params for the root, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static DialogPayQrcodeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root, which bind needs; the
        // parent only supplies layout params. If attachToParent is true, parent must be non-null
        // or addView fails.
        View root = inflater.inflate(R.layout.dialog_pay_qrcode, parent, false);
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

    private DialogPayQrcodeBinding(@androidx.annotation.NonNull RelativeLayout rootView,
                                   @androidx.annotation.NonNull TextView btnCancel,
                                   @androidx.annotation.NonNull TextView btnConfirming,
                                   @androidx.annotation.NonNull TextView dTitle,
                                   @androidx.annotation.NonNull ImageView imgQrcode) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirming = btnConfirming;
        this.dTitle = dTitle;
        this.imgQrcode = imgQrcode;
    }

    @androidx.annotation.NonNull
    public static DialogPayQrcodeBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // id always holds the id currently being looked up, so a break leaves it naming the first
        // missing view. Lookups run btnCancel, btnConfirming, d_title, img_qrcode, and that order
        // decides which missing view is reported.
        missingId:
        {
            id = R.id.btnCancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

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

            // The cast requires the layout root to be a RelativeLayout; any other root type throws
            // ClassCastException here.
            return new DialogPayQrcodeBinding((RelativeLayout) rootView, btnCancel, btnConfirming, dTitle,
                    imgQrcode);
        }
        // getResourceName turns the int id into its full resource name, so the exception message
        // names the view rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
