// Stand-in for XXPermissions (com.github.getActivity:XXPermissions): asks the system for runtime permissions through a headless fragment and reports granted and denied lists.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<IPermission> permissions = new ArrayList<>();

    private XXPermissions(Context context) { this.context = context; }

    public static XXPermissions with(Context context) { return new XXPermissions(context); }

    public static XXPermissions with(Fragment fragment) { return new XXPermissions(fragment.requireActivity()); }

    public XXPermissions permission(IPermission permission) {
        if (!permissions.contains(permission)) permissions.add(permission);
        return this;
    }

    public XXPermissions permissions(List<? extends IPermission> list) {
        for (IPermission p : list) permission(p);
        return this;
    }

    public XXPermissions permissions(IPermission[] list) { return permissions(Arrays.asList(list)); }

    public void request(OnPermissionCallback callback) {
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> missing = new ArrayList<>();
        for (IPermission p : permissions) (p.isGrantedPermission(context) ? granted : missing).add(p);
        if (missing.isEmpty() || !(context instanceof FragmentActivity)) {
            if (callback != null) callback.onResult(granted, missing);
            return;
        }
        RequestFragment.request((FragmentActivity) context, permissions, callback);
    }

    public static boolean isGrantedPermissions(Context context, IPermission permission) {
        return permission.isGrantedPermission(context);
    }

    public static boolean isGrantedPermissions(Context context, List<? extends IPermission> list) {
        for (IPermission p : list) if (!p.isGrantedPermission(context)) return false;
        return true;
    }

    public static boolean isGrantedPermissions(Context context, IPermission[] list) {
        return isGrantedPermissions(context, Arrays.asList(list));
    }

    /** Opens the app's system settings page, where the user can grant what was denied for good. */
    public static void startPermissionActivity(Context context, IPermission[] list) {
        // This stub ignores the list and always opens the app's details page in system settings,
        // while XXPermissions chooses the settings page from the permissions it is given.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startPermissionActivity(Context context, List<? extends IPermission> list) {
        startPermissionActivity(context, list.toArray(new IPermission[0]));
    }

    /** As above; the callback gets the state of the permission when the user comes back. */
    public static void startPermissionActivity(FragmentActivity activity, IPermission permission, OnPermissionCallback callback) {
        startPermissionActivity(activity, new IPermission[]{permission});
        RequestFragment.afterSettings(activity, permission, callback);
    }

    /** Headless fragment that makes the system request and hands the result to the callback. */
    public static final class RequestFragment extends Fragment {
        private static final String TAG = "XXPermissions.RequestFragment";
        private static final int REQUEST_CODE = 0x5850;
        private List<IPermission> asked = new ArrayList<>();
        private OnPermissionCallback callback;
        private boolean waitingForSettings;
        private boolean leftForSettings;

        static void request(FragmentActivity activity, List<IPermission> list, OnPermissionCallback callback) {
            RequestFragment f = new RequestFragment();
            f.asked = new ArrayList<>(list);
            f.callback = callback;
            activity.getSupportFragmentManager().beginTransaction().add(f, TAG).commitNowAllowingStateLoss();
            String[] names = new String[list.size()];
            for (int i = 0; i < names.length; i++) names[i] = list.get(i).getPermissionName();
            f.requestPermissions(names, REQUEST_CODE);
        }

        static void afterSettings(FragmentActivity activity, IPermission permission, OnPermissionCallback callback) {
            RequestFragment f = new RequestFragment();
            f.asked = new ArrayList<>(Arrays.asList(permission));
            f.callback = callback;
            f.waitingForSettings = true;
            activity.getSupportFragmentManager().beginTransaction().add(f, TAG).commitNowAllowingStateLoss();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (waitingForSettings && leftForSettings && isAdded()) {
                // resumed on the way back from the settings page
                waitingForSettings = false;
                finish();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (waitingForSettings) leftForSettings = true;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CODE) finish();
        }

        private void finish() {
            Context ctx = getContext();
            List<IPermission> granted = new ArrayList<>();
            List<IPermission> denied = new ArrayList<>();
            for (IPermission p : asked) (ctx != null && p.isGrantedPermission(ctx) ? granted : denied).add(p);
            if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) callback.onResult(granted, denied);
        }
    }
}
