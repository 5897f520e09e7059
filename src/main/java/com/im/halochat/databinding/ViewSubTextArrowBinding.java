/*
 * Binds the view_sub_text_arrow layout, a ConstraintLayout root with two ImageViews and three
 * TextViews. inflate builds the tree and passes its root to bind. bind checks the five IDs in turn
 * and throws at the first one missing, so a returned binding has every view set. Several ID names
 * match those in ViewArrowTextImageBinding, but the search is confined to the given root, so each
 * binding finds only views under its own root.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ViewSubTextArrowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivItemLogo;

  @NonNull
  public final ImageView ivItemRight;

  /**
   * tvItemDesc, tvItemSubtitle and tvItemTitle share one type, so only their IDs tell them apart;
   * swapping IDs in the layout would compile and bind without error.
   */
  @NonNull
  public final TextView tvItemDesc;

  @NonNull
  public final TextView tvItemSubtitle;

  @NonNull
  public final TextView tvItemTitle;

  private ViewSubTextArrowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivItemLogo, @NonNull ImageView ivItemRight,
      @NonNull TextView tvItemDesc, @NonNull TextView tvItemSubtitle,
      @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.ivItemLogo = ivItemLogo;
    this.ivItemRight = ivItemRight;
    this.tvItemDesc = tvItemDesc;
    this.tvItemSubtitle = tvItemSubtitle;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSubTextArrowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is left without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSubTextArrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attach false so the root gets matching layout params, and the
    // explicit addView below attaches it when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_sub_text_arrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSubTextArrowBinding bind(@NonNull View rootView) {
    // On leaving the block early, id holds the view that was not found.
    int id;
    // Lookups go logo, right arrow, desc, subtitle, then title. If desc and subtitle are both
    // absent, only tv_item_desc is named.
    missingId: {
      id = R.id.iv_item_logo;
      ImageView ivItemLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivItemLogo == null) {
        break missingId;
      }

      id = R.id.iv_item_right;
      ImageView ivItemRight = ViewBindings.findChildViewById(rootView, id);
      if (ivItemRight == null) {
        break missingId;
      }

      id = R.id.tv_item_desc;
      TextView tvItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDesc == null) {
        break missingId;
      }

      id = R.id.tv_item_subtitle;
      TextView tvItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; any other root type makes bind throw
      // ClassCastException.
      return new ViewSubTextArrowBinding((ConstraintLayout) rootView, ivItemLogo, ivItemRight,
          tvItemDesc, tvItemSubtitle, tvItemTitle);
    }
    // Runs only after a break, turning the failed ID into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
