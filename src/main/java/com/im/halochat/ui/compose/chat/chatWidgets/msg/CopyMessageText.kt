/*
 * Extracts a message's plain text by payload type and copies it to the clipboard under a localized
 * label; unknown types, unparsable payloads and empty text copy nothing.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import android.content.Context
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.BotWecomleMsgBean
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.Tools

suspend fun copyMessageText(
    msg: MessageItemBean,
    context: Context,
) {

    // Type 1 decodes the payload as PayLoadBean, type 7 reads the mixed message text, and bot
    // types decode as BotWecomleMsgBean; each branch yields its content or null.
    val textContent = when (msg.payload_type) {
        1 -> {
            // Parse failures are logged and become null instead of throwing, so a bad payload ends
            // quietly.
            try {
                JSONUtil.toBean(
                    msg.payload, object : TypeToken<PayLoadBean>() {}.type
                ) as PayLoadBean?
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->" + e.message)
                null
            }
                ?.content
        }

        7 -> {
            msg.mixMsgContent?.text?.content
        }

        703 -> {
            try {
                JSONUtil.toBean(
                    msg.payload,
                    object : TypeToken<BotWecomleMsgBean>() {}.type
                ) as BotWecomleMsgBean?
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->" + e.message)
                null
            }?.content
        }

        712,
        720,
        721,
        716,
        717,
        718,
            -> {

            try {
                JSONUtil.toBean(
                    msg.payload,
                    object : TypeToken<BotWecomleMsgBean>() {}.type
                ) as BotWecomleMsgBean?
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->" + e.message)
                null
            }?.content

        }

        else -> null
    }.let {
        // Folds zero-length text into null so the single check below covers both missing and empty
        // content.
        if ((it?.length ?: 0) > 0) it else null
    }

    if (textContent != null) {
        Tools.copy(
            textContent, context,
            LanguageUtils.getUiStringCommon(R.string.chat_messageText)
        )
    }

}
