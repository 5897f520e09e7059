/*
 * Gives typed access to the item_group_member view tree: a ConstraintLayout root, a nested
 * ConstraintLayout with id cl_parent, two AppCompatImageViews and two TextViews. Both inflate
 * overloads end in bind, which can also wrap a root inflated elsewhere. bind looks up the five ids
 * in order and throws with the resource name of the first one it cannot find. A returned binding
 * therefore always holds every view.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

/**
 * The constructor is private, so instances come only from bind and each field is assigned once.
 */
public final class ItemGroupMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A child found by id, distinct from rootView; the root is held separately and returned by
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final AppCompatImageView ivHeader;

  @NonNull
  public final AppCompatImageView ivMe;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTag;

  private ItemGroupMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clParent, @NonNull AppCompatImageView ivHeader,
      @NonNull AppCompatImageView ivMe, @NonNull TextView tvName, @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.clParent = clParent;
    this.ivHeader = ivHeader;
    this.ivMe = ivMe;
    this.tvName = tvName;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left detached and gets no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies the root's layout parameters only; false leaves attaching to the explicit
    // addView below.
    View root = inflater.inflate(R.layout.item_group_member, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent fails here, so a parent is required
      // whenever attaching is requested.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupMemberBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its ID.
    int id;
    // id is reassigned before each lookup, so after a break it holds the id that could not be
    // found.
    missingId: {
      id = R.id.cl_parent;
      // findChildViewById returns null when no view under rootView has the id, which turns into a
      // break here instead of an exception.
      ConstraintLayout clParent = ViewBindings.findChildViewById(rootView, id);
      if (clParent == null) {
        break missingId;
      }

      id = R.id.iv_header;
      AppCompatImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_me;
      AppCompatImageView ivMe = ViewBindings.findChildViewById(rootView, id);
      if (ivMe == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Worked case: if tv_tag were missing, the four lookups before it pass, id is R.id.tv_tag at
      // the break, and the message names it.
      id = R.id.tv_tag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a ConstraintLayout, and it runs
      // only once all five children were found.
      return new ItemGroupMemberBinding((ConstraintLayout) rootView, clParent, ivHeader, ivMe,
          tvName, tvTag);
    }
    // getResourceName turns the numeric id into its package-qualified name and throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
