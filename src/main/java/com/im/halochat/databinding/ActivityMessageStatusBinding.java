/*
 * Binds the activity_message_status layout, whose root must be a LinearLayoutCompat, to four typed
 * children: a TabLayout, a TitleView, a plain View and a ViewPager2. The inflate methods create
 * the root and pass it to bind, which finds each child by id and builds the binding only when all
 * four exist.
 */
package com.im.halochat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.im.halochat.R;
import com.im.halochat.widget.TitleView;

// ViewBinding for layout activity_message_status
public final class ActivityMessageStatusBinding implements ViewBinding {

    private final LinearLayoutCompat rootView;
    public final TabLayout tab;
    public final TitleView titleView;
    public final View topView;
    public final ViewPager2 vp2;

    private ActivityMessageStatusBinding(
            LinearLayoutCompat rootView,
            TabLayout tab,
            TitleView titleView,
            View topView,
            ViewPager2 vp2) {
        this.rootView = rootView;
        this.tab = tab;
        this.titleView = titleView;
        this.topView = topView;
        this.vp2 = vp2;
    }

    @NonNull
    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMessageStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMessageStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so that inflate returns the layout root rather than parent for bind;
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_message_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMessageStatusBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding the id that
        // was not found, so the single throw below names the first missing view, while success
        // returns from inside the block.
        missingId: {
            id = R.id.tab;
            TabLayout tab = ViewBindings.findChildViewById(rootView, id);
            if (tab == null) {
                break missingId;
            }

            id = R.id.titleView;
            TitleView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.top_view;
            View topView = ViewBindings.findChildViewById(rootView, id);
            if (topView == null) {
                break missingId;
            }

            id = R.id.vp2;
            ViewPager2 vp2 = ViewBindings.findChildViewById(rootView, id);
            if (vp2 == null) {
                break missingId;
            }

            // A root that is not a LinearLayoutCompat throws ClassCastException here rather than
            // the missing-view error.
            return new ActivityMessageStatusBinding((LinearLayoutCompat) rootView, tab, titleView, topView,
                    vp2);
        }
        // Only reached through a break. The String local shares its name with the label, which
        // Java keeps in a separate namespace.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
