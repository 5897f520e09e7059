/*
 * Binds the float_notice_message layout, whose root is a ConstraintLayout, to four typed child
 * fields. inflate creates the tree and bind resolves each child by id, throwing with the resource
 * name of the first one that is absent, so a returned binding never holds null.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

/**
 * Built only by bind; the private constructor just stores views that bind has already checked.
 */
public final class FloatNoticeMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBackCall;

  @NonNull
  public final AppCompatTextView tvKeepTime;

  @NonNull
  public final TextView tvReplay;

  @NonNull
  public final AppCompatTextView tvUserName;

  private FloatNoticeMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBackCall, @NonNull AppCompatTextView tvKeepTime,
      @NonNull TextView tvReplay, @NonNull AppCompatTextView tvUserName) {
    this.rootView = rootView;
    this.ivBackCall = ivBackCall;
    this.tvKeepTime = tvKeepTime;
    this.tvReplay = tvReplay;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatNoticeMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatNoticeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params even though attachment is left to the addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.float_notice_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order iv_back_call, tv_keep_time, tv_replay, tv_user_name. If the first two
   * exist but tv_replay does not, the exception names tv_replay and tv_user_name is never checked.
   */
  @NonNull
  public static FloatNoticeMessageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.iv_back_call;
      AppCompatImageView ivBackCall = ViewBindings.findChildViewById(rootView, id);
      if (ivBackCall == null) {
        break missingId;
      }

      id = R.id.tv_keep_time;
      AppCompatTextView tvKeepTime = ViewBindings.findChildViewById(rootView, id);
      if (tvKeepTime == null) {
        break missingId;
      }

      id = R.id.tv_replay;
      TextView tvReplay = ViewBindings.findChildViewById(rootView, id);
      if (tvReplay == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      AppCompatTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout, and this happens only after all four children were found.
      return new FloatNoticeMessageBinding((ConstraintLayout) rootView, ivBackCall, tvKeepTime,
          tvReplay, tvUserName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
