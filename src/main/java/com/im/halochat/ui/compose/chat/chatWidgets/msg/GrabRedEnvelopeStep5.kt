/*
 * Hides the loading indicator through the shared LoadingUtils instance.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.im.halochat.utils.LoadingUtils

fun grabRedEnvelopeStep5() {
    LoadingUtils.instance.dismissLoading()
}
