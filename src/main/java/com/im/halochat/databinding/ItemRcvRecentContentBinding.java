/*
 * Wraps the item_rcv_recent_content layout, whose root is a ConstraintLayout with no child views
 * exposed, so the holder only offers getRoot. Both inflate overloads route through bind, which
 * performs no child lookups.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.im.halochat.R;

public final class ItemRcvRecentContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ItemRcvRecentContentBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRcvRecentContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRcvRecentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rcv_recent_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvRecentContentBinding bind(@NonNull View rootView) {
    // The only check here is on the root itself, and the message is just the parameter name. A
    // root that is not a ConstraintLayout fails later with a ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemRcvRecentContentBinding((ConstraintLayout) rootView);
  }
}
