/*
 * Binds the item_calls_head layout, a ConstraintLayout root with seven entries, each made of a
 * ConstraintLayout container, an image view and a text view, named community, company, group,
 * new_contracts, start_friend, subscribe and tags. The inflate overloads load the layout and pass
 * its root to bind. bind resolves all twenty-one children by id in a fixed order and builds the
 * holder only after every lookup succeeds, so a returned binding never has a null field. When a
 * child is absent, bind stops at it and throws with that id's name, and getRoot returns the top
 * view for the caller to place.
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

public final class ItemCallsHeadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The seven cl fields are the containers that enclose each entry's matching iv image and tv
   * label, so setting one container to GONE hides the whole entry.
   */
  @NonNull
  public final ConstraintLayout clCommunity;

  @NonNull
  public final ConstraintLayout clCompany;

  @NonNull
  public final ConstraintLayout clGroup;

  @NonNull
  public final ConstraintLayout clNewContracts;

  @NonNull
  public final ConstraintLayout clStartFriend;

  @NonNull
  public final ConstraintLayout clSubscribe;

  @NonNull
  public final ConstraintLayout clTags;

  @NonNull
  public final AppCompatImageView ivCommunity;

  @NonNull
  public final AppCompatImageView ivCompany;

  @NonNull
  public final AppCompatImageView ivGroup;

  @NonNull
  public final AppCompatImageView ivNewContracts;

  @NonNull
  public final AppCompatImageView ivStartFriend;

  @NonNull
  public final AppCompatImageView ivSubscribe;

  @NonNull
  public final AppCompatImageView ivTags;

  @NonNull
  public final AppCompatTextView tvCommunity;

  @NonNull
  public final AppCompatTextView tvCompany;

  @NonNull
  public final AppCompatTextView tvGroup;

  @NonNull
  public final AppCompatTextView tvNewContracts;

  @NonNull
  public final AppCompatTextView tvStartFriend;

  @NonNull
  public final AppCompatTextView tvSubscribe;

  @NonNull
  public final AppCompatTextView tvTags;

  /**
   * Arguments arrive in the same order bind looks them up: root, seven containers, seven images,
   * then seven labels. Each group of seven shares one type, so swapping two within a group
   * compiles silently, and edits must keep this order matched to the fields.
   */
  private ItemCallsHeadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCommunity, @NonNull ConstraintLayout clCompany,
      @NonNull ConstraintLayout clGroup, @NonNull ConstraintLayout clNewContracts,
      @NonNull ConstraintLayout clStartFriend, @NonNull ConstraintLayout clSubscribe,
      @NonNull ConstraintLayout clTags, @NonNull AppCompatImageView ivCommunity,
      @NonNull AppCompatImageView ivCompany, @NonNull AppCompatImageView ivGroup,
      @NonNull AppCompatImageView ivNewContracts, @NonNull AppCompatImageView ivStartFriend,
      @NonNull AppCompatImageView ivSubscribe, @NonNull AppCompatImageView ivTags,
      @NonNull AppCompatTextView tvCommunity, @NonNull AppCompatTextView tvCompany,
      @NonNull AppCompatTextView tvGroup, @NonNull AppCompatTextView tvNewContracts,
      @NonNull AppCompatTextView tvStartFriend, @NonNull AppCompatTextView tvSubscribe,
      @NonNull AppCompatTextView tvTags) {
    this.rootView = rootView;
    this.clCommunity = clCommunity;
    this.clCompany = clCompany;
    this.clGroup = clGroup;
    this.clNewContracts = clNewContracts;
    this.clStartFriend = clStartFriend;
    this.clSubscribe = clSubscribe;
    this.clTags = clTags;
    this.ivCommunity = ivCommunity;
    this.ivCompany = ivCompany;
    this.ivGroup = ivGroup;
    this.ivNewContracts = ivNewContracts;
    this.ivStartFriend = ivStartFriend;
    this.ivSubscribe = ivSubscribe;
    this.ivTags = ivTags;
    this.tvCommunity = tvCommunity;
    this.tvCompany = tvCompany;
    this.tvGroup = tvGroup;
    this.tvNewContracts = tvNewContracts;
    this.tvStartFriend = tvStartFriend;
    this.tvSubscribe = tvSubscribe;
    this.tvTags = tvTags;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallsHeadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallsHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so the parent only supplies layout
    // params here and the addView below does the attaching; a null parent with attachToParent true
    // fails on that call.
    View root = inflater.inflate(R.layout.item_calls_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallsHeadBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that a break leaves it holding the id of the
    // view just found missing, which the code after the block turns into a name.
    int id;
    missingId: {
      // Containers are looked up first, then images, then labels; if both cl_company and tv_tags
      // were absent, the break at cl_company means only cl_company is reported.
      id = R.id.cl_community;
      // The found view is cast to the declared local type at assignment, so a view with this id
      // but another class raises ClassCastException rather than the missing-view error.
      ConstraintLayout clCommunity = ViewBindings.findChildViewById(rootView, id);
      if (clCommunity == null) {
        break missingId;
      }

      id = R.id.cl_company;
      ConstraintLayout clCompany = ViewBindings.findChildViewById(rootView, id);
      if (clCompany == null) {
        break missingId;
      }

      id = R.id.cl_group;
      ConstraintLayout clGroup = ViewBindings.findChildViewById(rootView, id);
      if (clGroup == null) {
        break missingId;
      }

      id = R.id.cl_new_contracts;
      ConstraintLayout clNewContracts = ViewBindings.findChildViewById(rootView, id);
      if (clNewContracts == null) {
        break missingId;
      }

      id = R.id.cl_start_friend;
      ConstraintLayout clStartFriend = ViewBindings.findChildViewById(rootView, id);
      if (clStartFriend == null) {
        break missingId;
      }

      id = R.id.cl_subscribe;
      ConstraintLayout clSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (clSubscribe == null) {
        break missingId;
      }

      id = R.id.cl_tags;
      ConstraintLayout clTags = ViewBindings.findChildViewById(rootView, id);
      if (clTags == null) {
        break missingId;
      }

      id = R.id.iv_community;
      AppCompatImageView ivCommunity = ViewBindings.findChildViewById(rootView, id);
      if (ivCommunity == null) {
        break missingId;
      }

      id = R.id.iv_company;
      AppCompatImageView ivCompany = ViewBindings.findChildViewById(rootView, id);
      if (ivCompany == null) {
        break missingId;
      }

      id = R.id.iv_group;
      AppCompatImageView ivGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivGroup == null) {
        break missingId;
      }

      id = R.id.iv_new_contracts;
      AppCompatImageView ivNewContracts = ViewBindings.findChildViewById(rootView, id);
      if (ivNewContracts == null) {
        break missingId;
      }

      id = R.id.iv_start_friend;
      AppCompatImageView ivStartFriend = ViewBindings.findChildViewById(rootView, id);
      if (ivStartFriend == null) {
        break missingId;
      }

      id = R.id.iv_subscribe;
      AppCompatImageView ivSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (ivSubscribe == null) {
        break missingId;
      }

      id = R.id.iv_tags;
      AppCompatImageView ivTags = ViewBindings.findChildViewById(rootView, id);
      if (ivTags == null) {
        break missingId;
      }

      id = R.id.tv_community;
      AppCompatTextView tvCommunity = ViewBindings.findChildViewById(rootView, id);
      if (tvCommunity == null) {
        break missingId;
      }

      id = R.id.tv_company;
      AppCompatTextView tvCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvCompany == null) {
        break missingId;
      }

      id = R.id.tv_group;
      AppCompatTextView tvGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup == null) {
        break missingId;
      }

      id = R.id.tv_new_contracts;
      AppCompatTextView tvNewContracts = ViewBindings.findChildViewById(rootView, id);
      if (tvNewContracts == null) {
        break missingId;
      }

      id = R.id.tv_start_friend;
      AppCompatTextView tvStartFriend = ViewBindings.findChildViewById(rootView, id);
      if (tvStartFriend == null) {
        break missingId;
      }

      id = R.id.tv_subscribe;
      AppCompatTextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      id = R.id.tv_tags;
      AppCompatTextView tvTags = ViewBindings.findChildViewById(rootView, id);
      if (tvTags == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a ConstraintLayout; any other root type
      // throws ClassCastException here, after all lookups have passed.
      return new ItemCallsHeadBinding((ConstraintLayout) rootView, clCommunity, clCompany, clGroup,
          clNewContracts, clStartFriend, clSubscribe, clTags, ivCommunity, ivCompany, ivGroup,
          ivNewContracts, ivStartFriend, ivSubscribe, ivTags, tvCommunity, tvCompany, tvGroup,
          tvNewContracts, tvStartFriend, tvSubscribe, tvTags);
    }
    // getResourceName gives the full package:type/entry form, so the message identifies the exact
    // id, for example one ending in id/tv_tags when only tv_tags is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is built when this throws, so no partly filled binding ever reaches a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
