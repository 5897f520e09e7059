/*
 * Maps the popup_audio_select layout onto final typed fields for callers to read: a FrameLayout
 * root holding four LinearLayouts and four TextViews. The inflate methods create the view tree and
 * pass it to bind, which can also wrap a tree inflated elsewhere. Bind checks the eight ids in
 * order and throws on the first missing one, so a returned object always has every field set.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class PopupAudioSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The four LinearLayout fields are looked up first, before the TextViews, matching the
   * constructor's parameter order.
   */
  @NonNull
  public final LinearLayout llAudio;

  @NonNull
  public final LinearLayout llBluetooth;

  @NonNull
  public final LinearLayout llLoud;

  @NonNull
  public final LinearLayout llWiredHead;

  @NonNull
  public final TextView tvAudio;

  @NonNull
  public final TextView tvBluetooth;

  @NonNull
  public final TextView tvLoud;

  @NonNull
  public final TextView tvWiredHead;

  private PopupAudioSelectBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llAudio,
      @NonNull LinearLayout llBluetooth, @NonNull LinearLayout llLoud,
      @NonNull LinearLayout llWiredHead, @NonNull TextView tvAudio, @NonNull TextView tvBluetooth,
      @NonNull TextView tvLoud, @NonNull TextView tvWiredHead) {
    this.rootView = rootView;
    this.llAudio = llAudio;
    this.llBluetooth = llBluetooth;
    this.llLoud = llLoud;
    this.llWiredHead = llWiredHead;
    this.tvAudio = tvAudio;
    this.tvBluetooth = tvBluetooth;
    this.tvLoud = tvLoud;
    this.tvWiredHead = tvWiredHead;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAudioSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent, so the caller must add getRoot() to a view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAudioSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then attached by hand only when asked; attachToParent true with a null
    // parent ends in NullPointerException from addView.
    View root = inflater.inflate(R.layout.popup_audio_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAudioSelectBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.ll_audio;
      LinearLayout llAudio = ViewBindings.findChildViewById(rootView, id);
      if (llAudio == null) {
        break missingId;
      }

      id = R.id.ll_bluetooth;
      LinearLayout llBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (llBluetooth == null) {
        break missingId;
      }

      // The ids ll_Loud, ll_WiredHead, tv_Loud and tv_WiredHead contain capitals, and the R fields
      // must keep that exact spelling to resolve.
      id = R.id.ll_Loud;
      LinearLayout llLoud = ViewBindings.findChildViewById(rootView, id);
      if (llLoud == null) {
        break missingId;
      }

      id = R.id.ll_WiredHead;
      LinearLayout llWiredHead = ViewBindings.findChildViewById(rootView, id);
      if (llWiredHead == null) {
        break missingId;
      }

      id = R.id.tv_audio;
      TextView tvAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvAudio == null) {
        break missingId;
      }

      id = R.id.tv_bluetooth;
      TextView tvBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetooth == null) {
        break missingId;
      }

      id = R.id.tv_Loud;
      TextView tvLoud = ViewBindings.findChildViewById(rootView, id);
      if (tvLoud == null) {
        break missingId;
      }

      id = R.id.tv_WiredHead;
      TextView tvWiredHead = ViewBindings.findChildViewById(rootView, id);
      if (tvWiredHead == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all eight children
      // were found.
      return new PopupAudioSelectBinding((FrameLayout) rootView, llAudio, llBluetooth, llLoud,
          llWiredHead, tvAudio, tvBluetooth, tvLoud, tvWiredHead);
    }
    // If several views are missing, the message names only the first in lookup order; for example,
    // with both ll_bluetooth and tv_audio absent, it reports ll_bluetooth.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
