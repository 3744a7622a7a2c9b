/*
 * Binds the dialog_download layout: a RelativeLayout holding cancel and confirm text views, a
 * LinearLayout, a ProgressBar and a progress text view. Both inflate overloads end in bind, which
 * looks up the five children by id. If any is absent, bind stops at the first one and throws
 * NullPointerException with its resource name; otherwise it builds an instance whose fields are
 * all non-null.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class DialogDownloadBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView confirmButton;

    @NonNull
    public final LinearLayout layoutBtn;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView txtDownProgress;

    private DialogDownloadBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView cancelButton,
            @NonNull TextView confirmButton,
            @NonNull LinearLayout layoutBtn,
            @NonNull ProgressBar progressBar,
            @NonNull TextView txtDownProgress) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.layoutBtn = layoutBtn;
        this.progressBar = progressBar;
        this.txtDownProgress = txtDownProgress;
    }

    /**
     * Returns the RelativeLayout handed to bind, which is the top of the inflated tree.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): the layout is built without a parent and left
     * unattached.
     */
    @NonNull
    public static DialogDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false keeps the return value the layout's own root, so bind
        // receives the RelativeLayout rather than parent. parent must be non-null if
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_download, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDownloadBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing required view.
        int id;
        // Lookups run in field order, so with both progressBar and txt_down_progress missing, only
        // progressBar is reported and the last lookup is skipped.
        missingId : {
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

            id = R.id.layout_btn;
            LinearLayout layoutBtn = ViewBindings.findChildViewById(rootView, id);
            if (layoutBtn == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.txt_down_progress;
            TextView txtDownProgress = ViewBindings.findChildViewById(rootView, id);
            if (txtDownProgress == null) {
                break missingId;
            }

            // Reached only when all five lookups returned a view; the cast fails for any root that
            // is not a RelativeLayout.
            return new DialogDownloadBinding((RelativeLayout) rootView, cancelButton, confirmButton, layoutBtn,
                    progressBar, txtDownProgress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
