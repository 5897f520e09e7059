/*
 * Binds the privacy settings layout: a ConstraintLayout root holding a TitleView, two
 * LinearLayoutCompat containers, a TextView, a divider and five rows built from two custom widget
 * classes (two arrow rows and three switch rows). inflate creates the tree and passes the root to
 * bind, which checks ten child ids in order and throws with the resource name of the first one it
 * cannot find. Otherwise bind hands every view to the private constructor. The root is exposed
 * both through getRoot and through the main field, which refer to the same object.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;
import com.im.halochat.widget.HorizontalImageTextArrowView;
import com.im.halochat.widget.HorizontalImageTextSwitchView;
import com.im.halochat.widget.TitleView;

public final class ActivityPrivacyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider1;

  @NonNull
  public final HorizontalImageTextArrowView htsvCall;

  @NonNull
  public final HorizontalImageTextSwitchView htsvIndicators;

  @NonNull
  public final HorizontalImageTextArrowView htsvMessage;

  @NonNull
  public final HorizontalImageTextSwitchView htsvRead;

  @NonNull
  public final HorizontalImageTextSwitchView htsvSearch;

  @NonNull
  public final LinearLayoutCompat linearlayout;

  @NonNull
  public final LinearLayoutCompat llPrivacy;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView textview;

  /**
   * title
   */
  @NonNull
  public final TitleView titleView;

  /**
   * Arguments are positional, and several share a type: three HorizontalImageTextSwitchView, two
   * HorizontalImageTextArrowView and two LinearLayoutCompat. A swap here or in bind would still
   * compile but would put one view into another's field, so the order must match the call in bind.
   */
  private ActivityPrivacyBinding(@NonNull ConstraintLayout rootView, @NonNull View divider1,
      @NonNull HorizontalImageTextArrowView htsvCall,
      @NonNull HorizontalImageTextSwitchView htsvIndicators,
      @NonNull HorizontalImageTextArrowView htsvMessage,
      @NonNull HorizontalImageTextSwitchView htsvRead,
      @NonNull HorizontalImageTextSwitchView htsvSearch,
      @NonNull LinearLayoutCompat linearlayout, @NonNull LinearLayoutCompat llPrivacy,
      @NonNull ConstraintLayout main, @NonNull TextView textview, @NonNull TitleView titleView) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.htsvCall = htsvCall;
    this.htsvIndicators = htsvIndicators;
    this.htsvMessage = htsvMessage;
    this.htsvRead = htsvRead;
    this.htsvSearch = htsvSearch;
    this.linearlayout = linearlayout;
    this.llPrivacy = llPrivacy;
    this.main = main;
    this.textview = textview;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attach step, so the caller receives a detached root to place
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that addView below does the attaching. Parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step assigns id before its lookup, so on a break id holds the failing id. For example,
    // if ll_privacy is absent, the seven lookups before it pass and the exception names
    // ll_privacy.
    missingId: {
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.htsv_call;
      // Rows with the htsv prefix do not share a class: htsv_call and htsv_message are arrow
      // views, while htsv_indicators, htsv_read and htsv_search are switch views. Each declared
      // type must match the widget class used in the layout, or the assignment throws
      // ClassCastException.
      HorizontalImageTextArrowView htsvCall = ViewBindings.findChildViewById(rootView, id);
      if (htsvCall == null) {
        break missingId;
      }

      id = R.id.htsv_indicators;
      HorizontalImageTextSwitchView htsvIndicators = ViewBindings.findChildViewById(rootView, id);
      if (htsvIndicators == null) {
        break missingId;
      }

      id = R.id.htsv_message;
      HorizontalImageTextArrowView htsvMessage = ViewBindings.findChildViewById(rootView, id);
      if (htsvMessage == null) {
        break missingId;
      }

      id = R.id.htsv_read;
      HorizontalImageTextSwitchView htsvRead = ViewBindings.findChildViewById(rootView, id);
      if (htsvRead == null) {
        break missingId;
      }

      id = R.id.htsv_search;
      HorizontalImageTextSwitchView htsvSearch = ViewBindings.findChildViewById(rootView, id);
      if (htsvSearch == null) {
        break missingId;
      }

      id = R.id.linearlayout;
      LinearLayoutCompat linearlayout = ViewBindings.findChildViewById(rootView, id);
      if (linearlayout == null) {
        break missingId;
      }

      id = R.id.ll_privacy;
      LinearLayoutCompat llPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacy == null) {
        break missingId;
      }

      // This step neither assigns id nor does a lookup, so main can never take the missing-view
      // exit. If the root is not a ConstraintLayout, this cast throws ClassCastException after the
      // eight lookups above have run.
      ConstraintLayout main = (ConstraintLayout) rootView;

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

      // Reached only when all ten lookups returned non-null. The root is cast again for rootView,
      // so rootView and main end up as the same object.
      return new ActivityPrivacyBinding((ConstraintLayout) rootView, divider1, htsvCall,
          htsvIndicators, htsvMessage, htsvRead, htsvSearch, linearlayout, llPrivacy, main,
          textview, titleView);
    }
    // getResourceName gives the package:type/entry form of the failing id, which is then prefixed
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
