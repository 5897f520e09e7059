/*
 * Holds a message and, when invoked, returns a toast screen effect carrying that message
 * unchanged.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import com.im.halochat.base.CommonScreenEffect

private class FailedToastEffect(private val msg: String) {
    suspend operator fun invoke() = CommonScreenEffect.ShowToast(msg)
}
