/*
 * Holds typed references to the views of the activity_setting layout, whose root is a
 * LinearLayout. The inflate overloads build the view tree from R.layout.activity_setting and hand
 * it to bind, which looks up each child by id. bind stops with the name of the first required view
 * it cannot find; otherwise it passes every reference into the private constructor. Four
 * references are optional and stay null when their id is absent, and all others are non-null once
 * bind returns. The object does no further work: callers read the public final fields and getRoot.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class ActivitySettingBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, which returns it with its LinearLayout type;
     * it is the same View object that was passed to bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageView;

    /**
     * Looked up in bind but never null-checked, so it is null when the inflated tree has no view
     * with this id; read it with a null check. The same holds for layoutConnectAp, llSettingsInfo
     * and txtApName.
     */
    @Nullable
    public final ImageView imageViewAp;

    @NonNull
    public final ImageView imageViewHot;

    @NonNull
    public final RelativeLayout imgLeft;

    @NonNull
    public final View imgVersionDot;

    @NonNull
    public final ImageView ivHeard;

    @NonNull
    public final ImageView ivTvVip;

    @NonNull
    public final TextView labVersion;

    @Nullable
    public final RelativeLayout layoutConnectAp;

    @NonNull
    public final RelativeLayout layoutSetAbout;

    @NonNull
    public final RelativeLayout layoutSetDevName;

    @NonNull
    public final RelativeLayout layoutSetFaq;

    @NonNull
    public final RelativeLayout layoutSetHelp;

    @NonNull
    public final RelativeLayout layoutSetUserName;

    @NonNull
    public final LinearLayout layoutSetVersion;

    @NonNull
    public final RelativeLayout layoutXpHot;

    @Nullable
    public final LinearLayout llSettingsInfo;

    @Nullable
    public final TextView txtApName;

    @NonNull
    public final TextView txtDeviceName;

    @NonNull
    public final TextView txtHotName;

    @NonNull
    public final TextView txtUserName;

    @NonNull
    public final TextView txtVersion;

    @NonNull
    public final TextView txtVersionCheck;

    private ActivitySettingBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imageView,
            @Nullable ImageView imageViewAp,
            @NonNull ImageView imageViewHot,
            @NonNull RelativeLayout imgLeft,
            @NonNull View imgVersionDot,
            @NonNull ImageView ivHeard,
            @NonNull ImageView ivTvVip,
            @NonNull TextView labVersion,
            @Nullable RelativeLayout layoutConnectAp,
            @NonNull RelativeLayout layoutSetAbout,
            @NonNull RelativeLayout layoutSetDevName,
            @NonNull RelativeLayout layoutSetFaq,
            @NonNull RelativeLayout layoutSetHelp,
            @NonNull RelativeLayout layoutSetUserName,
            @NonNull LinearLayout layoutSetVersion,
            @NonNull RelativeLayout layoutXpHot,
            @Nullable LinearLayout llSettingsInfo,
            @Nullable TextView txtApName,
            @NonNull TextView txtDeviceName,
            @NonNull TextView txtHotName,
            @NonNull TextView txtUserName,
            @NonNull TextView txtVersion,
            @NonNull TextView txtVersionCheck) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.imageViewAp = imageViewAp;
        this.imageViewHot = imageViewHot;
        this.imgLeft = imgLeft;
        this.imgVersionDot = imgVersionDot;
        this.ivHeard = ivHeard;
        this.ivTvVip = ivTvVip;
        this.labVersion = labVersion;
        this.layoutConnectAp = layoutConnectAp;
        this.layoutSetAbout = layoutSetAbout;
        this.layoutSetDevName = layoutSetDevName;
        this.layoutSetFaq = layoutSetFaq;
        this.layoutSetHelp = layoutSetHelp;
        this.layoutSetUserName = layoutSetUserName;
        this.layoutSetVersion = layoutSetVersion;
        this.layoutXpHot = layoutXpHot;
        this.llSettingsInfo = llSettingsInfo;
        this.txtApName = txtApName;
        this.txtDeviceName = txtDeviceName;
        this.txtHotName = txtHotName;
        this.txtUserName = txtUserName;
        this.txtVersion = txtVersion;
        this.txtVersionCheck = txtVersionCheck;
    }

    /**
     * Returns the LinearLayout given to bind, which is the view to attach to a window or parent.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout parameters from a container and is not
     * attached anywhere; the caller must add getRoot() itself.
     */
    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching. Passing parent still lets the
        // inflater build layout parameters from it, and the explicit addView below does the
        // attaching, so the value returned here is the layout's own root rather than parent.
        View root = inflater.inflate(R.layout.activity_setting, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, otherwise this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts a tree already inflated from this layout. Lookups search below rootView, and
     * rootView must itself be a LinearLayout because of the cast at the end.
     */
    @NonNull
    public static ActivitySettingBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing required view.
        int id;
        // Required views are checked in declaration order, so only the first missing one is
        // reported. For example, if imageView exists but imageViewHot does not, id holds
        // R.id.imageViewHot when the break fires, and the lookups after it never run.
        missingId : {
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // No null check here: imageViewAp is optional, so a miss falls through with null and
            // id is simply overwritten by the next assignment.
            id = R.id.imageViewAp;
            ImageView imageViewAp = ViewBindings.findChildViewById(rootView, id);

            id = R.id.imageViewHot;
            ImageView imageViewHot = ViewBindings.findChildViewById(rootView, id);
            if (imageViewHot == null) {
                break missingId;
            }

            id = R.id.img_left;
            RelativeLayout imgLeft = ViewBindings.findChildViewById(rootView, id);
            if (imgLeft == null) {
                break missingId;
            }

            id = R.id.img_version_dot;
            View imgVersionDot = ViewBindings.findChildViewById(rootView, id);
            if (imgVersionDot == null) {
                break missingId;
            }

            id = R.id.ivHeard;
            ImageView ivHeard = ViewBindings.findChildViewById(rootView, id);
            if (ivHeard == null) {
                break missingId;
            }

            id = R.id.ivTvVip;
            ImageView ivTvVip = ViewBindings.findChildViewById(rootView, id);
            if (ivTvVip == null) {
                break missingId;
            }

            id = R.id.lab_version;
            TextView labVersion = ViewBindings.findChildViewById(rootView, id);
            if (labVersion == null) {
                break missingId;
            }

            // Optional like imageViewAp; a null result is passed on unchanged.
            id = R.id.layout_connect_ap;
            RelativeLayout layoutConnectAp = ViewBindings.findChildViewById(rootView, id);

            id = R.id.layout_set_about;
            RelativeLayout layoutSetAbout = ViewBindings.findChildViewById(rootView, id);
            if (layoutSetAbout == null) {
                break missingId;
            }

            id = R.id.layout_set_dev_name;
            RelativeLayout layoutSetDevName = ViewBindings.findChildViewById(rootView, id);
            if (layoutSetDevName == null) {
                break missingId;
            }

            id = R.id.layout_set_faq;
            RelativeLayout layoutSetFaq = ViewBindings.findChildViewById(rootView, id);
            if (layoutSetFaq == null) {
                break missingId;
            }

            id = R.id.layout_set_help;
            RelativeLayout layoutSetHelp = ViewBindings.findChildViewById(rootView, id);
            if (layoutSetHelp == null) {
                break missingId;
            }

            id = R.id.layout_set_user_name;
            RelativeLayout layoutSetUserName = ViewBindings.findChildViewById(rootView, id);
            if (layoutSetUserName == null) {
                break missingId;
            }

            id = R.id.layout_set_version;
            LinearLayout layoutSetVersion = ViewBindings.findChildViewById(rootView, id);
            if (layoutSetVersion == null) {
                break missingId;
            }

            id = R.id.layout_xp_hot;
            RelativeLayout layoutXpHot = ViewBindings.findChildViewById(rootView, id);
            if (layoutXpHot == null) {
                break missingId;
            }

            // llSettingsInfo and txtApName below are optional; either may reach the constructor as
            // null.
            id = R.id.llSettingsInfo;
            LinearLayout llSettingsInfo = ViewBindings.findChildViewById(rootView, id);

            id = R.id.txt_ap_name;
            TextView txtApName = ViewBindings.findChildViewById(rootView, id);

            id = R.id.txt_device_name;
            TextView txtDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (txtDeviceName == null) {
                break missingId;
            }

            id = R.id.txt_hot_name;
            TextView txtHotName = ViewBindings.findChildViewById(rootView, id);
            if (txtHotName == null) {
                break missingId;
            }

            id = R.id.txt_user_name;
            TextView txtUserName = ViewBindings.findChildViewById(rootView, id);
            if (txtUserName == null) {
                break missingId;
            }

            id = R.id.txt_version;
            TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
            if (txtVersion == null) {
                break missingId;
            }

            id = R.id.txt_version_check;
            TextView txtVersionCheck = ViewBindings.findChildViewById(rootView, id);
            if (txtVersionCheck == null) {
                break missingId;
            }

            // Reached only when every required lookup succeeded; the cast throws
            // ClassCastException if rootView is not a LinearLayout.
            return new ActivitySettingBinding((LinearLayout) rootView, imageView, imageViewAp, imageViewHot,
                    imgLeft, imgVersionDot, ivHeard, ivTvVip, labVersion, layoutConnectAp,
                    layoutSetAbout, layoutSetDevName, layoutSetFaq, layoutSetHelp, layoutSetUserName,
                    layoutSetVersion, layoutXpHot, llSettingsInfo, txtApName, txtDeviceName,
                    txtHotName, txtUserName, txtVersion, txtVersionCheck);
        }
        // Reached only through a break, with id naming the missing view. getResourceName turns it
        // into the package:type/entry form, so the case above yields a message ending in
        // id/imageViewHot.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
