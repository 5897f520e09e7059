/*
 * Reports free Drive space as limit minus usage, e.g. 100 − 40 = 60.
 */
package com.fenrovio.chat.wallet.sdk.login

import com.google.api.services.drive.model.About

private suspend fun LoginSdk.reportFreeSpace(callback: (Long) -> Unit, storage: About.StorageQuota) {
    val limit = storage.limit
    val useStorage = storage.usage
    callback(limit - useStorage)
}
