/*
 * Three join states: not joined, request pending, or already joined.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

enum class GroupJoinStatus {
    JOIN,
    PENDING,
    JOINED
}
