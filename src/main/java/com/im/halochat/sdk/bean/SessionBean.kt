/*
 * Wraps an optional Session that defaults to null, so it builds without arguments.
 */
package com.im.halochat.sdk.bean

data class SessionBean(val session: Session? = null)
