/*
 * Holds typed references to the nine required child views of the item_create_group_layout layout,
 * whose root is a ConstraintLayout. bind finds them by id in a fixed order and stops at the first
 * one that is missing, throwing a NullPointerException that names its id. Only when all nine are
 * found does it build the binding. inflate creates the view tree and hands it to bind, adding it
 * to a parent only when asked.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.im.halochat.R;

public final class ItemCreateGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView appCompatImageView5;

  @NonNull
  public final ConstraintLayout clAddMember;

  @NonNull
  public final ConstraintLayout clGroupInfo;

  /**
   * The view found for this id is cast to ShapeableImageView on assignment in bind, so a different
   * widget type there fails with ClassCastException.
   */
  @NonNull
  public final ShapeableImageView shapeableImageView;

  @NonNull
  public final AppCompatTextView tvAddMember;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvGroupInfo;

  @NonNull
  public final AppCompatTextView tvGroupMember;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Called only from bind after all nine lookups succeed.
   */
  private ItemCreateGroupLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appCompatImageView5, @NonNull ConstraintLayout clAddMember,
      @NonNull ConstraintLayout clGroupInfo, @NonNull ShapeableImageView shapeableImageView,
      @NonNull AppCompatTextView tvAddMember, @NonNull AppCompatTextView tvContent,
      @NonNull AppCompatTextView tvGroupInfo, @NonNull AppCompatTextView tvGroupMember,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.appCompatImageView5 = appCompatImageView5;
    this.clAddMember = clAddMember;
    this.clGroupInfo = clGroupInfo;
    this.shapeableImageView = shapeableImageView;
    this.tvAddMember = tvAddMember;
    this.tvContent = tvContent;
    this.tvGroupInfo = tvGroupInfo;
    this.tvGroupMember = tvGroupMember;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is left detached and its layout_ attributes from the XML have no
   * container to be resolved against.
   */
  @NonNull
  public static ItemCreateGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the inflated root and not parent.
    // Attaching is handled by addView below, which requires parent to be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_create_group_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is stored in id before its lookup, so a break leaves id on the view that was not
   * found.
   */
  @NonNull
  public static ItemCreateGroupLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.appCompatImageView5;
      AppCompatImageView appCompatImageView5 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView5 == null) {
        break missingId;
      }

      id = R.id.cl_add_member;
      ConstraintLayout clAddMember = ViewBindings.findChildViewById(rootView, id);
      if (clAddMember == null) {
        break missingId;
      }

      id = R.id.cl_group_info;
      ConstraintLayout clGroupInfo = ViewBindings.findChildViewById(rootView, id);
      if (clGroupInfo == null) {
        break missingId;
      }

      id = R.id.shapeableImageView;
      ShapeableImageView shapeableImageView = ViewBindings.findChildViewById(rootView, id);
      if (shapeableImageView == null) {
        break missingId;
      }

      id = R.id.tv_add_member;
      AppCompatTextView tvAddMember = ViewBindings.findChildViewById(rootView, id);
      if (tvAddMember == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_group_info;
      AppCompatTextView tvGroupInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupInfo == null) {
        break missingId;
      }

      id = R.id.tv_group_member;
      AppCompatTextView tvGroupMember = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupMember == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, after all the lookups, so a root of
      // another type fails with ClassCastException rather than with the missing-view error.
      return new ItemCreateGroupLayoutBinding((ConstraintLayout) rootView, appCompatImageView5,
          clAddMember, clGroupInfo, shapeableImageView, tvAddMember, tvContent, tvGroupInfo,
          tvGroupMember, tvTitle);
    }
    // For example, if tv_content exists but tv_group_info does not, id is R.id.tv_group_info here,
    // and tv_group_member and tv_title are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
