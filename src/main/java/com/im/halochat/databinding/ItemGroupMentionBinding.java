/*
 * Wraps the item_group_mention layout, exposing its root ConstraintLayout plus a checkbox, two
 * image views and two text views as final fields. Callers either inflate the layout through one of
 * the two inflate overloads or pass an existing view to bind. Both routes converge on bind, which
 * resolves the five children in the order cb, iv_header, iv_id, tv_name, tv_short_name.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ItemGroupMentionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cb;

  @NonNull
  public final AppCompatImageView ivHeader;

  @NonNull
  public final ImageView ivId;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvShortName;

  private ItemGroupMentionBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cb,
      @NonNull AppCompatImageView ivHeader, @NonNull ImageView ivId, @NonNull TextView tvName,
      @NonNull TextView tvShortName) {
    this.rootView = rootView;
    this.cb = cb;
    this.ivHeader = ivHeader;
    this.ivId = ivId;
    this.tvName = tvName;
    this.tvShortName = tvShortName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupMentionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have nothing to be resolved against, so
    // whoever adds the view to a container supplies its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupMentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_group_mention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupMentionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cb;
      CheckBox cb = ViewBindings.findChildViewById(rootView, id);
      if (cb == null) {
        break missingId;
      }

      id = R.id.iv_header;
      AppCompatImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_id;
      ImageView ivId = ViewBindings.findChildViewById(rootView, id);
      if (ivId == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_short_name;
      TextView tvShortName = ViewBindings.findChildViewById(rootView, id);
      if (tvShortName == null) {
        break missingId;
      }

      // The cast assumes the bound view is a ConstraintLayout, so any other root type throws
      // ClassCastException here, after all five lookups have passed.
      return new ItemGroupMentionBinding((ConstraintLayout) rootView, cb, ivHeader, ivId, tvName,
          tvShortName);
    }
    // getResourceName turns the int id into its package:type/entry form, so the message names the
    // view, for example the tv_short_name entry when only that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
