/*
 * Binds the activity_device_connected layout's five children (a nested ConstraintLayout, a
 * Guideline, two TextViews and a TitleView) under a ConstraintLayout root. inflate builds the tree
 * and passes it to bind. bind requires every lookup to succeed, and if one fails it throws with
 * the name of the first missing id.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.view.TitleView;

public final class ActivityDeviceConnectedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * A Guideline is a view in the hierarchy, so it is looked up and required like the visible
   * children. A layout without guideline_v fails to bind.
   */
  @NonNull
  public final Guideline guidelineV;

  @NonNull
  public final TextView labQrcode;

  /**
   * Typed as TitleView here, while the same id layout_title is bound as a ConstraintLayout in
   * ActivityAboutBinding. Each field's type follows its own layout file.
   */
  @NonNull
  public final TitleView layoutTitle;

  @NonNull
  public final TextView txtDir;

  private ActivityDeviceConnectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull Guideline guidelineV,
      @NonNull TextView labQrcode, @NonNull TitleView layoutTitle, @NonNull TextView txtDir) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.guidelineV = guidelineV;
    this.labQrcode = labQrcode;
    this.layoutTitle = layoutTitle;
    this.txtDir = txtDir;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only sizes the root. Passing attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.activity_device_connected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceConnectedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing required view can be named in the exception.
    int id;
    // Lookups run in field order, so when several views are missing, constraintLayout is reported
    // before guideline_v and so on.
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.guideline_v;
      Guideline guidelineV = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV == null) {
        break missingId;
      }

      id = R.id.lab_qrcode;
      TextView labQrcode = ViewBindings.findChildViewById(rootView, id);
      if (labQrcode == null) {
        break missingId;
      }

      id = R.id.layout_title;
      TitleView layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.txt_dir;
      TextView txtDir = ViewBindings.findChildViewById(rootView, id);
      if (txtDir == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a non-ConstraintLayout root
      // surfaces as ClassCastException.
      return new ActivityDeviceConnectedBinding((ConstraintLayout) rootView, constraintLayout,
          guidelineV, labQrcode, layoutTitle, txtDir);
    }
    // Reached only through a break above, when id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
