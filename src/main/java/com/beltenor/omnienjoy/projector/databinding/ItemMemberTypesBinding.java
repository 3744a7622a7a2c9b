/*
 * Holds typed references to the views of the item_member_types layout, so callers can reach its
 * seven child views without repeated lookups. Either inflate overload builds the view tree and
 * passes it to bind, which finds each child by ID and creates the instance through the private
 * constructor. bind can also be called on a tree that was inflated elsewhere. The fields are final
 * and set once, so an instance stays tied to the one tree it was bound from.
 */
package com.beltenor.omnienjoy.projector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.view.TextViewLine;

public final class ItemMemberTypesBinding implements ViewBinding {
  /**
   * Root of the bound tree, reachable only through getRoot, which returns it as the concrete
   * RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout itemRoot;

  @NonNull
  public final LinearLayout llFlame;

  @NonNull
  public final TextView tvDayPay;

  @NonNull
  public final TextView tvFavorablePrice;

  @NonNull
  public final TextView tvMemberTypeName;

  @NonNull
  public final TextViewLine tvPrice;

  @NonNull
  public final TextView tvRecommendLabel;

  /**
   * Private, so every instance comes from bind, which has already rejected any null child.
   */
  private ItemMemberTypesBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout itemRoot,
      @NonNull LinearLayout llFlame, @NonNull TextView tvDayPay,
      @NonNull TextView tvFavorablePrice, @NonNull TextView tvMemberTypeName,
      @NonNull TextViewLine tvPrice, @NonNull TextView tvRecommendLabel) {
    this.rootView = rootView;
    this.itemRoot = itemRoot;
    this.llFlame = llFlame;
    this.tvDayPay = tvDayPay;
    this.tvFavorablePrice = tvFavorablePrice;
    this.tvMemberTypeName = tvMemberTypeName;
    this.tvPrice = tvPrice;
    this.tvRecommendLabel = tvRecommendLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberTypesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container; use the
    // three-argument form when the target parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand below, so bind gets the
    // layout's own root rather than the parent that LayoutInflater would otherwise return. A
    // non-null parent still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.item_member_types, parent, false);
    // With attachToParent true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberTypesBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.itemRoot;
      LinearLayout itemRoot = ViewBindings.findChildViewById(rootView, id);
      if (itemRoot == null) {
        break missingId;
      }

      id = R.id.llFlame;
      LinearLayout llFlame = ViewBindings.findChildViewById(rootView, id);
      if (llFlame == null) {
        break missingId;
      }

      id = R.id.tvDayPay;
      TextView tvDayPay = ViewBindings.findChildViewById(rootView, id);
      if (tvDayPay == null) {
        break missingId;
      }

      id = R.id.tvFavorablePrice;
      TextView tvFavorablePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFavorablePrice == null) {
        break missingId;
      }

      id = R.id.tvMemberTypeName;
      TextView tvMemberTypeName = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberTypeName == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextViewLine tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvRecommendLabel;
      TextView tvRecommendLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendLabel == null) {
        break missingId;
      }

      // The cast requires the bound root to be a RelativeLayout; any other root throws
      // ClassCastException even when every child was found.
      return new ItemMemberTypesBinding((RelativeLayout) rootView, itemRoot, llFlame, tvDayPay,
          tvFavorablePrice, tvMemberTypeName, tvPrice, tvRecommendLabel);
    }
    // Reached only through a break, so id still holds the ID whose lookup returned null;
    // getResourceName turns it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
