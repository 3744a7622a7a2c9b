/*
 * Holds the eighteen required views of the video player layout, among them a SurfaceView, a
 * SeekBar, a play/pause ImageView, title and time text, and four RelativeLayout and TextView pairs
 * with the suffixes 100, 125, 150 and 200. inflate builds the tree and hands the root to bind.
 * bind checks the ids in a fixed order and stops at the first missing one. The root must be a
 * ConstraintLayout, which getRoot returns with that type so callers need no cast.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class ActivityDlnaPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView labSp;

  @NonNull
  public final ConstraintLayout layoutControl;

  /**
   * The four layoutSp fields and the four txtSp fields pair up by their shared suffix.
   */
  @NonNull
  public final RelativeLayout layoutSp100;

  @NonNull
  public final RelativeLayout layoutSp125;

  @NonNull
  public final RelativeLayout layoutSp150;

  @NonNull
  public final RelativeLayout layoutSp200;

  @NonNull
  public final ConstraintLayout layoutSpeed;

  @NonNull
  public final ImageView playPause;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView txtDownMore;

  @NonNull
  public final TextView txtSp100;

  @NonNull
  public final TextView txtSp125;

  @NonNull
  public final TextView txtSp150;

  @NonNull
  public final TextView txtSp200;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtTitle;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewSp;

  /**
   * The argument order must match the order bind passes them in; there are eight TextView
   * parameters, so swapping two of them would still compile.
   */
  private ActivityDlnaPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView labSp,
      @NonNull ConstraintLayout layoutControl, @NonNull RelativeLayout layoutSp100,
      @NonNull RelativeLayout layoutSp125, @NonNull RelativeLayout layoutSp150,
      @NonNull RelativeLayout layoutSp200, @NonNull ConstraintLayout layoutSpeed,
      @NonNull ImageView playPause, @NonNull SeekBar seekBar, @NonNull SurfaceView surfaceView,
      @NonNull TextView txtDownMore, @NonNull TextView txtSp100, @NonNull TextView txtSp125,
      @NonNull TextView txtSp150, @NonNull TextView txtSp200, @NonNull TextView txtTime,
      @NonNull TextView txtTitle, @NonNull View viewSp) {
    this.rootView = rootView;
    this.labSp = labSp;
    this.layoutControl = layoutControl;
    this.layoutSp100 = layoutSp100;
    this.layoutSp125 = layoutSp125;
    this.layoutSp150 = layoutSp150;
    this.layoutSp200 = layoutSp200;
    this.layoutSpeed = layoutSpeed;
    this.playPause = playPause;
    this.seekBar = seekBar;
    this.surfaceView = surfaceView;
    this.txtDownMore = txtDownMore;
    this.txtSp100 = txtSp100;
    this.txtSp125 = txtSp125;
    this.txtSp150 = txtSp150;
    this.txtSp200 = txtSp200;
    this.txtTime = txtTime;
    this.txtTitle = txtTitle;
    this.viewSp = viewSp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDlnaPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate: no layout params come from a parent and the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDlnaPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled below rather than passed through, so the inflater always receives
    // false.
    View root = inflater.inflate(R.layout.activity_dlna_player, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDlnaPlayerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Lookups run in the order the fields are declared, and the id assigned just before a break is
    // the one reported.
    missingId: {
      id = R.id.lab_sp;
      TextView labSp = ViewBindings.findChildViewById(rootView, id);
      if (labSp == null) {
        break missingId;
      }

      id = R.id.layout_control;
      ConstraintLayout layoutControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutControl == null) {
        break missingId;
      }

      id = R.id.layout_sp100;
      RelativeLayout layoutSp100 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSp100 == null) {
        break missingId;
      }

      id = R.id.layout_sp125;
      RelativeLayout layoutSp125 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSp125 == null) {
        break missingId;
      }

      id = R.id.layout_sp150;
      RelativeLayout layoutSp150 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSp150 == null) {
        break missingId;
      }

      id = R.id.layout_sp200;
      RelativeLayout layoutSp200 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSp200 == null) {
        break missingId;
      }

      id = R.id.layout_speed;
      ConstraintLayout layoutSpeed = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpeed == null) {
        break missingId;
      }

      id = R.id.play_pause;
      ImageView playPause = ViewBindings.findChildViewById(rootView, id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // If both surfaceView and txt_title are missing, the break happens here and the message
      // names surfaceView; txt_title is never checked.
      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.txt_down_more;
      TextView txtDownMore = ViewBindings.findChildViewById(rootView, id);
      if (txtDownMore == null) {
        break missingId;
      }

      id = R.id.txt_sp100;
      TextView txtSp100 = ViewBindings.findChildViewById(rootView, id);
      if (txtSp100 == null) {
        break missingId;
      }

      id = R.id.txt_sp125;
      TextView txtSp125 = ViewBindings.findChildViewById(rootView, id);
      if (txtSp125 == null) {
        break missingId;
      }

      id = R.id.txt_sp150;
      TextView txtSp150 = ViewBindings.findChildViewById(rootView, id);
      if (txtSp150 == null) {
        break missingId;
      }

      id = R.id.txt_sp200;
      TextView txtSp200 = ViewBindings.findChildViewById(rootView, id);
      if (txtSp200 == null) {
        break missingId;
      }

      id = R.id.txt_time;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.view_sp;
      // view_sp is looked up as a plain View, so a view of any type with that id passes this
      // check.
      View viewSp = ViewBindings.findChildViewById(rootView, id);
      if (viewSp == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups return non-null; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ActivityDlnaPlayerBinding((ConstraintLayout) rootView, labSp, layoutControl,
          layoutSp100, layoutSp125, layoutSp150, layoutSp200, layoutSpeed, playPause, seekBar,
          surfaceView, txtDownMore, txtSp100, txtSp125, txtSp150, txtSp200, txtTime, txtTitle,
          viewSp);
    }
    // getResourceName turns the saved id back into its resource name, so the message names the
    // view rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
