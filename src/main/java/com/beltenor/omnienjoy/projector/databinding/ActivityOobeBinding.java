/*
 * Binds the activity_oobe layout. inflate builds the tree from the resource, and bind finds an
 * image, two labels, a LinearLayout and four text views by ID. bind hands them to a private
 * constructor once all eight are present; if any one is missing, it aborts with a
 * NullPointerException naming that ID. The public fields then give callers direct access to those
 * views, and getRoot() returns the ConstraintLayout at the top.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

/**
 * Every field is set once in the private constructor and never reassigned.
 */
public final class ActivityOobeBinding implements ViewBinding {
  /**
   * The ConstraintLayout returned by getRoot; it is the view passed to bind, not one of the
   * looked-up children.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgOobe;

  @NonNull
  public final TextView labSlg;

  @NonNull
  public final TextView labWelcome;

  @NonNull
  public final LinearLayout layoutOobe;

  /**
   * txtAgree, txtDisagree, txtPrivacyPolicy and txtServiceAgreement are plain TextViews here, and
   * this class sets no listeners on them.
   */
  @NonNull
  public final TextView txtAgree;

  @NonNull
  public final TextView txtDisagree;

  @NonNull
  public final TextView txtPrivacyPolicy;

  @NonNull
  public final TextView txtServiceAgreement;

  private ActivityOobeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgOobe,
      @NonNull TextView labSlg, @NonNull TextView labWelcome, @NonNull LinearLayout layoutOobe,
      @NonNull TextView txtAgree, @NonNull TextView txtDisagree, @NonNull TextView txtPrivacyPolicy,
      @NonNull TextView txtServiceAgreement) {
    this.rootView = rootView;
    this.imgOobe = imgOobe;
    this.labSlg = labSlg;
    this.labWelcome = labWelcome;
    this.layoutOobe = layoutOobe;
    this.txtAgree = txtAgree;
    this.txtDisagree = txtDisagree;
    this.txtPrivacyPolicy = txtPrivacyPolicy;
    this.txtServiceAgreement = txtServiceAgreement;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOobeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOobeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent is, so the returned view is the
    // layout's root and can go straight to bind.
    View root = inflater.inflate(R.layout.activity_oobe, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOobeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, reporting its ID.
    int id;
    // Lookups run in field order, starting with img_oobe, and id is overwritten before each one.
    // If lab_welcome is absent, the block is left with id equal to R.id.lab_welcome, and the later
    // views are not looked up.
    missingId: {
      id = R.id.img_oobe;
      ImageView imgOobe = ViewBindings.findChildViewById(rootView, id);
      if (imgOobe == null) {
        break missingId;
      }

      id = R.id.lab_slg;
      TextView labSlg = ViewBindings.findChildViewById(rootView, id);
      if (labSlg == null) {
        break missingId;
      }

      id = R.id.lab_welcome;
      TextView labWelcome = ViewBindings.findChildViewById(rootView, id);
      if (labWelcome == null) {
        break missingId;
      }

      id = R.id.layout_oobe;
      LinearLayout layoutOobe = ViewBindings.findChildViewById(rootView, id);
      if (layoutOobe == null) {
        break missingId;
      }

      id = R.id.txt_agree;
      TextView txtAgree = ViewBindings.findChildViewById(rootView, id);
      if (txtAgree == null) {
        break missingId;
      }

      id = R.id.txt_disagree;
      TextView txtDisagree = ViewBindings.findChildViewById(rootView, id);
      if (txtDisagree == null) {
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

      // Reached only when all eight lookups returned non-null views; the cast requires rootView to
      // be a ConstraintLayout.
      return new ActivityOobeBinding((ConstraintLayout) rootView, imgOobe, labSlg, labWelcome,
          layoutOobe, txtAgree, txtDisagree, txtPrivacyPolicy, txtServiceAgreement);
    }
    // Converts the numeric ID to its resource name for the message, such as a name ending in
    // id/txt_agree.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
