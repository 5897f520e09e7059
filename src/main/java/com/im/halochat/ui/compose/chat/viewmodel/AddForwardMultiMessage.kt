/*
 * For each target id, queues on the view model an optional forwarded message followed by an
 * optional typed text message. One forward action can therefore reach several chats, each with the
 * same note added after it.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.utils.GsonTools

internal fun addForwardMultiMessage(
    ids: Collection<String>,
    forwardMessagePayLoad: String?,
    forwardMessagePayLoadType: Int?,
    forwardMsgExt: String?,
    forwardMsgOwnerId: String?,
    viewModel: BaseChatViewModel,
    tempText: String?
) {
    // The forward is skipped unless a non-empty payload and a type are both present, and the text
    // is skipped when it is empty, so an id may get neither.
    ids.forEach { id ->
        if (!forwardMessagePayLoad.isNullOrEmpty() && forwardMessagePayLoadType != null) {
            // When no ext is given, a JSON map holding the owner id under forwardUid is built
            // instead.
            val extValue = if (forwardMsgExt.isNullOrEmpty()) {
                GsonTools.toJson(
                    mapOf(
                        "forwardUid" to forwardMsgOwnerId
                    )
                )
            } else {
                forwardMsgExt
            }
            // A type of 0 is sent as 1 and any other type passes unchanged, for example 0 becomes
            // 1 and 5 stays 5.
            viewModel.addForwardMessage(
                id = id,
                payLoad = forwardMessagePayLoad,
                payLoadType = if (forwardMessagePayLoadType == 0) 1 else forwardMessagePayLoadType,
                ext = extValue
            )
        }

        if (!tempText.isNullOrEmpty()) {
            val messageItemBean = MessageItemBean()
            messageItemBean.payload = GsonTools.toJson(
                viewModel.buildPayLoad(tempText, emptyList())
            )
            // Typed text always uses payload type 1, the same value that replaces type 0 above.
            messageItemBean.payload_type = 1
            viewModel.addMessage(
                id = id,
                message = messageItemBean,
                needDelay = true
            )
        }
    }
}
