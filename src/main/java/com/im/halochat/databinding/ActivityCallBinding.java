/*
 * Binds the call screen's views. inflate builds the view tree from R.layout.activity_call and
 * passes its root to bind. bind finds the container, the background image and the blur overlay by
 * id and keeps them with the root. Both inflate forms end in bind, so every path runs the same
 * checks, and bind can also be called alone on a tree inflated elsewhere.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import eightbitlab.com.blurview.BlurView;

import com.im.halochat.R;

/**
 * Holds the views of R.layout.activity_call. Every public field is non-null, because bind
 * throws before constructing if any view is absent.
 */
public final class ActivityCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCallContainer;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final BlurView overlay;

  private ActivityCallBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clCallContainer, @NonNull ImageView ivBg, @NonNull BlurView overlay) {
    this.rootView = rootView;
    this.clCallContainer = clCallContainer;
    this.ivBg = ivBg;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here. The root is attached by hand below, so
    // bind always receives the layout's own root. attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so leaving the block names the first view missing in lookup
    // order. For example, if iv_bg is absent, the message reports iv_bg and the overlay is never
    // looked up.
    missingId: {
      id = R.id.cl_call_container;
      ConstraintLayout clCallContainer = ViewBindings.findChildViewById(rootView, id);
      if (clCallContainer == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.overlay;
      BlurView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityCallBinding((ConstraintLayout) rootView, clCallContainer, ivBg, overlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
