/*
 * Binds the item_tab_search layout: the ConstraintLayout root is exposed both as getRoot and as
 * itemDiscoverContainer, and a TextView tv_tab_title is looked up beneath it. inflate loads the
 * layout and passes the root into bind, which performs the one lookup and builds the holder.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ItemTabSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, assigned in bind from the root itself rather than found among
   * children.
   */
  @NonNull
  public final ConstraintLayout itemDiscoverContainer;

  @NonNull
  public final TextView tvTabTitle;

  private ItemTabSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemDiscoverContainer, @NonNull TextView tvTabTitle) {
    this.rootView = rootView;
    this.itemDiscoverContainer = itemDiscoverContainer;
    this.tvTabTitle = tvTabTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tab_search, parent, false);
    // attachToParent true with a null parent fails on this call, since inflate was told not to
    // attach and only borrowed parent for layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast happens before the lookup, so a root of the wrong type throws ClassCastException
      // rather than the missing-view error.
      ConstraintLayout itemDiscoverContainer = (ConstraintLayout) rootView;

      id = R.id.tv_tab_title;
      TextView tvTabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabTitle == null) {
        break missingId;
      }

      return new ItemTabSearchBinding((ConstraintLayout) rootView, itemDiscoverContainer,
          tvTabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
