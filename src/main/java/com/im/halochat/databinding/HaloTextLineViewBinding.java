/*
 * Binds the halo_text_line_view layout: a switch, an icon and one text view under a
 * LinearLayoutCompat root. inflate builds the tree and passes it to bind. bind fetches fb_switch,
 * iv_title and tv_line_content in that order and throws NullPointerException with the resource
 * name of the first id it cannot find.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class HaloTextLineViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final SwitchCompat fbSwitch;

  @NonNull
  public final AppCompatImageView ivTitle;

  @NonNull
  public final TextView tvLineContent;

  private HaloTextLineViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull SwitchCompat fbSwitch, @NonNull AppCompatImageView ivTitle,
      @NonNull TextView tvLineContent) {
    this.rootView = rootView;
    this.fbSwitch = fbSwitch;
    this.ivTitle = ivTitle;
    this.tvLineContent = tvLineContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static HaloTextLineViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HaloTextLineViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the layout root comes back rather than parent. parent only
    // shapes the layout params until the manual addView below.
    View root = inflater.inflate(R.layout.halo_text_line_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HaloTextLineViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // Because id is assigned before each search, a break leaves it naming the missing view. With
    // fb_switch and iv_title both absent, fb_switch is reported.
    missingId: {
      id = R.id.fb_switch;
      SwitchCompat fbSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fbSwitch == null) {
        break missingId;
      }

      id = R.id.iv_title;
      AppCompatImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.tv_line_content;
      TextView tvLineContent = ViewBindings.findChildViewById(rootView, id);
      if (tvLineContent == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat, so binding a tree with another root type throws
      // ClassCastException.
      return new HaloTextLineViewBinding((LinearLayoutCompat) rootView, fbSwitch, ivTitle,
          tvLineContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
