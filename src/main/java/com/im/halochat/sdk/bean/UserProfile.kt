package com.im.halochat.sdk.bean

/**
 * 设置用户信息
 */
data class UserProfile(var user_id: String? = "",
                       var update_profile: Map<String, Any> = mutableMapOf())
