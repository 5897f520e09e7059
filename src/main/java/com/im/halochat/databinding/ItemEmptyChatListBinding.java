/*
 * Wraps item_empty_chat_list, a ConstraintLayout root with two image views and two text views,
 * exposed as typed final fields. Both inflate overloads end in bind, which looks up the four
 * children in a fixed order and either builds the holder or throws for the first id it cannot
 * find.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ItemEmptyChatListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivEmpty;

  @NonNull
  public final AppCompatImageView ivJia;

  @NonNull
  public final AppCompatTextView tvEnd;

  /**
   * tvTitle is found by id among the root's children, unlike the item_calls_title binding, where
   * the title is the root itself.
   */
  @NonNull
  public final AppCompatTextView tvTitle;

  private ItemEmptyChatListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivEmpty, @NonNull AppCompatImageView ivJia,
      @NonNull AppCompatTextView tvEnd, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ivEmpty = ivEmpty;
    this.ivJia = ivJia;
    this.tvEnd = tvEnd;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmptyChatListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_width and layout_height attributes are not turned into
    // layout params, so the container that later receives the view decides them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptyChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_empty_chat_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptyChatListBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so that, on a break, it names the missing view; with
    // iv_empty present but iv_jia absent, the message names iv_jia and the last two ids are never
    // checked.
    int id;
    missingId: {
      id = R.id.iv_empty;
      AppCompatImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.iv_jia;
      AppCompatImageView ivJia = ViewBindings.findChildViewById(rootView, id);
      if (ivJia == null) {
        break missingId;
      }

      id = R.id.tv_end;
      AppCompatTextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemEmptyChatListBinding((ConstraintLayout) rootView, ivEmpty, ivJia, tvEnd,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
