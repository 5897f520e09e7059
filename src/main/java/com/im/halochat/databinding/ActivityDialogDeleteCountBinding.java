/*
 * Binds the six child views of the activity_dialog_delete_count layout (an image, a button and
 * four text views) to typed final fields under a root ConstraintLayout. The inflate methods
 * inflate the layout and pass its root to bind. bind looks up each id in order and either builds
 * the binding or throws a NullPointerException naming the first absent id.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ActivityDialogDeleteCountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final AppCompatButton multiBtn;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContinue;

  @NonNull
  public final TextView tvDesc1;

  @NonNull
  public final TextView tvDesc2;

  /**
   * Only bind reaches this constructor, and the argument order matches the field order. Adding a
   * view means editing the field, the parameter, the assignment and the lookup in bind together.
   */
  private ActivityDialogDeleteCountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDelete, @NonNull AppCompatButton multiBtn, @NonNull TextView tvCancel,
      @NonNull TextView tvContinue, @NonNull TextView tvDesc1, @NonNull TextView tvDesc2) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.multiBtn = multiBtn;
    this.tvCancel = tvCancel;
    this.tvContinue = tvContinue;
    this.tvDesc1 = tvDesc1;
    this.tvDesc2 = tvDesc2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialogDeleteCountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialogDeleteCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view as the layout root rather than the parent. When
    // attachToParent is true, parent must then be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_dialog_delete_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialogDeleteCountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // On the first null lookup, the break leaves id set to that view's id, so the code after the
    // block reports it. For example, id stays R.id.tv_continue if only that text view is absent.
    missingId: {
      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.multi_btn;
      AppCompatButton multiBtn = ViewBindings.findChildViewById(rootView, id);
      if (multiBtn == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_continue;
      TextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tv_desc_1;
      TextView tvDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc1 == null) {
        break missingId;
      }

      id = R.id.tv_desc_2;
      TextView tvDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc2 == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a ConstraintLayout raises ClassCastException
      // only after all six children were found.
      return new ActivityDialogDeleteCountBinding((ConstraintLayout) rootView, ivDelete, multiBtn,
          tvCancel, tvContinue, tvDesc1, tvDesc2);
    }
    // Converts the failing id into its package:id/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
