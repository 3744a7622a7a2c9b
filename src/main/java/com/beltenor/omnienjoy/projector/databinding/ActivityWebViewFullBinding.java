/*
 * Holds typed references to the views of the activity_web_view_full layout, whose root is a
 * RelativeLayout. inflate builds that tree and hands it to bind, which finds five children by id.
 * bind either passes them to the private constructor or throws with the name of the first one
 * missing. Every field is required, so each is non-null on any instance that exists.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class ActivityWebViewFullBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ConstraintLayout constraintLayout2;

    @NonNull
    public final RelativeLayout imgLeft;

    @NonNull
    public final TextView txtNothing;

    @NonNull
    public final TextView txtTitle;

    @NonNull
    public final WebView wbView;

    private ActivityWebViewFullBinding(@NonNull RelativeLayout rootView,
            @NonNull ConstraintLayout constraintLayout2,
            @NonNull RelativeLayout imgLeft,
            @NonNull TextView txtNothing,
            @NonNull TextView txtTitle,
            @NonNull WebView wbView) {
        this.rootView = rootView;
        this.constraintLayout2 = constraintLayout2;
        this.imgLeft = imgLeft;
        this.txtNothing = txtNothing;
        this.txtTitle = txtTitle;
        this.wbView = wbView;
    }

    /**
     * Returns the RelativeLayout that bind received, typed to match the layout's root.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * No parent, so the root is neither given parent layout parameters nor attached; the caller
     * must add getRoot() somewhere.
     */
    @NonNull
    public static ActivityWebViewFullBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebViewFullBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached and attaches with addView below, so the returned binding always wraps
        // the layout root; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_web_view_full, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebViewFullBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing required view.
        int id;
        // The order of lookups decides which id is reported. With both txt_title and wb_view
        // absent, the break fires at txt_title and wb_view is never looked up.
        missingId : {
            id = R.id.constraintLayout2;
            ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout2 == null) {
                break missingId;
            }

            id = R.id.img_left;
            RelativeLayout imgLeft = ViewBindings.findChildViewById(rootView, id);
            if (imgLeft == null) {
                break missingId;
            }

            id = R.id.txt_nothing;
            TextView txtNothing = ViewBindings.findChildViewById(rootView, id);
            if (txtNothing == null) {
                break missingId;
            }

            id = R.id.txt_title;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            id = R.id.wb_view;
            WebView wbView = ViewBindings.findChildViewById(rootView, id);
            if (wbView == null) {
                break missingId;
            }

            // The cast requires rootView to be a RelativeLayout, so binding a tree of another root
            // type still fails here even when all five children were found.
            return new ActivityWebViewFullBinding((RelativeLayout) rootView, constraintLayout2, imgLeft,
                    txtNothing, txtTitle, wbView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
