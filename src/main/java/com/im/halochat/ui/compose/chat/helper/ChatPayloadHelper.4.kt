package com.im.halochat.ui.compose.chat.helper

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.cache.UserCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.BotWecomleMsgBean
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.chat.chatWidgets.msg.TransferMsgData
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils

/**
 * 聊天消息载荷工具
 */
object ChatPayloadHelper {

    /**
     * 按消息载荷类型生成消息的摘要文本
     */
    suspend fun setMessage(messageInfo: MessageItemBean): String {
        // Each branch returns a summary string, falling back to an empty string when a payload
        // cannot be parsed.
        return when (messageInfo.payload_type) {
            // 图片
            2 -> LanguageUtils.getUiStringCommon(R.string.a_photo_)
            // 视频
            3 -> LanguageUtils.getUiStringCommon(R.string.a_video_)
            // 语音
            4 -> LanguageUtils.getUiStringCommon(R.string.a_voice_message_)

            // 文件
            5 -> {
                // A malformed file payload is logged and yields an empty name, so the summary is
                // still produced.
                val fileSendBean: FileSendBean? = try {
                    GsonBuilder().create().fromJson<FileSendBean>(
                        messageInfo.payload,
                        object : TypeToken<FileSendBean>() {}.type
                    )
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                LanguageUtils.getUiStringCommon(R.string.a_file_s, fileSendBean?.name ?: "")
            }

            // 表情
            6 -> LanguageUtils.getUiStringCommon(R.string.a_sticker_)
            // 图文混合
            7 -> {
                var photos = 0
                var videos = 0
                val mix = messageInfo.mixMsgContent
                val sources = mix?.sources
                if (mix != null && sources != null) {
                    // Only photo (2) and video (3) sources are counted; other source types add
                    // nothing to the label.
                    for (item in sources) {
                        when (item.payload_type) {
                            2 -> photos++
                            3 -> videos++
                        }
                    }
                }
                // A single photo uses the singular label with no count; two or more get the count
                // as a prefix, e.g. "3 <photos label>".
                val photoPart = if (photos > 0) {
                    val label =
                        if (photos == 1) LanguageUtils.getUiStringCommon(R.string.chat_photo)
                        else "$photos ${LanguageUtils.getUiStringCommon(R.string.a_photos)}"
                    label
                } else ""
                val videoPart = if (videos > 0) {
                    val label =
                        if (videos == 1) LanguageUtils.getUiStringCommon(R.string.a_video)
                        else "$videos ${LanguageUtils.getUiStringCommon(R.string.a_videos)}"
                    label
                } else ""
                val mediaLabel = StringBuilder().apply {
                    if (photoPart.isNotEmpty()) append(photoPart)
                    if (videoPart.isNotEmpty()) {
                        // The "&" separator is added only when both a photo part and a video part
                        // exist.
                        if (isNotEmpty()) append("&")
                        append(videoPart)
                    }
                }.toString()
                val content = mix?.text?.content?.trim().orEmpty()
                // Builds e.g. "[2 <photos label>&<video label>] hi" for two photos, one video and
                // text " hi "; a media-only message gets just the bracketed label, and a text-only
                // one gets the trimmed text.
                when {
                    mediaLabel.isEmpty() && content.isEmpty() -> ""
                    mediaLabel.isEmpty() -> content
                    content.isEmpty() -> if (mediaLabel.isEmpty()) "" else "[$mediaLabel]"
                    else -> "[$mediaLabel] $content"
                }
            }

            // 转账
            603 -> {
                val transferMsgData: TransferMsgData? = try {
                    val type = object : TypeToken<TransferMsgData>() {}.type
                    JSONUtil.toBean(messageInfo.payload, type!!)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                val str = LanguageUtils.getUiStringCommon(R.string.a_transfer_) + " " +
                        transferMsgData?.amount + " " + transferMsgData?.symbol
                // Group chats append the recipient's display name, taken from UserCache first and
                // otherwise fetched by id, with an empty id when sendTo is missing.
                if (SessionUtils.isGroup(messageInfo.chat_id)) {
                    val user = if (UserCache.get(transferMsgData?.sendTo) == null) {
                        val userId = transferMsgData?.sendTo ?: ""
                        UserUtils.getUserInfo(userId)
                    } else {
                        UserCache.get(transferMsgData?.sendTo)
                    }
                    "$str to ${UserUtils.getDisPlayName(user, false)}"
                } else {
                    str
                }
            }

            // 福袋
            601 -> LanguageUtils.getUiStringCommon(R.string.a_luckybox_)

            // 机器人欢迎消息
            703 -> {
                val bot: BotWecomleMsgBean? = try {
                    val type = object : TypeToken<BotWecomleMsgBean>() {}.type
                    JSONUtil.toBean(messageInfo.payload, type!!)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                bot?.title ?: ""
            }

            // 聊天记录
            8, 305 -> "[${LanguageUtils.getUiStringCommon(R.string.a_chat_history)}]"
            709 -> LanguageUtils.getUiStringCommon(R.string.a_bot_transfer_success)
            710 -> LanguageUtils.getUiStringCommon(R.string.a_bot_transfer_fail)
            719 -> LanguageUtils.getUiStringCommon(R.string.a_bot_receive_success)
            else -> {
                // Any type not listed above, plain text included, reads the content field of the
                // payload.
                val payLoadBean: PayLoadBean? = try {
                    GsonBuilder().create().fromJson<PayLoadBean>(
                        messageInfo.payload,
                        object : TypeToken<PayLoadBean>() {}.type
                    )
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                payLoadBean?.content ?: ""
            }
        }
    }
}
