package com.im.halochat.ui.compose.chat.helper

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.cache.LinkCardCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.isMediaTips
import com.im.halochat.ui.call.bean.MediaInfoBean
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.chat.chatWidgets.msg.LinkPreviewParser
import com.im.halochat.ui.compose.chat.chatWidgets.msg.ShareCardData
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.Tools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ChatPayloadHelper {

    /**
     * 分析媒体消息
     */
    suspend fun analysisMediaMessage(messageInfo: MessageItemBean, target: UserInfo): String =
        withContext(Dispatchers.IO) {
            // Type 711 yields an empty string without parsing the payload.
            when (messageInfo.payload_type) {
                711 -> {
                    return@withContext ""
                }
                else -> {
                    // Malformed JSON is not caught here, so the exception reaches the caller. A
                    // null payload gives a null mediaInfo.
                    val mediaInfo = GsonBuilder().create()
                        .fromJson(
                            messageInfo.payload,
                            MediaInfoBean::class.java
                        )
                    analysisMediaTitle(messageInfo, mediaInfo)
                }
            }

        }

    /**
     * 分析媒体标题
     */
    fun analysisMediaTitle(messageInfo: MessageItemBean, mediaInfo: MediaInfoBean?): String {
        // Types outside the media-tip set all read as an ended call before the specific codes are
        // checked.
        if (!messageInfo.payload_type.isMediaTips()) {
            return LanguageUtils.getUiStringCommon(R.string.a_call_ended2)
        }
        return when (messageInfo.payload_type) {
            209 -> LanguageUtils.getUiStringCommon(R.string.a_call_end)
            115, 116 -> LanguageUtils.getUiStringCommon(R.string.a_call_declined2)
            114 -> LanguageUtils.getUiStringCommon(R.string.a_canceled)
            // For 113 and 112, the wording depends on whether the current user owns the message.
            113 -> if (messageInfo.owner_id == HaloUtils.userId) {
                LanguageUtils.getUiStringCommon(R.string.a_no_answer)
            } else {
                LanguageUtils.getUiStringCommon(R.string.a_missed)
            }

            112 -> if (messageInfo.owner_id == HaloUtils.userId) {
                LanguageUtils.getUiStringCommon(R.string.a_outgoing)
            } else {
                LanguageUtils.getUiStringCommon(R.string.a_incoming)
            }

            117 -> LanguageUtils.getUiStringCommon(R.string.a_network_error)
            else -> {
                return LanguageUtils.getUiStringCommon(R.string.a_call_ended2)
            }
        }
    }

    /**
     * 分析媒体描述
     */
    fun analysisMediaDesc(messageInfo: MessageItemBean, data: MediaInfoBean?): String {
        // Non-tip types show the span from call_started_at to now_time; missing fields count as 0.
        if (!messageInfo.payload_type.isMediaTips()) {
            return Tools.formatTimeDiff(
                data?.now_time ?: 0,
                data?.call_started_at ?: 0
            ).toString()
        }
        return when (messageInfo.payload_type) {
            // 209 measures from created_at instead and appends the joined-user count after a
            // middle dot.
            209 -> {
                // 通话结束
                "${
                    Tools.formatTimeDiff(
                        data?.now_time ?: 0,
                        data?.created_at ?: 0
                    )
                }\u00b7${data?.user_count ?: 0} Joined."
            }

            112 -> {
                Tools.formatTimeDiff(
                    data?.now_time ?: 0,
                    data?.call_started_at ?: 0
                ).toString()
            }

            113 -> {
                // 未接来电
                if (messageInfo.owner_id == HaloUtils.userId) {
                    LanguageUtils.getUiStringCommon(R.string.a_try_again)
                } else {
                    LanguageUtils.getUiStringCommon(R.string.a_tap_to_call_back)
                }
            }

            114 -> {
                LanguageUtils.getUiStringCommon(R.string.a_call_canceled2)
            }

            // The owner sees the generic declined text, and the other side is told they declined.
            115, 116 -> {
                if (messageInfo.owner_id == HaloUtils.userId) {
                    LanguageUtils.getUiStringCommon(R.string.a_call_declined2)
                } else {
                    LanguageUtils.getUiStringCommon(R.string.a_you_declined_the_call)
                }
            }

            117 -> {
                // 连接错误
                Tools.formatTimeDiff(
                    data?.now_time ?: 0,
                    data?.call_started_at ?: 0
                ).toString()
            }

            else -> {
                Tools.formatTimeDiff(
                    data?.now_time ?: 0,
                    data?.call_started_at ?: 0
                ).toString()
            }
        }
    }

    /**
     * Returns the localized "you" label when the operator is the current user; an empty name also
     * falls back to that label.
     */
    private fun getOptName(name: String?, operationId: String?): String {
        if (!operationId.isNullOrEmpty() && operationId == HaloUtils.userId) {
            return LanguageUtils.getUiStringCommon(R.string.a_you)
        }
        if (!name.isNullOrEmpty()) {
            return name
        }
        return LanguageUtils.getUiStringCommon(R.string.a_you)
    }


    /**
     * Builds the preview text for a message. Only payload_type 1 is checked for a link card; every
     * other type goes straight to setMessage.
     */
    suspend fun setMessage2(messageInfo: MessageItemBean): String {
        if (messageInfo.payload_type != 1) {
            return setMessage(messageInfo)
        }
        // Parse failures are logged and treated as a null payload instead of being thrown.
        val payLoadBean: PayLoadBean? = try {
            GsonBuilder().create()
                .fromJson<PayLoadBean>(messageInfo.payload, object : TypeToken<PayLoadBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        val linkBean = payLoadBean?.entities?.find { it.type == "link" }
        // With no link entity or a blank url, the raw content is used; an unparseable payload
        // yields "".
        if (linkBean?.url.isNullOrBlank()) return payLoadBean?.content ?: ""
        val card = linkBean?.url?.let { url ->
            LinkCardCache.get(
                url,
                messageInfo.chat_id
            )
        }
        // A cached card is used before any lookup. Types 2, 3 and 4 get localized labels, and any
        // other type falls back to setMessage.
        if (card != null) {
            if (card.isDelete == true) {
                return payLoadBean?.content ?: ""
            }
            if (card.type == 2) {
                return LanguageUtils.getUiStringCommon(R.string.a_contact_s, card.name ?: "")
            } else if (card.type == 3) {
                return LanguageUtils.getUiStringCommon(R.string.a_group_s, card.name ?: "")
            } else if (card.type == 4) {
                return LanguageUtils.getUiStringCommon(
                    R.string.a_halo_docs_s_new,
                    card.title + " " + card.desc ?: ""
                )
            } else {
                return setMessage(messageInfo)
            }
        } else {
            val linkCard = LinkPreviewParser.getLinkPreviewAsync(
                url = linkBean?.url ?: "",
                convSeq = messageInfo.chat_id
            )
            // A null preview is remembered below as a deleted card.
            if (linkCard == null) {
                // A failed preview is cached as a deleted card for this url, so later calls take
                // the cached branch and return the plain content without resolving the link again.
                val matchResult = ShareCardData(0, isDelete = true, url = linkBean?.url ?: "")
                LinkCardCache.put(matchResult)
                return payLoadBean?.content ?: ""
            }
            if (linkCard.type == 2) {
                return LanguageUtils.getUiStringCommon(R.string.a_contact_s, linkCard.name ?: "")
            } else if (linkCard.type == 3) {
                return LanguageUtils.getUiStringCommon(R.string.a_group_s, linkCard.name ?: "")
            } else if (linkCard.type == 4) {
                return LanguageUtils.getUiStringCommon(
                    R.string.a_halo_docs_s_new,
                    linkCard.title + " " + linkCard.desc ?: ""
                )
            } else {
                return setMessage(messageInfo)
            }
        }
    }
}
