/*
 * Takes a Throwable and returns without doing anything with it.
 */
package com.im.halochat.sdk.im

internal val ContactsRemarkCancelHandler: (Throwable) -> Unit =   { }
