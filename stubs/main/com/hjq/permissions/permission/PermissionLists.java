// Stand-in for XXPermissions' PermissionLists (com.github.getActivity:XXPermissions): the permissions the app asks for.
package com.hjq.permissions.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hjq.permissions.permission.base.IPermission;

public final class PermissionLists {
    private PermissionLists() {}

    public static IPermission getCameraPermission() { return new Runtime(Manifest.permission.CAMERA); }
    public static IPermission getRecordAudioPermission() { return new Runtime(Manifest.permission.RECORD_AUDIO); }
    /**
     * This stub checks and requests READ_MEDIA_IMAGES by that name on every Android version, so
     * below Android 13, where the system does not know it, it stays denied; XXPermissions falls
     * back to reading external storage there.
     */
    public static IPermission getReadMediaImagesPermission() { return new Runtime(Manifest.permission.READ_MEDIA_IMAGES); }
    public static IPermission getReadExternalStoragePermission() { return new Runtime(Manifest.permission.READ_EXTERNAL_STORAGE); }

    static final class Runtime implements IPermission {
        private final String name;

        Runtime(String name) { this.name = name; }

        @Override public String getPermissionName() { return name; }

        @Override public boolean isGrantedPermission(Context context) {
            return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
        }

        @Override public boolean isDoNotAskAgainPermission(Activity activity) {
            return !isGrantedPermission(activity) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
        }

        @Override public boolean equals(Object o) { return o instanceof Runtime && ((Runtime) o).name.equals(name); }

        @Override public int hashCode() { return name.hashCode(); }
    }
}
