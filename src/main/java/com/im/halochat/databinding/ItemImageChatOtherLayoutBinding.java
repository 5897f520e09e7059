/*
 * Exposes the root LinearLayoutCompat of item_image_chat_other_layout and nine views found beneath
 * it as final fields, created through inflate or bind like the other bindings here. Here the root
 * appears twice: once as the private rootView returned by getRoot and once as the public field
 * main, both set from the bound view. bind looks up the children in order and throws, naming the
 * first id it cannot find.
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

public final class ItemImageChatOtherLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clReplayChat;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final AppCompatImageView ivOther;

  @NonNull
  public final AppCompatImageView ivReplayNumber;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final ImageView ivTimeLogo;

  /**
   * The same object as rootView, so changes made through either reference affect the one root
   * view.
   */
  @NonNull
  public final LinearLayoutCompat main;

  @NonNull
  public final TextView tvGroupUserName;

  @NonNull
  public final TextView tvItemMesageTime;

  @NonNull
  public final AppCompatTextView tvReplayCount;

  private ItemImageChatOtherLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clReplayChat, @NonNull ImageView ivImg,
      @NonNull AppCompatImageView ivOther, @NonNull AppCompatImageView ivReplayNumber,
      @NonNull ImageView ivStatus, @NonNull ImageView ivTimeLogo,
      @NonNull LinearLayoutCompat main, @NonNull TextView tvGroupUserName,
      @NonNull TextView tvItemMesageTime, @NonNull AppCompatTextView tvReplayCount) {
    this.rootView = rootView;
    this.clReplayChat = clReplayChat;
    this.ivImg = ivImg;
    this.ivOther = ivOther;
    this.ivReplayNumber = ivReplayNumber;
    this.ivStatus = ivStatus;
    this.ivTimeLogo = ivTimeLogo;
    this.main = main;
    this.tvGroupUserName = tvGroupUserName;
    this.tvItemMesageTime = tvItemMesageTime;
    this.tvReplayCount = tvReplayCount;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageChatOtherLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params at
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageChatOtherLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root; when attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_image_chat_other_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageChatOtherLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_replay_chat;
      ConstraintLayout clReplayChat = ViewBindings.findChildViewById(rootView, id);
      if (clReplayChat == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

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

      // main comes from a cast of rootView rather than a lookup, because findChildViewById
      // searches only beneath the root and could not return it. A root that is not a
      // LinearLayoutCompat throws ClassCastException here, before the remaining three lookups run.
      LinearLayoutCompat main = (LinearLayoutCompat) rootView;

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

      id = R.id.tv_replay_count;
      AppCompatTextView tvReplayCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReplayCount == null) {
        break missingId;
      }

      return new ItemImageChatOtherLayoutBinding((LinearLayoutCompat) rootView, clReplayChat, ivImg,
          ivOther, ivReplayNumber, ivStatus, ivTimeLogo, main, tvGroupUserName, tvItemMesageTime,
          tvReplayCount);
    }
    // If tv_replay_count is missing, for example, id was last set to that entry, and the message
    // ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
