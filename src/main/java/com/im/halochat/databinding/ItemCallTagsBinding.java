/*
 * Binds item_call_tags, a ConstraintLayout holding a ShapeableImageView and an AppCompatTextView.
 * inflate builds the layout, bind finds both children by id, and the private constructor stores
 * them for direct access through public fields.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.im.halochat.R;

public final class ItemCallTagsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivBg;

  @NonNull
  public final AppCompatTextView tvTag;

  private ItemCallTagsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivBg, @NonNull AppCompatTextView tvTag) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallTagsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent or attachment, leaving placement of getRoot() to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the result that bind needs; a given parent only
    // contributes layout params.
    View root = inflater.inflate(R.layout.item_call_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallTagsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_bg;
      // Lookups run iv_bg first, then tv_tag; the first null breaks out with id still holding that
      // id, and the rest are skipped.
      ShapeableImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      AppCompatTextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // Reached only with both children found; the cast needs the root to be a ConstraintLayout.
      return new ItemCallTagsBinding((ConstraintLayout) rootView, ivBg, tvTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
