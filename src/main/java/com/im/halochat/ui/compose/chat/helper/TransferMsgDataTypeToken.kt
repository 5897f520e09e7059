/*
 * Gson type token capturing TransferMsgData so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.chat.chatWidgets.msg.TransferMsgData

class TransferMsgDataTypeToken : TypeToken<TransferMsgData>()
