/*
 * Wraps the views of the fragment_meeting layout so callers reach each one through a typed final
 * field instead of repeated lookups. Callers start from one of the static inflate methods or from
 * bind; inflate builds the view tree from the layout and hands its root to bind. bind looks up
 * every required child by id, wraps the call-stats sub-layout in its own binding, and passes them
 * all to the private constructor. A missing child stops binding with an exception naming the
 * absent id, so a returned instance has every field set. The root view is exposed both through
 * getRoot and as the field main.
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

import com.im.halochat.R;
import com.im.halochat.ui.call.cardlist.CardListView;
import com.im.halochat.ui.call.view.TimerTextView;

public final class FragmentMeetingBinding implements ViewBinding {
  /**
   * Same object as main; kept private and handed out through getRoot to meet the ViewBinding
   * contract.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardListView cardListView;

  @NonNull
  public final ConstraintLayout clNetError;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final FrameLayout flChangeCamera;

  @NonNull
  public final AppCompatImageView ivBackCall;

  @NonNull
  public final AppCompatImageView ivBackCallFull;

  @NonNull
  public final AppCompatImageView ivCamera;

  @NonNull
  public final AppCompatImageView ivError;

  @NonNull
  public final AppCompatImageView ivGroup;

  @NonNull
  public final AppCompatImageView ivLoudspeaker;

  @NonNull
  public final LinearLayout ivMeetingAdd;

  @NonNull
  public final AppCompatImageView ivMicrophone;

  @NonNull
  public final AppCompatImageView ivMoreMeeting;

  @NonNull
  public final AppCompatImageView ivReject;

  /**
   * Holds a nested binding rather than a raw view, so widgets inside that included layout are
   * reached as layoutCallStats fields.
   */
  @NonNull
  public final LayoutCallStatsBinding layoutCallStats;

  @NonNull
  public final LinearLayout llCallName;

  @NonNull
  public final LinearLayout llMeet;

  /**
   * Not looked up by id: bind fills it by casting the root, so it always refers to the same view
   * that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final AppCompatTextView tvAudio;

  @NonNull
  public final AppCompatTextView tvCallStatus;

  @NonNull
  public final AppCompatTextView tvError;

  @NonNull
  public final AppCompatTextView tvGroupNum;

  @NonNull
  public final TimerTextView tvKeepTime;

  @NonNull
  public final AppCompatTextView tvMore;

  @NonNull
  public final AppCompatTextView tvMute;

  @NonNull
  public final AppCompatTextView tvReject;

  @NonNull
  public final AppCompatTextView tvUserName;

  @NonNull
  public final AppCompatTextView tvVideo;

  /**
   * Private so instances come only from bind, which has already checked every view for null before
   * calling; the constructor only stores the references.
   */
  private FragmentMeetingBinding(@NonNull ConstraintLayout rootView, @NonNull CardListView cardListView,
      @NonNull ConstraintLayout clNetError, @NonNull ConstraintLayout constraintLayout,
      @NonNull FrameLayout flChangeCamera, @NonNull AppCompatImageView ivBackCall,
      @NonNull AppCompatImageView ivBackCallFull, @NonNull AppCompatImageView ivCamera,
      @NonNull AppCompatImageView ivError, @NonNull AppCompatImageView ivGroup,
      @NonNull AppCompatImageView ivLoudspeaker, @NonNull LinearLayout ivMeetingAdd,
      @NonNull AppCompatImageView ivMicrophone, @NonNull AppCompatImageView ivMoreMeeting,
      @NonNull AppCompatImageView ivReject, @NonNull LayoutCallStatsBinding layoutCallStats,
      @NonNull LinearLayout llCallName, @NonNull LinearLayout llMeet, @NonNull ConstraintLayout main,
      @NonNull AppCompatTextView tvAudio, @NonNull AppCompatTextView tvCallStatus,
      @NonNull AppCompatTextView tvError, @NonNull AppCompatTextView tvGroupNum,
      @NonNull TimerTextView tvKeepTime, @NonNull AppCompatTextView tvMore,
      @NonNull AppCompatTextView tvMute, @NonNull AppCompatTextView tvReject,
      @NonNull AppCompatTextView tvUserName, @NonNull AppCompatTextView tvVideo) {
    this.rootView = rootView;
    this.cardListView = cardListView;
    this.clNetError = clNetError;
    this.constraintLayout = constraintLayout;
    this.flChangeCamera = flChangeCamera;
    this.ivBackCall = ivBackCall;
    this.ivBackCallFull = ivBackCallFull;
    this.ivCamera = ivCamera;
    this.ivError = ivError;
    this.ivGroup = ivGroup;
    this.ivLoudspeaker = ivLoudspeaker;
    this.ivMeetingAdd = ivMeetingAdd;
    this.ivMicrophone = ivMicrophone;
    this.ivMoreMeeting = ivMoreMeeting;
    this.ivReject = ivReject;
    this.layoutCallStats = layoutCallStats;
    this.llCallName = llCallName;
    this.llMeet = llMeet;
    this.main = main;
    this.tvAudio = tvAudio;
    this.tvCallStatus = tvCallStatus;
    this.tvError = tvError;
    this.tvGroupNum = tvGroupNum;
    this.tvKeepTime = tvKeepTime;
    this.tvMore = tvMore;
    this.tvMute = tvMute;
    this.tvReject = tvReject;
    this.tvUserName = tvUserName;
    this.tvVideo = tvVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it, while false keeps
    // it detached so the attach below happens as a separate step; because addView is called on
    // parent, a null parent is only valid with attachToParent false.
    View root = inflater.inflate(R.layout.fragment_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root in both cases, attached or not.
    return bind(root);
  }

  @NonNull
  public static FragmentMeetingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that after a break out of this block it still holds the
    // id that failed; the block ends in a return, so the code after it runs only when a view is
    // missing.
    missingId: {
      id = R.id.cardListView;
      // findChildViewById returns null when no child carries the id, and the first null in this
      // order is the one reported; for example, if both iv_camera and tv_video are absent, only
      // iv_camera is named.
      CardListView cardListView = ViewBindings.findChildViewById(rootView, id);
      if (cardListView == null) {
        break missingId;
      }

      id = R.id.cl_net_error;
      ConstraintLayout clNetError = ViewBindings.findChildViewById(rootView, id);
      if (clNetError == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.fl_change_camera;
      FrameLayout flChangeCamera = ViewBindings.findChildViewById(rootView, id);
      if (flChangeCamera == null) {
        break missingId;
      }

      id = R.id.iv_back_call;
      AppCompatImageView ivBackCall = ViewBindings.findChildViewById(rootView, id);
      if (ivBackCall == null) {
        break missingId;
      }

      id = R.id.iv_back_call_full;
      AppCompatImageView ivBackCallFull = ViewBindings.findChildViewById(rootView, id);
      if (ivBackCallFull == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      AppCompatImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.iv_error;
      AppCompatImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.iv_group;
      AppCompatImageView ivGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivGroup == null) {
        break missingId;
      }

      id = R.id.iv_loudspeaker;
      AppCompatImageView ivLoudspeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivLoudspeaker == null) {
        break missingId;
      }

      id = R.id.iv_meeting_add;
      LinearLayout ivMeetingAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivMeetingAdd == null) {
        break missingId;
      }

      id = R.id.iv_microphone;
      AppCompatImageView ivMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (ivMicrophone == null) {
        break missingId;
      }

      id = R.id.iv_more_meeting;
      AppCompatImageView ivMoreMeeting = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreMeeting == null) {
        break missingId;
      }

      id = R.id.iv_reject;
      AppCompatImageView ivReject = ViewBindings.findChildViewById(rootView, id);
      if (ivReject == null) {
        break missingId;
      }

      id = R.id.layoutCallStats;
      // Looked up as a plain View because it is the root of an included layout;
      // LayoutCallStatsBinding.bind then wraps it in its own typed binding.
      View layoutCallStats = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallStats == null) {
        break missingId;
      }
      LayoutCallStatsBinding binding_layoutCallStats = LayoutCallStatsBinding.bind(layoutCallStats);

      id = R.id.ll_call_name;
      LinearLayout llCallName = ViewBindings.findChildViewById(rootView, id);
      if (llCallName == null) {
        break missingId;
      }

      id = R.id.ll_meet;
      LinearLayout llMeet = ViewBindings.findChildViewById(rootView, id);
      if (llMeet == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a ConstraintLayout, and it
      // is only reached after every earlier lookup has succeeded.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_audio;
      AppCompatTextView tvAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvAudio == null) {
        break missingId;
      }

      id = R.id.tv_call_status;
      AppCompatTextView tvCallStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCallStatus == null) {
        break missingId;
      }

      id = R.id.tv_error;
      AppCompatTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_group_num;
      AppCompatTextView tvGroupNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNum == null) {
        break missingId;
      }

      id = R.id.tv_keep_time;
      TimerTextView tvKeepTime = ViewBindings.findChildViewById(rootView, id);
      if (tvKeepTime == null) {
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

      id = R.id.tv_reject;
      AppCompatTextView tvReject = ViewBindings.findChildViewById(rootView, id);
      if (tvReject == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      AppCompatTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_video;
      AppCompatTextView tvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvVideo == null) {
        break missingId;
      }

      // Reached only when every lookup found a view, so no argument here is null.
      return new FragmentMeetingBinding((ConstraintLayout) rootView, cardListView, clNetError,
          constraintLayout, flChangeCamera, ivBackCall, ivBackCallFull, ivCamera, ivError, ivGroup,
          ivLoudspeaker, ivMeetingAdd, ivMicrophone, ivMoreMeeting, ivReject,
          binding_layoutCallStats, llCallName, llMeet, main, tvAudio, tvCallStatus, tvError,
          tvGroupNum, tvKeepTime, tvMore, tvMute, tvReject, tvUserName, tvVideo);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message names
    // the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
