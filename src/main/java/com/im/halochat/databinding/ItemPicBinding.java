/*
 * Builds the item_pic layout and exposes iv_thumb, pb and pt_pic as typed final fields next to the
 * ConstraintLayout root. pt_pic is typed as the imported SubsamplingScaleImageView class. The
 * inflate methods create the view tree and hand its root to bind. bind resolves the three children
 * in order and either returns the holder or throws with the first id it could not find.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.im.halochat.R;

public final class ItemPicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivThumb;

  @NonNull
  public final ProgressBar pb;

  /**
   * Declared with the imported SubsamplingScaleImageView type, so the layout must use that class
   * or a subclass for the id pt_pic.
   */
  @NonNull
  public final SubsamplingScaleImageView ptPic;

  private ItemPicBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView ivThumb,
      @NonNull ProgressBar pb, @NonNull SubsamplingScaleImageView ptPic) {
    this.rootView = rootView;
    this.ivThumb = ivThumb;
    this.pb = pb;
    this.ptPic = ptPic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPicBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching leave the root unattached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false. The addView below attaches instead, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPicBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups go iv_thumb, then R.id.pb, then pt_pic. The first one absent ends the search and
      // is the id that gets reported.
      id = R.id.iv_thumb;
      AppCompatImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.pt_pic;
      SubsamplingScaleImageView ptPic = ViewBindings.findChildViewById(rootView, id);
      if (ptPic == null) {
        break missingId;
      }

      return new ItemPicBinding((ConstraintLayout) rootView, ivThumb, pb, ptPic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if iv_thumb exists but R.id.pb does not, the search stops there. pt_pic is
    // never looked up, and the message names pb.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
