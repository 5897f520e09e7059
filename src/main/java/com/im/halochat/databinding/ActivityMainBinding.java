/*
 * Binds the views of the activity_main layout to typed public fields so callers can use them
 * without their own lookups. A caller either inflates the layout through one of the inflate
 * methods, which hand the new root to bind, or calls bind directly on a root inflated elsewhere.
 * bind finds 31 child views by id, throws as soon as one is absent, and passes every view it found
 * to the private constructor. A binding object therefore only exists once every lookup has
 * succeeded. The root must be a DrawerLayout, and the same object is exposed both through getRoot
 * and through the main field.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.im.halochat.R;
import com.im.halochat.widget.BottomItemView;
import com.im.halochat.widget.HorizontalImageTextArrowView;

// ViewBinding for layout activity_main
public final class ActivityMainBinding implements ViewBinding {

    /**
     * Root of the inflated layout; getRoot returns it, and bind stores the same object in main, so
     * the two always refer to one DrawerLayout.
     */
    private final DrawerLayout rootView;
    /**
     * The five bottom items map to ids btv_1 through btv_5, with the underscore dropped in the
     * field names.
     */
    public final BottomItemView btv1;
    public final BottomItemView btv2;
    public final BottomItemView btv3;
    public final BottomItemView btv4;
    public final BottomItemView btv5;
    /**
     * Despite the cl prefix this is a LinearLayoutCompat; changing the type of cl_root in the
     * layout means changing this field, the constructor parameter and the local in bind together.
     */
    public final LinearLayoutCompat clRoot;
    public final ConstraintLayout clSlide;
    public final HorizontalImageTextArrowView htvAbout;
    public final HorizontalImageTextArrowView htvAgreement;
    public final HorizontalImageTextArrowView htvContract;
    public final HorizontalImageTextArrowView htvNotify;
    public final HorizontalImageTextArrowView htvPrivacy;
    public final HorizontalImageTextArrowView htvPrivacyPolicy;
    public final HorizontalImageTextArrowView htvSecurity;
    public final HorizontalImageTextArrowView htvSetting;
    public final HorizontalImageTextArrowView htvVersion;
    public final HorizontalImageTextArrowView htvWebsite;
    public final android.widget.ImageView ivClose;
    public final android.widget.ImageView ivHeader;
    public final AppCompatImageView ivQrcode;
    public final AppCompatImageView ivUserHeader;
    public final ConstraintLayout leftMenu;
    public final LinearLayout linearlayout;
    public final LinearLayout linearlayout1;
    public final LinearLayout linearlayout2;
    public final LinearLayout llRoot;
    /**
     * Never looked up by id: bind assigns the root view itself here, so main and getRoot() return
     * the same instance.
     */
    public final DrawerLayout main;
    public final RelativeLayout relativelayout;
    public final View topView;
    public final TextView tvShort;
    public final TextView tvUserName;
    public final ViewPager2 vp2;

    /**
     * Private, so instances come only from bind, which has already checked every view argument for
     * null; the constructor only stores references and validates nothing itself.
     */
    private ActivityMainBinding(
            DrawerLayout rootView,
            BottomItemView btv1,
            BottomItemView btv2,
            BottomItemView btv3,
            BottomItemView btv4,
            BottomItemView btv5,
            LinearLayoutCompat clRoot,
            ConstraintLayout clSlide,
            HorizontalImageTextArrowView htvAbout,
            HorizontalImageTextArrowView htvAgreement,
            HorizontalImageTextArrowView htvContract,
            HorizontalImageTextArrowView htvNotify,
            HorizontalImageTextArrowView htvPrivacy,
            HorizontalImageTextArrowView htvPrivacyPolicy,
            HorizontalImageTextArrowView htvSecurity,
            HorizontalImageTextArrowView htvSetting,
            HorizontalImageTextArrowView htvVersion,
            HorizontalImageTextArrowView htvWebsite,
            android.widget.ImageView ivClose,
            android.widget.ImageView ivHeader,
            AppCompatImageView ivQrcode,
            AppCompatImageView ivUserHeader,
            ConstraintLayout leftMenu,
            LinearLayout linearlayout,
            LinearLayout linearlayout1,
            LinearLayout linearlayout2,
            LinearLayout llRoot,
            DrawerLayout main,
            RelativeLayout relativelayout,
            View topView,
            TextView tvShort,
            TextView tvUserName,
            ViewPager2 vp2) {
        this.rootView = rootView;
        this.btv1 = btv1;
        this.btv2 = btv2;
        this.btv3 = btv3;
        this.btv4 = btv4;
        this.btv5 = btv5;
        this.clRoot = clRoot;
        this.clSlide = clSlide;
        this.htvAbout = htvAbout;
        this.htvAgreement = htvAgreement;
        this.htvContract = htvContract;
        this.htvNotify = htvNotify;
        this.htvPrivacy = htvPrivacy;
        this.htvPrivacyPolicy = htvPrivacyPolicy;
        this.htvSecurity = htvSecurity;
        this.htvSetting = htvSetting;
        this.htvVersion = htvVersion;
        this.htvWebsite = htvWebsite;
        this.ivClose = ivClose;
        this.ivHeader = ivHeader;
        this.ivQrcode = ivQrcode;
        this.ivUserHeader = ivUserHeader;
        this.leftMenu = leftMenu;
        this.linearlayout = linearlayout;
        this.linearlayout1 = linearlayout1;
        this.linearlayout2 = linearlayout2;
        this.llRoot = llRoot;
        this.main = main;
        this.relativelayout = relativelayout;
        this.topView = topView;
        this.tvShort = tvShort;
        this.tvUserName = tvUserName;
        this.vp2 = vp2;
    }

    @NonNull
    @Override
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with no parent means the root's layout_ attributes are not turned into
        // LayoutParams, and the view is left unattached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false for attach, even when attachToParent is true, because inflate with
        // attach true returns the parent rather than the layout root. Passing parent still lets
        // LayoutParams be built from it.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // Precondition: when attachToParent is true, parent must be non-null, otherwise addView
        // throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // The root is already in parent at this point, so if bind throws, the view stays attached.
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Reassigned before every lookup so the throw that follows can put the current id in its
        // message.
        int id;

        id = R.id.btv_1;
        // findChildViewById is generic, so the declared type of the local decides the cast. A view
        // with this id but another class fails with ClassCastException, not with the missing-view
        // message.
        BottomItemView btv1 = ViewBindings.findChildViewById(rootView, id);
        if (btv1 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.btv_2;
        BottomItemView btv2 = ViewBindings.findChildViewById(rootView, id);
        if (btv2 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.btv_3;
        BottomItemView btv3 = ViewBindings.findChildViewById(rootView, id);
        if (btv3 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.btv_4;
        BottomItemView btv4 = ViewBindings.findChildViewById(rootView, id);
        if (btv4 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.btv_5;
        BottomItemView btv5 = ViewBindings.findChildViewById(rootView, id);
        if (btv5 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.cl_root;
        LinearLayoutCompat clRoot = ViewBindings.findChildViewById(rootView, id);
        if (clRoot == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.cl_slide;
        ConstraintLayout clSlide = ViewBindings.findChildViewById(rootView, id);
        if (clSlide == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.htv_about;
        HorizontalImageTextArrowView htvAbout = ViewBindings.findChildViewById(rootView, id);
        if (htvAbout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.htv_agreement;
        HorizontalImageTextArrowView htvAgreement = ViewBindings.findChildViewById(rootView, id);
        if (htvAgreement == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.htv_contract;
        HorizontalImageTextArrowView htvContract = ViewBindings.findChildViewById(rootView, id);
        if (htvContract == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.htv_notify;
        HorizontalImageTextArrowView htvNotify = ViewBindings.findChildViewById(rootView, id);
        if (htvNotify == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.htv_privacy;
        HorizontalImageTextArrowView htvPrivacy = ViewBindings.findChildViewById(rootView, id);
        if (htvPrivacy == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.htv_privacy_policy;
        HorizontalImageTextArrowView htvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
        if (htvPrivacyPolicy == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.htv_security;
        HorizontalImageTextArrowView htvSecurity = ViewBindings.findChildViewById(rootView, id);
        if (htvSecurity == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.htv_setting;
        HorizontalImageTextArrowView htvSetting = ViewBindings.findChildViewById(rootView, id);
        if (htvSetting == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.htv_version;
        HorizontalImageTextArrowView htvVersion = ViewBindings.findChildViewById(rootView, id);
        if (htvVersion == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.htv_website;
        HorizontalImageTextArrowView htvWebsite = ViewBindings.findChildViewById(rootView, id);
        if (htvWebsite == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.iv_close;
        android.widget.ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
        if (ivClose == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.iv_header;
        android.widget.ImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
        if (ivHeader == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.iv_qrcode;
        AppCompatImageView ivQrcode = ViewBindings.findChildViewById(rootView, id);
        if (ivQrcode == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.iv_user_header;
        AppCompatImageView ivUserHeader = ViewBindings.findChildViewById(rootView, id);
        if (ivUserHeader == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.left_menu;
        ConstraintLayout leftMenu = ViewBindings.findChildViewById(rootView, id);
        if (leftMenu == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.linearlayout;
        LinearLayout linearlayout = ViewBindings.findChildViewById(rootView, id);
        if (linearlayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.linearlayout1;
        LinearLayout linearlayout1 = ViewBindings.findChildViewById(rootView, id);
        if (linearlayout1 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.linearlayout2;
        LinearLayout linearlayout2 = ViewBindings.findChildViewById(rootView, id);
        if (linearlayout2 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.ll_root;
        LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
        if (llRoot == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The root is cast instead of searched for, since findChildViewById only looks below
        // rootView. A root that is not a DrawerLayout throws ClassCastException here, after the 27
        // earlier lookups have already run.
        DrawerLayout main = (DrawerLayout) rootView;

        id = R.id.relativelayout;
        RelativeLayout relativelayout = ViewBindings.findChildViewById(rootView, id);
        if (relativelayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.top_view;
        // Declared as plain View, so any widget class carrying id top_view passes.
        View topView = ViewBindings.findChildViewById(rootView, id);
        if (topView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_short;
        TextView tvShort = ViewBindings.findChildViewById(rootView, id);
        if (tvShort == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_user_name;
        TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
        if (tvUserName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // Last lookup; once it succeeds every required view has been found.
        id = R.id.vp2;
        ViewPager2 vp2 = ViewBindings.findChildViewById(rootView, id);
        if (vp2 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // Reached only when no lookup threw. rootView is cast again for the root, and the same
        // object also goes in as main.
        return new ActivityMainBinding(
            (DrawerLayout) rootView,
            btv1,
            btv2,
            btv3,
            btv4,
            btv5,
            clRoot,
            clSlide,
            htvAbout,
            htvAgreement,
            htvContract,
            htvNotify,
            htvPrivacy,
            htvPrivacyPolicy,
            htvSecurity,
            htvSetting,
            htvVersion,
            htvWebsite,
            ivClose,
            ivHeader,
            ivQrcode,
            ivUserHeader,
            leftMenu,
            linearlayout,
            linearlayout1,
            linearlayout2,
            llRoot,
            main,
            relativelayout,
            topView,
            tvShort,
            tvUserName,
            vp2
        );
    }
}
