/*
 * Wraps the dialog_set_device_name layout: a RelativeLayout root with cancel and confirm text
 * views, an AppCompatEditText for the name, an error text view and a title. Inflating creates the
 * tree and bind validates it. bind searches for the five children in declaration order and throws
 * on the first id it cannot find, so a successful binding guarantees every field is non-null. The
 * private constructor only copies references, and getRoot returns the container that the caller
 * shows.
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

/**
 * 设置设备名弹框
 */
public final class DialogSetDeviceNameBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;

    /**
     * Cancel and confirm are AppCompatTextView, so the layout must declare views of that type or a
     * compatible subclass for these ids.
     */
    @androidx.annotation.NonNull
    public final AppCompatTextView btnCancel;

    @androidx.annotation.NonNull
    public final AppCompatTextView btnConfirming;

    @androidx.annotation.NonNull
    public final AppCompatEditText edtDeviceName;

    /**
     * Required like the other views even though it shows an input error; bind fails if the layout
     * lacks it.
     */
    @androidx.annotation.NonNull
    public final AppCompatTextView tvInputError;

    @androidx.annotation.NonNull
    public final AppCompatTextView tvSetTitle;

    @androidx.annotation.NonNull
    public static DialogSetDeviceNameBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Shortcut with no parent: the root is created standalone and must be added to a window or
        // container by the caller.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static DialogSetDeviceNameBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that the inflater returns the layout root itself. Any
        // attach happens in the next step, which needs parent to be non-null when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.dialog_set_device_name, parent, false);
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

    private DialogSetDeviceNameBinding(@androidx.annotation.NonNull RelativeLayout rootView,
                                       @androidx.annotation.NonNull AppCompatTextView btnCancel,
                                       @androidx.annotation.NonNull AppCompatTextView btnConfirming,
                                       @androidx.annotation.NonNull AppCompatEditText edtDeviceName,
                                       @androidx.annotation.NonNull AppCompatTextView tvInputError,
                                       @androidx.annotation.NonNull AppCompatTextView tvSetTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirming = btnConfirming;
        this.edtDeviceName = edtDeviceName;
        this.tvInputError = tvInputError;
        this.tvSetTitle = tvSetTitle;
    }

    @androidx.annotation.NonNull
    public static DialogSetDeviceNameBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // The labeled block gives one shared failure path. id is set before every lookup, so after
        // a break it identifies the first missing view. The order btnCancel, btnConfirming,
        // edtDeviceName, tvInputError, tvSetTitle decides which view is named when several are
        // absent.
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

            id = R.id.edtDeviceName;
            AppCompatEditText edtDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (edtDeviceName == null) {
                break missingId;
            }

            id = R.id.tvInputError;
            AppCompatTextView tvInputError = ViewBindings.findChildViewById(rootView, id);
            if (tvInputError == null) {
                break missingId;
            }

            id = R.id.tvSetTitle;
            AppCompatTextView tvSetTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSetTitle == null) {
                break missingId;
            }

            // All five lookups passed. The root cast throws ClassCastException if the layout root
            // is not a RelativeLayout.
            return new DialogSetDeviceNameBinding((RelativeLayout) rootView, btnCancel, btnConfirming,
                    edtDeviceName, tvInputError, tvSetTitle);
        }
        // The resource name, not the raw integer, goes into the message so the missing view can be
        // found in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
