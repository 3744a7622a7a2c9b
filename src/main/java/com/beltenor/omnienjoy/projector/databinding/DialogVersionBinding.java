/*
 * Binds the dialog_version layout: a RelativeLayout root with cancel and confirm text views plus
 * two text views for version code and description. The inflate overloads produce the tree and call
 * bind. bind looks up the four children in a fixed order and builds the binding only if all are
 * present, so every public field is non-null afterwards. References are fixed in final fields, and
 * getRoot exposes the container.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

/**
 * 版本提示
 */
public final class DialogVersionBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;

    @androidx.annotation.NonNull
    public final TextView cancelButton;

    @androidx.annotation.NonNull
    public final TextView confirmButton;

    @androidx.annotation.NonNull
    public final TextView txtVersionCode;

    @androidx.annotation.NonNull
    public final TextView txtVersionDes;

    @androidx.annotation.NonNull
    public static DialogVersionBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // With a null parent and no attach, the root is built standalone using only its own XML
        // layout params.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static DialogVersionBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so it always returns the layout root. Adding the root to
        // the parent is done separately and needs parent to be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.dialog_version, parent, false);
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

    private DialogVersionBinding(@androidx.annotation.NonNull RelativeLayout rootView,
                                 @androidx.annotation.NonNull TextView cancelButton,
                                 @androidx.annotation.NonNull TextView confirmButton,
                                 @androidx.annotation.NonNull TextView txtVersionCode,
                                 @androidx.annotation.NonNull TextView txtVersionDes) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.txtVersionCode = txtVersionCode;
        this.txtVersionDes = txtVersionDes;
    }

    @androidx.annotation.NonNull
    public static DialogVersionBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Before each lookup, id is set to the view being searched, so a break carries the missing
        // id to the error path. The order cancelButton, confirmButton, txt_version_code,
        // txt_version_des decides which view is reported first.
        missingId:
        {
            id = R.id.cancelButton;
            TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.confirmButton;
            TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.txt_version_code;
            TextView txtVersionCode = ViewBindings.findChildViewById(rootView, id);
            if (txtVersionCode == null) {
                break missingId;
            }

            id = R.id.txt_version_des;
            TextView txtVersionDes = ViewBindings.findChildViewById(rootView, id);
            if (txtVersionDes == null) {
                break missingId;
            }

            // Reached only when all four lookups succeed; a root that is not a RelativeLayout
            // throws ClassCastException.
            return new DialogVersionBinding((RelativeLayout) rootView, cancelButton, confirmButton,
                    txtVersionCode, txtVersionDes);
        }
        // getResourceName gives the full resource name for the message instead of the numeric id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
