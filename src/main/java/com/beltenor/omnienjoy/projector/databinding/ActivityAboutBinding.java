/*
 * Binds the views of the activity_about layout to typed fields, so callers reach them without
 * their own findViewById calls. Both inflate overloads build the view tree and pass it to bind.
 * bind looks up each child by id and stops with a NullPointerException naming the first required
 * id it cannot find. Otherwise it builds an immutable holder whose getRoot returns the
 * ConstraintLayout root.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout imgLeft;

  @NonNull
  public final ImageView imgOobe;

  @NonNull
  public final TextView labAppName;

  @NonNull
  public final LinearLayout layoutOobe;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final TextView txtAndID;

  /**
   * The only field that may be null: bind looks up txt_icp_link but never checks the result, so a
   * layout without that view still binds, and callers must test this field before use.
   */
  @Nullable
  public final TextView txtIcpLink;

  @NonNull
  public final TextView txtOpenSource;

  @NonNull
  public final TextView txtPrivacyPolicy;

  @NonNull
  public final TextView txtServiceAgreement;

  @NonNull
  public final TextView txtVersion;

  /**
   * Private, so instances come only from bind, after every required view has been found.
   */
  private ActivityAboutBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout imgLeft,
      @NonNull ImageView imgOobe, @NonNull TextView labAppName, @NonNull LinearLayout layoutOobe,
      @NonNull ConstraintLayout layoutTitle, @NonNull TextView txtAndID,
      @Nullable TextView txtIcpLink, @NonNull TextView txtOpenSource,
      @NonNull TextView txtPrivacyPolicy, @NonNull TextView txtServiceAgreement,
      @NonNull TextView txtVersion) {
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.imgOobe = imgOobe;
    this.labAppName = labAppName;
    this.layoutOobe = layoutOobe;
    this.layoutTitle = layoutTitle;
    this.txtAndID = txtAndID;
    this.txtIcpLink = txtIcpLink;
    this.txtOpenSource = txtOpenSource;
    this.txtPrivacyPolicy = txtPrivacyPolicy;
    this.txtServiceAgreement = txtServiceAgreement;
    this.txtVersion = txtVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when a parent is given, so the parent only supplies layout params for
    // the root, and attaching happens by hand below.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing required view can be named in the exception.
    int id;
    // A break out of this labelled block skips the constructor and reaches the throw below with id
    // still naming the absent view. Lookups run in field order, so if both img_left and
    // txt_version are missing, only img_left is reported.
    missingId: {
      id = R.id.img_left;
      RelativeLayout imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.img_oobe;
      ImageView imgOobe = ViewBindings.findChildViewById(rootView, id);
      if (imgOobe == null) {
        break missingId;
      }

      id = R.id.lab_app_name;
      TextView labAppName = ViewBindings.findChildViewById(rootView, id);
      if (labAppName == null) {
        break missingId;
      }

      id = R.id.layout_oobe;
      LinearLayout layoutOobe = ViewBindings.findChildViewById(rootView, id);
      if (layoutOobe == null) {
        break missingId;
      }

      id = R.id.layout_title;
      ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.txt_andID;
      TextView txtAndID = ViewBindings.findChildViewById(rootView, id);
      if (txtAndID == null) {
        break missingId;
      }

      // No null check follows, which lets txtIcpLink stay null while a miss on any of the other
      // ten lookups aborts the bind.
      id = R.id.txt_icp_link;
      TextView txtIcpLink = ViewBindings.findChildViewById(rootView, id);

      id = R.id.txt_open_source;
      TextView txtOpenSource = ViewBindings.findChildViewById(rootView, id);
      if (txtOpenSource == null) {
        break missingId;
      }

      id = R.id.txt_privacy_policy;
      TextView txtPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.txt_service_agreement;
      TextView txtServiceAgreement = ViewBindings.findChildViewById(rootView, id);
      if (txtServiceAgreement == null) {
        break missingId;
      }

      id = R.id.txt_version;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. It runs only after all lookups
      // succeed, so a wrong root type shows up as a ClassCastException, not as the missing-view
      // message.
      return new ActivityAboutBinding((ConstraintLayout) rootView, imgLeft, imgOobe, labAppName,
          layoutOobe, layoutTitle, txtAndID, txtIcpLink, txtOpenSource, txtPrivacyPolicy,
          txtServiceAgreement, txtVersion);
    }
    // getResourceName returns the full package:type/entry name, so the message identifies the
    // exact id that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
