/*
 * No-op handler run if the admin-groups search resumes after cancellation.
 */
package com.im.halochat.sdk.im

internal object SearchMyAdminGroupsOnCancel : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
