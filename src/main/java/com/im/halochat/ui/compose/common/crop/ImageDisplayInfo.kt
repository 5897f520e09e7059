package com.im.halochat.ui.compose.common.crop

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

/**
 * 图片在容器中的显示信息：显示尺寸、左上角偏移、显示像素 / 原图像素的缩放比
 */
data class ImageDisplayInfo(
    val displaySize: Size,
    val offset: Offset,
    val scale: Float,
)
