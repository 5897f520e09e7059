/*
 * Binds the activity_login_error layout to typed fields. inflate turns the layout resource into a
 * view tree, and bind resolves fifteen child views by id under the ConstraintLayout root: six
 * image views, seven text views and two plain views. bind then passes them all to the private
 * constructor. Lookups run in a fixed order and stop at the first missing id, which is reported by
 * name in a NullPointerException. Otherwise every public field is non-null for the life of the
 * binding.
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

public final class ActivityLoginErrorBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot; it is not looked up by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivDel;

  @NonNull
  public final AppCompatImageView ivError;

  @NonNull
  public final AppCompatImageView ivInto;

  @NonNull
  public final AppCompatImageView ivIntoSwitch;

  @NonNull
  public final AppCompatImageView ivSwitch;

  @NonNull
  public final AppCompatTextView tvChoose;

  @NonNull
  public final AppCompatTextView tvDelContent;

  @NonNull
  public final AppCompatTextView tvDelTitle;

  @NonNull
  public final AppCompatTextView tvSwitchContent;

  @NonNull
  public final AppCompatTextView tvSwitchTitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvTitleTip;

  /**
   * Held as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vDel;

  @NonNull
  public final View vSwitch;

  /**
   * Only bind calls this, after all fifteen lookups have returned non-null views.
   */
  private ActivityLoginErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivDel,
      @NonNull AppCompatImageView ivError, @NonNull AppCompatImageView ivInto,
      @NonNull AppCompatImageView ivIntoSwitch, @NonNull AppCompatImageView ivSwitch,
      @NonNull AppCompatTextView tvChoose, @NonNull AppCompatTextView tvDelContent,
      @NonNull AppCompatTextView tvDelTitle, @NonNull AppCompatTextView tvSwitchContent,
      @NonNull AppCompatTextView tvSwitchTitle, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvTitleTip, @NonNull View vDel, @NonNull View vSwitch) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivDel = ivDel;
    this.ivError = ivError;
    this.ivInto = ivInto;
    this.ivIntoSwitch = ivIntoSwitch;
    this.ivSwitch = ivSwitch;
    this.tvChoose = tvChoose;
    this.tvDelContent = tvDelContent;
    this.tvDelTitle = tvDelTitle;
    this.tvSwitchContent = tvSwitchContent;
    this.tvSwitchTitle = tvSwitchTitle;
    this.tvTitle = tvTitle;
    this.tvTitleTip = tvTitleTip;
    this.vDel = vDel;
    this.vSwitch = vSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root is neither attached nor given container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides layout params here. Attaching happens in the next step, so the root
    // is never added twice.
    View root = inflater.inflate(R.layout.activity_login_error, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginErrorBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so at any break it holds exactly the id that was not
    // found. For example, if iv_back through iv_into_switch are found but iv_switch is missing, id
    // equals R.id.iv_switch, and tv_choose through v_switch are skipped.
    missingId: {
      id = R.id.iv_back;
      // The generic result is cast to AppCompatImageView on assignment, so a view of another type
      // under this id throws ClassCastException rather than breaking out.
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_del;
      AppCompatImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      id = R.id.iv_error;
      AppCompatImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.iv_into;
      AppCompatImageView ivInto = ViewBindings.findChildViewById(rootView, id);
      if (ivInto == null) {
        break missingId;
      }

      id = R.id.iv_into_switch;
      AppCompatImageView ivIntoSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivIntoSwitch == null) {
        break missingId;
      }

      id = R.id.iv_switch;
      AppCompatImageView ivSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitch == null) {
        break missingId;
      }

      id = R.id.tv_choose;
      AppCompatTextView tvChoose = ViewBindings.findChildViewById(rootView, id);
      if (tvChoose == null) {
        break missingId;
      }

      id = R.id.tv_del_content;
      AppCompatTextView tvDelContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDelContent == null) {
        break missingId;
      }

      id = R.id.tv_del_title;
      AppCompatTextView tvDelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDelTitle == null) {
        break missingId;
      }

      id = R.id.tv_switch_content;
      AppCompatTextView tvSwitchContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchContent == null) {
        break missingId;
      }

      id = R.id.tv_switch_title;
      AppCompatTextView tvSwitchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_tip;
      AppCompatTextView tvTitleTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTip == null) {
        break missingId;
      }

      id = R.id.v_del;
      // Plain View lookups accept any view type with the id; only absence stops the binding.
      View vDel = ViewBindings.findChildViewById(rootView, id);
      if (vDel == null) {
        break missingId;
      }

      id = R.id.v_switch;
      View vSwitch = ViewBindings.findChildViewById(rootView, id);
      if (vSwitch == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityLoginErrorBinding((ConstraintLayout) rootView, ivBack, ivDel, ivError,
          ivInto, ivIntoSwitch, ivSwitch, tvChoose, tvDelContent, tvDelTitle, tvSwitchContent,
          tvSwitchTitle, tvTitle, tvTitleTip, vDel, vSwitch);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable name, so
    // the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
