/*
 * Empty cancellation handler; invoking it has no effect whatever the cause.
 */
package com.im.halochat.sdk.im

internal object SetExtendUserProfilesOnCancel : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
    }
}
