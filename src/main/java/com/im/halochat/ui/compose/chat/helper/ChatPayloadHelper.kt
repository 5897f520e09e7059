package com.im.halochat.ui.compose.chat.helper

import android.util.Log
import android.util.SizeF
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.runtime.snapshots.SnapshotStateSet
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.theme.haloT5
import com.im.halochat.theme.textLink
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.MsgUtils
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

object ChatPayloadHelper {
    private val _retryChatIdSet = mutableStateSetOf<String>()
    val retryChatIdSet: SnapshotStateSet<String> = _retryChatIdSet
    /**
     * Caps both sides at 500 and lifts the shorter side to 130. For 1000x200: fit gives 500x100,
     * the minimum lift of 1.3 gives 650x130, and the clamp below gives 500x130, so extreme aspect
     * ratios are not kept.
     */
    fun getScaledSize(width: Int, height: Int): SizeF {
        val imageSize = SizeF(
            width.toFloat(),
            height.toFloat()
        )
        val maxSize = SizeF(500f, 500f)
        val minSize = SizeF(130f, 130f)
        val scaledSize = imageSize.scaledToFit(maxSize, minSize)
        // This clamp is needed because the minimum-size lift in scaledToFit can push the other
        // side past maxSize.
        return SizeF(
            min(scaledSize.width, maxSize.width),
            min(scaledSize.height, maxSize.height)
        )
    }

    fun SizeF.scaledToFit(
        maxSize: SizeF,
        minSize: SizeF = SizeF(0f, 0f)
    ): SizeF {
        // Return zero if original size is zero or negative
        if (width <= 0 || height <= 0) return SizeF(0f, 0f)
        // Compute the scale-to-fit factor:
        val scaleX = maxSize.width / width
        val scaleY = maxSize.height / height
        // The smaller ratio is used so that both sides fit inside maxSize.
        val minScaleFactor = min(scaleX, scaleY)
        // Do not scale beyond 1.0 (i.e. preserve original size if it fits)
        val scaleFactor = min(minScaleFactor, 1f)
        var scaledWidth = width * scaleFactor
        var scaledHeight = height * scaleFactor
        // If the scaled size is too small, adjust to meet min size
        if (scaledWidth < minSize.width || scaledHeight < minSize.height) {
            // scaledWidth and scaledHeight are positive here because width and height passed the
            // check above. With the default zero minSize this branch is never entered.
            val minScaleX = minSize.width / scaledWidth
            val minScaleY = minSize.height / scaledHeight
            // The larger ratio is used so that both sides reach the minimum. The other side may
            // then exceed maxSize.
            val minReqScaleFactor = max(minScaleX, minScaleY)
            scaledWidth *= minReqScaleFactor
            scaledHeight *= minReqScaleFactor
        }
        // Return rounded size (ties round to even)
        return SizeF(round(scaledWidth), round(scaledHeight))
    }

    fun analysisPayload(
        msg: MessageItemBean,
        themColor: Color,
        isMe: Boolean,
        at_read_list: List<String>,
        showAt: Boolean = true
    ): Pair<AnnotatedString, Map<String, InlineTextContent>> {
        // A null payload is treated as empty text.
        val content = msg.payload ?: ""
        val payLoadBean: PayLoadBean? = try {
            val type = object : TypeToken<PayLoadBean>() {}.type
            JSONUtil.toBean(content, type!!)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->${e.message}")
            null
        }
        // A payload that cannot be parsed is shown as plain text with no inline content.
        if (payLoadBean == null) return AnnotatedString(content) to emptyMap()
        val entities = payLoadBean.entities ?: emptyList()
        // 合并自定义的 entities 和解析出来的 mention entities
        val mentionUsernameEntities =
            MentionUsernameParser.buildMentionUsernameEntities(payLoadBean.content, entities)
        // 合并 entities 后按照 offset 进行排序
        payLoadBean.entities = (entities + mentionUsernameEntities).sortedBy { it.offset }
        val inlineContent = mutableMapOf<String, InlineTextContent>()
        return buildAnnotatedString {
            var currentIndex = 0
            payLoadBean.entities?.forEachIndexed { index, entity ->
                val start = entity.offset
                // The bound is written as length minus entity.length so that offset plus length is
                // never summed before it is checked. A rejected entity keeps its text, and that
                // text is emitted later as plain text.
                if (start < 0 || entity.length < 0 ||
                    start > payLoadBean.content.length - entity.length
                ) {
                    return@forEachIndexed
                }
                val end = entity.offset + entity.length
                // 非@部分的文本
                if (currentIndex < start) {
                    append(payLoadBean.content.substring(currentIndex, start))
                }
                val nameOrUrl = payLoadBean.content.substring(start, end)
                Log.d("TAG", "analysisAtSpannable: ++++++++++++++++++++++ ${entity.type} , ${entity.user}")
                // 按 entity 类型分别处理
                when (entity.type) {
                    "mention" -> {
                        if (showAt) {
                            analysisAtSpannable(
                                inlineContent = inlineContent,
                                index = index,
                                builder = this,
                                entity = entity,
                                themColor = themColor,
                                nameOrUrl = nameOrUrl,
                                isMe = isMe,
                                at_read_list = at_read_list
                            )
                        } else {
                            append(nameOrUrl)
                        }
                    }

                    "mention_username" -> {
                        if (showAt) {
                            analysisMentionUsernameSpannable(
                                builder = this,
                                entity = entity,
                                themColor = themColor,
                                nameOrUrl = nameOrUrl
                            )
                        } else {
                            append(nameOrUrl)
                        }

                    }

                    "link" -> {
                        analysisLinkSpannable(
                            builder = this, entity = entity, themColor = textLink, nameOrUrl = nameOrUrl
                        )
                    }
                }
                // Advances the cursor in content coordinates. The builder can run longer than
                // content because mentions add spaces and a dot.
                currentIndex = end
            }
            if (currentIndex < payLoadBean.content.length) {
                append(payLoadBean.content.substring(currentIndex))
            }
            // The edited marker is appended after all content, outside every entity range.
            if (MsgUtils.isEdited(msg)) {
                withStyle(
                    SpanStyle(
                        color = haloT5, fontSize = 14.sp, fontWeight = FontWeight.W400
                    )
                ) {
                    append(LanguageUtils.getUiStringCommon(R.string.a_edited))
                }
            }
        } to inlineContent
    }

