/*
 * Binds the view_user_card layout: a ConstraintLayout root with an ImageView, a RoundedImageView,
 * two TextViews and a FrameLayout. inflate produces the tree and bind resolves its five IDs in a
 * fixed order, throwing at the first one absent. A returned binding therefore always has all five
 * views.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ViewUserCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView talkIcon;

  /**
   * Typed as the library's RoundedImageView, so the element with ID userIcon must be that class; a
   * different class throws ClassCastException in bind.
   */
  @NonNull
  public final RoundedImageView userIcon;

  /**
   * Held as a TextView, so the element with ID userIcon2 must be a TextView or a subclass for bind
   * to succeed.
   */
  @NonNull
  public final TextView userIcon2;

  @NonNull
  public final TextView userName;

  /**
   * Held as a FrameLayout container; bind requires the element with ID videoGroup to be a
   * FrameLayout or one of its subclasses.
   */
  @NonNull
  public final FrameLayout videoGroup;

  private ViewUserCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView talkIcon,
      @NonNull RoundedImageView userIcon, @NonNull TextView userIcon2,
      @NonNull TextView userName, @NonNull FrameLayout videoGroup) {
    this.rootView = rootView;
    this.talkIcon = talkIcon;
    this.userIcon = userIcon;
    this.userIcon2 = userIcon2;
    this.userName = userName;
    this.videoGroup = videoGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUserCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no parent-derived layout params when returned.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUserCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params only, with attach false; the explicit addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_user_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUserCardBinding bind(@NonNull View rootView) {
    // On leaving the block early, id holds the view that was not found.
    int id;
    // Lookups run talkIcon, userIcon, userIcon2, userName, videoGroup. If userIcon2 and videoGroup
    // are both missing, only userIcon2 is named.
    missingId: {
      id = R.id.talkIcon;
      ImageView talkIcon = ViewBindings.findChildViewById(rootView, id);
      if (talkIcon == null) {
        break missingId;
      }

      id = R.id.userIcon;
      RoundedImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.userIcon2;
      TextView userIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (userIcon2 == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.videoGroup;
      FrameLayout videoGroup = ViewBindings.findChildViewById(rootView, id);
      if (videoGroup == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; any other root type throws ClassCastException here.
      return new ViewUserCardBinding((ConstraintLayout) rootView, talkIcon, userIcon, userIcon2,
          userName, videoGroup);
    }
    // id holds the last constant tried, which is the lookup that failed, and it is resolved to a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
