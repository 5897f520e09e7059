/*
 * Binds the views of the activity_chat_single layout to typed, final fields, so callers reach each
 * child without their own view lookups. Callers either use one of the inflate methods, which
 * inflate the layout and delegate to bind, or hand an already inflated root straight to bind. bind
 * looks up 48 child ids in a fixed order and stops at the first one that is absent, throwing a
 * NullPointerException that names it. Only when every lookup succeeds does it call the private
 * constructor, which stores the views. The binding holds no other state, and getRoot returns the
 * root ConstraintLayout for callers that need the whole view tree.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.im.halochat.R;
import com.im.halochat.widget.CustomFooter;
import com.im.halochat.widget.CustomHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import eightbitlab.com.blurview.BlurView;

/**
 *  聊天界面
 */
public final class ActivityChatSingleBinding implements ViewBinding {
  /**
   * The inflated root is kept private and handed out only through getRoot, while the child views
   * below are public final fields that callers read directly.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every child field is non-null by construction, because bind creates an instance only after all
   * 48 lookups have returned a view, so callers need no null checks on these fields.
   */
  @NonNull
  public final ImageView bottomBtn;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final NestedScrollView clContainer;

  @NonNull
  public final ConstraintLayout clLoading;

  @NonNull
  public final ConstraintLayout clReplay;

  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final ConstraintLayout clTopInfo;

  @NonNull
  public final EditText etChat;

  @NonNull
  public final AppCompatImageView ivCall;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivCloseReplay;

  @NonNull
  public final ImageView ivDestroy;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final ImageView ivEtDelete;

  @NonNull
  public final ImageView ivExpend;

  @NonNull
  public final ImageView ivFile;

  @NonNull
  public final ImageView ivFont;

  @NonNull
  public final AppCompatImageView ivHeader;

  @NonNull
  public final ImageView ivHeaderTime;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final AppCompatImageView ivLoading;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final AppCompatImageView ivMoreChat;

  @NonNull
  public final AppCompatImageView ivReplay;

  @NonNull
  public final AppCompatImageView ivReplayPhoto;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final ImageView ivTimeSet;

  @NonNull
  public final LinearLayout llEmoji;

  @NonNull
  public final LinearLayoutCompat llcAdd;

  @NonNull
  public final ConstraintLayout llcAddFriend;

  @NonNull
  public final LinearLayoutCompat llcBlock;

  @NonNull
  public final CustomFooter myFooter;

  @NonNull
  public final CustomHeader myHead;

  @NonNull
  public final BlurView overlay;

  @NonNull
  public final RecyclerView rvChat;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final TabLayout tab;

  @NonNull
  public final AppCompatTextView tvLoading;

  @NonNull
  public final TextView tvMessageCount;

  @NonNull
  public final AppCompatTextView tvReplayContent;

  @NonNull
  public final AppCompatTextView tvReplayName;

  @NonNull
  public final AppCompatTextView tvStatusNet;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView unReadNum;

  /**
   * These three views are typed as plain View, so callers get only View methods on them unless
   * they cast.
   */
  @NonNull
  public final View viewBg;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewLine;

  @NonNull
  public final ViewPager2 vp2;

