/*
 * Turns the chat-group screen layout, R.layout.activity_chat_group, into one object that holds a
 * typed reference to each of its required child views. The call order is inflate, then bind, then
 * the private constructor: inflate builds the view tree, bind looks up every child by resource id
 * in a fixed order, and only when all of them are found does it create the binding. If any child
 * is missing, bind throws a NullPointerException that names the first missing id, and no binding
 * is returned. After that, callers use getRoot and the public fields instead of calling
 * findViewById again.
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
 * Every field is final and set once in the constructor, so one instance stays tied to the single
 * view tree it was bound from. Inflating the layout again means calling inflate or bind again to
 * get a new instance.
 */
public final class ActivityChatGroupBinding implements ViewBinding {
  /**
   * This field is private and only reachable through getRoot. It comes from casting the view that
   * was passed to bind, so the root element of the layout must be a ConstraintLayout, or bind
   * fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView atNum;

  @NonNull
  public final ImageView bottomAtBtn;

  @NonNull
  public final ImageView bottomBtn;

  /**
   * The declared type is LinearLayoutCompat even though other names with this prefix are
   * ConstraintLayouts. The element type in the layout file decides the type here, and a mismatch
   * surfaces in bind as a ClassCastException at the matching assignment.
   */
  @NonNull
  public final LinearLayoutCompat clBottom;

  @NonNull
  public final NestedScrollView clContainer;

  @NonNull
  public final ConstraintLayout clLoading;

  @NonNull
  public final ConstraintLayout clMedia;

  @NonNull
  public final ConstraintLayout clOpt;

  @NonNull
  public final ConstraintLayout clReplay;

  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final EditText etChat;

  @NonNull
  public final AppCompatImageView ivCall;

  @NonNull
  public final ImageView ivChatA;

  @NonNull
  public final ImageView ivClose;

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
  public final ImageView ivHeader;

  @NonNull
  public final AppCompatImageView ivHeaderGroup;

  @NonNull
  public final ImageView ivHeaderTime;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final AppCompatImageView ivLoading;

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
  public final LinearLayout llJoin;

  @NonNull
  public final LinearLayout llQuit;

  @NonNull
  public final CustomFooter myFooter;

  @NonNull
  public final CustomHeader myHead;

  @NonNull
  public final BlurView overlay;

  @NonNull
  public final RecyclerView rvChat;

  @NonNull
  public final RecyclerView rvTopHeader;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final TabLayout tab;

  @NonNull
  public final AppCompatTextView tvLoading;

  @NonNull
  public final TextView tvMediaDesc;

  @NonNull
  public final AppCompatTextView tvMemberNum;

  @NonNull
  public final TextView tvMessageCount;

  @NonNull
  public final TextView tvOpt;

  @NonNull
  public final AppCompatTextView tvReplayContent;

  @NonNull
  public final AppCompatTextView tvReplayName;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView unReadNum;

  /**
   * Declared as a plain View, so any view type in the layout satisfies this lookup. Callers get
   * only the methods of View without casting.
   */
  @NonNull
  public final View viewBg;

  @NonNull
  public final View viewLine;

  @NonNull
  public final ImageView viewSetting;

  @NonNull
  public final ViewPager2 vp2;

