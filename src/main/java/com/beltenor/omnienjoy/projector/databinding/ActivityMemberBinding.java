/*
 * Wraps the activity_member layout in a typed binding. inflate inflates the layout and passes its
 * root to bind, which looks up fourteen child views by ID. bind builds the binding only when every
 * view is found, and otherwise throws. Callers use getRoot() as the screen's content and reach
 * each child through the public final fields. The fields hold the same view objects found in the
 * tree, so changes made through them show on screen.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

/**
 * Instances are built only by bind, after every lookup has succeeded, so no field is null once a
 * binding exists.
 */
public final class ActivityMemberBinding implements ViewBinding {
  /**
   * The layout's root, cast to LinearLayout in bind and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnPay;

  @NonNull
  public final RelativeLayout imgLeft;

  @NonNull
  public final ImageView ivChecked;

  @NonNull
  public final ImageView ivHeard;

  @NonNull
  public final ImageView ivVipSmall;

  @NonNull
  public final LinearLayout llSureRead;

  @NonNull
  public final RecyclerView rvMemberType;

  @NonNull
  public final TextView tvActivityRichDesc;

  @NonNull
  public final TextView tvContactClient;

  @NonNull
  public final TextView tvLogout;

  /**
   * Filled from the view whose ID is tv_member_Type, so the field name differs from that ID's
   * spelling.
   */
  @NonNull
  public final TextView tvMemberType;

  @NonNull
  public final TextView tvProductDesc;

  @NonNull
  public final TextView tvReadSure;

  @NonNull
  public final TextView txtUserName;

  /**
   * Private, so bind is the only way in; it just stores the references it is given.
   */
  private ActivityMemberBinding(@NonNull LinearLayout rootView, @NonNull TextView btnPay,
      @NonNull RelativeLayout imgLeft, @NonNull ImageView ivChecked, @NonNull ImageView ivHeard,
      @NonNull ImageView ivVipSmall, @NonNull LinearLayout llSureRead,
      @NonNull RecyclerView rvMemberType, @NonNull TextView tvActivityRichDesc,
      @NonNull TextView tvContactClient, @NonNull TextView tvLogout, @NonNull TextView tvMemberType,
      @NonNull TextView tvProductDesc, @NonNull TextView tvReadSure, @NonNull TextView txtUserName) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.imgLeft = imgLeft;
    this.ivChecked = ivChecked;
    this.ivHeard = ivHeard;
    this.ivVipSmall = ivVipSmall;
    this.llSureRead = llSureRead;
    this.rvMemberType = rvMemberType;
    this.tvActivityRichDesc = tvActivityRichDesc;
    this.tvContactClient = tvContactClient;
    this.tvLogout = tvLogout;
    this.tvMemberType = tvMemberType;
    this.tvProductDesc = tvProductDesc;
    this.tvReadSure = tvReadSure;
    this.txtUserName = txtUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root gets no layout params from a parent and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflation returns the layout root itself rather than
    // the parent, which is what bind needs; parent is used only to build layout params.
    View root = inflater.inflate(R.layout.activity_member, parent, false);
    // A non-null parent is required when attachToParent is true. The view is added before bind
    // runs, so a failed lookup still leaves it attached to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMemberBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, reporting its ID.
    int id;
    // id is set before each lookup so that, after a break, it still names the missing view.
    // Lookups run in a fixed order, so the first missing ID in that order is the one reported. For
    // example, if btn_pay is found but img_left is not, the block exits with id equal to
    // R.id.img_left.
    missingId: {
      id = R.id.btn_pay;
      TextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.img_left;
      RelativeLayout imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.ivChecked;
      ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked == null) {
        break missingId;
      }

      id = R.id.ivHeard;
      ImageView ivHeard = ViewBindings.findChildViewById(rootView, id);
      if (ivHeard == null) {
        break missingId;
      }

      id = R.id.ivVipSmall;
      ImageView ivVipSmall = ViewBindings.findChildViewById(rootView, id);
      if (ivVipSmall == null) {
        break missingId;
      }

      id = R.id.llSureRead;
      LinearLayout llSureRead = ViewBindings.findChildViewById(rootView, id);
      if (llSureRead == null) {
        break missingId;
      }

      id = R.id.rvMemberType;
      RecyclerView rvMemberType = ViewBindings.findChildViewById(rootView, id);
      if (rvMemberType == null) {
        break missingId;
      }

      id = R.id.tvActivityRichDesc;
      TextView tvActivityRichDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityRichDesc == null) {
        break missingId;
      }

      id = R.id.tvContactClient;
      TextView tvContactClient = ViewBindings.findChildViewById(rootView, id);
      if (tvContactClient == null) {
        break missingId;
      }

      id = R.id.tvLogout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_member_Type;
      TextView tvMemberType = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberType == null) {
        break missingId;
      }

      id = R.id.tvProductDesc;
      TextView tvProductDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvProductDesc == null) {
        break missingId;
      }

      id = R.id.tvReadSure;
      TextView tvReadSure = ViewBindings.findChildViewById(rootView, id);
      if (tvReadSure == null) {
        break missingId;
      }

      id = R.id.txtUserName;
      TextView txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, such as a root from
      // another layout.
      return new ActivityMemberBinding((LinearLayout) rootView, btnPay, imgLeft, ivChecked, ivHeard,
          ivVipSmall, llSureRead, rvMemberType, tvActivityRichDesc, tvContactClient, tvLogout,
          tvMemberType, tvProductDesc, tvReadSure, txtUserName);
    }
    // getResourceName turns the int ID into its full package:id/entry name, so the message shows
    // the layout ID rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
