/*
 * Binds item_member_add, a ConstraintLayout root with an image view and a RecyclerView, either by
 * inflating that layout or by wrapping a view inflated elsewhere. Both routes end in bind, which
 * requires iv_next and recycler_icon beneath the root.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ItemMemberAddBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivNext;

  /**
   * Nothing in this class configures the RecyclerView; it is handed over exactly as the layout
   * produced it.
   */
  @NonNull
  public final RecyclerView recyclerIcon;

  private ItemMemberAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivNext, @NonNull RecyclerView recyclerIcon) {
    this.rootView = rootView;
    this.ivNext = ivNext;
    this.recyclerIcon = recyclerIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and no attach, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_member_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberAddBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_next;
      AppCompatImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.recycler_icon;
      // When recycler_icon is absent but iv_next is present, id now holds recycler_icon, and the
      // break leads to an exception naming it.
      RecyclerView recyclerIcon = ViewBindings.findChildViewById(rootView, id);
      if (recyclerIcon == null) {
        break missingId;
      }

      return new ItemMemberAddBinding((ConstraintLayout) rootView, ivNext, recyclerIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
