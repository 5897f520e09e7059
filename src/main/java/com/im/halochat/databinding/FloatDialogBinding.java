/*
 * Wraps the float_dialog layout so callers reach its child views through typed final fields
 * instead of repeated lookups. Both inflate overloads build the view tree and hand it to bind.
 * bind finds each required child by id under the root and passes them all to the private
 * constructor. It checks the children in a fixed order, stops at the first absent one and throws
 * with that id's resource name, so a binding object exists only when every field is non-null. The
 * root view doubles as flFloating, so that field and getRoot return the same FrameLayout.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.im.halochat.R;
import com.im.halochat.ui.call.RoundTextureLayout;

import eightbitlab.com.blurview.BlurView;

/**
 * Instances are created only through bind, whether it is called directly or through inflate,
 * because the constructor is private.
 */
public final class FloatDialogBinding implements ViewBinding {
  /**
   * The view that bind was given, stored after the cast to FrameLayout and returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clError;

  @NonNull
  public final RoundTextureLayout clMedia;

  @NonNull
  public final ConstraintLayout clSelf;

  @NonNull
  public final FrameLayout flFloating;

  @NonNull
  public final FrameLayout flFloatingArrow;

  @NonNull
  public final FrameLayout flSelf;

  @NonNull
  public final FrameLayout flSpeaing;

  @NonNull
  public final AppCompatImageView ivBg;

  @NonNull
  public final AppCompatImageView ivError;

  @NonNull
  public final AppCompatImageView ivHeaderBg;

  @NonNull
  public final AppCompatImageView ivMicrophoneUser;

  @NonNull
  public final ShapeableImageView ivSelf;

  @NonNull
  public final LottieAnimationView ivSpeaking;

  @NonNull
  public final FrameLayout ivSwitchCamera;

  @NonNull
  public final LinearLayout llCallStatus;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final AppCompatImageView network;

  @NonNull
  public final BlurView overlay;

  @NonNull
  public final AppCompatTextView tvUserNameMicrophone;

  /**
   * Only stores references: bind has already checked every argument for null, and rootView and
   * flFloating arrive as the same object.
   */
  private FloatDialogBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clError,
      @NonNull RoundTextureLayout clMedia, @NonNull ConstraintLayout clSelf,
      @NonNull FrameLayout flFloating, @NonNull FrameLayout flFloatingArrow,
      @NonNull FrameLayout flSelf, @NonNull FrameLayout flSpeaing, @NonNull AppCompatImageView ivBg,
      @NonNull AppCompatImageView ivError, @NonNull AppCompatImageView ivHeaderBg,
      @NonNull AppCompatImageView ivMicrophoneUser, @NonNull ShapeableImageView ivSelf,
      @NonNull LottieAnimationView ivSpeaking, @NonNull FrameLayout ivSwitchCamera,
      @NonNull LinearLayout llCallStatus, @NonNull LinearLayout llName,
      @NonNull AppCompatImageView network, @NonNull BlurView overlay,
      @NonNull AppCompatTextView tvUserNameMicrophone) {
    this.rootView = rootView;
    this.clError = clError;
    this.clMedia = clMedia;
    this.clSelf = clSelf;
    this.flFloating = flFloating;
    this.flFloatingArrow = flFloatingArrow;
    this.flSelf = flSelf;
    this.flSpeaing = flSpeaing;
    this.ivBg = ivBg;
    this.ivError = ivError;
    this.ivHeaderBg = ivHeaderBg;
    this.ivMicrophoneUser = ivMicrophoneUser;
    this.ivSelf = ivSelf;
    this.ivSpeaking = ivSpeaking;
    this.ivSwitchCamera = ivSwitchCamera;
    this.llCallStatus = llCallStatus;
    this.llName = llName;
    this.network = network;
    this.overlay = overlay;
    this.tvUserNameMicrophone = tvUserNameMicrophone;
  }

  /**
   * Returns the top view of the inflated or bound tree, the same object held in flFloating.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is created detached and gets no layout params from a
   * container.
   */
  @NonNull
  public static FloatDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left false even when a parent is given, so a non-null parent still supplies
    // layout params for the root while adding the view is handled below.
    View root = inflater.inflate(R.layout.float_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view tree that already exists. It throws NullPointerException if any required child
   * is absent, and ClassCastException if rootView is not a FrameLayout.
   */
  @NonNull
  public static FloatDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    // For example, if cl_error is found but cl_media is not, id still holds R.id.cl_media when the
    // break runs. The message then names cl_media, and no later child is searched.
    missingId: {
      id = R.id.cl_error;
      ConstraintLayout clError = ViewBindings.findChildViewById(rootView, id);
      if (clError == null) {
        break missingId;
      }

      id = R.id.cl_media;
      RoundTextureLayout clMedia = ViewBindings.findChildViewById(rootView, id);
      if (clMedia == null) {
        break missingId;
      }

      id = R.id.cl_self;
      ConstraintLayout clSelf = ViewBindings.findChildViewById(rootView, id);
      if (clSelf == null) {
        break missingId;
      }

      // The root itself serves as flFloating instead of being looked up among its descendants, so
      // this cast is where a non-FrameLayout root fails.
      FrameLayout flFloating = (FrameLayout) rootView;

      id = R.id.fl_floating_arrow;
      FrameLayout flFloatingArrow = ViewBindings.findChildViewById(rootView, id);
      if (flFloatingArrow == null) {
        break missingId;
      }

      id = R.id.fl_self;
      FrameLayout flSelf = ViewBindings.findChildViewById(rootView, id);
      if (flSelf == null) {
        break missingId;
      }

      id = R.id.fl_speaing;
      FrameLayout flSpeaing = ViewBindings.findChildViewById(rootView, id);
      if (flSpeaing == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_error;
      AppCompatImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.iv_header_bg;
      AppCompatImageView ivHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderBg == null) {
        break missingId;
      }

      id = R.id.iv_microphone_user;
      AppCompatImageView ivMicrophoneUser = ViewBindings.findChildViewById(rootView, id);
      if (ivMicrophoneUser == null) {
        break missingId;
      }

      id = R.id.iv_self;
      ShapeableImageView ivSelf = ViewBindings.findChildViewById(rootView, id);
      if (ivSelf == null) {
        break missingId;
      }

      id = R.id.iv_speaking;
      LottieAnimationView ivSpeaking = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeaking == null) {
        break missingId;
      }

      id = R.id.iv_switch_camera;
      FrameLayout ivSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchCamera == null) {
        break missingId;
      }

      id = R.id.ll_call_status;
      LinearLayout llCallStatus = ViewBindings.findChildViewById(rootView, id);
      if (llCallStatus == null) {
        break missingId;
      }

      id = R.id.ll_name;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.network;
      AppCompatImageView network = ViewBindings.findChildViewById(rootView, id);
      if (network == null) {
        break missingId;
      }

      id = R.id.overlay;
      BlurView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.tv_user_name_microphone;
      AppCompatTextView tvUserNameMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (tvUserNameMicrophone == null) {
        break missingId;
      }

      // Reached only when every lookup returned a non-null view.
      return new FloatDialogBinding((FrameLayout) rootView, clError, clMedia, clSelf, flFloating,
          flFloatingArrow, flSelf, flSpeaing, ivBg, ivError, ivHeaderBg, ivMicrophoneUser, ivSelf,
          ivSpeaking, ivSwitchCamera, llCallStatus, llName, network, overlay, tvUserNameMicrophone);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
