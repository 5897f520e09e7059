/*
 * Binds the activity_login layout to typed fields. inflate builds the tree, and bind finds each
 * child view by id under the ConstraintLayout root, then stores them in final fields through the
 * private constructor. The root fills two roles, as rootView and as the main field, so main needs
 * no lookup. If any looked-up view is missing, bind throws with that view's resource name and
 * returns no binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final AppCompatImageView ivInto;

  /**
   * Same object as the root. bind assigns it from the cast root instead of searching for an id.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final AppCompatTextView tvGoogleTip;

  @NonNull
  public final AppCompatTextView tvGooleAccount;

  @NonNull
  public final AppCompatTextView tvLogin;

  @NonNull
  public final AppCompatTextView tvLoginTitle;

  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  /**
   * Called only from bind once every lookup has succeeded, with rootView and main being one
   * instance.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull AppCompatImageView ivInto,
      @NonNull ConstraintLayout main, @NonNull AppCompatTextView tvGoogleTip,
      @NonNull AppCompatTextView tvGooleAccount, @NonNull AppCompatTextView tvLogin,
      @NonNull AppCompatTextView tvLoginTitle, @NonNull View view, @NonNull View view2) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.ivInto = ivInto;
    this.main = main;
    this.tvGoogleTip = tvGoogleTip;
    this.tvGooleAccount = tvGooleAccount;
    this.tvLogin = tvLogin;
    this.tvLoginTitle = tvLoginTitle;
    this.view = view;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for that
    // container, while the attach decision is made below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Each break leaves id set to the lookup that failed. For example, a missing tv_login stops
    // the search with id equal to R.id.tv_login, so tv_login_title, view and view2 are never
    // checked.
    missingId: {
      id = R.id.cl_root;
      ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.iv_into;
      AppCompatImageView ivInto = ViewBindings.findChildViewById(rootView, id);
      if (ivInto == null) {
        break missingId;
      }

      // main is the root cast directly rather than a child lookup, so it cannot come back null. A
      // root that is not a ConstraintLayout throws ClassCastException here, before the remaining
      // lookups run.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_google_tip;
      AppCompatTextView tvGoogleTip = ViewBindings.findChildViewById(rootView, id);
      if (tvGoogleTip == null) {
        break missingId;
      }

      id = R.id.tv_goole_account;
      AppCompatTextView tvGooleAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvGooleAccount == null) {
        break missingId;
      }

      id = R.id.tv_login;
      AppCompatTextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_login_title;
      AppCompatTextView tvLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTitle == null) {
        break missingId;
      }

      id = R.id.view;
      // Typed only as View, so any view carrying this id passes without a type cast.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      return new ActivityLoginBinding((ConstraintLayout) rootView, clRoot, ivInto, main,
          tvGoogleTip, tvGooleAccount, tvLogin, tvLoginTitle, view, view2);
    }
    // Reached only through a break; the id is converted to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
