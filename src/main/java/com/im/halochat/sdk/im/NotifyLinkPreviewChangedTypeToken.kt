/*
 * Gson type token capturing LinkPreviewChangedNotify from the chat widgets package for JSON
 * deserialization.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.chat.chatWidgets.msg.LinkPreviewChangedNotify

class NotifyLinkPreviewChangedTypeToken : TypeToken<LinkPreviewChangedNotify>()
