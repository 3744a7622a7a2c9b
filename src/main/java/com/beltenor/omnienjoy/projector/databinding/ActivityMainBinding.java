/*
 * Binds the activity_main layout to typed fields for a RelativeLayout root and 17 child views.
 * inflate builds the tree and passes its root to bind, which looks up each child by id in a fixed
 * order and builds an immutable holder. Fifteen children are required, and the first missing one
 * aborts with a NullPointerException naming its id. Two, lab_qrcode_hint and view_main, are
 * optional: their lookups are not checked, so those fields can be null and callers must test them
 * before use.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.view.TitleView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Guideline guidelineH;

  @NonNull
  public final Guideline guidelineV;

  @NonNull
  public final ImageView imgQrcode;

  @NonNull
  public final TextView labAction;

  @NonNull
  public final TextView labNumber;

  @NonNull
  public final TextView labQrcode;

  /**
   * Null when the inflated tree has no view with id lab_qrcode_hint; bind accepts that case.
   */
  @Nullable
  public final TextView labQrcodeHint;

  @NonNull
  public final TextView labTimeRemaining;

  @NonNull
  public final LinearLayout layoutHelp;

  @NonNull
  public final RelativeLayout layoutNumber;

  @NonNull
  public final RelativeLayout layoutQrcode;

  @NonNull
  public final TitleView layoutTitle;

  @NonNull
  public final LinearLayout llAction;

  @NonNull
  public final LinearLayout llActionInfo;

  @NonNull
  public final TextView tvOpenVip;

  @NonNull
  public final TextView txtNumber;

  /**
   * May be null: bind stores whatever the lookup for view_main returns, including null.
   */
  @Nullable
  public final ConstraintLayout viewMain;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull Guideline guidelineH,
      @NonNull Guideline guidelineV, @NonNull ImageView imgQrcode, @NonNull TextView labAction,
      @NonNull TextView labNumber, @NonNull TextView labQrcode,
      @Nullable TextView labQrcodeHint, @NonNull TextView labTimeRemaining,
      @NonNull LinearLayout layoutHelp, @NonNull RelativeLayout layoutNumber,
      @NonNull RelativeLayout layoutQrcode, @NonNull TitleView layoutTitle,
      @NonNull LinearLayout llAction, @NonNull LinearLayout llActionInfo,
      @NonNull TextView tvOpenVip, @NonNull TextView txtNumber,
      @Nullable ConstraintLayout viewMain) {
    this.rootView = rootView;
    this.guidelineH = guidelineH;
    this.guidelineV = guidelineV;
    this.imgQrcode = imgQrcode;
    this.labAction = labAction;
    this.labNumber = labNumber;
    this.labQrcode = labQrcode;
    this.labQrcodeHint = labQrcodeHint;
    this.labTimeRemaining = labTimeRemaining;
    this.layoutHelp = layoutHelp;
    this.layoutNumber = layoutNumber;
    this.layoutQrcode = layoutQrcode;
    this.layoutTitle = layoutTitle;
    this.llAction = llAction;
    this.llActionInfo = llActionInfo;
    this.tvOpenVip = tvOpenVip;
    this.txtNumber = txtNumber;
    this.viewMain = viewMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the returned root carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build layout params for the root. Attaching is done
    // by addView, so the method always binds the layout root, not the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is written before every lookup, so when a required lookup fails and the block is left, id
    // names the view that was not found. For example, if layout_help is absent, every earlier
    // required lookup succeeded and the message names layout_help.
    missingId: {
      id = R.id.guideline_h;
      Guideline guidelineH = ViewBindings.findChildViewById(rootView, id);
      if (guidelineH == null) {
        break missingId;
      }

      id = R.id.guideline_v;
      Guideline guidelineV = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV == null) {
        break missingId;
      }

      id = R.id.img_qrcode;
      ImageView imgQrcode = ViewBindings.findChildViewById(rootView, id);
      if (imgQrcode == null) {
        break missingId;
      }

      id = R.id.lab_action;
      TextView labAction = ViewBindings.findChildViewById(rootView, id);
      if (labAction == null) {
        break missingId;
      }

      id = R.id.lab_number;
      TextView labNumber = ViewBindings.findChildViewById(rootView, id);
      if (labNumber == null) {
        break missingId;
      }

      id = R.id.lab_qrcode;
      TextView labQrcode = ViewBindings.findChildViewById(rootView, id);
      if (labQrcode == null) {
        break missingId;
      }

      id = R.id.lab_qrcode_hint;
      // No null check here: a missing lab_qrcode_hint leaves the field null and binding continues.
      TextView labQrcodeHint = ViewBindings.findChildViewById(rootView, id);

      // Reassigning id before the next lookup means a later failure reports its own id, never the
      // optional lab_qrcode_hint.
      id = R.id.labTimeRemaining;
      TextView labTimeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (labTimeRemaining == null) {
        break missingId;
      }

      id = R.id.layout_help;
      LinearLayout layoutHelp = ViewBindings.findChildViewById(rootView, id);
      if (layoutHelp == null) {
        break missingId;
      }

      id = R.id.layout_number;
      RelativeLayout layoutNumber = ViewBindings.findChildViewById(rootView, id);
      if (layoutNumber == null) {
        break missingId;
      }

      id = R.id.layout_qrcode;
      RelativeLayout layoutQrcode = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrcode == null) {
        break missingId;
      }

      id = R.id.layout_title;
      TitleView layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.llAction;
      LinearLayout llAction = ViewBindings.findChildViewById(rootView, id);
      if (llAction == null) {
        break missingId;
      }

      id = R.id.llActionInfo;
      LinearLayout llActionInfo = ViewBindings.findChildViewById(rootView, id);
      if (llActionInfo == null) {
        break missingId;
      }

      id = R.id.tvOpenVip;
      TextView tvOpenVip = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenVip == null) {
        break missingId;
      }

      id = R.id.txt_number;
      TextView txtNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtNumber == null) {
        break missingId;
      }

      id = R.id.view_main;
      // Also unchecked, since view_main is optional. As the last lookup it is followed directly by
      // the return, so its id can never reach the error message.
      ConstraintLayout viewMain = ViewBindings.findChildViewById(rootView, id);

      // The root is cast to RelativeLayout without a check; any other root type throws
      // ClassCastException even though every required child was found.
      return new ActivityMainBinding((RelativeLayout) rootView, guidelineH, guidelineV, imgQrcode,
          labAction, labNumber, labQrcode, labQrcodeHint, labTimeRemaining, layoutHelp,
          layoutNumber, layoutQrcode, layoutTitle, llAction, llActionInfo, tvOpenVip, txtNumber,
          viewMain);
    }
    // getResourceName gives the package:type/name form of the id. For example, a missing
    // txt_number yields a message ending in id/txt_number after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
