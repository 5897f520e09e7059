/*
 * Wraps the notification_chat layout in an object with one final field per view: a RelativeLayout
 * root with an icon ImageView, two LinearLayout containers and four TextViews. Inflation through
 * either inflate method, or a direct call to bind, ends in the same check. Seven ids are looked up
 * under the root in a fixed order, and the first absent one aborts with a NullPointerException
 * that names it. No other state is kept, so a binding stays tied to the root it was built from.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;

public final class NotificationChatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is marked NonNull because bind refuses to construct the object unless each
   * lookup returned a view.
   */
  @NonNull
  public final ImageView ivNotificationIcon;

  @NonNull
  public final LinearLayout llRightContainer;

  @NonNull
  public final LinearLayout llTextContainer;

  @NonNull
  public final TextView tvNotificationAction;

  @NonNull
  public final TextView tvNotificationBadge;

  @NonNull
  public final TextView tvNotificationContent;

  @NonNull
  public final TextView tvNotificationTitle;

  /**
   * Private, so the only way to get an instance is through bind or the inflate methods that call
   * it.
   */
  private NotificationChatBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivNotificationIcon, @NonNull LinearLayout llRightContainer,
      @NonNull LinearLayout llTextContainer, @NonNull TextView tvNotificationAction,
      @NonNull TextView tvNotificationBadge, @NonNull TextView tvNotificationContent,
      @NonNull TextView tvNotificationTitle) {
    this.rootView = rootView;
    this.ivNotificationIcon = ivNotificationIcon;
    this.llRightContainer = llRightContainer;
    this.llTextContainer = llTextContainer;
    this.tvNotificationAction = tvNotificationAction;
    this.tvNotificationBadge = tvNotificationBadge;
    this.tvNotificationContent = tvNotificationContent;
    this.tvNotificationTitle = tvNotificationTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created without a parent and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, so layout parameters come from
    // parent while the explicit addView below does the attaching; a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.notification_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationChatBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Breaking out of this block skips the return and lands on the exception code below, with id
    // still set to the failed lookup.
    missingId: {
      id = R.id.iv_notification_icon;
      ImageView ivNotificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationIcon == null) {
        break missingId;
      }

      id = R.id.ll_right_container;
      LinearLayout llRightContainer = ViewBindings.findChildViewById(rootView, id);
      if (llRightContainer == null) {
        break missingId;
      }

      id = R.id.ll_text_container;
      LinearLayout llTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTextContainer == null) {
        break missingId;
      }

      id = R.id.tv_notification_action;
      TextView tvNotificationAction = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationAction == null) {
        break missingId;
      }

      id = R.id.tv_notification_badge;
      TextView tvNotificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationBadge == null) {
        break missingId;
      }

      id = R.id.tv_notification_content;
      TextView tvNotificationContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationContent == null) {
        break missingId;
      }

      id = R.id.tv_notification_title;
      TextView tvNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationTitle == null) {
        break missingId;
      }

      // The root cast happens only after all seven lookups succeed; a root that is not a
      // RelativeLayout then throws ClassCastException instead of the missing-view error.
      return new NotificationChatBinding((RelativeLayout) rootView, ivNotificationIcon,
          llRightContainer, llTextContainer, tvNotificationAction, tvNotificationBadge,
          tvNotificationContent, tvNotificationTitle);
    }
    // For example, if only tv_notification_title is missing, the first six lookups pass, id is
    // R.id.tv_notification_title, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
