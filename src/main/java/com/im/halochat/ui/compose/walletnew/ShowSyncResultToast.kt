/*
 * Turns a sync result into user feedback: the boolean picks one of two localized strings, and that
 * one message is passed to ToastUtil.
 */
package com.im.halochat.ui.compose.walletnew

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

/**
 * 通过 ToastUtil 展示同步结果（成功/失败文案来自 LanguageUtils）。
 * 须在主线程调用。
 */
internal suspend fun showSyncResultToast(success: Boolean) {
    val message = if (success) {
        com.im.halochat.launage.LanguageUtils.getUiStringCommon(R.string.a_wallet_sync_success)
    } else {
        com.im.halochat.launage.LanguageUtils.getUiStringCommon(R.string.a_wallet_sync_fail)
    }
    ToastUtil.show(message)
}
