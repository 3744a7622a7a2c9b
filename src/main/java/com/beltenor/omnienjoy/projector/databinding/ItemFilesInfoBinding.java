/*
 * Binds the item_files_info layout, a LinearLayoutCompat row with an AppCompatImageView and an
 * AppCompatTextView for the file name. inflate builds the row and bind resolves the children. The
 * root itself is exposed twice, as itemRoot and through getRoot. Only ivImg and tvFileName are
 * looked up, and bind throws if either is missing.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class ItemFilesInfoBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final LinearLayoutCompat rootView;

    /**
     * Refers to the same object as rootView and getRoot, not to a separate child view.
     */
    @androidx.annotation.NonNull
    public final LinearLayoutCompat itemRoot;

    @androidx.annotation.NonNull
    public final AppCompatImageView ivImg;

    @androidx.annotation.NonNull
    public final AppCompatTextView tvFileName;

    @androidx.annotation.NonNull
    public static ItemFilesInfoBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ItemFilesInfoBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view the row root. A true attachToParent needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_files_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    private ItemFilesInfoBinding(@androidx.annotation.NonNull LinearLayoutCompat rootView,
                                 @androidx.annotation.NonNull LinearLayoutCompat itemRoot,
                                 @androidx.annotation.NonNull AppCompatImageView ivImg,
                                 @androidx.annotation.NonNull AppCompatTextView tvFileName) {
        this.rootView = rootView;
        this.itemRoot = itemRoot;
        this.ivImg = ivImg;
        this.tvFileName = tvFileName;
    }

    @androidx.annotation.NonNull
    public static ItemFilesInfoBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        missingId:
        {
            // itemRoot is taken by casting the root, not by lookup, so it can never be missing.
            // The cast throws ClassCastException if the root is not a LinearLayoutCompat.
            LinearLayoutCompat itemRoot = (LinearLayoutCompat) rootView;
            // id is set before each lookup, so a break names the missing view; ivImg is checked
            // before tvFileName.
            id = R.id.ivImg;
            AppCompatImageView ivImg = ViewBindings.findChildViewById(rootView, id);
            if (ivImg == null) {
                break missingId;
            }

            id = R.id.tvFileName;
            AppCompatTextView tvFileName = ViewBindings.findChildViewById(rootView, id);
            if (tvFileName == null) {
                break missingId;
            }

            // rootView is cast a second time here; both casts yield the same object, stored as
            // both rootView and itemRoot.
            return new ItemFilesInfoBinding((LinearLayoutCompat) rootView, itemRoot, ivImg, tvFileName);
        }
        // The failure path turns the id into its resource name for the NullPointerException
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
