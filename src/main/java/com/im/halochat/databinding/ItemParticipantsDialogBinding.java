/*
 * Builds the item_participants_dialog layout and exposes five required children as typed final
 * fields next to the ConstraintLayout root. These are iv_header, iv_video, iv_voice, tv_cancel and
 * tv_name. The inflate methods create the view tree and pass its root to bind. bind resolves the
 * children one by one and returns the holder only when all five exist; otherwise it throws and
 * names the first absent id. Instances come only through inflate or bind, since the constructor is
 * private.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ItemParticipantsDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivHeader;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final ImageView ivVoice;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvName;

  /**
   * Only bind calls this, after all five lookups succeeded, so no field is null.
   */
  private ItemParticipantsDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivHeader, @NonNull ImageView ivVideo, @NonNull ImageView ivVoice,
      @NonNull TextView tvCancel, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivHeader = ivHeader;
    this.ivVideo = ivVideo;
    this.ivVoice = ivVoice;
    this.tvCancel = tvCancel;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemParticipantsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemParticipantsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only. addView below does the attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_participants_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemParticipantsDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_header;
      AppCompatImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_video;
      // The result of the generic lookup is cast to ImageView at this assignment. Any view
      // subclass of ImageView with this id fits, but a view of another class fails with a
      // ClassCastException.
      ImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      ImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null. The cast requires the root to be a
      // ConstraintLayout.
      return new ItemParticipantsDialogBinding((ConstraintLayout) rootView, ivHeader, ivVideo,
          ivVoice, tvCancel, tvName);
    }
    // For example, if iv_header, iv_video and iv_voice are found but tv_cancel is not, id holds
    // R.id.tv_cancel. tv_name is then never searched, and only tv_cancel appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
