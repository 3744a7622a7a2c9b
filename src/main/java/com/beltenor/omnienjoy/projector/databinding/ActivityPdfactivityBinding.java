/*
 * Binds the activity_pdfactivity layout. inflate inflates it, and bind finds five child views,
 * including a PDFView from the barteksc pdfviewer library. A binding is returned only when every
 * view is present. The root is a LinearLayoutCompat exposed by getRoot(), and the children are
 * reached through the public final fields.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.beltenor.omnienjoy.projector.R;

/**
 * Holds references to views of one inflated tree and is created only through bind.
 */
public final class ActivityPdfactivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final RelativeLayout imgLeft;

  /**
   * Must be a PDFView in the layout; a view of another class under the pdfView ID fails with
   * ClassCastException when bind assigns it.
   */
  @NonNull
  public final PDFView pdfView;

  /**
   * Looked up and held like the others; this class does not change its visibility or that of
   * pdfView.
   */
  @NonNull
  public final TextView txtNothing;

  @NonNull
  public final TextView txtTitle;

  private ActivityPdfactivityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout constraintLayout2, @NonNull RelativeLayout imgLeft,
      @NonNull PDFView pdfView, @NonNull TextView txtNothing, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.constraintLayout2 = constraintLayout2;
    this.imgLeft = imgLeft;
    this.pdfView = pdfView;
    this.txtNothing = txtNothing;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here means inflate returns the layout root itself, with parent only supplying layout
    // params.
    View root = inflater.inflate(R.layout.activity_pdfactivity, parent, false);
    // With attachToParent true, parent must be non-null; the view is added before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfactivityBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, reporting its ID.
    int id;
    // id holds the ID of the current lookup. If constraintLayout2 and img_left are found but
    // pdfView is missing, the error names pdfView.
    missingId: {
      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.img_left;
      RelativeLayout imgLeft = ViewBindings.findChildViewById(rootView, id);
      if (imgLeft == null) {
        break missingId;
      }

      id = R.id.pdfView;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.txt_nothing;
      TextView txtNothing = ViewBindings.findChildViewById(rootView, id);
      if (txtNothing == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, the type returned by getRoot.
      return new ActivityPdfactivityBinding((LinearLayoutCompat) rootView, constraintLayout2,
          imgLeft, pdfView, txtNothing, txtTitle);
    }
    // Builds the full resource name of id for the exception message, rather than showing the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
