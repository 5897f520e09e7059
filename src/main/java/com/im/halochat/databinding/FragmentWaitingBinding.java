/*
 * Holds typed references to the views of the fragment_waiting layout so callers reach them as
 * fields instead of looking them up by id. Either inflate overload builds the view tree from
 * R.layout.fragment_waiting and passes its root to bind. bind finds each required child by id and
 * hands them all to the private constructor, and it can also be called directly on a tree inflated
 * elsewhere. Every field is assigned once and never changes, and each one refers to a view inside
 * the tree returned by getRoot. If any looked-up view is missing, bind throws instead of returning
 * a partly filled binding.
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
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.im.halochat.R;

public final class FragmentWaitingBinding implements ViewBinding {
  /**
   * The outermost ConstraintLayout of the layout, which contains every other field's view. It is
   * private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout clReceive;

  @NonNull
  public final LinearLayout clReject;

  @NonNull
  public final ConstraintLayout clVideo;

  @NonNull
  public final FrameLayout flHeaderBg;

  /**
   * A Compose host embedded in the view layout. It is looked up like any other child and gets no
   * special setup here.
   */
  @NonNull
  public final ComposeView groupComposeView;

  @NonNull
  public final AppCompatImageView ivBackWaiting;

  @NonNull
  public final AppCompatImageView ivCallSend;

  @NonNull
  public final AppCompatImageView ivCamera;

  @NonNull
  public final AppCompatImageView ivGroup;

  @NonNull
  public final ShapeableImageView ivHeader;

  @NonNull
  public final AppCompatImageView ivHeaderBg;

  @NonNull
  public final AppCompatImageView ivLoudspeaker;

  @NonNull
  public final AppCompatImageView ivMicrophone;

  /**
   * Typed as LinearLayout although its name matches the image view fields, because bind looks it
   * up as a LinearLayout. Code that uses it as an image view will not compile.
   */
  @NonNull
  public final LinearLayout ivMoreWaiting;

  @NonNull
  public final AppCompatImageView ivReceive;

  @NonNull
  public final AppCompatImageView ivReject;

  @NonNull
  public final LinearLayout llCallName;

  @NonNull
  public final LinearLayout llCallStatus;

  @NonNull
  public final LinearLayout llCamera;

  @NonNull
  public final LinearLayout llEncrypt;

  @NonNull
  public final LinearLayout llLoudspeaker;

  @NonNull
  public final LinearLayout llMicrophone;

  @NonNull
  public final LinearLayout llWaite;

  /**
   * Not a separate child: bind assigns the root itself here, so main and getRoot() return the same
   * object.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final AppCompatTextView tvAudio;

  @NonNull
  public final AppCompatTextView tvCallName;

  @NonNull
  public final AppCompatTextView tvCallStatus;

  @NonNull
  public final AppCompatTextView tvEncrypt;

  @NonNull
  public final AppCompatTextView tvEncrypt2;

  @NonNull
  public final AppCompatTextView tvMore;

  @NonNull
  public final AppCompatTextView tvMute;

  @NonNull
  public final AppCompatTextView tvReceive;

  @NonNull
  public final AppCompatTextView tvReject;

  @NonNull
  public final AppCompatTextView tvVideo;

  /**
   * Private so instances come only from bind, which checks that every argument is non-null before
   * calling it. The argument order must match the call in bind exactly: many parameters share a
   * type, so a swap would still compile and silently bind the wrong view.
   */
  private FragmentWaitingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout clReceive, @NonNull LinearLayout clReject,
      @NonNull ConstraintLayout clVideo, @NonNull FrameLayout flHeaderBg,
      @NonNull ComposeView groupComposeView, @NonNull AppCompatImageView ivBackWaiting,
      @NonNull AppCompatImageView ivCallSend, @NonNull AppCompatImageView ivCamera,
      @NonNull AppCompatImageView ivGroup, @NonNull ShapeableImageView ivHeader,
      @NonNull AppCompatImageView ivHeaderBg, @NonNull AppCompatImageView ivLoudspeaker,
      @NonNull AppCompatImageView ivMicrophone, @NonNull LinearLayout ivMoreWaiting,
      @NonNull AppCompatImageView ivReceive, @NonNull AppCompatImageView ivReject,
      @NonNull LinearLayout llCallName, @NonNull LinearLayout llCallStatus,
      @NonNull LinearLayout llCamera, @NonNull LinearLayout llEncrypt,
      @NonNull LinearLayout llLoudspeaker, @NonNull LinearLayout llMicrophone,
      @NonNull LinearLayout llWaite, @NonNull ConstraintLayout main,
      @NonNull AppCompatTextView tvAudio, @NonNull AppCompatTextView tvCallName,
      @NonNull AppCompatTextView tvCallStatus, @NonNull AppCompatTextView tvEncrypt,
      @NonNull AppCompatTextView tvEncrypt2, @NonNull AppCompatTextView tvMore,
      @NonNull AppCompatTextView tvMute, @NonNull AppCompatTextView tvReceive,
      @NonNull AppCompatTextView tvReject, @NonNull AppCompatTextView tvVideo) {
    this.rootView = rootView;
    this.clReceive = clReceive;
    this.clReject = clReject;
    this.clVideo = clVideo;
    this.flHeaderBg = flHeaderBg;
    this.groupComposeView = groupComposeView;
    this.ivBackWaiting = ivBackWaiting;
    this.ivCallSend = ivCallSend;
    this.ivCamera = ivCamera;
    this.ivGroup = ivGroup;
    this.ivHeader = ivHeader;
    this.ivHeaderBg = ivHeaderBg;
    this.ivLoudspeaker = ivLoudspeaker;
    this.ivMicrophone = ivMicrophone;
    this.ivMoreWaiting = ivMoreWaiting;
    this.ivReceive = ivReceive;
    this.ivReject = ivReject;
    this.llCallName = llCallName;
    this.llCallStatus = llCallStatus;
    this.llCamera = llCamera;
    this.llEncrypt = llEncrypt;
    this.llLoudspeaker = llLoudspeaker;
    this.llMicrophone = llMicrophone;
    this.llWaite = llWaite;
    this.main = main;
    this.tvAudio = tvAudio;
    this.tvCallName = tvCallName;
    this.tvCallStatus = tvCallStatus;
    this.tvEncrypt = tvEncrypt;
    this.tvEncrypt2 = tvEncrypt2;
    this.tvMore = tvMore;
    this.tvMute = tvMute;
    this.tvReceive = tvReceive;
    this.tvReject = tvReject;
    this.tvVideo = tvVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that bind received, unchanged.
    return rootView;
  }

  @NonNull
  public static FragmentWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and its layout params are
    // not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the layout's own root is returned rather than
    // the parent. The parent, if given, still supplies layout params, and attaching is then done
    // by hand below.
    View root = inflater.inflate(R.layout.fragment_waiting, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and parent must then be non-null or this call
      // throws NullPointerException.
      parent.addView(root);
    }
    // bind checks the whole tree, so a layout that lacks a required id fails here rather than when
    // a field is first used.
    return bind(root);
  }

  @NonNull
  public static FragmentWaitingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // Each lookup sets id before searching, so when a lookup returns null and breaks out, id still
    // names that view. The order of the checks decides which id is reported when several are
    // missing. For example, if cl_reject and tv_video are both absent, cl_reject is reported
    // because it is checked first.
    missingId: {
      id = R.id.cl_receive;
      // findChildViewById searches the views below rootView and returns null when no view has the
      // id.
      LinearLayout clReceive = ViewBindings.findChildViewById(rootView, id);
      if (clReceive == null) {
        break missingId;
      }

      id = R.id.cl_reject;
      LinearLayout clReject = ViewBindings.findChildViewById(rootView, id);
      if (clReject == null) {
        break missingId;
      }

      id = R.id.cl_video;
      ConstraintLayout clVideo = ViewBindings.findChildViewById(rootView, id);
      if (clVideo == null) {
        break missingId;
      }

      id = R.id.fl_header_bg;
      FrameLayout flHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (flHeaderBg == null) {
        break missingId;
      }

      id = R.id.group_compose_view;
      ComposeView groupComposeView = ViewBindings.findChildViewById(rootView, id);
      if (groupComposeView == null) {
        break missingId;
      }

      id = R.id.iv_back_waiting;
      AppCompatImageView ivBackWaiting = ViewBindings.findChildViewById(rootView, id);
      if (ivBackWaiting == null) {
        break missingId;
      }

      id = R.id.iv_call_send;
      AppCompatImageView ivCallSend = ViewBindings.findChildViewById(rootView, id);
      if (ivCallSend == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      AppCompatImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.iv_group;
      AppCompatImageView ivGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivGroup == null) {
        break missingId;
      }

      id = R.id.iv_header;
      ShapeableImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_header_bg;
      AppCompatImageView ivHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderBg == null) {
        break missingId;
      }

      id = R.id.iv_loudspeaker;
      AppCompatImageView ivLoudspeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivLoudspeaker == null) {
        break missingId;
      }

      id = R.id.iv_microphone;
      AppCompatImageView ivMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (ivMicrophone == null) {
        break missingId;
      }

      id = R.id.iv_more_waiting;
      LinearLayout ivMoreWaiting = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreWaiting == null) {
        break missingId;
      }

      id = R.id.iv_receive;
      AppCompatImageView ivReceive = ViewBindings.findChildViewById(rootView, id);
      if (ivReceive == null) {
        break missingId;
      }

      id = R.id.iv_reject;
      AppCompatImageView ivReject = ViewBindings.findChildViewById(rootView, id);
      if (ivReject == null) {
        break missingId;
      }

      id = R.id.ll_call_name;
      LinearLayout llCallName = ViewBindings.findChildViewById(rootView, id);
      if (llCallName == null) {
        break missingId;
      }

      id = R.id.ll_call_status;
      LinearLayout llCallStatus = ViewBindings.findChildViewById(rootView, id);
      if (llCallStatus == null) {
        break missingId;
      }

      id = R.id.ll_camera;
      LinearLayout llCamera = ViewBindings.findChildViewById(rootView, id);
      if (llCamera == null) {
        break missingId;
      }

      id = R.id.ll_encrypt;
      LinearLayout llEncrypt = ViewBindings.findChildViewById(rootView, id);
      if (llEncrypt == null) {
        break missingId;
      }

      id = R.id.ll_loudspeaker;
      LinearLayout llLoudspeaker = ViewBindings.findChildViewById(rootView, id);
      if (llLoudspeaker == null) {
        break missingId;
      }

      id = R.id.ll_microphone;
      LinearLayout llMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (llMicrophone == null) {
        break missingId;
      }

      id = R.id.ll_waite;
      LinearLayout llWaite = ViewBindings.findChildViewById(rootView, id);
      if (llWaite == null) {
        break missingId;
      }

      // Taken from the root by a cast rather than a lookup, so it needs no null check. A root that
      // is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_audio;
      AppCompatTextView tvAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvAudio == null) {
        break missingId;
      }

      id = R.id.tv_call_name;
      AppCompatTextView tvCallName = ViewBindings.findChildViewById(rootView, id);
      if (tvCallName == null) {
        break missingId;
      }

      id = R.id.tv_call_status;
      AppCompatTextView tvCallStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCallStatus == null) {
        break missingId;
      }

      id = R.id.tv_encrypt;
      AppCompatTextView tvEncrypt = ViewBindings.findChildViewById(rootView, id);
      if (tvEncrypt == null) {
        break missingId;
      }

      id = R.id.tv_encrypt2;
      AppCompatTextView tvEncrypt2 = ViewBindings.findChildViewById(rootView, id);
      if (tvEncrypt2 == null) {
        break missingId;
      }

      id = R.id.tv_more;
      AppCompatTextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_mute;
      AppCompatTextView tvMute = ViewBindings.findChildViewById(rootView, id);
      if (tvMute == null) {
        break missingId;
      }

      id = R.id.tv_receive;
      AppCompatTextView tvReceive = ViewBindings.findChildViewById(rootView, id);
      if (tvReceive == null) {
        break missingId;
      }

      id = R.id.tv_reject;
      AppCompatTextView tvReject = ViewBindings.findChildViewById(rootView, id);
      if (tvReject == null) {
        break missingId;
      }

      id = R.id.tv_video;
      AppCompatTextView tvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvVideo == null) {
        break missingId;
      }

      // Reached only after all 33 lookups succeeded, so every constructor argument is non-null.
      return new FragmentWaitingBinding((ConstraintLayout) rootView, clReceive, clReject, clVideo,
          flHeaderBg, groupComposeView, ivBackWaiting, ivCallSend, ivCamera, ivGroup, ivHeader,
          ivHeaderBg, ivLoudspeaker, ivMicrophone, ivMoreWaiting, ivReceive, ivReject, llCallName,
          llCallStatus, llCamera, llEncrypt, llLoudspeaker, llMicrophone, llWaite, main, tvAudio,
          tvCallName, tvCallStatus, tvEncrypt, tvEncrypt2, tvMore, tvMute, tvReceive, tvReject,
          tvVideo);
    }
    // Reached only through a break, so id holds the id of the failed lookup. getResourceName turns
    // it into a readable name of the form package:id/entry, for example one ending in
    // id/cl_reject.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is thrown as NullPointerException rather than returned as null, so callers
    // never receive a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
