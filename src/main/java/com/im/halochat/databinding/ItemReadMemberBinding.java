/*
 * Builds the item_read_member layout and exposes iv_header, iv_me, tv_name and tv_tag as typed
 * final fields next to the ConstraintLayout root. Both inflate methods create the view tree and
 * pass its root to bind. bind resolves the four children by id in that order and returns the
 * holder only when all exist. Otherwise it throws and names the first absent id. The private
 * constructor makes inflate and bind the only entry points.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ItemReadMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain ImageView, while iv_me uses AppCompatImageView. Each lookup casts to its own
   * declared type.
   */
  @NonNull
  public final ImageView ivHeader;

  @NonNull
  public final AppCompatImageView ivMe;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTag;

  private ItemReadMemberBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivHeader,
      @NonNull AppCompatImageView ivMe, @NonNull TextView tvName, @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.ivHeader = ivHeader;
    this.ivMe = ivMe;
    this.tvName = tvName;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReadMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no container layout params and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReadMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params. addView below attaches, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_read_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReadMemberBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_header;
      ImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_me;
      AppCompatImageView ivMe = ViewBindings.findChildViewById(rootView, id);
      if (ivMe == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast requires the root to be a
      // ConstraintLayout.
      return new ItemReadMemberBinding((ConstraintLayout) rootView, ivHeader, ivMe, tvName, tvTag);
    }
    // For example, if iv_header and iv_me are present but tv_name and tv_tag are both absent, the
    // break at tv_name fires first. The message names tv_name only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
