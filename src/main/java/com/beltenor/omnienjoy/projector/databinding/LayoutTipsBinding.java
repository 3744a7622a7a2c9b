/*
 * Binds the layout_tips layout, which has two text views (d_title and d_sub_title) under a
 * RelativeLayout root. inflate builds the tree and calls bind, which finds both views and returns
 * the binding or throws if either is absent.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class LayoutTipsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dSubTitle;

  @NonNull
  public final TextView dTitle;

  /**
   * Only reachable from bind, after both text views have been found.
   */
  private LayoutTipsBinding(@NonNull RelativeLayout rootView, @NonNull TextView dSubTitle,
      @NonNull TextView dTitle) {
    this.rootView = rootView;
    this.dSubTitle = dSubTitle;
    this.dTitle = dTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned root is this layout's, and the parent is used
    // only for layout parameters.
    View root = inflater.inflate(R.layout.layout_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTipsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // d_sub_title is checked before d_title, so when both are missing the error names
      // d_sub_title.
      id = R.id.d_sub_title;
      TextView dSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (dSubTitle == null) {
        break missingId;
      }

      id = R.id.d_title;
      TextView dTitle = ViewBindings.findChildViewById(rootView, id);
      if (dTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws.
      return new LayoutTipsBinding((RelativeLayout) rootView, dSubTitle, dTitle);
    }
    // Converts the failing numeric ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
