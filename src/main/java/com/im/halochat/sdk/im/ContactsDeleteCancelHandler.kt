/*
 * A no-op (Throwable) -> Unit handler that discards the Throwable passed in.
 */
package com.im.halochat.sdk.im

internal val ContactsDeleteCancelHandler: (Throwable) -> Unit =    { }
