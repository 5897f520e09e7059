/*
 * Gives typed access to the views of fragment_dialog_all. inflate builds that layout and bind
 * looks up ten children: two divider views, two LinearLayoutCompat containers, two RecyclerViews,
 * two TextViews and two AppCompatButtons. The private constructor stores them beside the
 * ConstraintLayout root. Callers reach each view through a public final field and the tree through
 * getRoot. Because bind throws at the first absent id, every field of a returned binding is set.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class FragmentDialogAllBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final LinearLayoutCompat llcCalling;

  @NonNull
  public final LinearLayoutCompat llcIncall;

  @NonNull
  public final RecyclerView rvCalling;

  @NonNull
  public final RecyclerView rvInCall;

  /**
   * Typed as AppCompatButton, so the view under tv_ask_all must be an AppCompatButton or a
   * subclass; any other class fails with ClassCastException in bind.
   */
  @NonNull
  public final AppCompatButton tvAskAll;

  @NonNull
  public final TextView tvCalling;

  @NonNull
  public final TextView tvInCall;

  @NonNull
  public final AppCompatButton tvMuteAll;

  private FragmentDialogAllBinding(@NonNull ConstraintLayout rootView, @NonNull View divider1,
      @NonNull View divider2, @NonNull LinearLayoutCompat llcCalling,
      @NonNull LinearLayoutCompat llcIncall, @NonNull RecyclerView rvCalling,
      @NonNull RecyclerView rvInCall, @NonNull AppCompatButton tvAskAll,
      @NonNull TextView tvCalling, @NonNull TextView tvInCall,
      @NonNull AppCompatButton tvMuteAll) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.llcCalling = llcCalling;
    this.llcIncall = llcIncall;
    this.rvCalling = rvCalling;
    this.rvInCall = rvInCall;
    this.tvAskAll = tvAskAll;
    this.tvCalling = tvCalling;
    this.tvInCall = tvInCall;
    this.tvMuteAll = tvMuteAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogAllBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching; the caller places getRoot() where
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so inflate returns the layout root itself, which bind requires;
    // attaching, when asked, is done just below.
    View root = inflater.inflate(R.layout.fragment_dialog_all, parent, false);
    // A true flag with a null parent ends in NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogAllBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.divider1;
      // Each id is searched under rootView in field order; the first miss leaves id set to it and
      // skips every later lookup.
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.llc_calling;
      LinearLayoutCompat llcCalling = ViewBindings.findChildViewById(rootView, id);
      if (llcCalling == null) {
        break missingId;
      }

      id = R.id.llc_incall;
      LinearLayoutCompat llcIncall = ViewBindings.findChildViewById(rootView, id);
      if (llcIncall == null) {
        break missingId;
      }

      id = R.id.rv_calling;
      RecyclerView rvCalling = ViewBindings.findChildViewById(rootView, id);
      if (rvCalling == null) {
        break missingId;
      }

      id = R.id.rv_in_call;
      RecyclerView rvInCall = ViewBindings.findChildViewById(rootView, id);
      if (rvInCall == null) {
        break missingId;
      }

      id = R.id.tv_ask_all;
      AppCompatButton tvAskAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAskAll == null) {
        break missingId;
      }

      id = R.id.tv_calling;
      TextView tvCalling = ViewBindings.findChildViewById(rootView, id);
      if (tvCalling == null) {
        break missingId;
      }

      id = R.id.tv_in_call;
      TextView tvInCall = ViewBindings.findChildViewById(rootView, id);
      if (tvInCall == null) {
        break missingId;
      }

      id = R.id.tv_mute_all;
      AppCompatButton tvMuteAll = ViewBindings.findChildViewById(rootView, id);
      if (tvMuteAll == null) {
        break missingId;
      }

      // All ten children were found; the cast assumes fragment_dialog_all has a ConstraintLayout
      // root.
      return new FragmentDialogAllBinding((ConstraintLayout) rootView, divider1, divider2,
          llcCalling, llcIncall, rvCalling, rvInCall, tvAskAll, tvCalling, tvInCall, tvMuteAll);
    }
    // Resolves the stored id to its resource name, so the message ends in, for example,
    // id/rv_in_call rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
