/*
 * Binds the time_destroy_select layout: a ConstraintLayout root holding a LoopView, two TextViews
 * and a plain View. Both inflate overloads feed bind, which resolves the four IDs in a fixed order
 * and stops at the first one absent. Because of that, a returned binding always holds all four
 * views.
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
import com.weigan.loopview.LoopView;

public final class TimeDestroySelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the library's LoopView, so the element with ID loop_view must be that class; a
   * mismatched type throws ClassCastException when it is assigned in bind.
   */
  @NonNull
  public final LoopView loopView;

  @NonNull
  public final TextView textview;

  @NonNull
  public final TextView tvSet;

  @NonNull
  public final View view;

  private TimeDestroySelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoopView loopView, @NonNull TextView textview, @NonNull TextView tvSet,
      @NonNull View view) {
    this.rootView = rootView;
    this.loopView = loopView;
    this.textview = textview;
    this.tvSet = tvSet;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeDestroySelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so no parent layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeDestroySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach false lets the root take the parent's layout params,
    // while the addView below does the attaching; parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.time_destroy_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeDestroySelectBinding bind(@NonNull View rootView) {
    // On leaving the block early, id holds the view that was not found.
    int id;
    missingId: {
      // The lookups run in the order loop_view, textview, tv_set, view. If textview and view are
      // both missing, only textview is reported.
      id = R.id.loop_view;
      LoopView loopView = ViewBindings.findChildViewById(rootView, id);
      if (loopView == null) {
        break missingId;
      }

      id = R.id.textview;
      TextView textview = ViewBindings.findChildViewById(rootView, id);
      if (textview == null) {
        break missingId;
      }

      id = R.id.tv_set;
      TextView tvSet = ViewBindings.findChildViewById(rootView, id);
      if (tvSet == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException before any
      // binding is returned.
      return new TimeDestroySelectBinding((ConstraintLayout) rootView, loopView, textview, tvSet,
          view);
    }
    // id still holds the constant assigned just before the failed lookup, and it is turned into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
