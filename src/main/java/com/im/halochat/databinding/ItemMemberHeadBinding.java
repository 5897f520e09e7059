/*
 * Builds the item_member_head layout and exposes twelve required child views as typed final fields
 * next to the ConstraintLayout root. There is one ConstraintLayout, one image and one text view
 * for each of company, manager, start_friend and tags. The inflate methods produce the view tree,
 * and bind resolves every child by id. The holder is created only when all twelve are present;
 * otherwise bind throws and names the first absent id. Instances come only from inflate or bind,
 * because the constructor is private, and the fields never change after construction.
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

public final class ItemMemberHeadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCompany;

  @NonNull
  public final ConstraintLayout clManager;

  @NonNull
  public final ConstraintLayout clStartFriend;

  @NonNull
  public final ConstraintLayout clTags;

  @NonNull
  public final AppCompatImageView ivCompany;

  @NonNull
  public final AppCompatImageView ivManager;

  @NonNull
  public final AppCompatImageView ivStartFriend;

  @NonNull
  public final AppCompatImageView ivTags;

  @NonNull
  public final AppCompatTextView tvCompany;

  @NonNull
  public final AppCompatTextView tvManager;

  @NonNull
  public final AppCompatTextView tvStartFriend;

  @NonNull
  public final AppCompatTextView tvTags;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so none of the twelve
   * fields can hold null.
   */
  private ItemMemberHeadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCompany, @NonNull ConstraintLayout clManager,
      @NonNull ConstraintLayout clStartFriend, @NonNull ConstraintLayout clTags,
      @NonNull AppCompatImageView ivCompany, @NonNull AppCompatImageView ivManager,
      @NonNull AppCompatImageView ivStartFriend, @NonNull AppCompatImageView ivTags,
      @NonNull AppCompatTextView tvCompany, @NonNull AppCompatTextView tvManager,
      @NonNull AppCompatTextView tvStartFriend, @NonNull AppCompatTextView tvTags) {
    this.rootView = rootView;
    this.clCompany = clCompany;
    this.clManager = clManager;
    this.clStartFriend = clStartFriend;
    this.clTags = clTags;
    this.ivCompany = ivCompany;
    this.ivManager = ivManager;
    this.ivStartFriend = ivStartFriend;
    this.ivTags = ivTags;
    this.tvCompany = tvCompany;
    this.tvManager = tvManager;
    this.tvStartFriend = tvStartFriend;
    this.tvTags = tvTags;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberHeadBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches to the parent. The parent is used only to derive layout params for
    // the root, and the addView below does the attaching, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_member_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberHeadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in a fixed order: the four ConstraintLayouts, then the four images, then the
      // four texts. This order decides which id is reported when several are absent, and id is set
      // before each lookup so it always names the view just searched for.
      id = R.id.cl_company;
      ConstraintLayout clCompany = ViewBindings.findChildViewById(rootView, id);
      if (clCompany == null) {
        break missingId;
      }

      id = R.id.cl_manager;
      ConstraintLayout clManager = ViewBindings.findChildViewById(rootView, id);
      if (clManager == null) {
        break missingId;
      }

      id = R.id.cl_start_friend;
      ConstraintLayout clStartFriend = ViewBindings.findChildViewById(rootView, id);
      if (clStartFriend == null) {
        break missingId;
      }

      id = R.id.cl_tags;
      ConstraintLayout clTags = ViewBindings.findChildViewById(rootView, id);
      if (clTags == null) {
        break missingId;
      }

      id = R.id.iv_company;
      // findChildViewById is generic, so the result is cast to the declared type at this
      // assignment. A view with this id but a different class fails here with a ClassCastException
      // rather than a null.
      AppCompatImageView ivCompany = ViewBindings.findChildViewById(rootView, id);
      if (ivCompany == null) {
        break missingId;
      }

      id = R.id.iv_manager;
      AppCompatImageView ivManager = ViewBindings.findChildViewById(rootView, id);
      if (ivManager == null) {
        break missingId;
      }

      id = R.id.iv_start_friend;
      AppCompatImageView ivStartFriend = ViewBindings.findChildViewById(rootView, id);
      if (ivStartFriend == null) {
        break missingId;
      }

      id = R.id.iv_tags;
      AppCompatImageView ivTags = ViewBindings.findChildViewById(rootView, id);
      if (ivTags == null) {
        break missingId;
      }

      id = R.id.tv_company;
      AppCompatTextView tvCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvCompany == null) {
        break missingId;
      }

      id = R.id.tv_manager;
      AppCompatTextView tvManager = ViewBindings.findChildViewById(rootView, id);
      if (tvManager == null) {
        break missingId;
      }

      id = R.id.tv_start_friend;
      AppCompatTextView tvStartFriend = ViewBindings.findChildViewById(rootView, id);
      if (tvStartFriend == null) {
        break missingId;
      }

      id = R.id.tv_tags;
      AppCompatTextView tvTags = ViewBindings.findChildViewById(rootView, id);
      if (tvTags == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The cast requires the layout's root to be
      // a ConstraintLayout.
      return new ItemMemberHeadBinding((ConstraintLayout) rootView, clCompany, clManager,
          clStartFriend, clTags, ivCompany, ivManager, ivStartFriend, ivTags, tvCompany, tvManager,
          tvStartFriend, tvTags);
    }
    // For example, if both cl_tags and tv_tags are absent, the break at cl_tags happens first.
    // Only cl_tags is named, and tv_tags is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
