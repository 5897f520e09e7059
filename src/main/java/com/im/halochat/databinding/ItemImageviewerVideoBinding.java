/*
 * Wraps a video page layout with a FrameLayout root and four required children: an
 * AspectRatioLayout, an ImageView, a ProgressBar exposed as videoProgress, and an ExoVideoView2
 * exposed as videoView. The inflate overloads create the view and hand it to bind. bind checks the
 * children in field order and returns an instance only when all four exist, so every field on a
 * returned binding is non-null.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;
import com.im.halochat.ui.imageviewer.widgets.AspectRatioLayout;
import com.im.halochat.ui.imageviewer.widgets.video.ExoVideoView2;

public final class ItemImageviewerVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AspectRatioLayout aspectRatioLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar videoProgress;

  @NonNull
  public final ExoVideoView2 videoView;

  /**
   * The parameters are positional, and bind must pass the four children in exactly this order.
   */
  private ItemImageviewerVideoBinding(@NonNull final FrameLayout rootView,
      @NonNull final AspectRatioLayout aspectRatioLayout, @NonNull final ImageView imageView,
      @NonNull final ProgressBar videoProgress, @NonNull final ExoVideoView2 videoView) {
    this.rootView = rootView;
    this.aspectRatioLayout = aspectRatioLayout;
    this.imageView = imageView;
    this.videoProgress = videoProgress;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageviewerVideoBinding inflate(@NonNull final LayoutInflater inflater) {
    // No parent is given, so the root's parent-dependent layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageviewerVideoBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The view is inflated without attaching and added to parent separately, which keeps the
    // layout root as the value given to bind; attachToParent true needs a non-null parent.
    final View root = inflater.inflate(R.layout.item_imageviewer_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageviewerVideoBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still names the child that was
      // missing.
      id = R.id.aspectRatioLayout;
      final AspectRatioLayout aspectRatioLayout = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      final ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The resource id is video_progress while the field is videoProgress; renaming either one
      // means updating this line.
      id = R.id.video_progress;
      final ProgressBar videoProgress = ViewBindings.findChildViewById(rootView, id);
      if (videoProgress == null) {
        break missingId;
      }

      id = R.id.videoView;
      final ExoVideoView2 videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type throws ClassCastException here after
      // all four children were found.
      return new ItemImageviewerVideoBinding((FrameLayout) rootView, aspectRatioLayout, imageView,
          videoProgress, videoView);
    }
    // Checks run in the order aspectRatioLayout, imageView, video_progress, videoView, so if
    // imageView and videoView were both absent, the message would name imageView.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
