/*
 * Wraps the activity_security layout in one typed holder. inflate builds the view tree from that
 * layout and hands it to bind, which looks up each required child by id and passes them, with the
 * root, to the private constructor. The public final fields then give callers direct access to the
 * switch rows, arrow rows, layouts, text views and title bar without further lookups. An instance
 * can only come from bind, so every child field is set; a layout lacking one of these ids makes
 * bind throw instead of returning a partial object.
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

public final class ActivitySecurityBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as main, because bind passes the cast root for
   * both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HorizontalImageTextSwitchView htsvEncrypt;

  @NonNull
  public final HorizontalImageTextSwitchView htsvHide;

  @NonNull
  public final HorizontalImageTextSwitchView htsvLock;

  @NonNull
  public final HorizontalImageTextArrowView htvDelete;

  @NonNull
  public final HorizontalImageTextArrowView htvLock;

  @NonNull
  public final LinearLayoutCompat linearlayout;

  @NonNull
  public final LinearLayoutCompat linearlayout1;

  /**
   * Not looked up by id: bind fills it with rootView itself, so it aliases the root.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView textview;

  @NonNull
  public final TextView textview1;

  @NonNull
  public final TitleView titleView;

  @NonNull
  public final TextView tvDelete;

  private ActivitySecurityBinding(@NonNull ConstraintLayout rootView,
      @NonNull HorizontalImageTextSwitchView htsvEncrypt,
      @NonNull HorizontalImageTextSwitchView htsvHide,
      @NonNull HorizontalImageTextSwitchView htsvLock,
      @NonNull HorizontalImageTextArrowView htvDelete,
      @NonNull HorizontalImageTextArrowView htvLock,
      @NonNull LinearLayoutCompat linearlayout,
      @NonNull LinearLayoutCompat linearlayout1,
      @NonNull ConstraintLayout main,
      @NonNull TextView textview,
      @NonNull TextView textview1,
      @NonNull TitleView titleView,
      @NonNull TextView tvDelete) {
    this.rootView = rootView;
    this.htsvEncrypt = htsvEncrypt;
    this.htsvHide = htsvHide;
    this.htsvLock = htsvLock;
    this.htvDelete = htvDelete;
    this.htvLock = htvLock;
    this.linearlayout = linearlayout;
    this.linearlayout1 = linearlayout1;
    this.main = main;
    this.textview = textview;
    this.textview1 = textview1;
    this.titleView = titleView;
    this.tvDelete = tvDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container, and the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand below makes inflate return the layout root rather
    // than the parent, which bind needs; a given parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_security, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.htsv_encrypt;
      // Ids are checked in this fixed order, so only the first absent id is reported and the later
      // ones are never looked up.
      HorizontalImageTextSwitchView htsvEncrypt = ViewBindings.findChildViewById(rootView, id);
      if (htsvEncrypt == null) {
        break missingId;
      }

      id = R.id.htsv_hide;
      HorizontalImageTextSwitchView htsvHide = ViewBindings.findChildViewById(rootView, id);
      if (htsvHide == null) {
        break missingId;
      }

      id = R.id.htsv_lock;
      HorizontalImageTextSwitchView htsvLock = ViewBindings.findChildViewById(rootView, id);
      if (htsvLock == null) {
        break missingId;
      }

      id = R.id.htv_delete;
      HorizontalImageTextArrowView htvDelete = ViewBindings.findChildViewById(rootView, id);
      if (htvDelete == null) {
        break missingId;
      }

      id = R.id.htv_lock;
      HorizontalImageTextArrowView htvLock = ViewBindings.findChildViewById(rootView, id);
      if (htvLock == null) {
        break missingId;
      }

      id = R.id.linearlayout;
      LinearLayoutCompat linearlayout = ViewBindings.findChildViewById(rootView, id);
      if (linearlayout == null) {
        break missingId;
      }

      id = R.id.linearlayout1;
      LinearLayoutCompat linearlayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearlayout1 == null) {
        break missingId;
      }

      // The root is cast rather than searched for; a root of another type throws
      // ClassCastException here, before the remaining lookups run.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textview;
      TextView textview = ViewBindings.findChildViewById(rootView, id);
      if (textview == null) {
        break missingId;
      }

      id = R.id.textview1;
      TextView textview1 = ViewBindings.findChildViewById(rootView, id);
      if (textview1 == null) {
        break missingId;
      }

      id = R.id.titleView;
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded.
      return new ActivitySecurityBinding((ConstraintLayout) rootView, htsvEncrypt, htsvHide,
          htsvLock, htvDelete, htvLock, linearlayout, linearlayout1, main, textview, textview1,
          titleView, tvDelete);
    }
    // Turns the id held at the break into its resource name, for example one ending in id/htv_lock
    // when that row is absent, so the message names the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
