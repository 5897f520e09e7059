/*
 * Wraps a page layout with a FrameLayout root and one SubsamplingScaleImageView2 child, exposed as
 * subsamplingView. The inflate overloads create the view and pass it to bind. bind returns a
 * populated instance when the child exists and otherwise throws with that id's resource name, so
 * the field is never null on a returned instance.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;
import com.im.halochat.ui.imageviewer.widgets.SubsamplingScaleImageView2;

public final class ItemImageviewerSubsamplingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SubsamplingScaleImageView2 subsamplingView;

  private ItemImageviewerSubsamplingBinding(@NonNull final FrameLayout rootView,
      @NonNull final SubsamplingScaleImageView2 subsamplingView) {
    this.rootView = rootView;
    this.subsamplingView = subsamplingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageviewerSubsamplingBinding inflate(@NonNull final LayoutInflater inflater) {
    // No parent is given, so the root's parent-dependent layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageviewerSubsamplingBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates detached and attaches by hand afterwards, so bind always sees the layout root; a
    // null parent combined with attachToParent true fails at addView.
    final View root = inflater.inflate(R.layout.item_imageviewer_subsampling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageviewerSubsamplingBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = R.id.subsamplingView;
      // The generic lookup is cast to SubsamplingScaleImageView2; a view of another class under
      // this id throws ClassCastException rather than taking the missing-view path.
      final SubsamplingScaleImageView2 subsamplingView = ViewBindings.findChildViewById(rootView, id);
      if (subsamplingView == null) {
        break missingId;
      }

      return new ItemImageviewerSubsamplingBinding((FrameLayout) rootView, subsamplingView);
    }
    // Reached only when subsamplingView is absent, so the message always names that single id.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
