/*
 * Binds the activity_seeting layout, whose root must be a ConstraintLayout, to typed fields for
 * its logout button, rows, labels and back image. Callers inflate through one of the inflate
 * methods, which pass the new root to bind, or call bind on a root they already have. bind looks
 * up 14 children by id in field order and assigns the root itself to main. It constructs the
 * binding only after every lookup has succeeded, otherwise it throws naming the first id not
 * found.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.im.halochat.R;
import com.im.halochat.widget.HorizontalImageTextArrowView;
import com.im.halochat.widget.HorizontalImageTextSwitchView;

// ViewBinding for layout activity_seeting
public final class ActivitySeetingBinding implements ViewBinding {

    /**
     * Root of the layout; bind stores the same object in main, so getRoot() and main are one
     * instance.
     */
    private final ConstraintLayout rootView;
    public final androidx.appcompat.widget.AppCompatButton btnLogout;
    public final LinearLayoutCompat clPrivacy;
    public final View divider;
    public final HorizontalImageTextArrowView htlog;
    /**
     * The only switch row; every other htv field is an arrow row, so a layout change that swaps
     * one row type for the other must change the matching field type too.
     */
    public final HorizontalImageTextSwitchView htsv;
    public final HorizontalImageTextArrowView htvAbout;
    public final HorizontalImageTextArrowView htvNotification;
    public final HorizontalImageTextArrowView htvPrivacy;
    public final HorizontalImageTextArrowView htvSecurity;
    public final AppCompatImageView ivBack;
    /**
     * Not found by id; it is the root cast to ConstraintLayout.
     */
    public final ConstraintLayout main;
    public final TextView tvAppInfo;
    public final TextView tvPrivacy;
    public final TextView tvSupport;
    public final AppCompatTextView tvTitle;

    private ActivitySeetingBinding(
            ConstraintLayout rootView,
            androidx.appcompat.widget.AppCompatButton btnLogout,
            LinearLayoutCompat clPrivacy,
            View divider,
            HorizontalImageTextArrowView htlog,
            HorizontalImageTextSwitchView htsv,
            HorizontalImageTextArrowView htvAbout,
            HorizontalImageTextArrowView htvNotification,
            HorizontalImageTextArrowView htvPrivacy,
            HorizontalImageTextArrowView htvSecurity,
            AppCompatImageView ivBack,
            ConstraintLayout main,
            TextView tvAppInfo,
            TextView tvPrivacy,
            TextView tvSupport,
            AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.btnLogout = btnLogout;
        this.clPrivacy = clPrivacy;
        this.divider = divider;
        this.htlog = htlog;
        this.htsv = htsv;
        this.htvAbout = htvAbout;
        this.htvNotification = htvNotification;
        this.htvPrivacy = htvPrivacy;
        this.htvSecurity = htvSecurity;
        this.ivBack = ivBack;
        this.main = main;
        this.tvAppInfo = tvAppInfo;
        this.tvPrivacy = tvPrivacy;
        this.tvSupport = tvSupport;
        this.tvTitle = tvTitle;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySeetingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySeetingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false here so that inflate returns the layout root; the parent still
        // supplies LayoutParams.
        View root = inflater.inflate(R.layout.activity_seeting, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException. If bind then throws, the root remains attached to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySeetingBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block with id left at the id just tried, so the throw
        // after the block reports the first missing view. For example, if iv_back is absent, the
        // ten lookups before it succeed and the message names iv_back.
        missingId: {
            id = R.id.btn_logout;
            // The local's declared type sets the cast inside the generic lookup, so a view with
            // this id of another class throws ClassCastException instead of breaking out.
            androidx.appcompat.widget.AppCompatButton btnLogout = ViewBindings.findChildViewById(rootView, id);
            if (btnLogout == null) {
                break missingId;
            }

            id = R.id.cl_privacy;
            LinearLayoutCompat clPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (clPrivacy == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.htlog;
            HorizontalImageTextArrowView htlog = ViewBindings.findChildViewById(rootView, id);
            if (htlog == null) {
                break missingId;
            }

            id = R.id.htsv;
            HorizontalImageTextSwitchView htsv = ViewBindings.findChildViewById(rootView, id);
            if (htsv == null) {
                break missingId;
            }

            id = R.id.htv_about;
            HorizontalImageTextArrowView htvAbout = ViewBindings.findChildViewById(rootView, id);
            if (htvAbout == null) {
                break missingId;
            }

            id = R.id.htv_notification;
            HorizontalImageTextArrowView htvNotification = ViewBindings.findChildViewById(rootView, id);
            if (htvNotification == null) {
                break missingId;
            }

            id = R.id.htv_privacy;
            HorizontalImageTextArrowView htvPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (htvPrivacy == null) {
                break missingId;
            }

            id = R.id.htv_security;
            HorizontalImageTextArrowView htvSecurity = ViewBindings.findChildViewById(rootView, id);
            if (htvSecurity == null) {
                break missingId;
            }

            id = R.id.iv_back;
            AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            // Placed between lookups rather than searched for, because findChildViewById only
            // looks below rootView. A root of another class throws ClassCastException here,
            // skipping the missing-view message.
            ConstraintLayout main = (ConstraintLayout) rootView;

            id = R.id.tv_app_info;
            TextView tvAppInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvAppInfo == null) {
                break missingId;
            }

            id = R.id.tv_privacy;
            TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (tvPrivacy == null) {
                break missingId;
            }

            id = R.id.tv_support;
            TextView tvSupport = ViewBindings.findChildViewById(rootView, id);
            if (tvSupport == null) {
                break missingId;
            }

            id = R.id.tv_title;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all 14 lookups found their views. The root is passed twice, once
            // as rootView and once as main.
            return new ActivitySeetingBinding((ConstraintLayout) rootView, btnLogout, clPrivacy, divider,
                    htlog, htsv, htvAbout, htvNotification, htvPrivacy, htvSecurity, ivBack, main, tvAppInfo,
                    tvPrivacy, tvSupport, tvTitle);
        }
        // Only reached by a break, so id is always the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