  private ActivityChatGroupBinding(@NonNull ConstraintLayout rootView, @NonNull TextView atNum,
      @NonNull ImageView bottomAtBtn, @NonNull ImageView bottomBtn,
      @NonNull LinearLayoutCompat clBottom, @NonNull NestedScrollView clContainer,
      @NonNull ConstraintLayout clLoading, @NonNull ConstraintLayout clMedia,
      @NonNull ConstraintLayout clOpt, @NonNull ConstraintLayout clReplay,
      @NonNull ConstraintLayout clTop, @NonNull EditText etChat, @NonNull AppCompatImageView ivCall,
      @NonNull ImageView ivChatA, @NonNull ImageView ivClose,
      @NonNull AppCompatImageView ivCloseReplay, @NonNull ImageView ivDestroy,
      @NonNull ImageView ivEmoji, @NonNull ImageView ivEtDelete, @NonNull ImageView ivExpend,
      @NonNull ImageView ivFile, @NonNull ImageView ivFont, @NonNull ImageView ivHeader,
      @NonNull AppCompatImageView ivHeaderGroup, @NonNull ImageView ivHeaderTime,
      @NonNull ImageView ivImage, @NonNull AppCompatImageView ivLoading,
      @NonNull AppCompatImageView ivReplay, @NonNull AppCompatImageView ivReplayPhoto,
      @NonNull ImageView ivSend, @NonNull ImageView ivTimeSet, @NonNull LinearLayout llEmoji,
      @NonNull LinearLayout llJoin, @NonNull LinearLayout llQuit, @NonNull CustomFooter myFooter,
      @NonNull CustomHeader myHead, @NonNull BlurView overlay, @NonNull RecyclerView rvChat,
      @NonNull RecyclerView rvTopHeader, @NonNull SmartRefreshLayout smartRefresh,
      @NonNull TabLayout tab, @NonNull AppCompatTextView tvLoading, @NonNull TextView tvMediaDesc,
      @NonNull AppCompatTextView tvMemberNum, @NonNull TextView tvMessageCount,
      @NonNull TextView tvOpt, @NonNull AppCompatTextView tvReplayContent,
      @NonNull AppCompatTextView tvReplayName, @NonNull TextView tvTips,
      @NonNull TextView tvUserName, @NonNull TextView unReadNum, @NonNull View viewBg,
      @NonNull View viewLine, @NonNull ImageView viewSetting, @NonNull ViewPager2 vp2) {
    // These are plain reference assignments with no side effects. Their order does not matter, as
    // long as each parameter lands in the field of the same name, because the parameters have
    // overlapping types.
    this.rootView = rootView;
    this.atNum = atNum;
    this.bottomAtBtn = bottomAtBtn;
    this.bottomBtn = bottomBtn;
    this.clBottom = clBottom;
    this.clContainer = clContainer;
    this.clLoading = clLoading;
    this.clMedia = clMedia;
    this.clOpt = clOpt;
    this.clReplay = clReplay;
    this.clTop = clTop;
    this.etChat = etChat;
    this.ivCall = ivCall;
    this.ivChatA = ivChatA;
    this.ivClose = ivClose;
    this.ivCloseReplay = ivCloseReplay;
    this.ivDestroy = ivDestroy;
    this.ivEmoji = ivEmoji;
    this.ivEtDelete = ivEtDelete;
    this.ivExpend = ivExpend;
    this.ivFile = ivFile;
    this.ivFont = ivFont;
    this.ivHeader = ivHeader;
    this.ivHeaderGroup = ivHeaderGroup;
    this.ivHeaderTime = ivHeaderTime;
    this.ivImage = ivImage;
    this.ivLoading = ivLoading;
    this.ivReplay = ivReplay;
    this.ivReplayPhoto = ivReplayPhoto;
    this.ivSend = ivSend;
    this.ivTimeSet = ivTimeSet;
    this.llEmoji = llEmoji;
    this.llJoin = llJoin;
    this.llQuit = llQuit;
    this.myFooter = myFooter;
    this.myHead = myHead;
    this.overlay = overlay;
    this.rvChat = rvChat;
    this.rvTopHeader = rvTopHeader;
    this.smartRefresh = smartRefresh;
    this.tab = tab;
    this.tvLoading = tvLoading;
    this.tvMediaDesc = tvMediaDesc;
    this.tvMemberNum = tvMemberNum;
    this.tvMessageCount = tvMessageCount;
    this.tvOpt = tvOpt;
    this.tvReplayContent = tvReplayContent;
    this.tvReplayName = tvReplayName;
    this.tvTips = tvTips;
    this.tvUserName = tvUserName;
    this.unReadNum = unReadNum;
    this.viewBg = viewBg;
    this.viewLine = viewLine;
    this.viewSetting = viewSetting;
    this.vp2 = vp2;
  }

