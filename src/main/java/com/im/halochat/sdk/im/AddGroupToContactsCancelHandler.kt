/*
 * An empty handler that ignores the Throwable it receives.
 */
package com.im.halochat.sdk.im

internal val AddGroupToContactsCancelHandler: (Throwable) -> Unit = { }
