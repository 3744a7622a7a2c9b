/*
 * Binds the dialog_loading layout, a LinearLayout root with an AppCompatImageView and a message
 * TextView. inflate builds the tree and bind resolves the two children by id. bind throws
 * NullPointerException naming the first one missing, so a returned instance has both fields set.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class DialogLoadingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView ivProgressBar;

    @NonNull
    public final TextView tvLoadingMsg;

    private DialogLoadingBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView ivProgressBar,
            @NonNull TextView tvLoadingMsg) {
        this.rootView = rootView;
        this.ivProgressBar = ivProgressBar;
        this.tvLoadingMsg = tvLoadingMsg;
    }

    /**
     * Returns the LinearLayout given to bind.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout parameters only. The addView below attaches the root and
        // needs parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLoadingBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing required view.
        int id;
        // If ivProgressBar is absent, id is R.id.ivProgressBar at the break and tvLoadingMsg is
        // never searched; the message then ends in id/ivProgressBar.
        missingId : {
            id = R.id.ivProgressBar;
            AppCompatImageView ivProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (ivProgressBar == null) {
                break missingId;
            }

            id = R.id.tvLoadingMsg;
            TextView tvLoadingMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvLoadingMsg == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root; any other root type throws ClassCastException
            // here.
            return new DialogLoadingBinding((LinearLayout) rootView, ivProgressBar, tvLoadingMsg);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
