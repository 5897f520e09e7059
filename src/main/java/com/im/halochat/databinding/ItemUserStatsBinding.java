/*
 * Binds the item_user_stats layout, a LinearLayout root with a RecyclerView call_stats_rv and two
 * TextViews, tv_userid and tv_username. inflate produces the tree and gives its root to bind. bind
 * resolves the children in that order and builds the holder only if all three exist.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ItemUserStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only located here. Its adapter and layout manager must be set by the code that uses this
   * binding.
   */
  @NonNull
  public final RecyclerView callStatsRv;

  @NonNull
  public final TextView tvUserid;

  @NonNull
  public final TextView tvUsername;

  private ItemUserStatsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView callStatsRv, @NonNull TextView tvUserid,
      @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.callStatsRv = callStatsRv;
    this.tvUserid = tvUserid;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater does not attach and parent only supplies layout
    // params. addView below needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_user_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserStatsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.call_stats_rv;
      RecyclerView callStatsRv = ViewBindings.findChildViewById(rootView, id);
      if (callStatsRv == null) {
        break missingId;
      }

      id = R.id.tv_userid;
      TextView tvUserid = ViewBindings.findChildViewById(rootView, id);
      if (tvUserid == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      return new ItemUserStatsBinding((LinearLayout) rootView, callStatsRv, tvUserid, tvUsername);
    }
    // id still holds the resource of the failed lookup. If tv_username alone is missing, the
    // message is built from its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
