// Stand-in for XXPermissions' permission type (com.github.getActivity:XXPermissions): one Android runtime permission.
package com.hjq.permissions.permission.base;

import android.app.Activity;
import android.content.Context;

public interface IPermission {
    String getPermissionName();

    boolean isGrantedPermission(Context context);

    /** Denied with "don't ask again" (the system no longer shows the request). */
    boolean isDoNotAskAgainPermission(Activity activity);
}
