/*
 * Wraps the item_chats_pop_rcy layout, a CardView whose one required child is a RecyclerView,
 * exposing that list as rcvAllChats. inflate loads the layout and delegates to bind, which either
 * returns a holder with both views or throws naming the absent id.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ItemChatsPopRcyBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView rcvAllChats;

  private ItemChatsPopRcyBinding(@NonNull CardView rootView, @NonNull RecyclerView rcvAllChats) {
    this.rootView = rootView;
    this.rcvAllChats = rcvAllChats;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatsPopRcyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatsPopRcyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens in the next step, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.item_chats_pop_rcy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatsPopRcyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rcv_all_chats;
      RecyclerView rcvAllChats = ViewBindings.findChildViewById(rootView, id);
      if (rcvAllChats == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a CardView, otherwise it throws
      // ClassCastException.
      return new ItemChatsPopRcyBinding((CardView) rootView, rcvAllChats);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
