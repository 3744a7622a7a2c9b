/*
 * Binds the layout_title layout, which has a LinearLayout root holding two images, a nested
 * LinearLayout and seven text views. inflate builds the tree and hands it to bind, which resolves
 * each child and builds the instance through the private constructor. Unlike the other children,
 * layoutTitle is not searched for: bind takes it from the root, so it and getRoot return the same
 * object. Any child that cannot be found makes bind throw rather than return a partial binding.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class LayoutTitleBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as layoutTitle.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHeard;

  @NonNull
  public final ImageView ivTvVip;

  /**
   * Points to the root view itself rather than to a descendant, so changes made through either
   * reference affect the same view.
   */
  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final LinearLayout longinUser;

  @NonNull
  public final TextView txtDeviceName;

  @NonNull
  public final TextView txtDeviceType;

  @NonNull
  public final TextView txtOpenVip;

  @NonNull
  public final TextView txtRevFile;

  @NonNull
  public final TextView txtSetting;

  @NonNull
  public final TextView txtSsid;

  @NonNull
  public final TextView txtUserName;

  /**
   * rootView and layoutTitle receive the same view, because bind passes the root for both.
   */
  private LayoutTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivHeard,
      @NonNull ImageView ivTvVip, @NonNull LinearLayout layoutTitle,
      @NonNull LinearLayout longinUser, @NonNull TextView txtDeviceName,
      @NonNull TextView txtDeviceType, @NonNull TextView txtOpenVip, @NonNull TextView txtRevFile,
      @NonNull TextView txtSetting, @NonNull TextView txtSsid, @NonNull TextView txtUserName) {
    this.rootView = rootView;
    this.ivHeard = ivHeard;
    this.ivTvVip = ivTvVip;
    this.layoutTitle = layoutTitle;
    this.longinUser = longinUser;
    this.txtDeviceName = txtDeviceName;
    this.txtDeviceType = txtDeviceType;
    this.txtOpenVip = txtOpenVip;
    this.txtRevFile = txtRevFile;
    this.txtSetting = txtSetting;
    this.txtSsid = txtSsid;
    this.txtUserName = txtUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a tree with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the result is this layout's root; the parent, if any, only
    // provides layout parameters.
    View root = inflater.inflate(R.layout.layout_title, parent, false);
    // parent must be non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitleBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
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

      // Takes the root as layoutTitle instead of searching its children, so this entry can never
      // cause the missing-ID error. This cast also runs before the lookups below it, so a root
      // that is not a LinearLayout throws ClassCastException here, before longinUser or any later
      // view is checked.
      LinearLayout layoutTitle = (LinearLayout) rootView;

      // The lookups resume here with longinUser; any earlier failure would already have stopped at
      // ivHeard or ivTvVip.
      id = R.id.longinUser;
      LinearLayout longinUser = ViewBindings.findChildViewById(rootView, id);
      if (longinUser == null) {
        break missingId;
      }

      id = R.id.txt_device_name;
      TextView txtDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceName == null) {
        break missingId;
      }

      id = R.id.txt_device_type;
      TextView txtDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceType == null) {
        break missingId;
      }

      id = R.id.txt_open_vip;
      TextView txtOpenVip = ViewBindings.findChildViewById(rootView, id);
      if (txtOpenVip == null) {
        break missingId;
      }

      id = R.id.txt_rev_file;
      TextView txtRevFile = ViewBindings.findChildViewById(rootView, id);
      if (txtRevFile == null) {
        break missingId;
      }

      id = R.id.txt_setting;
      TextView txtSetting = ViewBindings.findChildViewById(rootView, id);
      if (txtSetting == null) {
        break missingId;
      }

      id = R.id.txt_ssid;
      TextView txtSsid = ViewBindings.findChildViewById(rootView, id);
      if (txtSsid == null) {
        break missingId;
      }

      id = R.id.txt_user_name;
      TextView txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; this cannot fail, because the same cast
      // already succeeded for layoutTitle.
      return new LayoutTitleBinding((LinearLayout) rootView, ivHeard, ivTvVip, layoutTitle,
          longinUser, txtDeviceName, txtDeviceType, txtOpenVip, txtRevFile, txtSetting, txtSsid,
          txtUserName);
    }
    // id is the last ID assigned before the break, so, for example, a missing txt_ssid is reported
    // even when txt_user_name is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
