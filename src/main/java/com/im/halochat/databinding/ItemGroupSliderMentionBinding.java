/*
 * Binds the item_group_slider_mention layout, whose RelativeLayout root holds a text view and a
 * plain View, and offers the same inflate-then-bind path as the other bindings in this package.
 * bind checks tv_letter before view_bg, so when both are absent the exception names tv_letter.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ItemGroupSliderMentionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvLetter;

  @NonNull
  public final View viewBg;

  private ItemGroupSliderMentionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvLetter, @NonNull View viewBg) {
    this.rootView = rootView;
    this.tvLetter = tvLetter;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupSliderMentionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupSliderMentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_group_slider_mention, parent, false);
    // Runs after inflation so the view is added exactly once, and a null parent with
    // attachToParent true fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupSliderMentionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_letter;
      // findChildViewById searches beneath rootView rather than rootView itself, so an id set only
      // on the root would not be found here.
      TextView tvLetter = ViewBindings.findChildViewById(rootView, id);
      if (tvLetter == null) {
        break missingId;
      }

      id = R.id.view_bg;
      // A plain View lookup accepts whatever widget carries view_bg; the only failure is absence.
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      return new ItemGroupSliderMentionBinding((RelativeLayout) rootView, tvLetter, viewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
