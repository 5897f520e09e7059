/*
 * Binds the fragment_calls layout, which has a ConstraintLayout root, to five typed child fields
 * including a RecyclerView. Callers get a binding either by inflating the layout or by passing an
 * existing tree to bind. Both routes end in the same id checks, so no field is ever null.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

/**
 * Instances come only from bind; the root is kept private and exposed through getRoot.
 */
public final class FragmentCallsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final AppCompatImageView ivAdd;

  @NonNull
  public final AppCompatImageView ivContocts;

  @NonNull
  public final RecyclerView recyclerCalls;

  @NonNull
  public final AppCompatTextView tvTitle;

  private FragmentCallsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitle, @NonNull AppCompatImageView ivAdd,
      @NonNull AppCompatImageView ivContocts, @NonNull RecyclerView recyclerCalls,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.clTitle = clTitle;
    this.ivAdd = ivAdd;
    this.ivContocts = ivContocts;
    this.recyclerCalls = recyclerCalls;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off so a non-null parent still supplies layout params, then
    // attaches by hand when asked. If attachToParent is true and parent is null, the call fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_calls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are checked in the order cl_title, iv_add, iv_contocts, recycler_calls, tv_title, so
   * when several are missing the message names the earliest. For example, with iv_add and tv_title
   * both absent, it reports iv_add.
   */
  @NonNull
  public static FragmentCallsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.cl_title;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.iv_add;
      AppCompatImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_contocts;
      AppCompatImageView ivContocts = ViewBindings.findChildViewById(rootView, id);
      if (ivContocts == null) {
        break missingId;
      }

      id = R.id.recycler_calls;
      RecyclerView recyclerCalls = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCalls == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the root cast then requires the top view to
      // be a ConstraintLayout.
      return new FragmentCallsBinding((ConstraintLayout) rootView, clTitle, ivAdd, ivContocts,
          recyclerCalls, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the package-qualified resource name from getResourceName rather than the
    // raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
