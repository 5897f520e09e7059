/*
 * Holds typed references to the views of the layout_call_stats layout. Its root must be a
 * NestedScrollView containing a TextView with id tv_total_info and a RecyclerView with id
 * user_stats_rv. Both inflate methods end in bind, which checks that each required child exists
 * before building the instance, and the final fields keep those references fixed for the object's
 * life.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class LayoutCallStatsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Same object as rootView, since bind passes the root in both positions.
   */
  @NonNull
  public final NestedScrollView llCallStats;

  @NonNull
  public final TextView tvTotalInfo;

  @NonNull
  public final RecyclerView userStatsRv;

  private LayoutCallStatsBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView llCallStats, @NonNull TextView tvTotalInfo,
      @NonNull RecyclerView userStatsRv) {
    this.rootView = rootView;
    this.llCallStats = llCallStats;
    this.tvTotalInfo = tvTotalInfo;
    this.userStatsRv = userStatsRv;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCallStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCallStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout parameters without attaching;
    // attachment happens below only on request, so parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.layout_call_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCallStatsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // This cast runs before any child lookup, so a root of another type fails with
      // ClassCastException rather than the missing-view error.
      NestedScrollView llCallStats = (NestedScrollView) rootView;

      id = R.id.tv_total_info;
      TextView tvTotalInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalInfo == null) {
        break missingId;
      }

      id = R.id.user_stats_rv;
      RecyclerView userStatsRv = ViewBindings.findChildViewById(rootView, id);
      if (userStatsRv == null) {
        break missingId;
      }

      return new LayoutCallStatsBinding((NestedScrollView) rootView, llCallStats, tvTotalInfo,
          userStatsRv);
    }
    // For example, if user_stats_rv is absent, id holds R.id.user_stats_rv here and the message
    // names that resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
