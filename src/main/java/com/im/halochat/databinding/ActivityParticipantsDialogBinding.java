/*
 * Binds the participants dialog layout: a ConstraintLayout root holding an EditText, an ImageView,
 * two TextViews, a RecyclerView, a constraint Group, a TabLayout and a ViewPager2. inflate turns
 * the resource into views and hands the root to bind, which resolves nine child ids in a fixed
 * order. bind either builds the holder or throws, naming the first id it could not find. Unlike
 * the other holders here, this one has no main field, so the root is reachable only through
 * getRoot.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.im.halochat.R;

public final class ActivityParticipantsDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLine2;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final Group searchGroup;

  @NonNull
  public final TabLayout tab;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final ViewPager2 vp2;

  /**
   * Arguments are positional, and tvCancel and tvSearch are both TextView, so swapping them here
   * or in bind would still compile. The order must match the call in bind.
   */
  private ActivityParticipantsDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLine2, @NonNull EditText etSearch, @NonNull ImageView ivSearch,
      @NonNull RecyclerView rvSearch, @NonNull Group searchGroup, @NonNull TabLayout tab,
      @NonNull TextView tvCancel, @NonNull TextView tvSearch, @NonNull ViewPager2 vp2) {
    this.rootView = rootView;
    this.clLine2 = clLine2;
    this.etSearch = etSearch;
    this.ivSearch = ivSearch;
    this.rvSearch = rvSearch;
    this.searchGroup = searchGroup;
    this.tab = tab;
    this.tvCancel = tvCancel;
    this.tvSearch = tvSearch;
    this.vp2 = vp2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityParticipantsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build layout parameters for the root
    // from, and nothing is attached. The caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityParticipantsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, and the addView below does the attaching. Parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_participants_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityParticipantsDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step assigns id before its lookup, so on a break id still holds the failing id. For
    // example, if tab is absent, the five lookups before it pass and the exception names tab.
    missingId: {
      id = R.id.cl_line_2;
      ConstraintLayout clLine2 = ViewBindings.findChildViewById(rootView, id);
      if (clLine2 == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.rv_search;
      RecyclerView rvSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvSearch == null) {
        break missingId;
      }

      id = R.id.search_group;
      // Group is a View subclass, so it is found by the same child lookup as the widgets around
      // it.
      Group searchGroup = ViewBindings.findChildViewById(rootView, id);
      if (searchGroup == null) {
        break missingId;
      }

      id = R.id.tab;
      TabLayout tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.vp2;
      // ViewPager2 and TabLayout are bound separately here; nothing in this class connects them to
      // each other.
      ViewPager2 vp2 = ViewBindings.findChildViewById(rootView, id);
      if (vp2 == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The root is cast here and nowhere earlier, so
      // a root that is not a ConstraintLayout fails with ClassCastException only after every
      // lookup has run.
      return new ActivityParticipantsDialogBinding((ConstraintLayout) rootView, clLine2, etSearch,
          ivSearch, rvSearch, searchGroup, tab, tvCancel, tvSearch, vp2);
    }
    // Converts the failing numeric id into its resource name for the message. This line is reached
    // only through a break, so id is always assigned by then.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
