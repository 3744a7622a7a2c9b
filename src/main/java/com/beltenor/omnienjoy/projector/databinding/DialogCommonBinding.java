/*
 * Gives typed access to the dialog_common layout, which has the same four child ids and view types
 * as dialog_alert but is inflated from its own resource. inflate produces the tree, and bind walks
 * the ids btnCancel, btnConfirming, d_sub_title and d_title in that order. The first one not found
 * aborts with an exception naming it; otherwise all four references reach the private constructor.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class DialogCommonBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatTextView btnCancel;

    @NonNull
    public final AppCompatTextView btnConfirming;

    @NonNull
    public final TextView dSubTitle;

    @NonNull
    public final TextView dTitle;

    /**
     * Only bind calls this, after it has confirmed that each argument is non-null.
     */
    private DialogCommonBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatTextView btnCancel,
            @NonNull AppCompatTextView btnConfirming,
            @NonNull TextView dSubTitle,
            @NonNull TextView dTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirming = btnConfirming;
        this.dSubTitle = dSubTitle;
        this.dTitle = dTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout parameters. Attaching happens in the addView below,
        // which throws if attachToParent is true but parent is null.
        View root = inflater.inflate(R.layout.dialog_common, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCommonBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing required view.
        int id;
        // Each lookup overwrites id before the null test, so at a break id always holds the id
        // that failed, for example R.id.d_sub_title when only the subtitle is missing.
        missingId : {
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

            id = R.id.d_sub_title;
            TextView dSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (dSubTitle == null) {
                break missingId;
            }

            id = R.id.d_title;
            TextView dTitle = ViewBindings.findChildViewById(rootView, id);
            if (dTitle == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout makes this cast throw, even when all four
            // children were found.
            return new DialogCommonBinding((RelativeLayout) rootView, btnCancel, btnConfirming, dSubTitle,
                    dTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
