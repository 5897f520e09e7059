package com.im.halochat.ui.login.bean

/**
 * 用户基础信息
 */
data class UserProfile(
    var name: String? = "",
    var city: String? = "",
    var country: String? = "",
    var province: String? = "",
    var user_id: String? = "",
    var avatar: String? = "",
    var avatar_color: String? = "",
    var first_name: String? = "",
    var last_name: String? = "",
    var username: String? = "",
    var remark_first_name: String? = "",
    var remark_last_name: String? = "",

    var bio: String = "",
    var hometown: String = "",
    var location: String = "",
    var gender: String = "",
    var birthday: String = "",
    var voice_bio_url: String = "",
    var voice_bio_duration: String = ""
)
