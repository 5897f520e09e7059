/*
 * Binds item_language, a ConstraintLayout holding an image view, two AppCompatTextViews and a
 * plain View, to typed final fields. inflate creates the layout and hands its root to bind. bind
 * looks up iv_select_language, tv_lable, tv_title and v_line in that order and builds the binding
 * only when all four are found.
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

public final class ItemLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivSelectLanguage;

  @NonNull
  public final AppCompatTextView tvLable;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Typed as plain View, so any widget with the v_line id satisfies bind.
   */
  @NonNull
  public final View vLine;

  private ItemLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivSelectLanguage, @NonNull AppCompatTextView tvLable,
      @NonNull AppCompatTextView tvTitle, @NonNull View vLine) {
    this.rootView = rootView;
    this.ivSelectLanguage = ivSelectLanguage;
    this.tvLable = tvLable;
    this.tvTitle = tvTitle;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only shapes the layout
    // params and the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.item_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_select_language;
      AppCompatImageView ivSelectLanguage = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectLanguage == null) {
        break missingId;
      }

      id = R.id.tv_lable;
      AppCompatTextView tvLable = ViewBindings.findChildViewById(rootView, id);
      if (tvLable == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // The root cast comes after all four lookups, and a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new ItemLanguageBinding((ConstraintLayout) rootView, ivSelectLanguage, tvLable,
          tvTitle, vLine);
    }
    // Only a null lookup leads here, and the message names the first of the four ids that was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
