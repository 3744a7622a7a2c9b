/*
 * Binds the feedback layout: a ConstraintLayout root with six required children, among them a
 * Guideline, an ImageView with the id img_qrcode and two TextViews. inflate builds the root and
 * calls bind, which resolves every id or throws, naming the first one it could not find.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class ActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  /**
   * The Guideline is bound like any other child, so a missing guideline fails bind just as a
   * missing text view would.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * img_left is bound as a RelativeLayout; a view of another type with that id makes this
   * assignment in bind fail with ClassCastException.
   */
  @NonNull
  public final RelativeLayout imgLeft;

  @NonNull
  public final ImageView imgQrcode;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvReportLog;

  private ActivityFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout2, @NonNull Guideline guideline,
      @NonNull RelativeLayout imgLeft, @NonNull ImageView imgQrcode, @NonNull TextView tvFeedback,
      @NonNull TextView tvReportLog) {
    this.rootView = rootView;
    this.constraintLayout2 = constraintLayout2;
    this.guideline = guideline;
    this.imgLeft = imgLeft;
    this.imgQrcode = imgQrcode;
    this.tvFeedback = tvFeedback;
    this.tvReportLog = tvReportLog;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; adding the view happens next and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // For example, if img_qrcode and tvReportLog are both absent, the lookups stop at img_qrcode
    // with id set to R.id.img_qrcode, and tvReportLog is never looked up.
    missingId: {
      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_left;
      RelativeLayout imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.img_qrcode;
      ImageView imgQrcode = ViewBindings.findChildViewById(rootView, id);
      if (imgQrcode == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvReportLog;
      TextView tvReportLog = ViewBindings.findChildViewById(rootView, id);
      if (tvReportLog == null) {
        break missingId;
      }

      // Only reached when all six views exist; a root of a type other than ConstraintLayout fails
      // the cast here.
      return new ActivityFeedbackBinding((ConstraintLayout) rootView, constraintLayout2, guideline,
          imgLeft, imgQrcode, tvFeedback, tvReportLog);
    }
    // Runs only after a break, since the success path has already returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
