/*
 * Binds the item_top_user layout, whose root is a LinearLayout holding a ConstraintLayout
 * cl_contacts and a ShapeableImageView. inflate loads the layout and passes the root to bind. bind
 * finds both children, cl_contacts first, and returns the holder; a missing one causes a
 * NullPointerException with its resource name.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.im.halochat.R;

public final class ItemTopUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the root, this ConstraintLayout is a child found by id, so it is a separate view from
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout clContacts;

  @NonNull
  public final ShapeableImageView shapeableImageView3;

  private ItemTopUserBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clContacts,
      @NonNull ShapeableImageView shapeableImageView3) {
    this.rootView = rootView;
    this.clContacts = clContacts;
    this.shapeableImageView3 = shapeableImageView3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and adding the view is done next. A null parent
    // with attachToParent true fails there.
    View root = inflater.inflate(R.layout.item_top_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopUserBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cl_contacts;
      ConstraintLayout clContacts = ViewBindings.findChildViewById(rootView, id);
      if (clContacts == null) {
        break missingId;
      }

      id = R.id.shapeableImageView3;
      ShapeableImageView shapeableImageView3 = ViewBindings.findChildViewById(rootView, id);
      if (shapeableImageView3 == null) {
        break missingId;
      }

      // Casting to LinearLayout matches the root type; other root types throw ClassCastException
      // here.
      return new ItemTopUserBinding((LinearLayout) rootView, clContacts, shapeableImageView3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
