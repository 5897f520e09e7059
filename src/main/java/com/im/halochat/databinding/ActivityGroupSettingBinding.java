/*
 * Builds a typed holder for the group settings layout. inflate turns the layout resource into a
 * view tree and passes its root to bind, which looks up each required child id in a fixed order
 * and throws, naming the id, at the first one it cannot find. Only when every lookup succeeds does
 * bind call the private constructor, which stores each view in a public final field, so a built
 * instance never holds a null view. The root is exposed twice: getRoot returns the private
 * rootView, and the public main field holds the same object because bind fills main by casting the
 * root, not by a child lookup.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ActivityGroupSettingBinding implements ViewBinding {
  /**
   * The top view of the inflated tree; getRoot hands it out, and bind stores the same instance in
   * main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLinkShare;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final ImageView imageview;

  @NonNull
  public final ImageView imageview2;

  @NonNull
  public final ImageView ivAll;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivHeader;

  @NonNull
  public final AppCompatImageView ivLink;

  @NonNull
  public final AppCompatImageView ivScan;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayoutCompat llcAssign;

  @NonNull
  public final LinearLayoutCompat llcDisband;

  @NonNull
  public final LinearLayoutCompat llcLeave;

  /**
   * Refers to the same object as rootView, because bind casts the root into it instead of
   * searching for a child with this id.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RecyclerView rvApplication;

  @NonNull
  public final RecyclerView rvMember;

  @NonNull
  public final AppCompatTextView textview;

  @NonNull
  public final TextView textview1;

  @NonNull
  public final TextView tvApplication;

  @NonNull
  public final TextView tvGroupMemberNum;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvMemberNum;

  @NonNull
  public final AppCompatTextView tvShare;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View viewAll;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewDivider1;

  @NonNull
  public final View viewDivider2;

  /**
   * Every argument is positional, and many share a type (View, TextView, ConstraintLayout,
   * AppCompatImageView), so this order must match the argument list in bind exactly; a swap would
   * still compile but would put one view into another's field. The constructor is private, so
   * instances come only from bind, after all lookups have succeeded.
   */
  private ActivityGroupSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLinkShare, @NonNull ConstraintLayout clTitle,
      @NonNull View divider2, @NonNull View divider3, @NonNull ImageView imageview,
      @NonNull ImageView imageview2, @NonNull ImageView ivAll, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivHeader, @NonNull AppCompatImageView ivLink,
      @NonNull AppCompatImageView ivScan, @NonNull ImageView ivShare,
      @NonNull LinearLayoutCompat llcAssign, @NonNull LinearLayoutCompat llcDisband,
      @NonNull LinearLayoutCompat llcLeave, @NonNull ConstraintLayout main,
      @NonNull RecyclerView rvApplication, @NonNull RecyclerView rvMember,
      @NonNull AppCompatTextView textview, @NonNull TextView textview1,
      @NonNull TextView tvApplication, @NonNull TextView tvGroupMemberNum,
      @NonNull TextView tvGroupName, @NonNull TextView tvMemberNum,
      @NonNull AppCompatTextView tvShare, @NonNull AppCompatTextView tvTitle, @NonNull View viewAll,
      @NonNull View viewDivider, @NonNull View viewDivider1, @NonNull View viewDivider2) {
    this.rootView = rootView;
    this.clLinkShare = clLinkShare;
    this.clTitle = clTitle;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.imageview = imageview;
    this.imageview2 = imageview2;
    this.ivAll = ivAll;
    this.ivBack = ivBack;
    this.ivHeader = ivHeader;
    this.ivLink = ivLink;
    this.ivScan = ivScan;
    this.ivShare = ivShare;
    this.llcAssign = llcAssign;
    this.llcDisband = llcDisband;
    this.llcLeave = llcLeave;
    this.main = main;
    this.rvApplication = rvApplication;
    this.rvMember = rvMember;
    this.textview = textview;
    this.textview1 = textview1;
    this.tvApplication = tvApplication;
    this.tvGroupMemberNum = tvGroupMemberNum;
    this.tvGroupName = tvGroupName;
    this.tvMemberNum = tvMemberNum;
    this.tvShare = tvShare;
    this.tvTitle = tvTitle;
    this.viewAll = viewAll;
    this.viewDivider = viewDivider;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
  }

  /**
   * Returns the stored root without any further lookup; main points to this same object.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach step, so the caller gets a detached tree and must add
   * getRoot() to a window or container itself.
   */
  @NonNull
  public static ActivityGroupSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attachToRoot set to false, even when attachToParent is
   * true. Parent can still supply layout parameters during inflation, and the addView step below
   * does the attaching. When attachToParent is true, parent must be non-null, because addView is
   * called on it.
   */
  @NonNull
  public static ActivityGroupSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_group_setting, parent, false);
    // Attaching happens before bind, so if a required id is missing the exception is thrown after
    // the root has already been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any root view, freshly inflated or already on screen, and runs 29 child lookups in the
   * order written below. The only other step is the cast that fills main.
   */
  @NonNull
  public static ActivityGroupSettingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step assigns id before its lookup, so at a break id still holds the id that just
    // failed. For example, if only iv_scan is absent, the ten lookups before it pass, and the
    // exception names iv_scan.
    missingId: {
      id = R.id.cl_link_share;
      // The lookup is generic, so its result takes the type of the variable it is assigned to. If
      // a view with this id exists but has a different class, the failure is a ClassCastException,
      // not the missing-view exit.
      ConstraintLayout clLinkShare = ViewBindings.findChildViewById(rootView, id);
      if (clLinkShare == null) {
        break missingId;
      }

      id = R.id.cl_title;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.imageview;
      ImageView imageview = ViewBindings.findChildViewById(rootView, id);
      if (imageview == null) {
        break missingId;
      }

      id = R.id.imageview2;
      ImageView imageview2 = ViewBindings.findChildViewById(rootView, id);
      if (imageview2 == null) {
        break missingId;
      }

      id = R.id.iv_all;
      ImageView ivAll = ViewBindings.findChildViewById(rootView, id);
      if (ivAll == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_header;
      AppCompatImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_link;
      AppCompatImageView ivLink = ViewBindings.findChildViewById(rootView, id);
      if (ivLink == null) {
        break missingId;
      }

      id = R.id.iv_scan;
      AppCompatImageView ivScan = ViewBindings.findChildViewById(rootView, id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.llc_assign;
      LinearLayoutCompat llcAssign = ViewBindings.findChildViewById(rootView, id);
      if (llcAssign == null) {
        break missingId;
      }

      id = R.id.llc_disband;
      LinearLayoutCompat llcDisband = ViewBindings.findChildViewById(rootView, id);
      if (llcDisband == null) {
        break missingId;
      }

      id = R.id.llc_leave;
      LinearLayoutCompat llcLeave = ViewBindings.findChildViewById(rootView, id);
      if (llcLeave == null) {
        break missingId;
      }

      // This step neither assigns id nor does a lookup: main is the root itself, so it can never
      // take the missing-view exit. If the root is not a ConstraintLayout, this cast throws
      // ClassCastException after the fifteen lookups above have already run.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.rv_application;
      RecyclerView rvApplication = ViewBindings.findChildViewById(rootView, id);
      if (rvApplication == null) {
        break missingId;
      }

      id = R.id.rv_member;
      RecyclerView rvMember = ViewBindings.findChildViewById(rootView, id);
      if (rvMember == null) {
        break missingId;
      }

      id = R.id.textview;
      AppCompatTextView textview = ViewBindings.findChildViewById(rootView, id);
      if (textview == null) {
        break missingId;
      }

      id = R.id.textview1;
      TextView textview1 = ViewBindings.findChildViewById(rootView, id);
      if (textview1 == null) {
        break missingId;
      }

      id = R.id.tv_application;
      TextView tvApplication = ViewBindings.findChildViewById(rootView, id);
      if (tvApplication == null) {
        break missingId;
      }

      id = R.id.tv_group_member_num;
      TextView tvGroupMemberNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupMemberNum == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tv_member_num;
      TextView tvMemberNum = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberNum == null) {
        break missingId;
      }

      id = R.id.tv_share;
      AppCompatTextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_all;
      View viewAll = ViewBindings.findChildViewById(rootView, id);
      if (viewAll == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_divider1;
      View viewDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider1 == null) {
        break missingId;
      }

      id = R.id.view_divider2;
      View viewDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider2 == null) {
        break missingId;
      }

      // Reached only when all 29 lookups returned non-null. The root is cast again for the
      // rootView slot, so rootView and main end up as the same object.
      return new ActivityGroupSettingBinding((ConstraintLayout) rootView, clLinkShare, clTitle,
          divider2, divider3, imageview, imageview2, ivAll, ivBack, ivHeader, ivLink, ivScan,
          ivShare, llcAssign, llcDisband, llcLeave, main, rvApplication, rvMember, textview,
          textview1, tvApplication, tvGroupMemberNum, tvGroupName, tvMemberNum, tvShare, tvTitle,
          viewAll, viewDivider, viewDivider1, viewDivider2);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable. This line is reached only through a break, by which point id has been assigned.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is unchecked, so inflate and bind declare no exceptions. A layout edit that
    // removes or renames any of these ids shows up here only at run time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
