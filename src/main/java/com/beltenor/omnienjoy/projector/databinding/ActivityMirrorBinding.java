/*
 * Binds the activity_mirror layout. inflate creates the view tree, and bind pulls out five child
 * views by ID, failing with a NullPointerException that names the first ID not found. Callers keep
 * the binding and use getRoot() as the content view.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

/**
 * Constructed only from bind, once all five lookups succeed.
 */
public final class ActivityMirrorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayoutCompat layoutScreen;

  @NonNull
  public final RelativeLayout layoutTouch;

  /**
   * tvDay and tvTime are typed as TextClock. A view of another class under either ID fails with
   * ClassCastException when bind assigns it.
   */
  @NonNull
  public final TextClock tvDay;

  @NonNull
  public final TextView tvRemaining;

  @NonNull
  public final TextClock tvTime;

  private ActivityMirrorBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayoutCompat layoutScreen, @NonNull RelativeLayout layoutTouch,
      @NonNull TextClock tvDay, @NonNull TextView tvRemaining, @NonNull TextClock tvTime) {
    this.rootView = rootView;
    this.layoutScreen = layoutScreen;
    this.layoutTouch = layoutTouch;
    this.tvDay = tvDay;
    this.tvRemaining = tvRemaining;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMirrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root is inflated without parent
    // layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMirrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than the parent; any
    // attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_mirror, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMirrorBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, reporting its ID.
    int id;
    // Each lookup stores its ID in id first, so after any break id names the missing view. With
    // layout_screen found but layout_touch absent, the message reports layout_touch.
    missingId: {
      id = R.id.layout_screen;
      LinearLayoutCompat layoutScreen = ViewBindings.findChildViewById(rootView, id);
      if (layoutScreen == null) {
        break missingId;
      }

      id = R.id.layout_touch;
      RelativeLayout layoutTouch = ViewBindings.findChildViewById(rootView, id);
      if (layoutTouch == null) {
        break missingId;
      }

      id = R.id.tvDay;
      TextClock tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tvRemaining;
      TextView tvRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvRemaining == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextClock tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, the type getRoot returns.
      return new ActivityMirrorBinding((RelativeLayout) rootView, layoutScreen, layoutTouch, tvDay,
          tvRemaining, tvTime);
    }
    // For example, R.id.tvTime becomes a package-qualified name ending in id/tvTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
