/*
 * Binds the activity_hid_test layout to typed fields. inflate turns the layout into a view tree
 * and passes its root to bind. bind looks up seven Buttons and a MirrorRenderView by id, in a
 * fixed order, and stores them in a new immutable instance. Callers either call inflate or call
 * bind on a tree they already have, and both paths end in bind. The first missing child stops
 * binding with a NullPointerException naming its id, so a returned instance never holds a null
 * field.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.view.MirrorRenderView;

public final class ActivityHidTestBinding implements ViewBinding {
  /**
   * Same object as main: bind casts the one root view into both fields, so getRoot() and main are
   * interchangeable.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBound;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnDev;

  @NonNull
  public final Button btnDisconnect;

  @NonNull
  public final Button btnOff;

  @NonNull
  public final Button btnOn;

  @NonNull
  public final Button btnRemove;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final MirrorRenderView mirrorRenderView;

  private ActivityHidTestBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBound,
      @NonNull Button btnConnect, @NonNull Button btnDev, @NonNull Button btnDisconnect,
      @NonNull Button btnOff, @NonNull Button btnOn, @NonNull Button btnRemove,
      @NonNull RelativeLayout main, @NonNull MirrorRenderView mirrorRenderView) {
    this.rootView = rootView;
    this.btnBound = btnBound;
    this.btnConnect = btnConnect;
    this.btnDev = btnDev;
    this.btnDisconnect = btnDisconnect;
    this.btnOff = btnOff;
    this.btnOn = btnOn;
    this.btnRemove = btnRemove;
    this.main = main;
    this.mirrorRenderView = mirrorRenderView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHidTestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes are not turned into layout params, because
    // there is no parent type to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHidTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params of the parent's type for
    // the root. Attaching is false here and done by addView below, so the view passed to bind is
    // always the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_hid_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHidTestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup writes its id before searching. When a lookup fails and the block is left, id
    // still holds the id of the view that was not found.
    missingId: {
      id = R.id.btn_bound;
      Button btnBound = ViewBindings.findChildViewById(rootView, id);
      if (btnBound == null) {
        break missingId;
      }

      id = R.id.btn_connect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_dev;
      Button btnDev = ViewBindings.findChildViewById(rootView, id);
      if (btnDev == null) {
        break missingId;
      }

      id = R.id.btn_disconnect;
      Button btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.btn_off;
      Button btnOff = ViewBindings.findChildViewById(rootView, id);
      if (btnOff == null) {
        break missingId;
      }

      id = R.id.btn_on;
      Button btnOn = ViewBindings.findChildViewById(rootView, id);
      if (btnOn == null) {
        break missingId;
      }

      id = R.id.btn_remove;
      Button btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      // main is the root itself, not a child lookup, so id is left unchanged and this step can
      // never be reported as missing.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.mirrorRenderView;
      MirrorRenderView mirrorRenderView = ViewBindings.findChildViewById(rootView, id);
      if (mirrorRenderView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root fails here with
      // ClassCastException even after every lookup succeeded.
      return new ActivityHidTestBinding((RelativeLayout) rootView, btnBound, btnConnect, btnDev,
          btnDisconnect, btnOff, btnOn, btnRemove, main, mirrorRenderView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
