/*
 * Gives typed access to the popwindow_action_button layout, a CardView root with four
 * LinearLayouts and one TextView. Either inflate method builds the view tree and hands it to bind.
 * Bind confirms the five ids in order and either returns the filled binding or throws, naming the
 * first absent view.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class PopwindowActionButtonBinding implements ViewBinding {
  /**
   * Typed as CardView, so getRoot returns it without callers casting.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout addContract;

  @NonNull
  public final LinearLayout llAddGroup;

  @NonNull
  public final LinearLayout llScan;

  @NonNull
  public final LinearLayout popQr;

  @NonNull
  public final TextView tvAddContacts;

  private PopwindowActionButtonBinding(@NonNull CardView rootView,
      @NonNull LinearLayout addContract, @NonNull LinearLayout llAddGroup,
      @NonNull LinearLayout llScan, @NonNull LinearLayout popQr, @NonNull TextView tvAddContacts) {
    this.rootView = rootView;
    this.addContract = addContract;
    this.llAddGroup = llAddGroup;
    this.llScan = llScan;
    this.popQr = popQr;
    this.tvAddContacts = tvAddContacts;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopwindowActionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is created detached and added to parent only when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.popwindow_action_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopwindowActionButtonBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // On any failed lookup the block is left early with id naming that view; a full match returns
    // from inside, so the lines after the block run only on failure.
    missingId: {
      id = R.id.add_contract;
      LinearLayout addContract = ViewBindings.findChildViewById(rootView, id);
      if (addContract == null) {
        break missingId;
      }

      id = R.id.ll_add_group;
      LinearLayout llAddGroup = ViewBindings.findChildViewById(rootView, id);
      if (llAddGroup == null) {
        break missingId;
      }

      id = R.id.ll_scan;
      LinearLayout llScan = ViewBindings.findChildViewById(rootView, id);
      if (llScan == null) {
        break missingId;
      }

      id = R.id.pop_qr;
      LinearLayout popQr = ViewBindings.findChildViewById(rootView, id);
      if (popQr == null) {
        break missingId;
      }

      id = R.id.tv_add_contacts;
      TextView tvAddContacts = ViewBindings.findChildViewById(rootView, id);
      if (tvAddContacts == null) {
        break missingId;
      }

      // The CardView cast happens after all five lookups, so a root of another type throws
      // ClassCastException only when every child is present.
      return new PopwindowActionButtonBinding((CardView) rootView, addContract, llAddGroup, llScan,
          popQr, tvAddContacts);
    }
    // For example, a layout lacking only tv_add_contacts passes four lookups and then reports
    // tv_add_contacts in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
