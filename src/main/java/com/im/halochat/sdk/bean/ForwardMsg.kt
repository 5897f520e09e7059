/*
 * Immutable data holder carrying one forward uid string, with value equality.
 */
package com.im.halochat.sdk.bean

data class ForwardMsg(
    val forwardUid: String
)
