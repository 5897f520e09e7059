/*
 * Turns the item_file_chat_other_layout view tree into one object with final, typed references to
 * fifteen child views, plus its LinearLayoutCompat root, which is exposed both as getRoot() and as
 * the field main. Both inflate overloads finish in bind, which can also be called on a root
 * inflated elsewhere. bind looks each id up in a fixed order, breaks at the first missing one and
 * throws with that id's resource name, so every field of a returned binding is non-null.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;
import com.im.halochat.widget.CircleProgressBar;

/**
 * Instances come only from bind, because the constructor is private and just stores the
 * references.
 */
public final class ItemFileChatOtherLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clReplayChat;

  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final ImageView ivFileLogo;

  @NonNull
  public final ImageView ivOpt;

  @NonNull
  public final AppCompatImageView ivOther;

  @NonNull
  public final AppCompatImageView ivReplayNumber;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final ImageView ivTimeLogo;

  /**
   * Holds the same object as rootView, so main and getRoot() always return the same view.
   */
  @NonNull
  public final LinearLayoutCompat main;

  @NonNull
  public final CircleProgressBar pb;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvGroupUserName;

  @NonNull
  public final TextView tvItemMesageTime;

  @NonNull
  public final TextView tvName;

  /**
   * Typed as AppCompatTextView, so the view with id tv_replay_count must be that class or a
   * subclass for the lookup's cast to succeed.
   */
  @NonNull
  public final AppCompatTextView tvReplayCount;

  @NonNull
  public final View viewBg;

  private ItemFileChatOtherLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clReplayChat, @NonNull LinearLayoutCompat container,
      @NonNull ImageView ivFileLogo, @NonNull ImageView ivOpt, @NonNull AppCompatImageView ivOther,
      @NonNull AppCompatImageView ivReplayNumber, @NonNull ImageView ivStatus,
      @NonNull ImageView ivTimeLogo, @NonNull LinearLayoutCompat main, @NonNull CircleProgressBar pb,
      @NonNull TextView tvDesc, @NonNull TextView tvGroupUserName,
      @NonNull TextView tvItemMesageTime, @NonNull TextView tvName,
      @NonNull AppCompatTextView tvReplayCount, @NonNull View viewBg) {
    this.rootView = rootView;
    this.clReplayChat = clReplayChat;
    this.container = container;
    this.ivFileLogo = ivFileLogo;
    this.ivOpt = ivOpt;
    this.ivOther = ivOther;
    this.ivReplayNumber = ivReplayNumber;
    this.ivStatus = ivStatus;
    this.ivTimeLogo = ivTimeLogo;
    this.main = main;
    this.pb = pb;
    this.tvDesc = tvDesc;
    this.tvGroupUserName = tvGroupUserName;
    this.tvItemMesageTime = tvItemMesageTime;
    this.tvName = tvName;
    this.tvReplayCount = tvReplayCount;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileChatOtherLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout parameters from the layout
    // file are not applied against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileChatOtherLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to derive the root's layout parameters; false keeps the inflater from
    // attaching it, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_file_chat_other_layout, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, since addView is called on it
      // with no check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileChatOtherLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its ID.
    int id;
    // id is set before each lookup, so a break leaves it holding the id that was not found.
    missingId: {
      id = R.id.cl_replay_chat;
      // findChildViewById gives null, not an exception, when nothing under rootView has the id,
      // and each check below depends on that.
      ConstraintLayout clReplayChat = ViewBindings.findChildViewById(rootView, id);
      if (clReplayChat == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayoutCompat container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_file_logo;
      ImageView ivFileLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivFileLogo == null) {
        break missingId;
      }

      id = R.id.iv_opt;
      ImageView ivOpt = ViewBindings.findChildViewById(rootView, id);
      if (ivOpt == null) {
        break missingId;
      }

      // Worked case: if iv_other were absent, the four lookups before it pass, id is R.id.iv_other
      // at the break, and no root cast has run yet.
      id = R.id.iv_other;
      AppCompatImageView ivOther = ViewBindings.findChildViewById(rootView, id);
      if (ivOther == null) {
        break missingId;
      }

      id = R.id.iv_replay_number;
      AppCompatImageView ivReplayNumber = ViewBindings.findChildViewById(rootView, id);
      if (ivReplayNumber == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.iv_time_logo;
      ImageView ivTimeLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeLogo == null) {
        break missingId;
      }

      // main is not found by id but is the root itself; the cast comes after eight lookups, so a
      // wrong root type throws ClassCastException only once those have all passed.
      LinearLayoutCompat main = (LinearLayoutCompat) rootView;

      id = R.id.pb;
      CircleProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_group_user_name;
      TextView tvGroupUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupUserName == null) {
        break missingId;
      }

      id = R.id.tv_item_mesage_time;
      TextView tvItemMesageTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemMesageTime == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_replay_count;
      AppCompatTextView tvReplayCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReplayCount == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // Reaching this point means all fifteen lookups succeeded; the root is passed twice, once as
      // rootView and once as main.
      return new ItemFileChatOtherLayoutBinding((LinearLayoutCompat) rootView, clReplayChat,
          container, ivFileLogo, ivOpt, ivOther, ivReplayNumber, ivStatus, ivTimeLogo, main, pb,
          tvDesc, tvGroupUserName, tvItemMesageTime, tvName, tvReplayCount, viewBg);
    }
    // getResourceName turns the numeric id into its package-qualified name for the message and
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
