/*
 * Binds the item_replay_message layout, whose ConstraintLayout root carries a ShapeableImageView,
 * two AppCompatTextView fields and a View line. bind maps the root itself to clReplayParent and
 * then finds the four children, so getRoot() and clReplayParent refer to the same object. The
 * inflate overloads build the tree and feed its root to bind. A missing child produces a
 * NullPointerException naming its resource.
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

public final class ItemReplayMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the root layout, not a child: bind assigns it from rootView, so changes made through
   * this field affect the same view getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clReplayParent;

  @NonNull
  public final ShapeableImageView ivReplayPhoto;

  @NonNull
  public final AppCompatTextView tvReplayContent;

  @NonNull
  public final AppCompatTextView tvReplayName;

  @NonNull
  public final View viewLine;

  private ItemReplayMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clReplayParent, @NonNull ShapeableImageView ivReplayPhoto,
      @NonNull AppCompatTextView tvReplayContent, @NonNull AppCompatTextView tvReplayName,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.clReplayParent = clReplayParent;
    this.ivReplayPhoto = ivReplayPhoto;
    this.tvReplayContent = tvReplayContent;
    this.tvReplayName = tvReplayName;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReplayMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReplayMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is only used for layout params here. With attachToParent true the view is added
    // explicitly, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.item_replay_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReplayMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // No lookup is done for this field; the root is cast directly. A root that is not a
      // ConstraintLayout therefore throws ClassCastException before any child is checked.
      ConstraintLayout clReplayParent = (ConstraintLayout) rootView;

      id = R.id.iv_replay_photo;
      ShapeableImageView ivReplayPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivReplayPhoto == null) {
        break missingId;
      }

      id = R.id.tv_replay_content;
      AppCompatTextView tvReplayContent = ViewBindings.findChildViewById(rootView, id);
      if (tvReplayContent == null) {
        break missingId;
      }

      id = R.id.tv_replay_name;
      AppCompatTextView tvReplayName = ViewBindings.findChildViewById(rootView, id);
      if (tvReplayName == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      return new ItemReplayMessageBinding((ConstraintLayout) rootView, clReplayParent,
          ivReplayPhoto, tvReplayContent, tvReplayName, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
