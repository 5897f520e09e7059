/*
 * Binds the time selection screen. inflate builds R.layout.activity_time_select and hands the root
 * to bind. bind looks up the recycler view, the two text views and the title view by id. Only if
 * all four are found does it build the binding around the ConstraintLayout root.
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
 * Holds the views of R.layout.activity_time_select. Every public field is non-null, because bind
 * throws before constructing if any view is absent.
 */
public final class ActivityTimeSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvTime;

  @NonNull
  public final TextView textview;

  @NonNull
  public final TextView textview1;

  @NonNull
  public final TitleView titleView;

  private ActivityTimeSelectBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvTime, @NonNull TextView textview, @NonNull TextView textview1, @NonNull TitleView titleView) {
    this.rootView = rootView;
    this.rvTime = rvTime;
    this.textview = textview;
    this.textview1 = textview1;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent's layout params apply. The root is then added by
    // hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_time_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimeSelectBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is rvTime, textview, textview1, titleView, and only the first missing view is
    // reported. For example, if textview1 is absent, id holds R.id.textview1 when the block is
    // left, and titleView is never searched.
    missingId: {
      id = R.id.rv_time;
      RecyclerView rvTime = ViewBindings.findChildViewById(rootView, id);
      if (rvTime == null) {
        break missingId;
      }

      id = R.id.textview;
      TextView textview = ViewBindings.findChildViewById(rootView, id);
      if (textview == null) {
        break missingId;
      }

      id = R.id.textview1;
      TextView textview1 = ViewBindings.findChildViewById(rootView, id);
      if (textview1 == null) {
        break missingId;
      }

      id = R.id.titleView;
      TitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityTimeSelectBinding((ConstraintLayout) rootView, rvTime, textview, textview1, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
