/*
 * Holds one media search grid cell: the message, display data such as a month badge flag, and the
 * month it labels.
 */
package com.im.halochat.ui.compose.search

import com.im.halochat.sdk.bean.MessageItemBean

internal data class SearchMediaGridCell(
    val message: MessageItemBean,
    val fileId: String,
    val createdAt: Long,
    val showMonthBadge: Boolean,
    val monthLabelMillis: Long,
    val isVideo: Boolean,
)
