/*
 * Binds the activity_local_login layout: a LinearLayout root with a RelativeLayout img_left, two
 * ImageViews (iv_qrcode, iv_success) and two TextViews (tv_wx_scan, txt_no_login), all required.
 * inflate produces the view tree and passes it to bind. bind finds the five children in
 * declaration order and builds an immutable holder. The first missing child aborts with a
 * NullPointerException naming its id, and ids after it are not checked.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class ActivityLocalLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout imgLeft;

  @NonNull
  public final ImageView ivQrcode;

  @NonNull
  public final ImageView ivSuccess;

  @NonNull
  public final TextView tvWxScan;

  @NonNull
  public final TextView txtNoLogin;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityLocalLoginBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout imgLeft,
      @NonNull ImageView ivQrcode, @NonNull ImageView ivSuccess, @NonNull TextView tvWxScan,
      @NonNull TextView txtNoLogin) {
    this.rootView = rootView;
    this.imgLeft = imgLeft;
    this.ivQrcode = ivQrcode;
    this.ivSuccess = ivSuccess;
    this.tvWxScan = tvWxScan;
    this.txtNoLogin = txtNoLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocalLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params for the root; attaching, when attachToParent
    // is true, is done by addView below.
    View root = inflater.inflate(R.layout.activity_local_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocalLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in a fixed order and stop at the first null. For example, with both iv_qrcode
    // and tv_wx_scan missing, the exception names iv_qrcode only.
    missingId: {
      id = R.id.img_left;
      RelativeLayout imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.iv_qrcode;
      ImageView ivQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrcode == null) {
        break missingId;
      }

      id = R.id.iv_success;
      ImageView ivSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivSuccess == null) {
        break missingId;
      }

      id = R.id.tv_wx_scan;
      TextView tvWxScan = ViewBindings.findChildViewById(rootView, id);
      if (tvWxScan == null) {
        break missingId;
      }

      id = R.id.txt_no_login;
      TextView txtNoLogin = ViewBindings.findChildViewById(rootView, id);
      if (txtNoLogin == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast is unchecked and throws ClassCastException
      // otherwise.
      return new ActivityLocalLoginBinding((LinearLayout) rootView, imgLeft, ivQrcode, ivSuccess,
          tvWxScan, txtNoLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
