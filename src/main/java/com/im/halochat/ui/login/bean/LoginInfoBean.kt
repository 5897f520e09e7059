/*
 * Holds a login result; only token is read-only, username is non-null, other strings are nullable
 * with empty defaults, and serverTime defaults to zero.
 */
package com.im.halochat.ui.login.bean

data class LoginInfoBean(
        val token: String? = "",
        var name: String? = "",
        var email: String? ="",
        var serverTime: Long = 0,
        var avatar: String? = "",
        var avatar_color: String? = "",
        var user_id: String? = "",
        var username: String = ""
) {
}
