/*
 * Binds the whitelist selection screen. inflate builds R.layout.activity_whitelist_select and
 * passes the root to bind. bind finds the whitelist recycler view, the title view and the
 * whitelist text view by id. It only constructs the binding once all three are present under the
 * ConstraintLayout root.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;
import com.im.halochat.widget.TitleView;

/**
 * Holds the views of R.layout.activity_whitelist_select. Every public field is non-null, because bind
 * throws before constructing if any view is absent.
 */
public final class ActivityWhitelistSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvWhiteList;

  @NonNull
  public final TitleView titleView;

  @NonNull
  public final TextView tvWhiteList;

  private ActivityWhitelistSelectBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvWhiteList, @NonNull TitleView titleView, @NonNull TextView tvWhiteList) {
    this.rootView = rootView;
    this.rvWhiteList = rvWhiteList;
    this.titleView = titleView;
    this.tvWhiteList = tvWhiteList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWhitelistSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWhitelistSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout params. Attaching is done below
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_whitelist_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWhitelistSelectBinding bind(@NonNull View rootView) {
    int id;
    // Views are looked up as rv_white_list, titleView, then tv_white_list. id holds whichever was
    // tried last, so if titleView is missing the message names titleView and tv_white_list is
    // never searched.
    missingId: {
      id = R.id.rv_white_list;
      RecyclerView rvWhiteList = ViewBindings.findChildViewById(rootView, id);
      if (rvWhiteList == null) {
        break missingId;
      }

      id = R.id.titleView;
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tv_white_list;
      TextView tvWhiteList = ViewBindings.findChildViewById(rootView, id);
      if (tvWhiteList == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new ActivityWhitelistSelectBinding((ConstraintLayout) rootView, rvWhiteList, titleView, tvWhiteList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
