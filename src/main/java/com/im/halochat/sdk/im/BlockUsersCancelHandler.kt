/*
 * A handler lambda that accepts a Throwable and does nothing with it.
 */
package com.im.halochat.sdk.im

internal val BlockUsersCancelHandler: (Throwable) -> Unit =       { }
