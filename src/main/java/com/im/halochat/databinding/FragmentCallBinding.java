/*
 * Binds the fragment_call layout, a LinearLayout root holding two ImageViews, an
 * AppCompatImageView and a RecyclerView, to typed fields. inflate builds the tree, and bind looks
 * up each child and fails at the first missing id.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

/**
 * Fields are final and set once, so binding a new tree means calling bind again to get a new
 * instance.
 */
public final class FragmentCallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivContract;

  @NonNull
  public final AppCompatImageView ivMe;

  @NonNull
  public final RecyclerView rvCall;

  private FragmentCallBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAdd,
      @NonNull ImageView ivContract, @NonNull AppCompatImageView ivMe,
      @NonNull RecyclerView rvCall) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivContract = ivContract;
    this.ivMe = ivMe;
    this.rvCall = rvCall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is created detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ivAdd and ivContract are looked up as plain ImageView, so any ImageView subclass at those ids
   * is accepted. The view at iv_me must be an AppCompatImageView, or the implicit cast on
   * assignment throws ClassCastException.
   */
  @NonNull
  public static FragmentCallBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_contract;
      ImageView ivContract = ViewBindings.findChildViewById(rootView, id);
      if (ivContract == null) {
        break missingId;
      }

      id = R.id.iv_me;
      AppCompatImageView ivMe = ViewBindings.findChildViewById(rootView, id);
      if (ivMe == null) {
        break missingId;
      }

      id = R.id.rv_call;
      RecyclerView rvCall = ViewBindings.findChildViewById(rootView, id);
      if (rvCall == null) {
        break missingId;
      }

      return new FragmentCallBinding((LinearLayout) rootView, ivAdd, ivContract, ivMe, rvCall);
    }
    // Reached only through a break, with id still naming the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
