/*
 * Binds the dialog_set_hot layout: a RelativeLayout root with cancel and confirm text views, two
 * AppCompatEditText fields for name and password, and two title text views. inflate builds the
 * tree and bind checks it. bind requires every view except tvDirectTitle and throws on the first
 * required id it cannot find. tvDirectTitle is stored as whatever the lookup returns, so it is the
 * one field that can be null after a successful bind.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class DialogSetHotBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;

    @androidx.annotation.NonNull
    public final AppCompatTextView btnCancel;

    @androidx.annotation.NonNull
    public final AppCompatTextView btnConfirming;

    @androidx.annotation.NonNull
    public final AppCompatEditText edtHotName;

    @androidx.annotation.NonNull
    public final AppCompatEditText edtHotPwd;

    /**
     * Nullable because bind does not require this view. Code that uses it must check for null
     * first.
     */
    @androidx.annotation.Nullable
    public final AppCompatTextView tvDirectTitle;

    @androidx.annotation.NonNull
    public final AppCompatTextView tvSetTitle;

    @androidx.annotation.NonNull
    public static DialogSetHotBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // No parent is passed, so the root gets no container layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static DialogSetHotBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means the returned view is the layout root, which is what bind expects. If
        // attachToParent is true, parent must be non-null for addView to work.
        View root = inflater.inflate(R.layout.dialog_set_hot, parent, false);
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

    private DialogSetHotBinding(@androidx.annotation.NonNull RelativeLayout rootView,
                                @androidx.annotation.NonNull AppCompatTextView btnCancel,
                                @androidx.annotation.NonNull AppCompatTextView btnConfirming,
                                @androidx.annotation.NonNull AppCompatEditText edtHotName,
                                @androidx.annotation.NonNull AppCompatEditText edtHotPwd,
                                @androidx.annotation.Nullable AppCompatTextView tvDirectTitle,
                                @androidx.annotation.NonNull AppCompatTextView tvSetTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirming = btnConfirming;
        this.edtHotName = edtHotName;
        this.edtHotPwd = edtHotPwd;
        this.tvDirectTitle = tvDirectTitle;
        this.tvSetTitle = tvSetTitle;
    }

    @androidx.annotation.NonNull
    public static DialogSetHotBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // id is set before each lookup so that, when the block is left by break, it names the
        // missing view. Required lookups run btnCancel, btnConfirming, edtHotName, edtHotPwd, then
        // tvSetTitle.
        missingId:
        {
            id = R.id.btnCancel;
            AppCompatTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnConfirming;
            AppCompatTextView btnConfirming = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirming == null) {
                break missingId;
            }

            id = R.id.edtHotName;
            AppCompatEditText edtHotName = ViewBindings.findChildViewById(rootView, id);
            if (edtHotName == null) {
                break missingId;
            }

            id = R.id.edtHotPwd;
            AppCompatEditText edtHotPwd = ViewBindings.findChildViewById(rootView, id);
            if (edtHotPwd == null) {
                break missingId;
            }

            // There is no null check for this lookup: a missing view is passed on as null and does
            // not end the bind.
            id = R.id.tvDirectTitle;
            AppCompatTextView tvDirectTitle = ViewBindings.findChildViewById(rootView, id);

            // id is overwritten before the next check, so a missing tvSetTitle is reported under
            // its own id and not under tvDirectTitle.
            id = R.id.tvSetTitle;
            AppCompatTextView tvSetTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSetTitle == null) {
                break missingId;
            }

            // The root cast requires a RelativeLayout; tvDirectTitle may be null here while every
            // other argument is non-null.
            return new DialogSetHotBinding((RelativeLayout) rootView, btnCancel, btnConfirming,
                    edtHotName, edtHotPwd, tvDirectTitle, tvSetTitle);
        }
        // The resource name makes the NullPointerException text point at the exact view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
