/*
 * Binds the halo_sub_text_line_view layout: a LinearLayoutCompat root holding a switch, an icon
 * and two text views. inflate builds the tree and passes its root to bind, which looks up the four
 * children by id in a fixed order and hands them to the private constructor. bind throws
 * NullPointerException naming the first id it cannot find, so a returned binding always has all
 * fields set.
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

public final class HaloSubTextLineViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final SwitchCompat fbSwitch;

  @NonNull
  public final AppCompatImageView ivTitle;

  @NonNull
  public final TextView tvLineContent;

  @NonNull
  public final TextView tvLineSubContent;

  private HaloSubTextLineViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull SwitchCompat fbSwitch, @NonNull AppCompatImageView ivTitle,
      @NonNull TextView tvLineContent, @NonNull TextView tvLineSubContent) {
    this.rootView = rootView;
    this.fbSwitch = fbSwitch;
    this.ivTitle = ivTitle;
    this.tvLineContent = tvLineContent;
    this.tvLineSubContent = tvLineSubContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static HaloSubTextLineViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HaloSubTextLineViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's root, not parent, is returned. parent only
    // supplies layout params, and attaching happens next when requested.
    View root = inflater.inflate(R.layout.halo_sub_text_line_view, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HaloSubTextLineViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // id is set before each lookup, so after a break it names the first missing view. If
    // tv_line_content is absent, it is reported even when tv_line_sub_content is also absent.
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

      id = R.id.tv_line_sub_content;
      TextView tvLineSubContent = ViewBindings.findChildViewById(rootView, id);
      if (tvLineSubContent == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayoutCompat.
      return new HaloSubTextLineViewBinding((LinearLayoutCompat) rootView, fbSwitch, ivTitle,
          tvLineContent, tvLineSubContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
