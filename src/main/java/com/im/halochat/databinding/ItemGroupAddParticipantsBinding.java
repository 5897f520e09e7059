/*
 * Gives typed access to the item_group_add_participants view tree: a ConstraintLayout root and
 * four children, a CheckBox, an AppCompatImageView and two TextViews. Both inflate overloads
 * finish in bind, which can also wrap a root inflated elsewhere. bind looks up the four ids in
 * order and throws with the first missing one's resource name, so a returned binding always has
 * all four views.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

/**
 * The constructor is private, so bind is the only source of instances and every field is set
 * exactly once.
 */
public final class ItemGroupAddParticipantsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cb;

  @NonNull
  public final AppCompatImageView ivHeader;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvName;

  private ItemGroupAddParticipantsBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cb,
      @NonNull AppCompatImageView ivHeader, @NonNull TextView tvCancel, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cb = cb;
    this.ivHeader = ivHeader;
    this.tvCancel = tvCancel;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupAddParticipantsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent supplies layout parameters and the root is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupAddParticipantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs the root's layout parameters; false defers attaching to the explicit
    // addView below.
    View root = inflater.inflate(R.layout.item_group_add_participants, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here, so callers must pass a parent whenever
      // they ask to attach.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupAddParticipantsBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its ID.
    int id;
    // id is reassigned before each lookup, so after a break it names the view that was missing.
    missingId: {
      id = R.id.cb;
      // findChildViewById returns null when no view under rootView carries the id, which turns
      // into a break rather than an exception at this point.
      CheckBox cb = ViewBindings.findChildViewById(rootView, id);
      if (cb == null) {
        break missingId;
      }

      id = R.id.iv_header;
      AppCompatImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout; it is reached
      // only when cb, iv_header, tv_cancel and tv_name were all found.
      return new ItemGroupAddParticipantsBinding((ConstraintLayout) rootView, cb, ivHeader,
          tvCancel, tvName);
    }
    // For example, a layout without tv_cancel breaks with id equal to R.id.tv_cancel, and the
    // message ends with that id's package-qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
