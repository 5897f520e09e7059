/*
 * Wraps the image viewer dialog layout, whose root is an InterceptLayout, and exposes typed
 * references to its background, overlay and pager views. Both inflate overloads end in bind, and
 * bind can also be called on a view the caller already holds. bind looks up each child by id and
 * builds an instance only when all three are found, so every public field is set once and is never
 * null afterwards.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.im.halochat.R;
import com.im.halochat.ui.imageviewer.widgets.BackgroundView;
import com.im.halochat.ui.imageviewer.widgets.InterceptLayout;

public final class FragmentImageViewerDialogBinding implements ViewBinding {
  /**
   * Kept private and typed as InterceptLayout so that getRoot can return the concrete type without
   * a cast at the call site.
   */
  @NonNull
  private final InterceptLayout rootView;

  @NonNull
  public final BackgroundView background;

  @NonNull
  public final ConstraintLayout overlayView;

  @NonNull
  public final ViewPager2 viewer;

  private FragmentImageViewerDialogBinding(@NonNull final InterceptLayout rootView,
      @NonNull final BackgroundView background, @NonNull final ConstraintLayout overlayView,
      @NonNull final ViewPager2 viewer) {
    this.rootView = rootView;
    this.background = background;
    this.overlayView = overlayView;
    this.viewer = viewer;
  }

  @Override
  @NonNull
  public InterceptLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageViewerDialogBinding inflate(@NonNull final LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's own
    // layout attributes that need a parent are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageViewerDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Always inflates detached and adds the view by hand afterwards, so bind receives the layout's
    // own root rather than the parent; parent must be non-null whenever attachToParent is true,
    // because addView is called on it.
    final View root = inflater.inflate(R.layout.fragment_image_viewer_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageViewerDialogBinding bind(@NonNull final View rootView) {
    int id;
    // id is assigned before each search, so after any break it holds the first id that was not
    // found in check order.
    missingId: {
      id = R.id.background;
      final BackgroundView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.overlayView;
      final ConstraintLayout overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.viewer;
      final ViewPager2 viewer = ViewBindings.findChildViewById(rootView, id);
      if (viewer == null) {
        break missingId;
      }

      return new FragmentImageViewerDialogBinding((InterceptLayout) rootView, background,
          overlayView, viewer);
    }
    // getResourceName turns the numeric id into its resource name, which makes the exception
    // message readable.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
