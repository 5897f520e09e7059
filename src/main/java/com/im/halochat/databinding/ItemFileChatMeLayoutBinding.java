/*
 * Turns the item_file_chat_me_layout view tree into one object with final, typed references to
 * twenty-one child views and its LinearLayout root. Callers either inflate the layout through one
 * of the two inflate overloads, which both finish in bind, or pass an already inflated root
 * straight to bind. bind looks up each id in a fixed order and stops at the first absent one. It
 * then throws with that id's resource name, so a binding exists only when every listed view was
 * found.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;
import com.im.halochat.widget.CircleProgressBar;
import com.im.halochat.widget.PieChartView;

/**
 * Every field is non-null by construction, because bind rejects a missing view before the private
 * constructor is ever called.
 */
public final class ItemFileChatMeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  /**
   * The view with id cl_me must be a FrameLayout or a subclass; the generic lookup in bind casts
   * on assignment and throws ClassCastException for any other type.
   */
  @NonNull
  public final FrameLayout clMe;

  @NonNull
  public final ConstraintLayout clReplayChat;

  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final ImageView ivFileLogo;

  /**
   * Typed as the app's own PieChartView, so the view with id iv_g_status must be that class or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final PieChartView ivGStatus;

  @NonNull
  public final AppCompatImageView ivMe;

  @NonNull
  public final ImageView ivOpt;

  @NonNull
  public final AppCompatImageView ivReplayNumber;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final ImageView ivTimeLogo;

  @NonNull
  public final LinearLayoutCompat linearlayout;

  @NonNull
  public final LinearLayout llcFileStatus;

  /**
   * Typed as the app's own CircleProgressBar, so the view with id pb must be that class or a
   * subclass.
   */
  @NonNull
  public final CircleProgressBar pb;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvItemMesageTime;

  @NonNull
  public final TextView tvItemStatus;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final AppCompatTextView tvReplayCount;

  @NonNull
  public final View viewBg;

  @NonNull
  public final View viewMe;

  /**
   * Only stores the references it is given; all lookup and checking happens in bind, which is why
   * this stays private.
   */
  private ItemFileChatMeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull FrameLayout clMe,
      @NonNull ConstraintLayout clReplayChat, @NonNull LinearLayoutCompat container,
      @NonNull ImageView ivFileLogo, @NonNull PieChartView ivGStatus,
      @NonNull AppCompatImageView ivMe, @NonNull ImageView ivOpt,
      @NonNull AppCompatImageView ivReplayNumber, @NonNull ImageView ivStatus,
      @NonNull ImageView ivTimeLogo, @NonNull LinearLayoutCompat linearlayout,
      @NonNull LinearLayout llcFileStatus, @NonNull CircleProgressBar pb, @NonNull TextView tvDesc,
      @NonNull TextView tvItemMesageTime, @NonNull TextView tvItemStatus, @NonNull TextView tvName,
      @NonNull AppCompatTextView tvReplayCount, @NonNull View viewBg, @NonNull View viewMe) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.clMe = clMe;
    this.clReplayChat = clReplayChat;
    this.container = container;
    this.ivFileLogo = ivFileLogo;
    this.ivGStatus = ivGStatus;
    this.ivMe = ivMe;
    this.ivOpt = ivOpt;
    this.ivReplayNumber = ivReplayNumber;
    this.ivStatus = ivStatus;
    this.ivTimeLogo = ivTimeLogo;
    this.linearlayout = linearlayout;
    this.llcFileStatus = llcFileStatus;
    this.pb = pb;
    this.tvDesc = tvDesc;
    this.tvItemMesageTime = tvItemMesageTime;
    this.tvItemStatus = tvItemStatus;
    this.tvName = tvName;
    this.tvReplayCount = tvReplayCount;
    this.viewBg = viewBg;
    this.viewMe = viewMe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileChatMeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching, so the root's layout
    // parameters from the layout file are not applied against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileChatMeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive the root's layout parameters from it, while the
    // literal false keeps it detached until the explicit addView below.
    View root = inflater.inflate(R.layout.item_file_chat_me_layout, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any root, not only ones inflated here, as long as it is a LinearLayout with all
   * twenty-one ids below it.
   */
  @NonNull
  public static ItemFileChatMeLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its ID.
    int id;
    // id is reassigned before every lookup, so after a break it still holds the id that failed,
    // and that is the value reported after the block.
    missingId: {
      id = R.id.cl_content;
      // findChildViewById returns null rather than throwing when no view under rootView has this
      // id; every null check in this block relies on that.
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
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

      id = R.id.iv_opt;
      ImageView ivOpt = ViewBindings.findChildViewById(rootView, id);
      if (ivOpt == null) {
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

      id = R.id.pb;
      CircleProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      // Worked case: if the layout had no tv_desc, the fourteen lookups before it pass, the break
      // leaves id equal to R.id.tv_desc, and the exception message ends with that id's name.
      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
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

      // This is the last lookup; reaching the return below means all twenty-one children were
      // found.
      id = R.id.view_me;
      View viewMe = ViewBindings.findChildViewById(rootView, id);
      if (viewMe == null) {
        break missingId;
      }

      // The root cast throws ClassCastException, not the NullPointerException below, when the root
      // is not a LinearLayout; it runs only after every child lookup has passed.
      return new ItemFileChatMeLayoutBinding((LinearLayout) rootView, clContent, clMe, clReplayChat,
          container, ivFileLogo, ivGStatus, ivMe, ivOpt, ivReplayNumber, ivStatus, ivTimeLogo,
          linearlayout, llcFileStatus, pb, tvDesc, tvItemMesageTime, tvItemStatus, tvName,
          tvReplayCount, viewBg, viewMe);
    }
    // getResourceName turns the numeric id into its package-qualified resource name for the
    // message; it throws Resources.NotFoundException itself if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned, because the constructor has not run when this line is
    // reached.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
