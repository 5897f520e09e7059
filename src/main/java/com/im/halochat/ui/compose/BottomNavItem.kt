package com.im.halochat.ui.compose

import androidx.annotation.DrawableRes

/**
 * 首页底部标签：标题、未选中与选中时的图标
 */
data class BottomNavItem(
    val title: String,
    @DrawableRes val icon: Int,
    @DrawableRes val icon_select: Int,
)
