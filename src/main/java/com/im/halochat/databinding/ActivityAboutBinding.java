/*
 * Binds the eleven views of the about screen's layout to typed fields in one object. The inflate
 * overloads inflate R.layout.activity_about without attaching it, add the root to parent when
 * asked, and then hand the root to bind. bind looks up each view by id in a fixed order inside a
 * labeled block, leaving the block at the first lookup that finds nothing. Only when every lookup
 * succeeds does it construct the binding; otherwise it turns the last id tried into its resource
 * name and throws.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;
import com.im.halochat.widget.HorizontalImageTextArrowView;
import com.im.halochat.widget.TitleView;

/**
 * Holds the views of R.layout.activity_about. Every public field is non-null, because bind
 * throws before constructing if any view is absent.
 */
public final class ActivityAboutBinding implements ViewBinding {
  /**
   * The inflated layout's root, returned by getRoot; bind casts it to ConstraintLayout, so a root
   * of any other type throws ClassCastException there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HorizontalImageTextArrowView htlog;

  @NonNull
  public final HorizontalImageTextArrowView htvAgreement;

  @NonNull
  public final HorizontalImageTextArrowView htvPrivacyPolicy;

  @NonNull
  public final HorizontalImageTextArrowView htvVersion;

  @NonNull
  public final HorizontalImageTextArrowView htvWebsite;

  @NonNull
  public final TextView textview;

  @NonNull
  public final TitleView titleView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvRepos;

  /**
   * Private, so instances come only from bind, after all eleven lookups have found their views.
   */
  private ActivityAboutBinding(@NonNull ConstraintLayout rootView, @NonNull HorizontalImageTextArrowView htlog, @NonNull HorizontalImageTextArrowView htvAgreement, @NonNull HorizontalImageTextArrowView htvPrivacyPolicy, @NonNull HorizontalImageTextArrowView htvVersion, @NonNull HorizontalImageTextArrowView htvWebsite, @NonNull TextView textview, @NonNull TitleView titleView, @NonNull ImageView ivLogo, @NonNull TextView tvAppName, @NonNull TextView tvDesc, @NonNull TextView tvRepos) {
    this.rootView = rootView;
    this.htlog = htlog;
    this.htvAgreement = htvAgreement;
    this.htvPrivacyPolicy = htvPrivacyPolicy;
    this.htvVersion = htvVersion;
    this.htvWebsite = htvWebsite;
    this.textview = textview;
    this.titleView = titleView;
    this.ivLogo = ivLogo;
    this.tvAppName = tvAppName;
    this.tvDesc = tvDesc;
    this.tvRepos = tvRepos;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root is created detached and without
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout params and the returned
    // view stays the layout root rather than the parent; attaching is done by addView below.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // missing.
    int id;
    // Each break jumps past the return to the throw below; the order of lookups decides which id
    // is reported when several views are absent.
    missingId: {
      id = R.id.htlog;
      // findChildViewById searches the root's descendants; a view of a different type fails at
      // this assignment with ClassCastException instead of reaching the null check.
      HorizontalImageTextArrowView htlog = ViewBindings.findChildViewById(rootView, id);
      if (htlog == null) {
        break missingId;
      }

      id = R.id.htv_agreement;
      HorizontalImageTextArrowView htvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (htvAgreement == null) {
        break missingId;
      }

      id = R.id.htv_privacy_policy;
      HorizontalImageTextArrowView htvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (htvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.htv_version;
      HorizontalImageTextArrowView htvVersion = ViewBindings.findChildViewById(rootView, id);
      if (htvVersion == null) {
        break missingId;
      }

      id = R.id.htv_website;
      HorizontalImageTextArrowView htvWebsite = ViewBindings.findChildViewById(rootView, id);
      if (htvWebsite == null) {
        break missingId;
      }

      id = R.id.textview;
      TextView textview = ViewBindings.findChildViewById(rootView, id);
      if (textview == null) {
        break missingId;
      }

      id = R.id.titleView;
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_repos;
      TextView tvRepos = ViewBindings.findChildViewById(rootView, id);
      if (tvRepos == null) {
        break missingId;
      }

      return new ActivityAboutBinding((ConstraintLayout) rootView, htlog, htvAgreement, htvPrivacyPolicy, htvVersion, htvWebsite, textview, titleView, ivLogo, tvAppName, tvDesc, tvRepos);
    }
    // getResourceName gives the package:type/name form, so an absent tv_repos is reported as
    // com.im.halochat:id/tv_repos.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
