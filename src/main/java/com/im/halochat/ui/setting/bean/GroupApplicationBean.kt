package com.im.halochat.ui.setting.bean

import androidx.annotation.DrawableRes

/**
 * 群申请列表项: 头像资源 + 名称
 */
data class GroupApplicationBean(
    @DrawableRes val src: Int,
    val name: String
)
