/*
 * Immutable screen state holding join requests; list starts empty, each flag false.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

data class JoinRequestStateContent(
    val requests: List<JoinRequestItem> = emptyList(),
    val isMultiSelectMode: Boolean = false,
    val isAllSelected: Boolean = false,
    val isLoading: Boolean = false
)
