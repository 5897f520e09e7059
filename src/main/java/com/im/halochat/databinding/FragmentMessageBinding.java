/*
 * Binds the message screen layout, whose root is a FrameLayout, to 26 public fields covering its
 * app bar, two RecyclerViews, a SmartRefreshLayout with custom header and footer, several text and
 * image views, and an included section under the empty id. Both inflate overloads funnel into
 * bind. bind resolves every required id in a fixed order, and it either returns a fully populated
 * instance or throws naming the first id it could not find. The empty field is a nested binding
 * rather than a plain view, so the included layout's children are reached through it.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.im.halochat.R;
import com.im.halochat.widget.CustomFooter;
import com.im.halochat.widget.CustomHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentMessageBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final AppCompatTextView appCompatTextView10;

  @NonNull
  public final AppCompatTextView appCompatTextView2;

  @NonNull
  public final ConstraintLayout clChat;

  @NonNull
  public final ConstraintLayout clNetError;

  @NonNull
  public final CoordinatorLayout coord;

  /**
   * Holds a binding for the included layout rather than the included view itself; bind builds it
   * from the view found under the empty id.
   */
  @NonNull
  public final ItemEmptyChatListBinding empty;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivHeader;

  @NonNull
  public final AppCompatImageView ivLoading;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final AppCompatImageView ivStatus;

  /**
   * Typed as the app's own footer widget; the view under my_footer in the layout must be of this
   * class or the assignment in bind fails.
   */
  @NonNull
  public final CustomFooter myFooter;

  @NonNull
  public final CustomHeader myHead;

  @NonNull
  public final RecyclerView rcvOnTop;

  @NonNull
  public final RecyclerView rcyWallet;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final TextView textView;

  @NonNull
  public final AppCompatTextView tvAllChats;

  @NonNull
  public final AppCompatTextView tvConnecting;

  @NonNull
  public final AppCompatTextView tvManager;

  @NonNull
  public final TextView tvMessageCount;

  @NonNull
  public final AppCompatTextView tvUserName;

  @NonNull
  public final View view11;

  /**
   * Arguments are positional and many share a type, seven AppCompatTextView and four
   * AppCompatImageView, so swapping two of them would still compile; the call at the end of bind
   * must keep this exact order.
   */
  private FragmentMessageBinding(@NonNull final FrameLayout rootView,
      @NonNull final AppBarLayout appBarLayout, @NonNull final AppCompatTextView appCompatTextView,
      @NonNull final AppCompatTextView appCompatTextView10,
      @NonNull final AppCompatTextView appCompatTextView2,
      @NonNull final ConstraintLayout clChat, @NonNull final ConstraintLayout clNetError,
      @NonNull final CoordinatorLayout coord, @NonNull final ItemEmptyChatListBinding empty,
      @NonNull final ImageView ivAdd, @NonNull final AppCompatImageView ivClose,
      @NonNull final AppCompatImageView ivHeader, @NonNull final AppCompatImageView ivLoading,
      @NonNull final ImageView ivSearch, @NonNull final AppCompatImageView ivStatus,
      @NonNull final CustomFooter myFooter, @NonNull final CustomHeader myHead,
      @NonNull final RecyclerView rcvOnTop, @NonNull final RecyclerView rcyWallet,
      @NonNull final SmartRefreshLayout smartRefresh, @NonNull final TextView textView,
      @NonNull final AppCompatTextView tvAllChats, @NonNull final AppCompatTextView tvConnecting,
      @NonNull final AppCompatTextView tvManager, @NonNull final TextView tvMessageCount,
      @NonNull final AppCompatTextView tvUserName, @NonNull final View view11) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.appCompatTextView = appCompatTextView;
    this.appCompatTextView10 = appCompatTextView10;
    this.appCompatTextView2 = appCompatTextView2;
    this.clChat = clChat;
    this.clNetError = clNetError;
    this.coord = coord;
    this.empty = empty;
    this.ivAdd = ivAdd;
    this.ivClose = ivClose;
    this.ivHeader = ivHeader;
    this.ivLoading = ivLoading;
    this.ivSearch = ivSearch;
    this.ivStatus = ivStatus;
    this.myFooter = myFooter;
    this.myHead = myHead;
    this.rcvOnTop = rcvOnTop;
    this.rcyWallet = rcyWallet;
    this.smartRefresh = smartRefresh;
    this.textView = textView;
    this.tvAllChats = tvAllChats;
    this.tvConnecting = tvConnecting;
    this.tvManager = tvManager;
    this.tvMessageCount = tvMessageCount;
    this.tvUserName = tvUserName;
    this.view11 = view11;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull final LayoutInflater inflater) {
    // Inflates without a parent, so the root's parent-dependent layout attributes are not applied;
    // callers that need them use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToParent is never passed to the inflater. The view is added separately so the value
    // given to bind is always the layout's root; a null parent with attachToParent true fails at
    // addView.
    final View root = inflater.inflate(R.layout.fragment_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageBinding bind(@NonNull final View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block straight to the error path below. Because
    // id is assigned before each search, it still names the failing view after the jump.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById is generic, so its result is cast to the declared type here; a view of
      // another class under this id raises ClassCastException instead of taking the missing-view
      // path.
      final AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.appCompatTextView;
      final AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView == null) {
        break missingId;
      }

      id = R.id.appCompatTextView10;
      final AppCompatTextView appCompatTextView10 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView10 == null) {
        break missingId;
      }

      id = R.id.appCompatTextView2;
      final AppCompatTextView appCompatTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView2 == null) {
        break missingId;
      }

      id = R.id.cl_chat;
      final ConstraintLayout clChat = ViewBindings.findChildViewById(rootView, id);
      if (clChat == null) {
        break missingId;
      }

      id = R.id.cl_net_error;
      final ConstraintLayout clNetError = ViewBindings.findChildViewById(rootView, id);
      if (clNetError == null) {
        break missingId;
      }

      id = R.id.coord;
      final CoordinatorLayout coord = ViewBindings.findChildViewById(rootView, id);
      if (coord == null) {
        break missingId;
      }

      id = R.id.empty;
      // Only the presence of the included view is checked here, so it is held as a plain View; its
      // own contents are resolved by the nested bind below.
      final View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      // Delegates to the included layout's bind, which resolves that layout's children before the
      // lookups that follow in this method run.
      final ItemEmptyChatListBinding binding_empty = ItemEmptyChatListBinding.bind(empty);

      id = R.id.iv_add;
      final ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_close;
      final AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_header;
      final AppCompatImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      final AppCompatImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_search;
      final ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.iv_status;
      final AppCompatImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.my_footer;
      final CustomFooter myFooter = ViewBindings.findChildViewById(rootView, id);
      if (myFooter == null) {
        break missingId;
      }

      id = R.id.my_head;
      final CustomHeader myHead = ViewBindings.findChildViewById(rootView, id);
      if (myHead == null) {
        break missingId;
      }

      // rcv_on_top and rcy_wallet are both RecyclerViews, so a mix-up between these two ids would
      // not be caught by any cast.
      id = R.id.rcv_on_top;
      final RecyclerView rcvOnTop = ViewBindings.findChildViewById(rootView, id);
      if (rcvOnTop == null) {
        break missingId;
      }

      id = R.id.rcy_wallet;
      final RecyclerView rcyWallet = ViewBindings.findChildViewById(rootView, id);
      if (rcyWallet == null) {
        break missingId;
      }

      id = R.id.smart_refresh;
      final SmartRefreshLayout smartRefresh = ViewBindings.findChildViewById(rootView, id);
      if (smartRefresh == null) {
        break missingId;
      }

      id = R.id.textView;
      final TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_all_chats;
      final AppCompatTextView tvAllChats = ViewBindings.findChildViewById(rootView, id);
      if (tvAllChats == null) {
        break missingId;
      }

      id = R.id.tv_connecting;
      final AppCompatTextView tvConnecting = ViewBindings.findChildViewById(rootView, id);
      if (tvConnecting == null) {
        break missingId;
      }

      id = R.id.tv_manager;
      final AppCompatTextView tvManager = ViewBindings.findChildViewById(rootView, id);
      if (tvManager == null) {
        break missingId;
      }

      id = R.id.tv_message_count;
      final TextView tvMessageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageCount == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      final AppCompatTextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // This is the last required lookup; the constructor is reached only after all 26 ids above
      // have been found.
      id = R.id.view11;
      final View view11 = ViewBindings.findChildViewById(rootView, id);
      if (view11 == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; a layout with a different root type fails here with
      // ClassCastException even after every child was found.
      return new FragmentMessageBinding((FrameLayout) rootView, appBarLayout, appCompatTextView,
          appCompatTextView10, appCompatTextView2, clChat, clNetError, coord, binding_empty, ivAdd,
          ivClose, ivHeader, ivLoading, ivSearch, ivStatus, myFooter, myHead, rcvOnTop, rcyWallet,
          smartRefresh, textView, tvAllChats, tvConnecting, tvManager, tvMessageCount, tvUserName,
          view11);
    }
    // Reached only through a break. Lookups run in the order above, so if both iv_add and
    // tv_manager were absent, the message would name iv_add because it is checked first.
    final String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps the @NonNull contract of every field, since no instance is created while
    // any reference is null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
