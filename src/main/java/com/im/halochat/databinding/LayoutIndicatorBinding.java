/*
 * Binds the layout_indicator layout to final typed fields: a RelativeLayout root holding toolbars,
 * buttons, text labels, five BlurView overlays and a SeekBar with its time labels. Callers either
 * inflate the layout through one of the two inflate methods or pass an already inflated root to
 * bind. Both paths end in bind, which looks up 24 children by id in a fixed order and fails on the
 * first one missing. The resulting object keeps only these view references and no other state.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

import eightbitlab.com.blurview.BlurView;

public final class LayoutIndicatorBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, typed as RelativeLayout so callers can use RelativeLayout
   * methods without casting.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout bottomToolbar;

  @NonNull
  public final FrameLayout buttonBack;

  @NonNull
  public final FrameLayout buttonDelete;

  @NonNull
  public final ImageView buttonDownload;

  @NonNull
  public final ImageView buttonReply;

  @NonNull
  public final ImageView buttonSkip;

  @NonNull
  public final TextView chatName;

  @NonNull
  public final FrameLayout clContainer;

  @NonNull
  public final FrameLayout forwardView;

  @NonNull
  public final TextView imageTime;

  /**
   * Not looked up by id; bind assigns the root view itself here, so this field and getRoot()
   * return the same object.
   */
  @NonNull
  public final RelativeLayout indicatorDecor;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final LinearLayout originalLayout;

  /**
   * The five BlurView fields come from the eightbitlab blurview library, and each is required, so
   * a layout lacking any of overlay1 to overlay5 makes bind throw.
   */
  @NonNull
  public final BlurView overlay1;

  @NonNull
  public final BlurView overlay2;

  @NonNull
  public final BlurView overlay3;

  @NonNull
  public final BlurView overlay4;

  @NonNull
  public final BlurView overlay5;

  @NonNull
  public final TextView size;

  @NonNull
  public final LinearLayout topToolbar;

  @NonNull
  public final TextView videoNowTime;

  @NonNull
  public final ImageView videoPlayButton;

  @NonNull
  public final SeekBar videoSeekBar;

  @NonNull
  public final TextView videoTotalTime;

  /**
   * Private, so instances come only from bind; it stores each argument without checking for null
   * and relies on bind having verified every lookup.
   */
  private LayoutIndicatorBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout bottomToolbar, @NonNull FrameLayout buttonBack,
      @NonNull FrameLayout buttonDelete, @NonNull ImageView buttonDownload,
      @NonNull ImageView buttonReply, @NonNull ImageView buttonSkip, @NonNull TextView chatName,
      @NonNull FrameLayout clContainer, @NonNull FrameLayout forwardView,
      @NonNull TextView imageTime, @NonNull RelativeLayout indicatorDecor, @NonNull ImageView ivPlay,
      @NonNull LinearLayout llProgress, @NonNull LinearLayout originalLayout,
      @NonNull BlurView overlay1, @NonNull BlurView overlay2, @NonNull BlurView overlay3,
      @NonNull BlurView overlay4, @NonNull BlurView overlay5, @NonNull TextView size,
      @NonNull LinearLayout topToolbar, @NonNull TextView videoNowTime,
      @NonNull ImageView videoPlayButton, @NonNull SeekBar videoSeekBar,
      @NonNull TextView videoTotalTime) {
    this.rootView = rootView;
    this.bottomToolbar = bottomToolbar;
    this.buttonBack = buttonBack;
    this.buttonDelete = buttonDelete;
    this.buttonDownload = buttonDownload;
    this.buttonReply = buttonReply;
    this.buttonSkip = buttonSkip;
    this.chatName = chatName;
    this.clContainer = clContainer;
    this.forwardView = forwardView;
    this.imageTime = imageTime;
    this.indicatorDecor = indicatorDecor;
    this.ivPlay = ivPlay;
    this.llProgress = llProgress;
    this.originalLayout = originalLayout;
    this.overlay1 = overlay1;
    this.overlay2 = overlay2;
    this.overlay3 = overlay3;
    this.overlay4 = overlay4;
    this.overlay5 = overlay5;
    this.size = size;
    this.topToolbar = topToolbar;
    this.videoNowTime = videoNowTime;
    this.videoPlayButton = videoPlayButton;
    this.videoSeekBar = videoSeekBar;
    this.videoTotalTime = videoTotalTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a parent, and false keeps it
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever attachToParent says, so the inflater uses parent only to
    // build layout parameters. The addView below does the attaching and throws
    // NullPointerException if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.layout_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIndicatorBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each failed lookup breaks out with id set to the view just sought, skipping the constructor
    // and falling through to the exception; a complete set returns from inside the block, so the
    // code after it runs only on failure.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first in this
      // sequence, starting with bottom_toolbar, is reported.
      id = R.id.bottom_toolbar;
      ConstraintLayout bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.button_back;
      FrameLayout buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_delete;
      FrameLayout buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_download;
      ImageView buttonDownload = ViewBindings.findChildViewById(rootView, id);
      if (buttonDownload == null) {
        break missingId;
      }

      id = R.id.button_reply;
      ImageView buttonReply = ViewBindings.findChildViewById(rootView, id);
      if (buttonReply == null) {
        break missingId;
      }

      id = R.id.button_skip;
      ImageView buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      id = R.id.chat_name;
      TextView chatName = ViewBindings.findChildViewById(rootView, id);
      if (chatName == null) {
        break missingId;
      }

      id = R.id.cl_container;
      FrameLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.forward_view;
      FrameLayout forwardView = ViewBindings.findChildViewById(rootView, id);
      if (forwardView == null) {
        break missingId;
      }

      id = R.id.image_time;
      TextView imageTime = ViewBindings.findChildViewById(rootView, id);
      if (imageTime == null) {
        break missingId;
      }

      // The root cast sits after ten child lookups, so a root that is not a RelativeLayout is
      // detected only once those ten views are found; an earlier missing view is reported first.
      RelativeLayout indicatorDecor = (RelativeLayout) rootView;

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.ll_progress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      // This id is written as originalLayout and video_seekBar below mixes styles; each R field
      // must match the id exactly as declared in the layout to resolve.
      id = R.id.originalLayout;
      LinearLayout originalLayout = ViewBindings.findChildViewById(rootView, id);
      if (originalLayout == null) {
        break missingId;
      }

      id = R.id.overlay1;
      BlurView overlay1 = ViewBindings.findChildViewById(rootView, id);
      if (overlay1 == null) {
        break missingId;
      }

      id = R.id.overlay2;
      BlurView overlay2 = ViewBindings.findChildViewById(rootView, id);
      if (overlay2 == null) {
        break missingId;
      }

      id = R.id.overlay3;
      BlurView overlay3 = ViewBindings.findChildViewById(rootView, id);
      if (overlay3 == null) {
        break missingId;
      }

      id = R.id.overlay4;
      BlurView overlay4 = ViewBindings.findChildViewById(rootView, id);
      if (overlay4 == null) {
        break missingId;
      }

      id = R.id.overlay5;
      BlurView overlay5 = ViewBindings.findChildViewById(rootView, id);
      if (overlay5 == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.top_toolbar;
      LinearLayout topToolbar = ViewBindings.findChildViewById(rootView, id);
      if (topToolbar == null) {
        break missingId;
      }

      id = R.id.video_now_time;
      TextView videoNowTime = ViewBindings.findChildViewById(rootView, id);
      if (videoNowTime == null) {
        break missingId;
      }

      id = R.id.video_play_button;
      ImageView videoPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayButton == null) {
        break missingId;
      }

      id = R.id.video_seekBar;
      SeekBar videoSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (videoSeekBar == null) {
        break missingId;
      }

      id = R.id.video_total_time;
      TextView videoTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (videoTotalTime == null) {
        break missingId;
      }

      // The root is cast again for the first constructor argument; both casts refer to the same
      // object as indicatorDecor.
      return new LayoutIndicatorBinding((RelativeLayout) rootView, bottomToolbar, buttonBack,
          buttonDelete, buttonDownload, buttonReply, buttonSkip, chatName, clContainer, forwardView,
          imageTime, indicatorDecor, ivPlay, llProgress, originalLayout, overlay1, overlay2,
          overlay3, overlay4, overlay5, size, topToolbar, videoNowTime, videoPlayButton,
          videoSeekBar, videoTotalTime);
    }
    // getResourceName turns the int id into a readable name; for example, a missing
    // video_total_time, the last lookup, leaves id as R.id.video_total_time and the message ends
    // with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
