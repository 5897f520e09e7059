/*
 * Binds the item_chat_new_message_tips_layout layout, a ConstraintLayout root with three required
 * children: the LinearLayout llc_title and the TextViews tv_item_title and tv_time. inflate
 * creates the view tree and hands it to bind. bind looks the children up in that order and fails
 * with a NullPointerException naming the first missing id.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ItemChatNewMessageTipsLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llcTitle;

  @NonNull
  public final TextView tvItemTitle;

  @NonNull
  public final TextView tvTime;

  private ItemChatNewMessageTipsLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llcTitle, @NonNull TextView tvItemTitle, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.llcTitle = llcTitle;
    this.tvItemTitle = tvItemTitle;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatNewMessageTipsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must not be null, because the root is added by calling
   * parent.addView; inflation itself never attaches.
   */
  @NonNull
  public static ItemChatNewMessageTipsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chat_new_message_tips_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The three lookups run in order. If llc_title is present but tv_item_title is not, id still
   * holds R.id.tv_item_title when the block is left, so that name goes into the exception and
   * tv_time is never checked.
   */
  @NonNull
  public static ItemChatNewMessageTipsLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.llc_title;
      LinearLayout llcTitle = ViewBindings.findChildViewById(rootView, id);
      if (llcTitle == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout; the lookups above never check the
      // root's own type.
      return new ItemChatNewMessageTipsLayoutBinding((ConstraintLayout) rootView, llcTitle,
          tvItemTitle, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
