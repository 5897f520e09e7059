package com.im.halochat.ui.setting.bean

/**
 * 分享链接 (/api/v1/user/share, 群邀请链接)
 */
data class ShareUrlBean(
    val url: String? = ""
)
