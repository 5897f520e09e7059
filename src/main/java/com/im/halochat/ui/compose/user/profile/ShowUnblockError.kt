/*
 * Shows an exception's message as a toast; a null message appears as "null".
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.utils.ToastUtil

inline fun showUnblockError(e: Exception) {
    ToastUtil.show(e.message.toString())
}
