/*
 * Wraps a photo overlay layout whose FrameLayout root holds a ComposeView. Only the ComposeView is
 * looked up by id. customizeDecor is the root itself, so getRoot and customizeDecor return the
 * same object. The inflate overloads create the view and pass it to bind, which throws with the
 * id's resource name when the ComposeView is absent.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ItemPhotoCustomLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView composeView;

  /**
   * Refers to the same FrameLayout as rootView, so changes made through either reference affect
   * the one root view.
   */
  @NonNull
  public final FrameLayout customizeDecor;

  private ItemPhotoCustomLayoutBinding(@NonNull final FrameLayout rootView,
      @NonNull final ComposeView composeView, @NonNull final FrameLayout customizeDecor) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.customizeDecor = customizeDecor;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoCustomLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
    // No parent is given, so the root's parent-dependent layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoCustomLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates detached and adds the view to parent only when asked, so bind always receives the
    // layout root; parent must be non-null when attachToParent is true.
    final View root = inflater.inflate(R.layout.item_photo_custom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoCustomLayoutBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      // composeView is the only id looked up, so it is the only name the exception can report.
      id = R.id.composeView;
      final ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The root layout itself is the customizeDecor view.
      final FrameLayout customizeDecor = (FrameLayout) rootView;

      // rootView is cast to FrameLayout for both parameters; a different root type throws
      // ClassCastException before any instance is built.
      return new ItemPhotoCustomLayoutBinding((FrameLayout) rootView, composeView,
          customizeDecor);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
