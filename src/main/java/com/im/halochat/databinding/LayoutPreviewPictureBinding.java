/*
 * Binds the picture preview layout. inflate builds R.layout.layout_preview_picture and hands its
 * root to bind. bind finds the share image view and the ViewPager2 by id and stores them with the
 * ConstraintLayout root.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.im.halochat.R;

/**
 * Holds the views of R.layout.layout_preview_picture. Every public field is non-null, because bind
 * throws before constructing if any view is absent.
 */
public final class LayoutPreviewPictureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView share;

  @NonNull
  public final ViewPager2 vpPic;

  private LayoutPreviewPictureBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView share, @NonNull ViewPager2 vpPic) {
    this.rootView = rootView;
    this.share = share;
    this.vpPic = vpPic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreviewPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreviewPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent, if given, only supplies layout params. Adding it
    // afterwards needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_preview_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPreviewPictureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // share is searched first, then vp_pic. id holds the id that failed, so a missing share is
      // reported even if vp_pic is also absent.
      id = R.id.share;
      AppCompatImageView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.vp_pic;
      ViewPager2 vpPic = ViewBindings.findChildViewById(rootView, id);
      if (vpPic == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new LayoutPreviewPictureBinding((ConstraintLayout) rootView, share, vpPic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
