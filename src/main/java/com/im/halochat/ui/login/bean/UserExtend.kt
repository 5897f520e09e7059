/*
 * Mutable profile extras; gender has no default, birthday defaults to null, other fields to empty
 * strings.
 */
package com.im.halochat.ui.login.bean

data class UserExtend(
    var bio: String = "",
    var hometown: String = "",
    var location: String = "",
    var gender: String?,
    var birthday: String? = null,
    var voice_bio_url: String = "",
    var voice_bio_duration: String = ""
)
