/*
 * Immutable holder pairing a nullable data string with a nullable chain_id.
 */
package com.im.halochat.ui.login.bean

data class SignDataBean(
    val data: String?,
    val chain_id: String?
)
