/*
 * Binds the eleven child views of the activity_browse layout to typed fields under a
 * RelativeLayout root. The inflate overloads create the tree and pass it to bind. bind checks each
 * id in a fixed order, throws a NullPointerException naming the first one absent, and otherwise
 * returns a holder in which every field is non-null.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;

public final class ActivityBrowseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView browseImg;

  /**
   * Typed as TextureView, so the layout's browseVideo element must be that class or a subclass.
   * Otherwise the assignment from the generic lookup in bind throws ClassCastException.
   */
  @NonNull
  public final TextureView browseVideo;

  @NonNull
  public final TextView currentPosition;

  @NonNull
  public final LinearLayout llDuration;

  @NonNull
  public final ImageView playPause;

  @NonNull
  public final RelativeLayout rlMusicInfo;

  @NonNull
  public final RelativeLayout rlTool;

  @NonNull
  public final RelativeLayout rlVideoVideo;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView txtDuration;

  /**
   * Private, so the only way to get an instance is bind, which has already verified that each of
   * these eleven arguments is non-null.
   */
  private ActivityBrowseBinding(@NonNull RelativeLayout rootView, @NonNull ImageView browseImg,
      @NonNull TextureView browseVideo, @NonNull TextView currentPosition,
      @NonNull LinearLayout llDuration, @NonNull ImageView playPause,
      @NonNull RelativeLayout rlMusicInfo, @NonNull RelativeLayout rlTool,
      @NonNull RelativeLayout rlVideoVideo, @NonNull SeekBar seekBar, @NonNull TextView tvName,
      @NonNull TextView txtDuration) {
    this.rootView = rootView;
    this.browseImg = browseImg;
    this.browseVideo = browseVideo;
    this.currentPosition = currentPosition;
    this.llDuration = llDuration;
    this.playPause = playPause;
    this.rlMusicInfo = rlMusicInfo;
    this.rlTool = rlTool;
    this.rlVideoVideo = rlVideoVideo;
    this.seekBar = seekBar;
    this.tvName = tvName;
    this.txtDuration = txtDuration;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrowseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params because attach is false. The view is
    // added to it below only if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_browse, parent, false);
    if (attachToParent) {
      // Requires a non-null parent: calling the two-argument-style path with a null parent and
      // true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrowseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing required view can be named in the exception.
    int id;
    // Breaking out of this labelled block leaves id set to the view that was not found. Because
    // checks run browseImg first and txt_duration last, a layout missing both reports browseImg.
    missingId: {
      id = R.id.browseImg;
      ImageView browseImg = ViewBindings.findChildViewById(rootView, id);
      if (browseImg == null) {
        break missingId;
      }

      id = R.id.browseVideo;
      TextureView browseVideo = ViewBindings.findChildViewById(rootView, id);
      if (browseVideo == null) {
        break missingId;
      }

      id = R.id.current_position;
      TextView currentPosition = ViewBindings.findChildViewById(rootView, id);
      if (currentPosition == null) {
        break missingId;
      }

      id = R.id.llDuration;
      LinearLayout llDuration = ViewBindings.findChildViewById(rootView, id);
      if (llDuration == null) {
        break missingId;
      }

      id = R.id.play_pause;
      ImageView playPause = ViewBindings.findChildViewById(rootView, id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.rlMusicInfo;
      RelativeLayout rlMusicInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlMusicInfo == null) {
        break missingId;
      }

      id = R.id.rlTool;
      RelativeLayout rlTool = ViewBindings.findChildViewById(rootView, id);
      if (rlTool == null) {
        break missingId;
      }

      id = R.id.rlVideoVideo;
      RelativeLayout rlVideoVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideoVideo == null) {
        break missingId;
      }

      // The id seekBar is written in camel case while neighbours such as current_position use
      // underscores. Each lookup needs the exact R.id name the layout declares.
      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.txt_duration;
      TextView txtDuration = ViewBindings.findChildViewById(rootView, id);
      if (txtDuration == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a RelativeLayout raises ClassCastException
      // only once every child has been found.
      return new ActivityBrowseBinding((RelativeLayout) rootView, browseImg, browseVideo,
          currentPosition, llDuration, playPause, rlMusicInfo, rlTool, rlVideoVideo, seekBar,
          tvName, txtDuration);
    }
    // The message carries the full resource name of the first missing id, from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
