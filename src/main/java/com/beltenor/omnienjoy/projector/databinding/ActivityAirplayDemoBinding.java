/*
 * Binds the four child views of the activity_airplay_demo layout (two Buttons, a TextView and a
 * VideoShowView) under a RelativeLayout root. inflate builds the tree and hands it to bind. bind
 * either returns a holder with every field set or throws, naming the first id it could not
 * resolve.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;
import com.beltenor.opengl.VideoShowView;

public final class ActivityAirplayDemoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAirplayStart;

  @NonNull
  public final Button btnAirplayStop;

  @NonNull
  public final TextView txtInfo;

  @NonNull
  public final VideoShowView videoShowView;

  private ActivityAirplayDemoBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAirplayStart, @NonNull Button btnAirplayStop, @NonNull TextView txtInfo,
      @NonNull VideoShowView videoShowView) {
    this.rootView = rootView;
    this.btnAirplayStart = btnAirplayStart;
    this.btnAirplayStop = btnAirplayStop;
    this.txtInfo = txtInfo;
    this.videoShowView = videoShowView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAirplayDemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAirplayDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while attach is false lets the inflater create the root's layout params
    // from that parent. Attaching then happens only when asked, and a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_airplay_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAirplayDemoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing required view can be named in the exception.
    int id;
    // Every lookup here is required, so a successful bind leaves no null field. The order of the
    // checks decides which id is reported when several are missing.
    missingId: {
      id = R.id.btn_airplay_start;
      Button btnAirplayStart = ViewBindings.findChildViewById(rootView, id);
      if (btnAirplayStart == null) {
        break missingId;
      }

      id = R.id.btn_airplay_stop;
      Button btnAirplayStop = ViewBindings.findChildViewById(rootView, id);
      if (btnAirplayStop == null) {
        break missingId;
      }

      id = R.id.txt_info;
      TextView txtInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtInfo == null) {
        break missingId;
      }

      id = R.id.videoShowView;
      VideoShowView videoShowView = ViewBindings.findChildViewById(rootView, id);
      if (videoShowView == null) {
        break missingId;
      }

      // The root cast follows the lookups, so a layout whose root is not a RelativeLayout fails
      // with ClassCastException instead of the missing-view message.
      return new ActivityAirplayDemoBinding((RelativeLayout) rootView, btnAirplayStart,
          btnAirplayStop, txtInfo, videoShowView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