  /**
   * Returns the same ConstraintLayout on every call. Its type is narrowed from View, so callers
   * get ConstraintLayout methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means the root's layout_ attributes are not turned into LayoutParams
   * during inflation. The returned root is also not attached to anything, so the caller must place
   * it in a hierarchy.
   */
  @NonNull
  public static ActivityChatGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used for building LayoutParams and, when requested, as the container to add the
   * root to. The returned binding always wraps the inflated layout root, never the parent.
   */
  @NonNull
  public static ActivityChatGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching. LayoutInflater would otherwise return the
    // parent instead of the inflated root, and bind needs the inflated root to cast it and search
    // below it.
    View root = inflater.inflate(R.layout.activity_chat_group, parent, false);
    // Asking to attach with a null parent throws a NullPointerException at addView. So
    // attachToParent set to true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run on the fresh tree whether or not it was attached. Any exception from a
    // missing child is raised after the root has already been added to the parent.
    return bind(root);
  }

  /**
   * Works on any view that has this layout's children, not just one produced by inflate. The only
   * requirements are that the view itself is a ConstraintLayout and that every id below is present
   * somewhere under it.
   */
  @NonNull
  public static ActivityChatGroupBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when the block is exited early it still holds the id whose
    // search failed. The error path reads it to build the message.
    int id;
    // The labelled block exists to be broken out of. A successful pass reaches the return
    // statement inside it, and any null lookup jumps straight past that return to the error code
    // after the block.
    missingId: {
      id = R.id.atNum;
      // ViewBindings.findChildViewById searches the views below rootView, not rootView itself, and
      // returns null when the id is not found. Each later lookup follows the same pattern: set id,
      // search, break on null.
      TextView atNum = ViewBindings.findChildViewById(rootView, id);
      if (atNum == null) {
        break missingId;
      }

      id = R.id.bottomAtBtn;
      ImageView bottomAtBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottomAtBtn == null) {
        break missingId;
      }

      id = R.id.bottomBtn;
      ImageView bottomBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottomBtn == null) {
        break missingId;
      }

      // The resource ids for these views use underscores, while the field names use camel case.
      // Only this section links the two, so renaming an id in the layout means updating this
      // lookup.
      id = R.id.cl_bottom;
      LinearLayoutCompat clBottom = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.cl_media;
      ConstraintLayout clMedia = ViewBindings.findChildViewById(rootView, id);
      if (clMedia == null) {
        break missingId;
      }

      id = R.id.cl_opt;
      ConstraintLayout clOpt = ViewBindings.findChildViewById(rootView, id);
      if (clOpt == null) {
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

      // Worked case: if et_chat is absent from the layout, the ten lookups before it succeed, id
      // is set to R.id.et_chat, and the null result breaks out of the block. The exception then
      // names et_chat, and none of the later lookups run.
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

      id = R.id.iv_chat_a;
      ImageView ivChatA = ViewBindings.findChildViewById(rootView, id);
      if (ivChatA == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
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
      ImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_header_group;
      AppCompatImageView ivHeaderGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderGroup == null) {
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

      id = R.id.ll_join;
      LinearLayout llJoin = ViewBindings.findChildViewById(rootView, id);
      if (llJoin == null) {
        break missingId;
      }

      id = R.id.ll_quit;
      LinearLayout llQuit = ViewBindings.findChildViewById(rootView, id);
      if (llQuit == null) {
        break missingId;
      }

      // CustomFooter and CustomHeader are the app's own widget classes. Their lookup works exactly
      // like the platform views, so the layout must declare these two ids with compatible types.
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

      // BlurView comes from an external library and is found like any other child. Its blur setup
      // is not done here and is left to whoever uses the binding.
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

      id = R.id.rv_top_header;
      RecyclerView rvTopHeader = ViewBindings.findChildViewById(rootView, id);
      if (rvTopHeader == null) {
        break missingId;
      }

      // SmartRefreshLayout is a third-party refresh container, looked up by id only. Neither its
      // header nor its footer is attached to it here, even though both were fetched by the two
      // lookups above.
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

      id = R.id.tv_media_desc;
      TextView tvMediaDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaDesc == null) {
        break missingId;
      }

      id = R.id.tv_member_num;
      AppCompatTextView tvMemberNum = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberNum == null) {
        break missingId;
      }

      id = R.id.tv_message_count;
      TextView tvMessageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageCount == null) {
        break missingId;
      }

      id = R.id.tv_opt;
      TextView tvOpt = ViewBindings.findChildViewById(rootView, id);
      if (tvOpt == null) {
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

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The ids atNum, bottomAtBtn, bottomBtn, unReadNum, overlay, tab and vp2 already match their
      // field names. Only the underscore ids differ from their fields.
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

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.view_setting;
      ImageView viewSetting = ViewBindings.findChildViewById(rootView, id);
      if (viewSetting == null) {
        break missingId;
      }

      // This is the last lookup in the fixed order. Reaching past it means every required child
      // was found, so nothing can be null by the time the constructor is called.
      id = R.id.vp2;
      ViewPager2 vp2 = ViewBindings.findChildViewById(rootView, id);
      if (vp2 == null) {
        break missingId;
      }

      // The cast of rootView happens only after all lookups succeed. A non-ConstraintLayout root
      // that does have all the children therefore fails here with a ClassCastException, not with
      // the missing-view exception.
      return new ActivityChatGroupBinding((ConstraintLayout) rootView, atNum, bottomAtBtn,
          bottomBtn, clBottom, clContainer, clLoading, clMedia, clOpt, clReplay, clTop, etChat,
          ivCall, ivChatA, ivClose, ivCloseReplay, ivDestroy, ivEmoji, ivEtDelete, ivExpend, ivFile,
          ivFont, ivHeader, ivHeaderGroup, ivHeaderTime, ivImage, ivLoading, ivReplay,
          ivReplayPhoto, ivSend, ivTimeSet, llEmoji, llJoin, llQuit, myFooter, myHead, overlay,
          rvChat, rvTopHeader, smartRefresh, tab, tvLoading, tvMediaDesc, tvMemberNum,
          tvMessageCount, tvOpt, tvReplayContent, tvReplayName, tvTips, tvUserName, unReadNum,
          viewBg, viewLine, viewSetting, vp2);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name,
    // in the form package:id/entry, so the message shows a readable id instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException with a descriptive message rather than
    // a null field. This means a layout that is incomplete for this binding fails when bind is
    // called, not later when the field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
