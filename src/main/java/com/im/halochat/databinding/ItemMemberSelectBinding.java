/*
 * Builds the item_member_select layout and exposes iv_check, iv_header and tv_name as typed final
 * fields next to the ConstraintLayout root. Both inflate methods create the view tree and hand its
 * root to bind. bind resolves the three children by id in turn and returns the holder only when
 * all are present. Otherwise it throws with the name of the first id it could not find. The
 * private constructor leaves inflate and bind as the only ways to obtain an instance.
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

public final class ItemMemberSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final AppCompatImageView ivHeader;

  @NonNull
  public final AppCompatTextView tvName;

  private ItemMemberSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivCheck, @NonNull AppCompatImageView ivHeader,
      @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.ivHeader = ivHeader;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of the flag. The addView below attaches instead, and that
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_member_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The check order is iv_check, iv_header, tv_name, and it decides which id is reported when
      // more than one is absent.
      id = R.id.iv_check;
      AppCompatImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_header;
      AppCompatImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemMemberSelectBinding((ConstraintLayout) rootView, ivCheck, ivHeader, tvName);
    }
    // For example, if iv_check and iv_header exist but tv_name does not, id holds R.id.tv_name
    // here, and the exception message is built from its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
