/*
 * Wraps the views of the audio player layout in one object whose fields are set once in the
 * constructor and never reassigned. Callers either go through inflate, which builds the view tree
 * and then calls bind, or pass an already inflated root straight to bind. bind looks up each of
 * the seven required child views by id and throws if any is absent. The root must be a
 * RelativeLayout, because bind casts it to one before building the instance.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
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
import com.beltenor.omnienjoy.projector.view.MusicDiskView;

public final class ActivityDlnaAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MusicDiskView ivImg;

  @NonNull
  public final ConstraintLayout layoutControl;

  @NonNull
  public final ImageView playPause;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView txtMusicArtist;

  @NonNull
  public final TextView txtMusicTitle;

  @NonNull
  public final TextView txtTime;

  private ActivityDlnaAudioPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull MusicDiskView ivImg, @NonNull ConstraintLayout layoutControl,
      @NonNull ImageView playPause, @NonNull SeekBar seekBar, @NonNull TextView txtMusicArtist,
      @NonNull TextView txtMusicTitle, @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.ivImg = ivImg;
    this.layoutControl = layoutControl;
    this.playPause = playPause;
    this.seekBar = seekBar;
    this.txtMusicArtist = txtMusicArtist;
    this.txtMusicTitle = txtMusicTitle;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDlnaAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a parent and is not
    // attached to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDlnaAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view below lets the parent supply layout params during
    // inflation while attaching stays a separate step.
    View root = inflater.inflate(R.layout.activity_dlna_audio_player, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; with null, this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDlnaAudioPlayerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.ivImg;
      // findChildViewById searches the views under rootView and returns null when the id is not
      // found, and that null is the only way out of the block.
      MusicDiskView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.layout_control;
      ConstraintLayout layoutControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutControl == null) {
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

      id = R.id.txt_music_artist;
      TextView txtMusicArtist = ViewBindings.findChildViewById(rootView, id);
      if (txtMusicArtist == null) {
        break missingId;
      }

      id = R.id.txt_music_title;
      TextView txtMusicTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtMusicTitle == null) {
        break missingId;
      }

      id = R.id.txt_time;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; a root that is not a RelativeLayout fails
      // here with ClassCastException rather than the missing-view error.
      return new ActivityDlnaAudioPlayerBinding((RelativeLayout) rootView, ivImg, layoutControl,
          playPause, seekBar, txtMusicArtist, txtMusicTitle, txtTime);
    }
    // Only the first missing id in the order above is reported, in "package:id/name" form, for
    // example "com.beltenor.omnienjoy.projector:id/ivImg".
    String missingId = rootView.getResources().getResourceName(id);
    // Code after the labeled block runs only after a break, since the success path returns inside
    // it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
