package com.im.halochat.ui.compose.group.groupSetting.review

/**
 * Append new values last, since reordering changes ordinal and compareTo results.
 */
enum class JoinRequestStatus {
    PENDING,     // Đang chờ duyệt
    ACCEPTED,    // Đã đồng ý
    REJECTED
}
