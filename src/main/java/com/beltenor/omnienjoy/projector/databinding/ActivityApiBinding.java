/*
 * Binds the seven child views of the activity_api layout (two Buttons, two ImageViews, a
 * MusicDiskView and two TextViews) under a LinearLayout root. Either inflate overload produces the
 * tree and delegates to bind. bind resolves each id in turn and returns a fully populated holder,
 * or throws naming the first id that has no matching view.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.view.MusicDiskView;

public final class ActivityApiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGetcode;

  @NonNull
  public final Button btnGetinfo;

  @NonNull
  public final ImageView imgQrcode;

  @NonNull
  public final ImageView imgQrcode2;

  @NonNull
  public final MusicDiskView musicDiskView;

  @NonNull
  public final TextView txtCode;

  @NonNull
  public final TextView txtInfo;

  private ActivityApiBinding(@NonNull LinearLayout rootView, @NonNull Button btnGetcode,
      @NonNull Button btnGetinfo, @NonNull ImageView imgQrcode, @NonNull ImageView imgQrcode2,
      @NonNull MusicDiskView musicDiskView, @NonNull TextView txtCode, @NonNull TextView txtInfo) {
    this.rootView = rootView;
    this.btnGetcode = btnGetcode;
    this.btnGetinfo = btnGetinfo;
    this.imgQrcode = imgQrcode;
    this.imgQrcode2 = imgQrcode2;
    this.musicDiskView = musicDiskView;
    this.txtCode = txtCode;
    this.txtInfo = txtInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the parent only supplies layout params. The explicit addView below
    // then requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_api, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApiBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing required view can be named in the exception.
    int id;
    // A break leaves this block with id naming the absent view, which skips the constructor and
    // falls through to the throw. All seven lookups are required.
    missingId: {
      id = R.id.btn_getcode;
      Button btnGetcode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetcode == null) {
        break missingId;
      }

      id = R.id.btn_getinfo;
      Button btnGetinfo = ViewBindings.findChildViewById(rootView, id);
      if (btnGetinfo == null) {
        break missingId;
      }

      id = R.id.img_qrcode;
      ImageView imgQrcode = ViewBindings.findChildViewById(rootView, id);
      if (imgQrcode == null) {
        break missingId;
      }

      // The id img_qrcode_2 feeds the field imgQrcode2. Renaming the id in the layout changes the
      // R.id constant this line depends on.
      id = R.id.img_qrcode_2;
      ImageView imgQrcode2 = ViewBindings.findChildViewById(rootView, id);
      if (imgQrcode2 == null) {
        break missingId;
      }

      id = R.id.musicDiskView;
      MusicDiskView musicDiskView = ViewBindings.findChildViewById(rootView, id);
      if (musicDiskView == null) {
        break missingId;
      }

      id = R.id.txt_code;
      TextView txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      // The same id txt_info is also bound in ActivityAirplayDemoBinding. Each bind searches only
      // under its own root, so the two lookups never see each other's views.
      id = R.id.txt_info;
      TextView txtInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtInfo == null) {
        break missingId;
      }

      // The root is cast after every lookup succeeds, so a non-LinearLayout root gives
      // ClassCastException rather than the missing-view error.
      return new ActivityApiBinding((LinearLayout) rootView, btnGetcode, btnGetinfo, imgQrcode,
          imgQrcode2, musicDiskView, txtCode, txtInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
