/*
 * Binds the activity_log_list layout to typed fields. inflate builds the view tree from the layout
 * resource. bind then finds eleven buttons and one text field by id under the root LinearLayout
 * and passes them to the private constructor. Both inflate overloads end in bind, so each instance
 * holds non-null references to all twelve views plus the root. A layout that lacks any of these
 * ids fails in bind, and no partly filled binding is returned.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class ActivityLogListBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot as the ViewBinding
   * root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnArrival;

  @NonNull
  public final AppCompatButton btnDecrypt;

  @NonNull
  public final AppCompatButton btnDecrypt1;

  @NonNull
  public final AppCompatButton btnEncrypt;

  @NonNull
  public final AppCompatButton btnMsg;

  @NonNull
  public final AppCompatButton btnRead;

  @NonNull
  public final AppCompatButton btnSSendseq;

  @NonNull
  public final AppCompatButton btnSend;

  @NonNull
  public final AppCompatButton btnSeq;

  @NonNull
  public final AppCompatButton btnSocket;

  @NonNull
  public final AppCompatButton btnSql;

  @NonNull
  public final EditText et;

  private ActivityLogListBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnArrival, @NonNull AppCompatButton btnDecrypt,
      @NonNull AppCompatButton btnDecrypt1, @NonNull AppCompatButton btnEncrypt,
      @NonNull AppCompatButton btnMsg, @NonNull AppCompatButton btnRead,
      @NonNull AppCompatButton btnSSendseq, @NonNull AppCompatButton btnSend,
      @NonNull AppCompatButton btnSeq, @NonNull AppCompatButton btnSocket,
      @NonNull AppCompatButton btnSql, @NonNull EditText et) {
    this.rootView = rootView;
    this.btnArrival = btnArrival;
    this.btnDecrypt = btnDecrypt;
    this.btnDecrypt1 = btnDecrypt1;
    this.btnEncrypt = btnEncrypt;
    this.btnMsg = btnMsg;
    this.btnRead = btnRead;
    this.btnSSendseq = btnSSendseq;
    this.btnSend = btnSend;
    this.btnSeq = btnSeq;
    this.btnSocket = btnSocket;
    this.btnSql = btnSql;
    this.et = et;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that fit it. Attaching is
    // left to the next step, so the root is added at most once.
    View root = inflater.inflate(R.layout.activity_log_list, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just tried. For
    // example, if btn_arrival is found but btn_decrypt is not, id equals R.id.btn_decrypt at the
    // break, and btn_decrypt1 through et are never looked up.
    missingId: {
      id = R.id.btn_arrival;
      // The generic result is cast to AppCompatButton on assignment, so a view of another type
      // under this id throws ClassCastException instead of breaking out.
      AppCompatButton btnArrival = ViewBindings.findChildViewById(rootView, id);
      if (btnArrival == null) {
        break missingId;
      }

      id = R.id.btn_decrypt;
      AppCompatButton btnDecrypt = ViewBindings.findChildViewById(rootView, id);
      if (btnDecrypt == null) {
        break missingId;
      }

      id = R.id.btn_decrypt1;
      AppCompatButton btnDecrypt1 = ViewBindings.findChildViewById(rootView, id);
      if (btnDecrypt1 == null) {
        break missingId;
      }

      id = R.id.btn_encrypt;
      AppCompatButton btnEncrypt = ViewBindings.findChildViewById(rootView, id);
      if (btnEncrypt == null) {
        break missingId;
      }

      id = R.id.btn_msg;
      AppCompatButton btnMsg = ViewBindings.findChildViewById(rootView, id);
      if (btnMsg == null) {
        break missingId;
      }

      id = R.id.btn_read;
      AppCompatButton btnRead = ViewBindings.findChildViewById(rootView, id);
      if (btnRead == null) {
        break missingId;
      }

      id = R.id.btn_s_sendseq;
      AppCompatButton btnSSendseq = ViewBindings.findChildViewById(rootView, id);
      if (btnSSendseq == null) {
        break missingId;
      }

      id = R.id.btn_send;
      AppCompatButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btn_seq;
      AppCompatButton btnSeq = ViewBindings.findChildViewById(rootView, id);
      if (btnSeq == null) {
        break missingId;
      }

      id = R.id.btn_socket;
      AppCompatButton btnSocket = ViewBindings.findChildViewById(rootView, id);
      if (btnSocket == null) {
        break missingId;
      }

      id = R.id.btn_sql;
      AppCompatButton btnSql = ViewBindings.findChildViewById(rootView, id);
      if (btnSql == null) {
        break missingId;
      }

      id = R.id.et;
      EditText et = ViewBindings.findChildViewById(rootView, id);
      if (et == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityLogListBinding((LinearLayout) rootView, btnArrival, btnDecrypt,
          btnDecrypt1, btnEncrypt, btnMsg, btnRead, btnSSendseq, btnSend, btnSeq, btnSocket, btnSql,
          et);
    }
    // Reached only through a break. The numeric id is turned into its resource name so the
    // exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