  /**
   * Only bind calls this private constructor, passing the views in the same order as the fields
   * are declared. Adding or removing a view means changing the field, this parameter list, the
   * assignment and the lookup in bind together, or the arguments will no longer line up.
   */
  private ActivityChatSingleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bottomBtn,
      @NonNull ConstraintLayout clBottom, @NonNull NestedScrollView clContainer,
      @NonNull ConstraintLayout clLoading, @NonNull ConstraintLayout clReplay,
      @NonNull ConstraintLayout clTop, @NonNull ConstraintLayout clTopInfo,
      @NonNull EditText etChat, @NonNull AppCompatImageView ivCall,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivCloseReplay,
      @NonNull ImageView ivDestroy, @NonNull ImageView ivEmoji, @NonNull ImageView ivEtDelete,
      @NonNull ImageView ivExpend, @NonNull ImageView ivFile, @NonNull ImageView ivFont,
      @NonNull AppCompatImageView ivHeader, @NonNull ImageView ivHeaderTime,
      @NonNull ImageView ivImage, @NonNull AppCompatImageView ivLoading, @NonNull ImageView ivMore,
      @NonNull AppCompatImageView ivMoreChat, @NonNull AppCompatImageView ivReplay,
      @NonNull AppCompatImageView ivReplayPhoto, @NonNull ImageView ivSend,
      @NonNull ImageView ivTimeSet, @NonNull LinearLayout llEmoji,
      @NonNull LinearLayoutCompat llcAdd, @NonNull ConstraintLayout llcAddFriend,
      @NonNull LinearLayoutCompat llcBlock, @NonNull CustomFooter myFooter,
      @NonNull CustomHeader myHead, @NonNull BlurView overlay, @NonNull RecyclerView rvChat,
      @NonNull SmartRefreshLayout smartRefresh, @NonNull TabLayout tab,
      @NonNull AppCompatTextView tvLoading, @NonNull TextView tvMessageCount,
      @NonNull AppCompatTextView tvReplayContent, @NonNull AppCompatTextView tvReplayName,
      @NonNull AppCompatTextView tvStatusNet, @NonNull TextView tvUserName,
      @NonNull TextView unReadNum, @NonNull View viewBg, @NonNull View viewDivider,
      @NonNull View viewLine, @NonNull ViewPager2 vp2) {
    // The constructor only copies references. No view is inspected or changed here, so building a
    // binding has no effect on the view tree itself.
    this.rootView = rootView;
    this.bottomBtn = bottomBtn;
    this.clBottom = clBottom;
    this.clContainer = clContainer;
    this.clLoading = clLoading;
    this.clReplay = clReplay;
    this.clTop = clTop;
    this.clTopInfo = clTopInfo;
    this.etChat = etChat;
    this.ivCall = ivCall;
    this.ivClose = ivClose;
    this.ivCloseReplay = ivCloseReplay;
    this.ivDestroy = ivDestroy;
    this.ivEmoji = ivEmoji;
    this.ivEtDelete = ivEtDelete;
    this.ivExpend = ivExpend;
    this.ivFile = ivFile;
    this.ivFont = ivFont;
    this.ivHeader = ivHeader;
    this.ivHeaderTime = ivHeaderTime;
    this.ivImage = ivImage;
    this.ivLoading = ivLoading;
    this.ivMore = ivMore;
    this.ivMoreChat = ivMoreChat;
    this.ivReplay = ivReplay;
    this.ivReplayPhoto = ivReplayPhoto;
    this.ivSend = ivSend;
    this.ivTimeSet = ivTimeSet;
    this.llEmoji = llEmoji;
    this.llcAdd = llcAdd;
    this.llcAddFriend = llcAddFriend;
    this.llcBlock = llcBlock;
    this.myFooter = myFooter;
    this.myHead = myHead;
    this.overlay = overlay;
    this.rvChat = rvChat;
    this.smartRefresh = smartRefresh;
    this.tab = tab;
    this.tvLoading = tvLoading;
    this.tvMessageCount = tvMessageCount;
    this.tvReplayContent = tvReplayContent;
    this.tvReplayName = tvReplayName;
    this.tvStatusNet = tvStatusNet;
    this.tvUserName = tvUserName;
    this.unReadNum = unReadNum;
    this.viewBg = viewBg;
    this.viewDivider = viewDivider;
    this.viewLine = viewLine;
    this.vp2 = vp2;
  }

  /**
   * Returns the same root the binding was built from, typed as ConstraintLayout because bind casts
   * it to that class before constructing.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to build layout params from, so the root's
   * own layout size attributes are not applied until whoever adds it to a container sets params.
   */
  @NonNull
  public static ActivityChatSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since parent.addView is then called on
   * it. When a parent is passed with false, the parent only supplies layout params and the caller
   * is left to add the root later.
   */
  @NonNull
  public static ActivityChatSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand below. As a result,
    // the view returned here is the layout's own root rather than the parent, and bind needs that
    // root to find the children under it.
    View root = inflater.inflate(R.layout.activity_chat_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The fresh root goes straight to bind, so a layout missing any expected id fails here with
    // the exception that bind throws.
    return bind(root);
  }

  /**
   * Works on any view inflated from a layout with the same ids. rootView must be a
   * ConstraintLayout, or the cast before the constructor call throws ClassCastException.
   */
  @NonNull
  public static ActivityChatSingleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores the id before looking it up and breaks out of this labeled block on the
    // first null, so after the block id still names the view that was missing. The return inside
    // the block is the only path that skips the throw below.
    missingId: {
      id = R.id.bottomBtn;
      // findChildViewById searches below rootView. The result is cast to the declared variable
      // type at this assignment, so a view of an incompatible class, such as a TextView where an
      // ImageView is expected, throws ClassCastException here instead of yielding null.
      ImageView bottomBtn = ViewBindings.findChildViewById(rootView, id);
      // For example, if bottomBtn is absent, id is still R.id.bottomBtn when the break runs, so
      // the error names that id and none of the later 47 lookups happen.
      if (bottomBtn == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.cl_container;
      NestedScrollView clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.cl_loading;
      ConstraintLayout clLoading = ViewBindings.findChildViewById(rootView, id);
      if (clLoading == null) {
        break missingId;
      }

      id = R.id.cl_replay;
      ConstraintLayout clReplay = ViewBindings.findChildViewById(rootView, id);
      if (clReplay == null) {
        break missingId;
      }

      id = R.id.cl_top;
      ConstraintLayout clTop = ViewBindings.findChildViewById(rootView, id);
      if (clTop == null) {
        break missingId;
      }

      id = R.id.cl_top_info;
      ConstraintLayout clTopInfo = ViewBindings.findChildViewById(rootView, id);
      if (clTopInfo == null) {
        break missingId;
      }

      id = R.id.et_chat;
      EditText etChat = ViewBindings.findChildViewById(rootView, id);
      if (etChat == null) {
        break missingId;
      }

      id = R.id.iv_call;
      AppCompatImageView ivCall = ViewBindings.findChildViewById(rootView, id);
      if (ivCall == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_close_replay;
      AppCompatImageView ivCloseReplay = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseReplay == null) {
        break missingId;
      }

      id = R.id.iv_destroy;
      ImageView ivDestroy = ViewBindings.findChildViewById(rootView, id);
      if (ivDestroy == null) {
        break missingId;
      }

      id = R.id.iv_emoji;
      ImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.iv_et_delete;
      ImageView ivEtDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivEtDelete == null) {
        break missingId;
      }

      id = R.id.iv_expend;
      ImageView ivExpend = ViewBindings.findChildViewById(rootView, id);
      if (ivExpend == null) {
        break missingId;
      }

      id = R.id.iv_file;
      ImageView ivFile = ViewBindings.findChildViewById(rootView, id);
      if (ivFile == null) {
        break missingId;
      }

      id = R.id.iv_font;
      ImageView ivFont = ViewBindings.findChildViewById(rootView, id);
      if (ivFont == null) {
        break missingId;
      }

      id = R.id.iv_header;
      AppCompatImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_header_time;
      ImageView ivHeaderTime = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderTime == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      AppCompatImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_more_chat;
      AppCompatImageView ivMoreChat = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreChat == null) {
        break missingId;
      }

      id = R.id.iv_replay;
      AppCompatImageView ivReplay = ViewBindings.findChildViewById(rootView, id);
      if (ivReplay == null) {
        break missingId;
      }

      id = R.id.iv_replay_photo;
      AppCompatImageView ivReplayPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivReplayPhoto == null) {
        break missingId;
      }

      id = R.id.iv_send;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.iv_time_set;
      ImageView ivTimeSet = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeSet == null) {
        break missingId;
      }

      id = R.id.ll_emoji;
      LinearLayout llEmoji = ViewBindings.findChildViewById(rootView, id);
      if (llEmoji == null) {
        break missingId;
      }

      id = R.id.llc_add;
      LinearLayoutCompat llcAdd = ViewBindings.findChildViewById(rootView, id);
      if (llcAdd == null) {
        break missingId;
      }

      id = R.id.llc_add_friend;
      // This is assigned to a ConstraintLayout variable even though its llc-named neighbours are
      // LinearLayoutCompat. The layout must declare this id on a ConstraintLayout or a subclass of
      // it.
      ConstraintLayout llcAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (llcAddFriend == null) {
        break missingId;
      }

      id = R.id.llc_block;
      LinearLayoutCompat llcBlock = ViewBindings.findChildViewById(rootView, id);
      if (llcBlock == null) {
        break missingId;
      }

      id = R.id.my_footer;
      CustomFooter myFooter = ViewBindings.findChildViewById(rootView, id);
      if (myFooter == null) {
        break missingId;
      }

      id = R.id.my_head;
      CustomHeader myHead = ViewBindings.findChildViewById(rootView, id);
      if (myHead == null) {
        break missingId;
      }

      id = R.id.overlay;
      BlurView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.rv_chat;
      RecyclerView rvChat = ViewBindings.findChildViewById(rootView, id);
      if (rvChat == null) {
        break missingId;
      }

      id = R.id.smart_refresh;
      SmartRefreshLayout smartRefresh = ViewBindings.findChildViewById(rootView, id);
      if (smartRefresh == null) {
        break missingId;
      }

      id = R.id.tab;
      TabLayout tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      AppCompatTextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tv_message_count;
      TextView tvMessageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageCount == null) {
        break missingId;
      }

      id = R.id.tv_replay_content;
      AppCompatTextView tvReplayContent = ViewBindings.findChildViewById(rootView, id);
      if (tvReplayContent == null) {
        break missingId;
      }

      id = R.id.tv_replay_name;
      AppCompatTextView tvReplayName = ViewBindings.findChildViewById(rootView, id);
      if (tvReplayName == null) {
        break missingId;
      }

      id = R.id.tv_status_net;
      AppCompatTextView tvStatusNet = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusNet == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.unReadNum;
      TextView unReadNum = ViewBindings.findChildViewById(rootView, id);
      if (unReadNum == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // This is the last of the 48 lookups, so reaching the return below means every required view
      // was found.
      id = R.id.vp2;
      ViewPager2 vp2 = ViewBindings.findChildViewById(rootView, id);
      if (vp2 == null) {
        break missingId;
      }

      // The root cast happens only after all children are found, so a layout with a root of the
      // wrong class fails on this line and not earlier.
      return new ActivityChatSingleBinding((ConstraintLayout) rootView, bottomBtn, clBottom,
          clContainer, clLoading, clReplay, clTop, clTopInfo, etChat, ivCall, ivClose,
          ivCloseReplay, ivDestroy, ivEmoji, ivEtDelete, ivExpend, ivFile, ivFont, ivHeader,
          ivHeaderTime, ivImage, ivLoading, ivMore, ivMoreChat, ivReplay, ivReplayPhoto, ivSend,
          ivTimeSet, llEmoji, llcAdd, llcAddFriend, llcBlock, myFooter, myHead, overlay, rvChat,
          smartRefresh, tab, tvLoading, tvMessageCount, tvReplayContent, tvReplayName, tvStatusNet,
          tvUserName, unReadNum, viewBg, viewDivider, viewLine, vp2);
    }
    // Turns the numeric id left by the failed step into its full resource name in the
    // package:id/entry form, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means a binding never exists with some views unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
