/*
 * Holds a message and, when invoked, returns a toast screen effect showing it.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import com.im.halochat.base.CommonScreenEffect

private class ShowErrorToastEffect(private val msg: String) {
    suspend operator fun invoke() = CommonScreenEffect.ShowToast(msg)
}
