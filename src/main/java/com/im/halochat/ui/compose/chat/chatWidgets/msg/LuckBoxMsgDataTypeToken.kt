/*
 * Gson TypeToken that lets JSON deserialize directly into LuckBoxMsgData.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.google.gson.reflect.TypeToken

class LuckBoxMsgDataTypeToken : TypeToken<LuckBoxMsgData>() {

}
