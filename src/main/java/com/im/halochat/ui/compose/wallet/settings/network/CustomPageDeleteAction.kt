/*
 * Delete callback for custom rows that only shows a fixed toast message.
 */
package com.im.halochat.ui.compose.wallet.settings.network

import com.im.halochat.utils.ToastUtil

internal object CustomPageDeleteAction : () -> Unit {

    override fun invoke() {
        ToastUtil.show("onDelete")
    }

}
