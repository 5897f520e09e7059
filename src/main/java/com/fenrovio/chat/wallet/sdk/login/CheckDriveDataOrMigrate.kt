package com.fenrovio.chat.wallet.sdk.login

import android.content.Context
import com.fenrovio.chat.wallet.sdk.model.CloudBean

// Without an id, old local data is checked and moved to Drive; otherwise the lookup is reported as failed.
private inline fun checkDriveDataOrMigrate(
    id: String?,
    sdk: LoginSdk,
    activity: Context,
    crossinline callback: (Int, CloudBean?) -> Unit
) {
    // isNullOrEmpty treats null and "" alike, so both start the migration check.
    if (id.isNullOrEmpty()) {
        sdk.checkOldDataToDrive(activity) { result, cloudBean ->
            callback.invoke(result, cloudBean)
        }
    } else {
        // A non-empty id gets -1 and a null bean without calling sdk.
        callback.invoke(-1, null)
    }
}
