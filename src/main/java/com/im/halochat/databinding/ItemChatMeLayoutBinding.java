/*
 * Holds typed references to the views of the item_chat_me_layout layout, whose root is a
 * LinearLayout, so callers read them as fields instead of looking each one up. Instances come only
 * from bind, either on an existing view or through inflate, which creates the view tree and then
 * calls bind. bind looks up every required child by id in a fixed order and builds a nested
 * ItemReplayMessageBinding for the in_replay view. If a child is missing, it throws a
 * NullPointerException that names the first id it could not find. All fields are final and set
 * once, so a binding stays tied to the one view tree it was built from.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.im.halochat.widget.PieChartView;

public final class ItemChatMeLayoutBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to LinearLayout; it is exposed only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clMe;

  @NonNull
  public final ConstraintLayout clReplayChat;

  /**
   * A nested binding built from the view with id in_replay rather than a single widget, so that
   * view's own children are reached through this field.
   */
  @NonNull
  public final ItemReplayMessageBinding inReplay;

  @NonNull
  public final PieChartView ivGStatus;

  @NonNull
  public final AppCompatImageView ivMe;

  @NonNull
  public final AppCompatImageView ivReplayNumber;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final ImageView ivTimeLogo;

  @NonNull
  public final LinearLayoutCompat linearlayout;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llcStatus;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvItemMesageTime;

  @NonNull
  public final TextView tvItemStatus;

  @NonNull
  public final AppCompatTextView tvReplayCount;

  @NonNull
  public final View viewMe;

  private ItemChatMeLayoutBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clMe,
      @NonNull ConstraintLayout clReplayChat, @NonNull ItemReplayMessageBinding inReplay,
      @NonNull PieChartView ivGStatus, @NonNull AppCompatImageView ivMe,
      @NonNull AppCompatImageView ivReplayNumber, @NonNull ImageView ivStatus,
      @NonNull ImageView ivTimeLogo, @NonNull LinearLayoutCompat linearlayout,
      @NonNull LinearLayout llContainer, @NonNull LinearLayout llcStatus, @NonNull TextView tvContent,
      @NonNull TextView tvItemMesageTime, @NonNull TextView tvItemStatus,
      @NonNull AppCompatTextView tvReplayCount, @NonNull View viewMe) {
    this.rootView = rootView;
    this.clMe = clMe;
    this.clReplayChat = clReplayChat;
    this.inReplay = inReplay;
    this.ivGStatus = ivGStatus;
    this.ivMe = ivMe;
    this.ivReplayNumber = ivReplayNumber;
    this.ivStatus = ivStatus;
    this.ivTimeLogo = ivTimeLogo;
    this.linearlayout = linearlayout;
    this.llContainer = llContainer;
    this.llcStatus = llcStatus;
    this.tvContent = tvContent;
    this.tvItemMesageTime = tvItemMesageTime;
    this.tvItemStatus = tvItemStatus;
    this.tvReplayCount = tvReplayCount;
    this.viewMe = viewMe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left detached and its layout_ attributes from the XML
   * have no container to be resolved against.
   */
  @NonNull
  public static ItemChatMeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, a non-null parent is required, because the root is then attached
   * by calling parent.addView.
   */
  @NonNull
  public static ItemChatMeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The returned view is therefore the inflated root rather
    // than parent, and parent serves only to build the root's layout parameters. Attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.item_chat_me_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child of rootView in a fixed order and returns a binding that holds all
   * of them. rootView must be a LinearLayout, or the cast in the return statement throws
   * ClassCastException.
   */
  @NonNull
  public static ItemChatMeLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this block to the error path below, with id still holding
    // the id that was not found; the success path returns from inside the block.
    missingId: {
      id = R.id.cl_me;
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
      // and returns null when no view has the id.
      ConstraintLayout clMe = ViewBindings.findChildViewById(rootView, id);
      if (clMe == null) {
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
      // The included view is wrapped in its own binding as soon as it is found, before the
      // remaining ids below are checked.
      ItemReplayMessageBinding binding_inReplay = ItemReplayMessageBinding.bind(inReplay);

      id = R.id.iv_g_status;
      PieChartView ivGStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivGStatus == null) {
        break missingId;
      }

      id = R.id.iv_me;
      AppCompatImageView ivMe = ViewBindings.findChildViewById(rootView, id);
      if (ivMe == null) {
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

      id = R.id.linearlayout;
      LinearLayoutCompat linearlayout = ViewBindings.findChildViewById(rootView, id);
      if (linearlayout == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.llc_status;
      LinearLayout llcStatus = ViewBindings.findChildViewById(rootView, id);
      if (llcStatus == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_item_mesage_time;
      TextView tvItemMesageTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemMesageTime == null) {
        break missingId;
      }

      id = R.id.tv_item_status;
      TextView tvItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvItemStatus == null) {
        break missingId;
      }

      id = R.id.tv_replay_count;
      AppCompatTextView tvReplayCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReplayCount == null) {
        break missingId;
      }

      id = R.id.view_me;
      View viewMe = ViewBindings.findChildViewById(rootView, id);
      if (viewMe == null) {
        break missingId;
      }

      return new ItemChatMeLayoutBinding((LinearLayout) rootView, clMe, clReplayChat,
          binding_inReplay, ivGStatus, ivMe, ivReplayNumber, ivStatus, ivTimeLogo, linearlayout,
          llContainer, llcStatus, tvContent, tvItemMesageTime, tvItemStatus, tvReplayCount, viewMe);
    }
    // Turns the numeric id left by the failed lookup into its resource name, so the message names
    // the view. For example, if cl_me and cl_replay_chat are found but in_replay is not, the
    // exception names in_replay and no later id is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
