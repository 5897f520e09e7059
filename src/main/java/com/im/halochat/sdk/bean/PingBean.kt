/*
 * Carries one integer, payload_len, the length of a ping payload.
 */
package com.im.halochat.sdk.bean

data class PingBean(val payload_len: Int)
