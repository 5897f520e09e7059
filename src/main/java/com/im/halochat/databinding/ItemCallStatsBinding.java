/*
 * Binds the item_call_stats layout, a LinearLayout root holding two text views. inflate builds the
 * tree and passes it to bind. bind finds tv_desc and then tv_stream_type, and throws
 * NullPointerException with the resource name of the first one that is missing.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ItemCallStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvStreamType;

  private ItemCallStatsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDesc,
      @NonNull TextView tvStreamType) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.tvStreamType = tvStreamType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root, not parent, is returned because attach is false. The parent only provides
    // layout params, and a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_call_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallStatsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // Each id is stored before its lookup, so a missing tv_desc is reported even when
    // tv_stream_type is also absent.
    missingId: {
      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_stream_type;
      TextView tvStreamType = ViewBindings.findChildViewById(rootView, id);
      if (tvStreamType == null) {
        break missingId;
      }

      // Only reached when both text views exist. The cast requires the root to be a LinearLayout,
      // or ClassCastException is thrown.
      return new ItemCallStatsBinding((LinearLayout) rootView, tvDesc, tvStreamType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
