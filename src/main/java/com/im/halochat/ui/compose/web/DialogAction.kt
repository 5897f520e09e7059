package com.im.halochat.ui.compose.web

import androidx.annotation.DrawableRes

/**
 * 通用 Dialog 操作配置
 */
data class DialogAction(
    val label: String,
    @DrawableRes val icon: Int,
    val onClick: () -> Unit
)
