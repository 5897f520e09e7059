/*
 * Binds the item_card_list layout, a ConstraintLayout card whose children include background and
 * header images, a Lottie animation view, a shapeable target image, a BlurView overlay, a
 * selection border, stop and sharing controls and text labels. inflate loads the layout and hands
 * its root to bind. bind resolves seventeen children by id in a fixed order and takes the root
 * itself as the eighteenth field, itemContent. The holder is built only after every lookup
 * succeeds; otherwise bind throws naming the first absent id.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.im.halochat.R;

import eightbitlab.com.blurview.BlurView;

public final class ItemCardListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat btnStop;

  @NonNull
  public final ConstraintLayout clContentTarget;

  @NonNull
  public final LinearLayout clStatusVoice;

  /**
   * itemContent is the same object as the root, so getRoot and itemContent refer to one view.
   */
  @NonNull
  public final ConstraintLayout itemContent;

  @NonNull
  public final AppCompatImageView ivBg;

  /**
   * ivChangeCamera and ivFull are typed as FrameLayout, not image views, so image calls such as
   * setImageResource are not available on them.
   */
  @NonNull
  public final FrameLayout ivChangeCamera;

  @NonNull
  public final FrameLayout ivFull;

  @NonNull
  public final AppCompatImageView ivHeaderBg;

  @NonNull
  public final LottieAnimationView ivSpeaking;

  @NonNull
  public final ShapeableImageView ivTarget;

  @NonNull
  public final LinearLayoutCompat llStop;

  @NonNull
  public final AppCompatImageView network;

  @NonNull
  public final BlurView overlay;

  /**
   * selectBorder is typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View selectBorder;

  @NonNull
  public final AppCompatImageView talkIcon;

  @NonNull
  public final TextView tvSharing;

  @NonNull
  public final TextView tvStopSharing;

  @NonNull
  public final TextView userName;

  /**
   * Parameter order must line up with the fields and with the call at the end of bind. Several
   * parameters share a type, such as the four AppCompatImageView and three TextView ones, so
   * swapping two of them compiles without error.
   */
  private ItemCardListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat btnStop, @NonNull ConstraintLayout clContentTarget,
      @NonNull LinearLayout clStatusVoice, @NonNull ConstraintLayout itemContent,
      @NonNull AppCompatImageView ivBg, @NonNull FrameLayout ivChangeCamera,
      @NonNull FrameLayout ivFull, @NonNull AppCompatImageView ivHeaderBg,
      @NonNull LottieAnimationView ivSpeaking, @NonNull ShapeableImageView ivTarget,
      @NonNull LinearLayoutCompat llStop, @NonNull AppCompatImageView network,
      @NonNull BlurView overlay, @NonNull View selectBorder, @NonNull AppCompatImageView talkIcon,
      @NonNull TextView tvSharing, @NonNull TextView tvStopSharing, @NonNull TextView userName) {
    this.rootView = rootView;
    this.btnStop = btnStop;
    this.clContentTarget = clContentTarget;
    this.clStatusVoice = clStatusVoice;
    this.itemContent = itemContent;
    this.ivBg = ivBg;
    this.ivChangeCamera = ivChangeCamera;
    this.ivFull = ivFull;
    this.ivHeaderBg = ivHeaderBg;
    this.ivSpeaking = ivSpeaking;
    this.ivTarget = ivTarget;
    this.llStop = llStop;
    this.network = network;
    this.overlay = overlay;
    this.selectBorder = selectBorder;
    this.talkIcon = talkIcon;
    this.tvSharing = tvSharing;
    this.tvStopSharing = tvStopSharing;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params because attachToRoot is false; attaching
    // is left to the addView step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_card_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardListBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.btn_stop;
      LinearLayoutCompat btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.cl_content_target;
      ConstraintLayout clContentTarget = ViewBindings.findChildViewById(rootView, id);
      if (clContentTarget == null) {
        break missingId;
      }

      id = R.id.cl_status_voice;
      // clStatusVoice is looked up as a LinearLayout; if the view with this id is of another
      // class, the assignment throws ClassCastException instead of reaching the missing-view path.
      LinearLayout clStatusVoice = ViewBindings.findChildViewById(rootView, id);
      if (clStatusVoice == null) {
        break missingId;
      }

      // The root needs no lookup because it cannot be missing, so id is left unchanged; the cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout itemContent = (ConstraintLayout) rootView;

      id = R.id.iv_bg;
      AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_change_camera;
      FrameLayout ivChangeCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeCamera == null) {
        break missingId;
      }

      id = R.id.iv_full;
      FrameLayout ivFull = ViewBindings.findChildViewById(rootView, id);
      if (ivFull == null) {
        break missingId;
      }

      id = R.id.iv_header_bg;
      AppCompatImageView ivHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderBg == null) {
        break missingId;
      }

      id = R.id.iv_speaking;
      LottieAnimationView ivSpeaking = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeaking == null) {
        break missingId;
      }

      id = R.id.iv_target;
      ShapeableImageView ivTarget = ViewBindings.findChildViewById(rootView, id);
      if (ivTarget == null) {
        break missingId;
      }

      id = R.id.ll_stop;
      LinearLayoutCompat llStop = ViewBindings.findChildViewById(rootView, id);
      if (llStop == null) {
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

      // selectBorder, talkIcon and userName use camelCase ids while the rest use underscores, so
      // their R.id names must be written exactly as here.
      id = R.id.selectBorder;
      View selectBorder = ViewBindings.findChildViewById(rootView, id);
      if (selectBorder == null) {
        break missingId;
      }

      id = R.id.talkIcon;
      AppCompatImageView talkIcon = ViewBindings.findChildViewById(rootView, id);
      if (talkIcon == null) {
        break missingId;
      }

      id = R.id.tv_sharing;
      TextView tvSharing = ViewBindings.findChildViewById(rootView, id);
      if (tvSharing == null) {
        break missingId;
      }

      id = R.id.tv_stop_sharing;
      TextView tvStopSharing = ViewBindings.findChildViewById(rootView, id);
      if (tvStopSharing == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      return new ItemCardListBinding((ConstraintLayout) rootView, btnStop, clContentTarget, clStatusVoice, itemContent,
          ivBg, ivChangeCamera, ivFull, ivHeaderBg, ivSpeaking, ivTarget, llStop, network, overlay,
          selectBorder, talkIcon, tvSharing, tvStopSharing, userName);
    }
    // For a layout lacking only overlay, id holds R.id.overlay at the break and the message
    // carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
