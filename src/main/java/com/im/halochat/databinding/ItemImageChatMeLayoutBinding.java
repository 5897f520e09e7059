/*
 * Gives typed access to the fifteen child views of item_image_chat_me_layout, whose root is a
 * LinearLayout. These include a CardView, FrameLayout and ConstraintLayout containers, a custom
 * PieChartView, several image and text views and a bare View. A binding comes either from an
 * inflate overload, which inflates the layout detached and can add it to a parent, or from bind on
 * a view inflated elsewhere. bind resolves the ids one by one in the declared order and either
 * returns a complete binding or throws naming the first missing id, so no field is ever null.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;
import com.im.halochat.widget.PieChartView;

public final class ItemImageChatMeLayoutBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it typed as LinearLayout rather than
   * plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardview;

  @NonNull
  public final FrameLayout clMe;

  @NonNull
  public final ConstraintLayout clReplayChat;

  /**
   * The generic lookup in bind infers PieChartView here, so a different widget at iv_g_status
   * fails with ClassCastException at that assignment.
   */
  @NonNull
  public final PieChartView ivGStatus;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final AppCompatImageView ivMe;

  @NonNull
  public final AppCompatImageView ivReplayNumber;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final ImageView ivTimeLogo;

  /**
   * Typed as LinearLayoutCompat, while the root and llcFileStatus are plain LinearLayouts; the two
   * types cannot be cast to one another.
   */
  @NonNull
  public final LinearLayoutCompat linearlayout;

  @NonNull
  public final LinearLayout llcFileStatus;

  @NonNull
  public final TextView tvItemMesageTime;

  @NonNull
  public final TextView tvItemStatus;

  @NonNull
  public final AppCompatTextView tvReplayCount;

  @NonNull
  public final View viewMe;

  /**
   * Private, so only bind can create an instance, and only after every lookup has succeeded.
   */
  private ItemImageChatMeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardview, @NonNull FrameLayout clMe,
      @NonNull ConstraintLayout clReplayChat, @NonNull PieChartView ivGStatus,
      @NonNull ImageView ivImg, @NonNull AppCompatImageView ivMe,
      @NonNull AppCompatImageView ivReplayNumber, @NonNull ImageView ivStatus,
      @NonNull ImageView ivTimeLogo, @NonNull LinearLayoutCompat linearlayout,
      @NonNull LinearLayout llcFileStatus, @NonNull TextView tvItemMesageTime,
      @NonNull TextView tvItemStatus, @NonNull AppCompatTextView tvReplayCount,
      @NonNull View viewMe) {
    this.rootView = rootView;
    this.cardview = cardview;
    this.clMe = clMe;
    this.clReplayChat = clReplayChat;
    this.ivGStatus = ivGStatus;
    this.ivImg = ivImg;
    this.ivMe = ivMe;
    this.ivReplayNumber = ivReplayNumber;
    this.ivStatus = ivStatus;
    this.ivTimeLogo = ivTimeLogo;
    this.linearlayout = linearlayout;
    this.llcFileStatus = llcFileStatus;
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

  @NonNull
  public static ItemImageChatMeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add the result to a container
    // before it can be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageChatMeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate hands back the layout's own root, which bind needs; the
    // parent argument only lends its layout params.
    View root = inflater.inflate(R.layout.item_image_chat_me_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageChatMeLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so a break leaves id on the failing view. For
    // example, if cl_me is absent, the cardview check passes, id becomes cl_me, and the exception
    // names it.
    missingId: {
      id = R.id.cardview;
      CardView cardview = ViewBindings.findChildViewById(rootView, id);
      if (cardview == null) {
        break missingId;
      }

      id = R.id.cl_me;
      FrameLayout clMe = ViewBindings.findChildViewById(rootView, id);
      if (clMe == null) {
        break missingId;
      }

      id = R.id.cl_replay_chat;
      ConstraintLayout clReplayChat = ViewBindings.findChildViewById(rootView, id);
      if (clReplayChat == null) {
        break missingId;
      }

      id = R.id.iv_g_status;
      PieChartView ivGStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivGStatus == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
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

      id = R.id.llc_file_status;
      LinearLayout llcFileStatus = ViewBindings.findChildViewById(rootView, id);
      if (llcFileStatus == null) {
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

      // The root cast comes last, so a layout whose root is not a LinearLayout still reports
      // missing children first and only then fails on the type.
      return new ItemImageChatMeLayoutBinding((LinearLayout) rootView, cardview, clMe,
          clReplayChat, ivGStatus, ivImg, ivMe, ivReplayNumber, ivStatus, ivTimeLogo, linearlayout,
          llcFileStatus, tvItemMesageTime, tvItemStatus, tvReplayCount, viewMe);
    }
    // Reached only through a break, so callers never receive a partly filled binding; the message
    // carries the resource name of the id left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
