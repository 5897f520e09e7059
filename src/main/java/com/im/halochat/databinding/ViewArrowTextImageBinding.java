/*
 * Binds the view_arrow_text_image layout, whose ConstraintLayout root holds two ImageViews, two
 * LinearLayouts and two TextViews. Both inflate overloads pass the inflated root to bind. bind
 * resolves the six IDs one after another and gives up at the first miss. A built binding therefore
 * has all six views set, and each remains bound to the tree it came from.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ViewArrowTextImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivItemLogo;

  @NonNull
  public final ImageView ivItemRight;

  /**
   * This field and llVersion share the LinearLayout type but come from different IDs, linearLayout
   * and ll_version, so each holds a separate container.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout llVersion;

  @NonNull
  public final TextView tvItemDesc;

  @NonNull
  public final TextView tvItemTitle;

  private ViewArrowTextImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivItemLogo, @NonNull ImageView ivItemRight,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout llVersion,
      @NonNull TextView tvItemDesc, @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.ivItemLogo = ivItemLogo;
    this.ivItemRight = ivItemRight;
    this.linearLayout = linearLayout;
    this.llVersion = llVersion;
    this.tvItemDesc = tvItemDesc;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewArrowTextImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewArrowTextImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the parent only supplies layout params for the root; attaching happens in
    // the if below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_arrow_text_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewArrowTextImageBinding bind(@NonNull View rootView) {
    // On leaving the block early, id holds the view that was not found.
    int id;
    // The order of lookups sets which ID is reported: with iv_item_right and tv_item_title both
    // missing, the walk stops at iv_item_right, the second of the six checks.
    missingId: {
      id = R.id.iv_item_logo;
      ImageView ivItemLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivItemLogo == null) {
        break missingId;
      }

      id = R.id.iv_item_right;
      ImageView ivItemRight = ViewBindings.findChildViewById(rootView, id);
      if (ivItemRight == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.ll_version;
      LinearLayout llVersion = ViewBindings.findChildViewById(rootView, id);
      if (llVersion == null) {
        break missingId;
      }

      id = R.id.tv_item_desc;
      TextView tvItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDesc == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // instead of returning a binding.
      return new ViewArrowTextImageBinding((ConstraintLayout) rootView, ivItemLogo, ivItemRight,
          linearLayout, llVersion, tvItemDesc, tvItemTitle);
    }
    // id is the constant assigned just before the lookup that failed, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