    private fun analysisLinkSpannable(
        builder: AnnotatedString.Builder,
        entity: Entity,
        themColor: Color,
        nameOrUrl: String
    ) {
        // 设置 link 样式
        builder.pushStyle(
            SpanStyle(
                color = themColor, fontWeight = FontWeight.Medium
            )
        )
        builder.append(nameOrUrl)
        builder.pop()
        // This annotation must come after the append. nameOrUrl has exactly entity.length chars,
        // so the range covers only the text just appended, in builder coordinates.
        builder.addStringAnnotation(
            tag = "link",
            annotation = entity.url ?: "",
            start = builder.length - entity.length,
            end = builder.length
        )
    }

    /**
     * 解析 entity 类型为 mention 的片段
     *
     * @param inlineContent  行内 composable 映射
     * @param index          entity 的序号（用于生成唯一 id）
     * @param builder        AnnotatedString.Builder
     * @param entity         当前 entity
     * @param themColor      主题色
     * @param nameOrUrl      用户昵称
     * @param isMe           是否是自己发送的消息
     * @param at_read_list   已读用户 id 列表
     */
    private fun analysisAtSpannable(
        inlineContent: MutableMap<String, InlineTextContent>,
        index: Int,
        builder: AnnotatedString.Builder,
        entity: Entity,
        themColor: Color,
        nameOrUrl: String,
        isMe: Boolean,
        at_read_list: List<String>
    ) {
        val myId = HaloUtils.getUserId()

        // The leading space sits outside the annotation range added below.
        builder.append(" ")

        // 设置 tag 样式：若 @ 给自己，则名称用白色；否则用主题色
        builder.pushStyle(
            SpanStyle(
                color = if (entity.user?.user_id == myId) Color.White else themColor
            )
        )
        builder.append(nameOrUrl)
        builder.pop()

        // Tagging the current user as "mention_me" lets click handling tell self-mentions apart
        // from others.
        builder.addStringAnnotation(
            tag = if (entity.user?.user_id == myId) "mention_me" else "mention",
            annotation = entity.user?.user_id ?: "",
            start = builder.length - entity.length,
            end = builder.length
        )

        // 处理已读状态标记
        if (isMe && entity.user?.user_id != "*" && entity.user?.user_id != HaloUtils.getUserId()) {
            if (entity.user?.isGroupMember == true) {

                // The id comes from the entity index, so it is unique within one message. The
                // inlineContent key must equal the id passed to appendInlineContent.
                val id = "dot_$index"
                builder.appendInlineContent(id, "[dot]")
                // The 14sp placeholder holds the 4dp start padding plus the 6dp scaled dot.
                inlineContent[id] = InlineTextContent(
                    placeholder = Placeholder(
                        width = 14.sp, height = 14.sp, placeholderVerticalAlign = PlaceholderVerticalAlign.Center
                    )
                ) {
                    Box(
                        modifier = Modifier.padding(start = 4.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // 根据 at_read_list 列表，显示绿色已读或灰色未读标记
                        if (at_read_list.contains(entity.user?.user_id)) {
                            Box(
                                Modifier
                                    .size(6.dp.scale())
                                    .clip(CircleShape)
                                    .background(localTheme.current.green)
                            )
                        } else {
                            Box(
                                Modifier
                                    .size(6.dp.scale())
                                    .clip(CircleShape)
                                    .border(width = 1.dp, color = Color.Gray, shape = CircleShape)
                            )
                        }
                    }
                }
                // Returning here skips the trailing space, because the dot's start padding gives
                // the gap instead.
                return
            }
        }

        // This trailing space is reached only when no dot was added.
        builder.append(" ")
    }

    private fun analysisMentionUsernameSpannable(
        builder: AnnotatedString.Builder,
        entity: Entity,
        themColor: Color,
        nameOrUrl: String
    ) {
        builder.pushStyle(SpanStyle(color = themColor))
        builder.append(nameOrUrl)
        builder.pop()
        builder.addStringAnnotation(
            tag = "mention_username",
            annotation = entity.url ?: "",
            start = builder.length - entity.length,
            end = builder.length
        )
    }
}
