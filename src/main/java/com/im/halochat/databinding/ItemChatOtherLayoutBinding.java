/*
 * Holds typed references to the views of the item_chat_other_layout layout, whose root is a
 * LinearLayoutCompat. bind looks up the required children in a fixed order and wraps the included
 * in_replay view in its own ItemReplayMessageBinding. It throws a NullPointerException naming the
 * first id it cannot find. inflate builds the view tree and passes it to bind, attaching it to a
 * parent only on request. The main field is not a child: it is the root view itself, so main and
 * getRoot() return the same object.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public final class ItemChatOtherLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout clContent;

  @NonNull
  public final ConstraintLayout clReplayChat;

  @NonNull
  public final ItemReplayMessageBinding inReplay;

  @NonNull
  public final AppCompatImageView ivOther;

  @NonNull
  public final AppCompatImageView ivReplayNumber;

  @NonNull
  public final AppCompatImageView ivTimeLogo;

  /**
   * The same object as rootView, since bind fills it by casting the root instead of searching for
   * an id.
   */
  @NonNull
  public final LinearLayoutCompat main;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvGroupUserName;

  @NonNull
  public final TextView tvItemMesageTime;

  @NonNull
  public final AppCompatTextView tvReplayCount;

  /**
   * Called only from bind once every lookup has succeeded, so every field it stores is non-null.
   */
  private ItemChatOtherLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout clContent, @NonNull ConstraintLayout clReplayChat,
      @NonNull ItemReplayMessageBinding inReplay, @NonNull AppCompatImageView ivOther,
      @NonNull AppCompatImageView ivReplayNumber, @NonNull AppCompatImageView ivTimeLogo,
      @NonNull LinearLayoutCompat main, @NonNull TextView tvContent,
      @NonNull TextView tvGroupUserName, @NonNull TextView tvItemMesageTime,
      @NonNull AppCompatTextView tvReplayCount) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.clReplayChat = clReplayChat;
    this.inReplay = inReplay;
    this.ivOther = ivOther;
    this.ivReplayNumber = ivReplayNumber;
    this.ivTimeLogo = ivTimeLogo;
    this.main = main;
    this.tvContent = tvContent;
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
  public static ItemChatOtherLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only for the root's layout parameters and is always told not to
   * attach. Passing attachToParent true with a null parent fails at parent.addView.
   */
  @NonNull
  public static ItemChatOtherLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chat_other_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayoutCompat, because it is cast twice: once for main and once for
   * the constructor's root argument.
   */
  @NonNull
  public static ItemChatOtherLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cl_content;
      LinearLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.cl_replay_chat;
      ConstraintLayout clReplayChat = ViewBindings.findChildViewById(rootView, id);
      if (clReplayChat == null) {
        break missingId;
      }

      id = R.id.in_replay;
      View inReplay = ViewBindings.findChildViewById(rootView, id);
      if (inReplay == null) {
        break missingId;
      }
      // The included view is wrapped in its own binding right after it is found, before iv_other
      // and the later ids are checked.
      ItemReplayMessageBinding binding_inReplay = ItemReplayMessageBinding.bind(inReplay);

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

      id = R.id.iv_time_logo;
      AppCompatImageView ivTimeLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeLogo == null) {
        break missingId;
      }

      // There is no lookup here, because findChildViewById searches only below the root, so the
      // root is taken by cast instead. That cast throws ClassCastException if the root is another
      // type, and id is not updated because nothing can be missing at this step.
      LinearLayoutCompat main = (LinearLayoutCompat) rootView;

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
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

      id = R.id.tv_replay_count;
      AppCompatTextView tvReplayCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReplayCount == null) {
        break missingId;
      }

      return new ItemChatOtherLayoutBinding((LinearLayoutCompat) rootView, clContent, clReplayChat,
          binding_inReplay, ivOther, ivReplayNumber, ivTimeLogo, main, tvContent, tvGroupUserName,
          tvItemMesageTime, tvReplayCount);
    }
    // id holds the last id assigned before the break, so the exception names the first missing
    // view. For example, it names tv_group_user_name when tv_content was found but
    // tv_group_user_name was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
