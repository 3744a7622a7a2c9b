/*
 * Holds typed references to the nine child views of the layout_file_progress layout. These are two
 * text buttons, three containers, a CircleProgress and three text fields. inflate creates the tree
 * and hands it to bind, which looks up each child by ID and passes them all to the private
 * constructor in one step. As a result, a caller either gets a binding with every field non-null
 * or gets an exception. Nothing here changes the views; callers read and update them through the
 * public fields.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.view.CircleProgress;

public final class LayoutFileProgressBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a RelativeLayout, so callers can add or position children without
   * casting.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirming;

  @NonNull
  public final LinearLayout layoutFileResult;

  @NonNull
  public final LinearLayoutCompat layoutOperate;

  @NonNull
  public final LinearLayout layoutProgress;

  @NonNull
  public final CircleProgress progress;

  @NonNull
  public final TextView txtInfo;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtProgress;

  /**
   * Only bind calls this, after every argument has been found, so no field is ever null.
   */
  private LayoutFileProgressBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirming, @NonNull LinearLayout layoutFileResult,
      @NonNull LinearLayoutCompat layoutOperate, @NonNull LinearLayout layoutProgress,
      @NonNull CircleProgress progress, @NonNull TextView txtInfo, @NonNull TextView txtName,
      @NonNull TextView txtProgress) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirming = btnConfirming;
    this.layoutFileResult = layoutFileResult;
    this.layoutOperate = layoutOperate;
    this.layoutProgress = layoutProgress;
    this.progress = progress;
    this.txtInfo = txtInfo;
    this.txtName = txtName;
    this.txtProgress = txtProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFileProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // The root gets no parent layout parameters in this form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFileProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is this layout's root, not the parent;
    // attaching happens separately below.
    View root = inflater.inflate(R.layout.layout_file_progress, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFileProgressBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirming;
      TextView btnConfirming = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirming == null) {
        break missingId;
      }

      // The layout IDs switch to snake_case from here, for example layout_file_result for the
      // field layoutFileResult, so renaming either side means updating this constant and the field
      // together.
      id = R.id.layout_file_result;
      LinearLayout layoutFileResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutFileResult == null) {
        break missingId;
      }

      id = R.id.layout_operate;
      // The assignment to LinearLayoutCompat inserts a cast, so a view with this ID of another
      // class throws ClassCastException here rather than the missing-ID error.
      LinearLayoutCompat layoutOperate = ViewBindings.findChildViewById(rootView, id);
      if (layoutOperate == null) {
        break missingId;
      }

      id = R.id.layout_progress;
      LinearLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.progress;
      // As with layout_operate, the view must be a CircleProgress or a subclass for this
      // assignment to succeed.
      CircleProgress progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txt_info;
      TextView txtInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtInfo == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_progress;
      TextView txtProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtProgress == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout is the last check; it fails only if the layout's root
      // element is of another type.
      return new LayoutFileProgressBinding((RelativeLayout) rootView, btnCancel, btnConfirming,
          layoutFileResult, layoutOperate, layoutProgress, progress, txtInfo, txtName, txtProgress);
    }
    // id holds the first ID that was not found, for example the ID for btnConfirming when
    // btnCancel exists but btnConfirming does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
