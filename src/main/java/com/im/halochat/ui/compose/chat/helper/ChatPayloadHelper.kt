/*
 * Turns chat message payloads into display text, and builds outgoing payloads from typed text.
 * Incoming JSON is parsed into beans with Gson or JSONUtil. User names are resolved through
 * UserCache, and the suspend paths fall back to UserUtils.getUserInfo on a cache miss. Localized
 * templates from LanguageUtils are then filled in, either as plain summaries (analysisMessage,
 * setMessage, setMessage2, media titles) or as Compose AnnotatedStrings. For the styled text,
 * analysisPayload renders a text message's entities, and analysisSystemMsgWithIcon hands group
 * notices to the build helpers, which splice bold, USER-annotated names into a template at a
 * placeholder character. A Compose-observable set of chat ids flagged for retry is also kept here,
 * and it changes only through updateRetryChatId.
 */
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
import com.google.gson.GsonBuilder
import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.isSystemTipsNew
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.call.bean.SendPermissionBean
import com.im.halochat.ui.chat.bean.DisBandGroupBean
import com.im.halochat.ui.chat.bean.GroupAddUserBean
import com.im.halochat.ui.chat.bean.InviteOrRemoveGroupBean
import com.im.halochat.ui.chat.bean.JoinGroupQrCode
import com.im.halochat.ui.chat.bean.QuitMemberBean
import com.im.halochat.ui.chat.bean.UpdateGroupBean
import com.im.halochat.ui.chat.bean.UpdateGroupNewBean
import com.im.halochat.ui.compose.bean.CoinGrabBean
import com.im.halochat.ui.compose.bean.GroupAdminChangedBean
import com.im.halochat.ui.compose.bean.GroupDesChangeBean
import com.im.halochat.ui.compose.bean.GroupDesCloseChangeBean
import com.im.halochat.ui.compose.bean.GroupDesOpenChangeBean
import com.im.halochat.ui.compose.bean.GroupOwnerTransferBean
import com.im.halochat.ui.compose.bean.GroupScreenChangeBean
import com.im.halochat.ui.mine.bean.PushDateBean
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils
import java.lang.reflect.Type
import com.im.halochat.cache.LinkCardCache
import com.im.halochat.sdk.isMediaTips
import com.im.halochat.ui.call.bean.MediaInfoBean
import com.im.halochat.ui.compose.chat.chatWidgets.msg.LinkPreviewParser
import com.im.halochat.ui.compose.chat.chatWidgets.msg.ShareCardData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.im.halochat.sdk.bean.BotWecomleMsgBean
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.compose.chat.chatWidgets.msg.TransferMsgData
import com.im.halochat.utils.SessionUtils
import com.im.halochat.ui.chat.bean.Member
import com.im.halochat.theme.TextLink
import com.im.halochat.sdk.im.StickerManager
import com.im.halochat.ui.compose.chat.chatWidgets.detectLinks
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 聊天消息载荷工具
 */


/*
 * Builds styled annotated text for permission, description, admin and ownership changes in group chats.
 */

// Builds styled annotated strings for group and lucky-box messages, builds
// message payloads, and tracks the set of chat ids awaiting retry.

object ChatPayloadHelper {
    /**
     * Backing set of chat ids flagged for retry. Being a snapshot-state set, any composable that
     * reads it recomposes when updateRetryChatId adds or removes an id, and updateRetryChatId is
     * the only writer here.
     */
    private val _retryChatIdSet = mutableStateSetOf<String>()
    /**
     * Exposes the same set instance rather than a copy, so readers observe every change. Its
     * declared type is still SnapshotStateSet, so the type alone does not stop a holder from
     * changing it.
     */
    val retryChatIdSet: SnapshotStateSet<String> = _retryChatIdSet
    /**
     * Maps an image's pixel size to a display size bounded at 500 on each side, with a 130 floor
     * applied inside scaledToFit. Example: 1000 x 400 scales by 0.5 to 500 x 200, which passes
     * both limits and is returned unchanged.
     */
    fun getScaledSize(width: Int, height: Int): SizeF {
        val imageSize = SizeF(
            width.toFloat(),
            height.toFloat()
        )
        val maxSize = SizeF(500f, 500f)
        val minSize = SizeF(130f, 130f)
        // The minimum step inside scaledToFit can push one side past 500 again, which is why both
        // sides are clamped below. Example: 2000 x 100 fits to 500 x 25; 25 is under 130, so both
        // sides grow by 5.2 to 2600 x 130, and the clamp returns 500 x 130, which no longer keeps
        // the original ratio.
        val scaledSize = imageSize.scaledToFit(maxSize, minSize)
        return SizeF(
            min(scaledSize.width, maxSize.width),
            min(scaledSize.height, maxSize.height)
        )
    }

    /**
     * Shrinks the size to fit maxSize, but never enlarges it past its original size. If either
     * side then falls below minSize, both sides are enlarged by the same factor until both reach
     * it. That second step can exceed maxSize, so a caller that needs a hard cap must clamp
     * afterwards, as getScaledSize does.
     */
    fun SizeF.scaledToFit(
        maxSize: SizeF,
        minSize: SizeF = SizeF(0f, 0f)
    ): SizeF {
        // Return zero if original size is zero or negative
        if (width <= 0 || height <= 0) return SizeF(0f, 0f)
        // Compute the scale-to-fit factor:
        val scaleX = maxSize.width / width
        val scaleY = maxSize.height / height
        // The smaller ratio is the one that makes both sides fit. Example: 1000 x 400 into 500 x
        // 500 gives scaleX 0.5 and scaleY 1.25, so 0.5 is chosen and the result is 500 x 200.
        val minScaleFactor = min(scaleX, scaleY)
        // Do not scale beyond 1.0 (i.e. preserve original size if it fits)
        val scaleFactor = min(minScaleFactor, 1f)
        var scaledWidth = width * scaleFactor
        var scaledHeight = height * scaleFactor
        // If the scaled size is too small, adjust to meet min size
        if (scaledWidth < minSize.width || scaledHeight < minSize.height) {
            val minScaleX = minSize.width / scaledWidth
            val minScaleY = minSize.height / scaledHeight
            val minReqScaleFactor = max(minScaleX, minScaleY)
            scaledWidth *= minReqScaleFactor
            scaledHeight *= minReqScaleFactor
        }
        // Return rounded size (ties round to even)
        return SizeF(round(scaledWidth), round(scaledHeight))
    }

    /**
     * Renders a text message payload as an AnnotatedString plus the inline-content map that
     * Compose Text needs for placeholders. Entity ranges are styled and tagged "mention",
     * "mention_me", "mention_username" or "link" so that tap handlers can find them by annotation
     * tag. Text between entities is copied as it is, and an edited label is appended when MsgUtils
     * reports an edit.
     */
    fun analysisPayload(
        msg: MessageItemBean,
        themColor: Color,
        isMe: Boolean,
        at_read_list: List<String>,
        showAt: Boolean = true
    ): Pair<AnnotatedString, Map<String, InlineTextContent>> {
        // A null payload is treated as empty text. It then fails to parse or yields no entities,
        // so the caller gets a blank string rather than an exception.
        val content = msg.payload ?: ""
        val payLoadBean: PayLoadBean? = try {
            val type = object : TypeToken<PayLoadBean>() {}.type
            JSONUtil.toBean(content, type!!)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->${e.message}")
            null
        }
        // If parsing fails, the raw payload string is shown unstyled with an empty inline map, so
        // the caller still gets something to render.
        if (payLoadBean == null) return AnnotatedString(content) to emptyMap()
        // Entities from the payload are merged with mention_username entities found by
        // MentionUsernameParser in the content, then sorted by offset. The loop below relies on
        // that order to copy the gaps between entities.
        val entities = payLoadBean.entities ?: emptyList()
        // 合并自定义的 entities 和解析出来的 mention entities
        val mentionUsernameEntities =
            MentionUsernameParser.buildMentionUsernameEntities(payLoadBean.content, entities)
        // 合并 entities 后按照 offset 进行排序
        payLoadBean.entities = (entities + mentionUsernameEntities).sortedBy { it.offset }
        // Filled by analysisAtSpannable while the builder block runs. buildAnnotatedString runs
        // its block immediately, so the map is complete by the time it is paired with the result.
        val inlineContent = mutableMapOf<String, InlineTextContent>()
        return buildAnnotatedString {
            // Offset in the content up to which text has already been emitted. Text from here to
            // the next entity's offset is appended verbatim before that entity.
            var currentIndex = 0
            // The index passed on is the position in the merged, sorted list. It keys the inline
            // dot ids, so it stays unique within one message.
            payLoadBean.entities?.forEachIndexed { index, entity ->
                val start = entity.offset
                // Skips entities whose range falls outside the content: a negative offset or
                // length, or an end past the string. Example: content length 10 with offset 7 and
                // length 4 gives 7 > 6, so that entity is dropped and its characters come out
                // later as plain gap or tail text.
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
                // The entity text is cut straight from the content, so its length always equals
                // entity.length. Each helper relies on this when it computes the annotation start
                // as builder.length minus entity.length.
                val nameOrUrl = payLoadBean.content.substring(start, end)
                Log.d("TAG", "analysisAtSpannable: ++++++++++++++++++++++ ${entity.type} , ${entity.user}")
                // 按 entity 类型分别处理
                when (entity.type) {
                    "mention" -> {
                        // With showAt false, mentions are appended as plain text, with no color,
                        // no annotation, no spaces and no read dot.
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
                        // mention_username entities get the same showAt switch as mentions, but
                        // never get a read dot.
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
                        // Links are always colored with the shared textLink color; the themColor
                        // argument is not used for them.
                        analysisLinkSpannable(
                            builder = this, entity = entity, themColor = textLink, nameOrUrl = nameOrUrl
                        )
                    }
                }
                // currentIndex advances even for entity types not matched above. The text of such
                // an entity is therefore not appended, since no branch wrote it.
                currentIndex = end
            }
            // Appends the tail after the last entity, or the whole content when there are no
            // usable entities.
            if (currentIndex < payLoadBean.content.length) {
                append(payLoadBean.content.substring(currentIndex))
            }
            // The edited label goes after the content, in the haloT5 color at 14 sp and normal
            // weight, so it reads as metadata rather than message text.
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

    /**
     * Appends the link text in medium weight and tags exactly that range with "link". The
     * annotation carries entity.url, or an empty string when the URL is null.
     */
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
        // The range is computed after the append. Because nameOrUrl has entity.length characters,
        // builder.length minus entity.length is where the link text began.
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
        // The current user's id, compared with the mentioned user to choose white text and the
        // mention_me tag for self mentions.
        val myId = HaloUtils.getUserId()

        // The leading space separates the mention from the text before it. It lies outside the
        // styled and annotated range.
        builder.append(" ")

        // 设置 tag 样式：若 @ 给自己，则名称用白色；否则用主题色
        builder.pushStyle(
            SpanStyle(
                color = if (entity.user?.user_id == myId) Color.White else themColor
            )
        )
        builder.append(nameOrUrl)
        builder.pop()

        // The range covers only the name, not the leading space, because entity.length equals the
        // name's length. Tap handlers read the user id from the annotation, which is empty when
        // the entity has no user.
        builder.addStringAnnotation(
            tag = if (entity.user?.user_id == myId) "mention_me" else "mention",
            annotation = entity.user?.user_id ?: "",
            start = builder.length - entity.length,
            end = builder.length
        )

        // 处理已读状态标记
        if (isMe && entity.user?.user_id != "*" && entity.user?.user_id != HaloUtils.getUserId()) {
            // Mentioned users not flagged as group members get no dot and take the trailing-space
            // path below.
            if (entity.user?.isGroupMember == true) {

                // The index makes the id unique per mention, so two mentions in one message each
                // get their own entry in the inline map.
                val id = "dot_$index"
                // "[dot]" is only the alternate text for the placeholder; Compose Text draws the
                // lambda stored under this id in its place.
                builder.appendInlineContent(id, "[dot]")
                // The placeholder is a 14 sp square, vertically centered on the line. Inside it, a
                // dot of 6 dp (run through scale) sits at top start with 4 dp of start padding.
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
                            // A filled dot in the theme's green marks a mentioned user who is in
                            // at_read_list.
                            Box(
                                Modifier
                                    .size(6.dp.scale())
                                    .clip(CircleShape)
                                    .background(localTheme.current.green)
                            )
                        } else {
                            // A gray one-dp outline marks a mentioned user not yet in
                            // at_read_list.
                            Box(
                                Modifier
                                    .size(6.dp.scale())
                                    .clip(CircleShape)
                                    .border(width = 1.dp, color = Color.Gray, shape = CircleShape)
                            )
                        }
                    }
                }
                // Returning here skips the trailing space, so the dot rather than a space follows
                // the name.
                return
            }
        }

        // Trailing space for every mention that did not get a dot, including mentions of oneself
        // and "*".
        builder.append(" ")
    }

    /**
     * Styles a mention_username entity with the theme color and tags its range "mention_username",
     * with entity.url (or empty) as the annotation. Unlike mentions, it adds no surrounding spaces
     * and no read dot.
     */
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


    /**
     * 解析消息的展示文本。
     * 系统通知按 payload_type 拼出提示语；其余情况 isCopy=true 走 setMessage，isCopy=false 走 setMessage2。
     */
    suspend fun analysisMessage(messageInfo: MessageItemBean, isCopy: Boolean = false): String {
        // Builds a plain-text summary of a message. payload_type 713 always maps to the
        // unknown-message text. System tips recognized by isSystemTipsNew are formatted from their
        // JSON payload, with names resolved per user id. Everything else goes to setMessage when
        // isCopy is true, or to setMessage2 otherwise. The method is suspend because name lookups
        // may call UserUtils.getUserInfo on a cache miss.
        val payloadJson = messageInfo.payload

        // ── 工具函数：统一 Gson/JSONUtil 解析 ──────────────────────────
        fun <T> gson(type: Type): T? = try {
            GsonBuilder().create().fromJson<T>(payloadJson, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->${e.message}"); null
        }

        fun <T> json(type: Type): T? = try {
            JSONUtil.toBean(payloadJson, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->${e.message}"); null
        }

        // ── 工具函数：获取用户显示名（优先本地缓存，未命中时用 UserUtils.getUserInfo）──
        suspend fun userName(id: String?): Pair<UserInfo?, String> {
            val info = UserCache.get(id) ?: UserUtils.getUserInfo(id ?: "")
            val name = UserUtils.getDisPlayName(info, false)
            return info to name
        }

        // ── 群成员名字列表（同时回写成员的 user_name）─────────────────
        suspend fun members(bean: InviteOrRemoveGroupBean): List<String?> {
            return bean.member.also { list ->
                list.forEach { m ->
                    val (_, name) = userName(m.user_id)
                    m.user_name = name
                }
            }.map { it.user_name }
        }

        // ── 无法生成系统提示时，交给 setMessage / setMessage2 ─────────
        suspend fun fallback(): String = if (isCopy) setMessage(messageInfo) else setMessage2(messageInfo)

        // ── 未知消息 ──────────────────────────────────────────────────
        if (messageInfo.payload_type == 713) {
            return LanguageUtils.getUiStringCommon(R.string.a_unknown_message)
        }

        // ── 系统通知类型 ──────────────────────────────────────────────
        if (isSystemTipsNew(messageInfo)) {
            when (messageInfo.payload_type) {

                // The creator's name comes from HaloUtils.getName(), the current user, not from
                // the payload.
                201 -> // 创建群
                    return LanguageUtils.getUiStringCommon(R.string.a_group_create_tips, HaloUtils.getName())

                202 -> { // 修改群名
                    // The name lookup runs before the null check, with an empty id when parsing
                    // failed; the bean is only required afterwards.
                    val bean = gson<UpdateGroupBean>(object : TypeToken<UpdateGroupBean>() {}.type)
                    val (_, name) = userName(bean?.user_id ?: "")
                    bean?.user_name = name
                    // After the null check, the formatted text uses the resolved user name plus
                    // the old and new group names from the payload.
                    bean ?: return fallback()
                    return LanguageUtils.getUiStringCommon(R.string.a_group_change_tips, bean.user_name, bean.old_group_name, bean.group_name)
                }

                203 -> { // 解散群
                    val bean = gson<DisBandGroupBean>(object : TypeToken<DisBandGroupBean>() {}.type)
                    val (info, name) = userName(bean?.user_id ?: "")
                    // The name is overwritten only when user info was found. Otherwise the
                    // user_name already in the payload is kept.
                    if (info != null) bean?.user_name = name
                    bean ?: return fallback()
                    return LanguageUtils.getUiStringCommon(R.string.a_group_disband_tips, bean.user_name)
                }

                // members() runs only after the elvis check passes, and it changes the bean's
                // member names in place.
                204 -> { // 邀请入群
                    val bean = gson<InviteOrRemoveGroupBean>(object : TypeToken<InviteOrRemoveGroupBean>() {}.type)
                    val (_, name) = userName(bean?.user_id ?: "")
                    bean?.user_name = name
                    val mems = members(bean ?: return fallback())
                    // An empty member list yields an empty string rather than the fallback text.
                    if (mems.isEmpty()) return ""
                    // invite_total_count, not the member list length, picks the template. Example:
                    // a count of 5 uses a_group_invite_more with the first three names and 5 - 3 =
                    // 2 as the remaining count.
                    return when (bean.invite_total_count) {
                        1 -> LanguageUtils.getUiStringCommon(R.string.a_group_invite_1, bean.user_name, mems[0])
                        2 -> LanguageUtils.getUiStringCommon(R.string.a_group_invite_2, bean.user_name, mems[0], mems[1])
                        3 -> LanguageUtils.getUiStringCommon(R.string.a_group_invite_3, bean.user_name, mems[0], mems[1], mems[2])
                        else -> {
                            val more = bean.invite_total_count - 3
                            LanguageUtils.getUiStringCommon(R.string.a_group_invite_more, bean.user_name, mems[0], mems[1], mems[2], more)
                        }
                    }
                }

                205 -> { // 移出群成员
                    val bean = gson<InviteOrRemoveGroupBean>(object : TypeToken<InviteOrRemoveGroupBean>() {}.type)
                    val (_, name) = userName(bean?.user_id ?: "")
                    bean?.user_name = name
                    val mems = members(bean ?: return fallback())
                    if (mems.isEmpty()) return ""
                    // Same scheme for removals, keyed on remove_total_count. Example: a count of 4
                    // lists three names and passes 1 as the remainder.
                    return when (bean.remove_total_count) {
                        1 -> LanguageUtils.getUiStringCommon(R.string.a_group_removed_1, bean.user_name, mems[0])
                        2 -> LanguageUtils.getUiStringCommon(R.string.a_group_removed_2, bean.user_name, mems[0], mems[1])
                        3 -> LanguageUtils.getUiStringCommon(R.string.a_group_removed_3, bean.user_name, mems[0], mems[1], mems[2])
                        else -> {
                            val more = bean.remove_total_count - 3
                            LanguageUtils.getUiStringCommon(R.string.a_group_removed_more, bean.user_name, mems[0], mems[1], mems[2], more)
                        }
                    }
                }

                206 -> { // 成员退群
                    val bean = gson<QuitMemberBean>(object : TypeToken<QuitMemberBean>() {}.type)
                    val (info, name) = userName(bean?.user_id ?: "")
                    // The parsed user_name is replaced only when both the info and the bean exist.
                    if (info != null && bean != null) bean.user_name = name
                    bean ?: return fallback()
                    return LanguageUtils.getUiStringCommon(R.string.a_left_group_member, bean.user_name)
                }

                210 -> { // 加入群
                    // If the bean is null or the template lookup throws, nothing is returned here.
                    // Execution then reaches the general setMessage or setMessage2 call at the
                    // end.
                    val bean = gson<JoinGroupQrCode>(object : TypeToken<JoinGroupQrCode>() {}.type)
                    val (_, name) = userName(bean?.user_id ?: "")
                    bean?.user_name = name
                    if (bean != null) {
                        try { return LanguageUtils.getUiStringCommon(R.string.a_join_to_group, bean.user_name) }
                        catch (e: Exception) { e.printStackTrace() }
                    }
                }

                211 -> { // 转让群主
                    // This branch has no fallback. If parsing failed, both lookups run with null
                    // ids and their names are used as they come.
                    val bean = json<GroupOwnerTransferBean>(object : TypeToken<GroupOwnerTransferBean>() {}.type)
                    val (_, nameOp) = userName(bean?.operator_user_id)
                    val (_, nameNew) = userName(bean?.new_owner_id)
                    return LanguageUtils.getUiStringCommon(
                        R.string.a_group_transfer_owner,
                        nameOp.ifEmpty { "" },
                        nameNew.ifEmpty { "" }
                    )
                }

                212 -> { // 修改管理员
                    val bean = json<GroupAdminChangedBean>(object : TypeToken<GroupAdminChangedBean>() {}.type)
                    val (_, nameOp) = userName(bean?.operator_user_id)
                    var ref = ""
                    val ids = bean?.admin_user_ids
                    // A missing bean, or a missing or empty admin list, takes the fallback, so the
                    // template always receives at least one admin name.
                    if (bean != null && ids != null && ids.isNotEmpty()) {
                        // Names are joined with " , ". Example: ids [a, b] whose names are Ann and
                        // Bo produce "Ann , Bo".
                        for (i in ids.indices) {
                            if (i > 0) ref += " , "
                            val (_, name) = userName(ids[i])
                            ref += name.ifEmpty { "" }
                        }
                    } else return fallback()
                    return LanguageUtils.getUiStringCommon(
                        R.string.a_group_add_admin,
                        nameOp.ifEmpty { "" },
                        ref
                    )
                }

                213 -> { // 修改群名（新版）
                    val bean = gson<UpdateGroupNewBean>(object : TypeToken<UpdateGroupNewBean>() {}.type)
                    bean ?: return fallback()
                    // When the operator is the current user, the a_you text replaces a looked-up
                    // name.
                    if (HaloUtils.getUserId() == bean.operator_user_id) {
                        val youStr = LanguageUtils.getUiStringCommon(R.string.a_you)
                        return LanguageUtils.getUiStringCommon(R.string.a_group_change_tips2, youStr, bean.new_name)
                    } else {
                        val (_, name) = userName(bean.operator_user_id)
                        return LanguageUtils.getUiStringCommon(R.string.a_group_change_tips2, name.ifEmpty { "" }, bean.new_name)
                    }
                }

                214 -> { // 修改群简介
                    val bean = json<GroupDesChangeBean>(object : TypeToken<GroupDesChangeBean>() {}.type)
                    val (_, name) = userName(bean?.operator_user_id)
                    var desc = ""
                    bean?.description?.let { desc = it }
                    // This branch builds English text directly rather than using a resource. The
                    // description is empty when missing, and there is no fallback, even if parsing
                    // failed.
                    return name.ifEmpty { "" } + " updated this group info: " + desc
                }

                217 -> { // 仅管理员可发言
                    val bean = json<SendPermissionBean>(object : TypeToken<SendPermissionBean>() {}.type)
                    val (_, name) = userName(bean?.operator_user_id)
                    // The lookup runs before the null check; only the operator's name goes into
                    // the permission text.
                    bean ?: return fallback()
                    return LanguageUtils.getUiStringCommon(
                        R.string.a_changed_chat_permissions_only_admins_can_send_messages,
                        name.ifEmpty { "" }
                    )
                }

                219 -> { // 群加入新增用户
                    val bean = gson<GroupAddUserBean>(object : TypeToken<GroupAddUserBean>() {}.type)
                    var names = ""
                    bean ?: return fallback()
                    // Names are appended back to back with no separator. Example: users named Ann
                    // and Bo give "AnnBo".
                    for (uid in bean.user_ids) {
                        val (_, name) = userName(uid)
                        names += name.ifEmpty { "" }
                    }
                    return LanguageUtils.getUiStringCommon(R.string.a_group_add_user_tip, names)
                }

                220 -> { // 开启受限模式
                    val bean = json<GroupDesOpenChangeBean>(object : TypeToken<GroupDesOpenChangeBean>() {}.type)
                    bean ?: return fallback()
                    val (_, name) = userName(bean.operator_user_id)
                    // Restricted actions are joined with single spaces before they are inserted
                    // into the template.
                    val options = bean.restricted_actions.joinToString(" ")
                    return LanguageUtils.getUiStringCommon(R.string.a_group_restricted_mode_on_options, name.ifEmpty { "" }, options)
                }

                221 -> { // 关闭全部受限
                    val bean = json<GroupDesCloseChangeBean>(object : TypeToken<GroupDesCloseChangeBean>() {}.type)
                    bean ?: return fallback()
                    val (_, name) = userName(bean.operator_user_id)
                    // The name is passed as returned, without the ifEmpty call the sibling
                    // branches use.
                    return LanguageUtils.getUiStringCommon(R.string.a_group_restricted_all_close, name)
                }

                222 -> { // 关闭受限模式（部分选项）
                    val bean = json<GroupDesCloseChangeBean>(object : TypeToken<GroupDesCloseChangeBean>() {}.type)
                    bean ?: return fallback()
                    val (_, name) = userName(bean.operator_user_id)
                    // Disabled actions are joined with a comma and a space, unlike the
                    // space-joined list in type 220.
                    val disabled = bean.disabled_actions.joinToString(", ")
                    return LanguageUtils.getUiStringCommon(R.string.a_group_restricted_mode_off_options, name.ifEmpty { "" }, disabled)
                }

                // Types 223 and 224 parse the same bean type; only the template resource differs.
                223 -> { // 截屏
                    val bean = json<GroupScreenChangeBean>(object : TypeToken<GroupScreenChangeBean>() {}.type)
                    bean ?: return fallback()
                    val (_, name) = userName(bean.operator_user_id)
                    return LanguageUtils.getUiStringCommon(R.string.a_took_screenshot, name)
                }

                224 -> { // 录屏
                    val bean = json<GroupScreenChangeBean>(object : TypeToken<GroupScreenChangeBean>() {}.type)
                    bean ?: return fallback()
                    val (_, name) = userName(bean.operator_user_id)
                    return LanguageUtils.getUiStringCommon(R.string.a_recording_screenshot, name)
                }

                402 -> { // 阅后即焚设置
                    val bean = gson<PushDateBean>(object : TypeToken<PushDateBean>() {}.type)
                    val (info, name) = userName(bean?.user_id)
                    bean ?: return fallback()
                    // expire_duration is turned into text by Tools.getDestroyTimeStr. The
                    // payload's user_name is replaced only when a user was found.
                    if (info != null) bean.user_name = name
                    return LanguageUtils.getUiStringCommon(
                        R.string.a_system_destroy_setting,
                        bean.user_name,
                        Tools.getDestroyTimeStr(bean.expire_duration)
                    )
                }

                602 -> { // 红包领取
                    val bean = json<CoinGrabBean>(object : TypeToken<CoinGrabBean>() {}.type)
                    // If parsing failed, sender_id is null, so this test is normally false. The
                    // else branch then does its lookup and falls back.
                    val amYourSender = HaloUtils.getUserId() == bean?.sender_id
                    if (amYourSender) {
                        val (_, name) = userName(bean?.grab_user_id)
                        bean ?: return fallback()
                        return LanguageUtils.getUiStringCommon(R.string.a_s_claimed_your_luckybox, name.ifEmpty { "" })
                    } else {
                        val (_, name) = userName(bean?.sender_id)
                        bean ?: return fallback()
                        return LanguageUtils.getUiStringCommon(R.string.a_you_claimed_s_luckybox, name.ifEmpty { "" })
                    }
                }

                else -> {
                    // Logs the payload and type of any system tip not handled above, then returns
                    // the unknown-message text.
                    LogUtil.e("aaaa", "aaaa top :${messageInfo.payload}  me:${messageInfo.payload_type}")
                    return LanguageUtils.getUiStringCommon(R.string.a_unknown_message)
                }
            }
        }

        // ── 其他情况：交给 setMessage / setMessage2 ───────────────────
        return if (isCopy) setMessage(messageInfo) else setMessage2(messageInfo)
    }


    /**
     * 分析媒体消息
     */
    suspend fun analysisMediaMessage(messageInfo: MessageItemBean, target: UserInfo): String =
        withContext(Dispatchers.IO) {
            // The whole body runs on Dispatchers.IO. Type 711 yields an empty string. Every other
            // type is parsed with Gson without a try, so malformed JSON throws to the caller;
            // otherwise the title comes from analysisMediaTitle.
            when (messageInfo.payload_type) {
                711 -> {
                    return@withContext ""
                }
                else -> {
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
        // Types that isMediaTips rejects get the generic a_call_ended2 text, the same as unlisted
        // types below.
        if (!messageInfo.payload_type.isMediaTips()) {
            return LanguageUtils.getUiStringCommon(R.string.a_call_ended2)
        }
        // The mapping is by payload_type alone, except for 112 and 113, which also depend on who
        // owns the message.
        return when (messageInfo.payload_type) {
            209 -> LanguageUtils.getUiStringCommon(R.string.a_call_end)
            115, 116 -> LanguageUtils.getUiStringCommon(R.string.a_call_declined2)
            114 -> LanguageUtils.getUiStringCommon(R.string.a_canceled)
            // For 113 and 112, the text depends on whether the message's owner_id is the current
            // user's id, so each side of a call gets its own wording.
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
        // Types that isMediaTips rejects show only the elapsed time from call_started_at to
        // now_time. A missing bean gives zeros for both.
        if (!messageInfo.payload_type.isMediaTips()) {
            return Tools.formatTimeDiff(
                data?.now_time ?: 0,
                data?.call_started_at ?: 0
            ).toString()
        }
        return when (messageInfo.payload_type) {
            // Measures from created_at rather than call_started_at, then adds a middle dot and the
            // participant count. Example: user_count 3 gives the duration followed by "·3
            // Joined.".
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

            // Owner and receiver get different calls to action for the same type.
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

            // The owner sees a_call_declined2, and the other side sees a_you_declined_the_call.
            115, 116 -> {
                if (messageInfo.owner_id == HaloUtils.userId) {
                    LanguageUtils.getUiStringCommon(R.string.a_call_declined2)
                } else {
                    LanguageUtils.getUiStringCommon(R.string.a_you_declined_the_call)
                }
            }

            // Types 117 and unlisted media types fall back to elapsed time, the same as 112.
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
     * Returns a_you when operationId is the current user. Otherwise it returns the name, and a
     * null or empty name also gives a_you.
     */
    fun getOptName(name: String?, operationId: String?): String {
        if (!operationId.isNullOrEmpty() && operationId == HaloUtils.userId) {
            return LanguageUtils.getUiStringCommon(R.string.a_you)
        }
        if (!name.isNullOrEmpty()) {
            return name
        }
        return LanguageUtils.getUiStringCommon(R.string.a_you)
    }


    /**
     * Summarizes plain-text messages (payload_type 1) by looking for a link preview card; every
     * other type is passed to setMessage. A known contact, group or docs card replaces the text
     * with a card label. Otherwise the message content is returned.
     */
    suspend fun setMessage2(messageInfo: MessageItemBean): String {
        if (messageInfo.payload_type != 1) {
            return setMessage(messageInfo)
        }
        val payLoadBean: PayLoadBean? = try {
            GsonBuilder().create()
                .fromJson<PayLoadBean>(messageInfo.payload, object : TypeToken<PayLoadBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        // Only the first entity of type link is considered, even if the text has several links.
        val linkBean = payLoadBean?.entities?.find { it.type == "link" }
        // No link entity, or a blank URL, means the raw content is the summary; an empty string if
        // parsing failed.
        if (linkBean?.url.isNullOrBlank()) return payLoadBean?.content ?: ""
        // The cache lookup is keyed by both the URL and the chat id.
        val card = linkBean?.url?.let { url ->
            LinkCardCache.get(
                url,
                messageInfo.chat_id
            )
        }
        if (card != null) {
            // isDelete marks a URL earlier found to have no preview. The raw text is returned at
            // once, with no new fetch.
            if (card.isDelete == true) {
                return payLoadBean?.content ?: ""
            }
            // Types 2, 3 and 4 get contact, group and docs labels. Any other card type goes to
            // setMessage, which for type 1 lands in its else branch and returns the content.
            if (card.type == 2) {
                return LanguageUtils.getUiStringCommon(R.string.a_contact_s, card.name ?: "")
            } else if (card.type == 3) {
                return LanguageUtils.getUiStringCommon(R.string.a_group_s, card.name ?: "")
            } else if (card.type == 4) {
                return LanguageUtils.getUiStringCommon(
                    R.string.a_halo_docs_s_new,
                    (card.title ?: "") + " " + (card.desc ?: "")
                )
            } else {
                return setMessage(messageInfo)
            }
        } else {
            // On a cache miss, the preview is fetched by suspending in LinkPreviewParser.
            val linkCard = LinkPreviewParser.getLinkPreviewAsync(
                url = linkBean?.url ?: "",
                chatId = messageInfo.chat_id
            )
            if (linkCard == null) {
                // Stores a card marked isDelete for this URL, so later calls take the cached path
                // above and return the text without refetching.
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
                    (linkCard.title ?: "") + " " + (linkCard.desc ?: "")
                )
            } else {
                return setMessage(messageInfo)
            }
        }
    }


    /**
     * 按消息载荷类型生成消息的摘要文本
     */
    suspend fun setMessage(messageInfo: MessageItemBean): String {
        // Maps payload_type to a short summary: fixed labels for photo, video, voice, sticker and
        // luckybox; the file name; photo and video counts for mixed posts; transfer amounts; bot
        // titles; and chat-history and bot-transfer labels. Any unlisted type is read as a
        // PayLoadBean, giving its content, or an empty string if parsing fails.
        return when (messageInfo.payload_type) {
            // 图片
            2 -> LanguageUtils.getUiStringCommon(R.string.a_photo_)
            // 视频
            3 -> LanguageUtils.getUiStringCommon(R.string.a_video_)
            // 语音
            4 -> LanguageUtils.getUiStringCommon(R.string.a_voice_message_)

            // 文件
            5 -> {
                // A parse failure leaves the file name empty, so the label still formats, with a
                // blank name.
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
                // Counts photo sources (type 2) and video sources (type 3) in a mixed post;
                // sources of other types are ignored.
                var photos = 0
                var videos = 0
                val mix = messageInfo.mixMsgContent
                val sources = mix?.sources
                if (mix != null && sources != null) {
                    for (item in sources) {
                        when (item.payload_type) {
                            2 -> photos++
                            3 -> videos++
                        }
                    }
                }
                // One item uses the singular resource. More than one puts the count before the
                // plural, for example "3 " plus a_photos.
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
                // Photo and video parts are joined with "&" and no spaces. Example: 2 photos and 1
                // video give "2 <photos>&<video>", with the localized labels in place of the angle
                // brackets.
                val mediaLabel = StringBuilder().apply {
                    if (photoPart.isNotEmpty()) append(photoPart)
                    if (videoPart.isNotEmpty()) {
                        if (isNotEmpty()) append("&")
                        append(videoPart)
                    }
                }.toString()
                // The trimmed caption text of the mixed post, or an empty string when there is
                // none.
                val content = mix?.text?.content?.trim().orEmpty()
                // Possible results: label only gives "[label]", caption only gives the caption,
                // both give "[label] caption", and neither gives "". Example: 1 photo with caption
                // " hi " gives "[<photo>] hi".
                when {
                    mediaLabel.isEmpty() && content.isEmpty() -> ""
                    mediaLabel.isEmpty() -> content
                    content.isEmpty() -> if (mediaLabel.isEmpty()) "" else "[$mediaLabel]"
                    else -> "[$mediaLabel] $content"
                }
            }

            // 转账
            603 -> {
                // A failed parse leaves transferMsgData null. The amount and symbol are still
                // concatenated into the label below.
                val transferMsgData: TransferMsgData? = try {
                    val type = object : TypeToken<TransferMsgData>() {}.type
                    JSONUtil.toBean(messageInfo.payload, type!!)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                // The a_transfer_ label, then the amount, then the symbol, each separated by a
                // single space.
                val str = LanguageUtils.getUiStringCommon(R.string.a_transfer_) + " " +
                        transferMsgData?.amount + " " + transferMsgData?.symbol
                // In group chats the recipient is named. The cache is tried first, then
                // UserUtils.getUserInfo with an empty id when sendTo is missing.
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
                // Bot welcome messages summarize to their title, or an empty string when parsing
                // fails.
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
            // The bot transfer and receive types map to fixed strings with no payload parsing.
            709 -> LanguageUtils.getUiStringCommon(R.string.a_bot_transfer_success)
            710 -> LanguageUtils.getUiStringCommon(R.string.a_bot_transfer_fail)
            719 -> LanguageUtils.getUiStringCommon(R.string.a_bot_receive_success)
            else -> {
                // Any type not listed above is read as a PayLoadBean, and its content is the
                // summary.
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


    // Parses the payload with Gson; returns null and logs when parsing fails.
    private inline fun <reified T> parseGsonBean(json: String?): T? {
        // The reified T lets the anonymous TypeToken capture the concrete type, generics included,
        // so callers do not pass a Type. Any exception is logged and gives null.
        return try {
            GsonBuilder().create().fromJson<T>(json, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
    }

    // Parses the payload with JSONUtil; returns null and logs when parsing fails.
    private inline fun <reified T> parseJsonBean(json: String?): T? {
        // Same contract as parseGsonBean, but parsing goes through JSONUtil; a failure logs and
        // returns null.
        return try {
            val type: Type? = object : TypeToken<T>() {}.type
            val bean: T? = JSONUtil.toBean(json, type!!)
            bean
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
    }

    /**
     * 直接返回 AnnotatedString + inlineContent Map，供 compose 渲染
     */
    fun analysisSystemMsgWithIcon(
        messageInfo: MessageItemBean
    ): Pair<AnnotatedString, Map<String, InlineTextContent>> {
        // Synchronous counterpart of analysisMessage that returns styled text for system tips.
        // Names are resolved only from UserCache, with no fetch. Every branch returns an empty
        // inline map, and a parse failure gives empty text rather than a fallback. Messages that
        // are not system tips give empty text.
        if (!messageInfo.isSystemTipsNew()) return AnnotatedString("") to emptyMap()

        return when (messageInfo.payload_type) {
            // Each branch parses its own bean type, picking parseJsonBean or parseGsonBean as the
            // matching analysisMessage branch picks JSONUtil or Gson.
            217 -> {
                val bean = parseJsonBean<SendPermissionBean>(messageInfo.payload)
                if (bean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildSendPermissionMsgAnnotatedString(bean) to emptyMap()
            }

            // The builder call is wrapped because it reads a localized template; any exception
            // there gives empty text.
            210 -> {
                val dateBean = parseGsonBean<JoinGroupQrCode>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else {
                    try {
                        buildQrcodeToGroupAnnotatedString(dateBean) to emptyMap()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnnotatedString("") to emptyMap()
                    }
                }
            }

            // Type 201 needs no payload: the creator shown is always the current user.
            201 -> buildCreateGroupAnnotatedString() to emptyMap()

            402 -> {
                val pushDateBean = parseGsonBean<PushDateBean>(messageInfo.payload)
                // For types 402, 203 and 206, the payload's user_name is replaced only on a cache
                // hit; otherwise the name sent in the payload is shown.
                val info = UserCache.get(pushDateBean?.user_id ?: "")
                if (info != null && pushDateBean != null) {
                    pushDateBean.user_name = UserUtils.getDisPlayName(info, false)
                }
                if (pushDateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildSettingMsgPushAnnotatedString(pushDateBean) to emptyMap()
            }

            602 -> {
                val coinGrabBean = parseJsonBean<CoinGrabBean>(messageInfo.payload)
                if (coinGrabBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildLuckyBoxString(coinGrabBean) to emptyMap()

            }

            202 -> {
                val dateBean = parseGsonBean<UpdateGroupBean>(messageInfo.payload)
                if (dateBean != null) {
                    buildUpdateGroupAnnotatedString(dateBean) to emptyMap()
                } else AnnotatedString("") to emptyMap()
            }

            213 -> {
                val dateBean = parseGsonBean<UpdateGroupNewBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else {
                    // The current user as operator is shown as a_you. Otherwise the cached display
                    // name is used, and the template lookup in the builder is not guarded here.
                    val name = if (HaloUtils.getUserId() == dateBean.operator_user_id) {
                        LanguageUtils.getUiStringCommon(R.string.a_you)
                    } else {
                        UserUtils.getDisPlayName(
                            UserCache.get(dateBean.operator_user_id), false
                        ).takeIf { it.isNotEmpty() } ?: ""
                    }
                    buildUpdateGroupNewAnnotatedString(dateBean, name) to emptyMap()
                }
            }

            204 -> {
                val dateBean = parseGsonBean<InviteOrRemoveGroupBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else {
                    // runCatching turns any exception from the invite builder, such as a template
                    // failure, into empty text.
                    val text = runCatching {
                        buildInviteGroupAnnotatedString(dateBean)
                    }.getOrNull()
                    if (text == null) {
                        AnnotatedString("") to emptyMap()
                    } else text to emptyMap()
                }
            }

            219 -> {
                val dateBean = parseGsonBean<GroupAddUserBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else {
                    // Each user's userName is overwritten from the cache before building, since
                    // buildGroupAddUserString reads only that field.
                    dateBean.users.forEach { item ->
                        item.userName = UserUtils.getDisPlayName(
                            UserCache.get(item.uid), false
                        ).takeIf { it.isNotEmpty() } ?: ""
                    }
                    buildGroupAddUserString(dateBean) to emptyMap()
                }
            }

            // Unlike type 204, the remove builder is called without runCatching, so exceptions
            // from it reach the caller.
            205 -> {
                val dateBean = parseGsonBean<InviteOrRemoveGroupBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildRemoveGroupAnnotatedString(dateBean) to emptyMap()
            }

            203 -> {
                val dateBean = parseGsonBean<DisBandGroupBean>(messageInfo.payload)
                val info = UserCache.get(dateBean?.user_id ?: "")
                if (info != null && dateBean != null) {
                    dateBean.user_name = UserUtils.getDisPlayName(info, false)
                }
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildDisBandGroupAnnotatedString(dateBean) to emptyMap()
            }

            206 -> {
                val dateBean = parseGsonBean<QuitMemberBean>(messageInfo.payload)
                val info = UserCache.get(dateBean?.user_id ?: "")
                if (info != null && dateBean != null) {
                    dateBean.user_name = UserUtils.getDisPlayName(info, false)
                }
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildQuitGroupAnnotatedString(dateBean) to emptyMap()

            }

            // The admin list is checked before building, so the builder is never handed an empty
            // list.
            212 -> {
                val dateBean = parseJsonBean<GroupAdminChangedBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else {
                    // This return leaves the whole function with empty text when there are no
                    // admin ids.
                    if (dateBean.admin_user_ids.isNullOrEmpty()) return AnnotatedString("") to emptyMap()
                    buildGroupAddAdminString(dateBean) to emptyMap()
                }

            }


            211 -> {
                val dateBean = parseJsonBean<GroupOwnerTransferBean>(messageInfo.payload)

                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildGroupOwnerTransferString(dateBean) to emptyMap()
            }

            214 -> {
                val dateBean = parseJsonBean<GroupDesChangeBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildGroupDesChangeString(dateBean) to emptyMap()
            }

            220 -> {
                val dateBean = parseJsonBean<GroupDesOpenChangeBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildGroupRestrictedOpenString(dateBean) to emptyMap()
            }

            221 -> {
                val dateBean = parseJsonBean<GroupDesCloseChangeBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildGroupRestrictedAllCloseString(dateBean) to emptyMap()
            }

            222 -> {
                val dateBean = parseJsonBean<GroupDesCloseChangeBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else buildGroupRestrictedCloseString(dateBean) to emptyMap()
            }

            223 -> {
                val dateBean = parseJsonBean<GroupScreenChangeBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else {
                    // For types 223 and 224, the text is formatted here with the cached name.
                    // buildGroupScreenString then finds that name inside it to style it.
                    val userName = UserUtils.getDisPlayName(
                        UserCache.get(dateBean.operator_user_id ?: ""), false
                    )
                    buildGroupScreenString(
                        dateBean,
                        LanguageUtils.getUiStringCommon(R.string.a_took_screenshot, userName),
                        userName
                    ) to emptyMap()
                }
            }

            224 -> {
                val dateBean = parseJsonBean<GroupScreenChangeBean>(messageInfo.payload)
                if (dateBean == null) {
                    AnnotatedString("") to emptyMap()
                } else {
                    val userName = UserUtils.getDisPlayName(
                        UserCache.get(dateBean.operator_user_id ?: ""), false
                    )
                    buildGroupScreenString(
                        dateBean,
                        LanguageUtils.getUiStringCommon(R.string.a_recording_screenshot, userName),
                        userName
                    ) to emptyMap()
                }
            }

            else -> {
                // Logs the payload and type of any system tip not handled here, and shows the
                // unknown-message text unstyled.
                LogUtil.e("aaaa", "aaaa top bottom :${messageInfo.payload}  me:${messageInfo.payload_type}")
                AnnotatedString(LanguageUtils.getUiStringCommon(R.string.a_unknown_message)) to emptyMap()
            }
        }
    }


    /**
     * Formats a_chat_join_group with a placeholder, then splices in the joiner's name in bold with
     * nameColorRes and tags it USER with the user id. Tap handlers can then map the name back to
     * the user.
     */
    fun buildQrcodeToGroupAnnotatedString(
        inviteBean: JoinGroupQrCode,
        nameColorRes: Color = textLink,
    ): AnnotatedString {
        // A cache hit overwrites the payload's user_name in place; on a miss the payload name is
        // kept.
        if (UserCache.get(inviteBean.user_id) != null) {
            inviteBean.user_name = UserUtils.getDisPlayName(UserCache.get(inviteBean.user_id), false)
        }
        // English default, used when the resource lookup throws.
        var text = "\uFFFC join the group"
        try {
            text = LanguageUtils.getUiStringCommon(R.string.a_chat_join_group, "\uFFFC")
        } catch (_: Exception) {}
        return AnnotatedString.Builder().apply {
            // Worked case: for a template of the form "P joined" with P as the placeholder, the
            // prefix is empty, the name spans from 0 to its length, and " joined" follows it.
            val index = text.indexOf("\uFFFC")
            if (index != -1) {
                append(text.substring(0, index))
                // The name's span starts at the builder's current length, so the style and
                // annotation line up with the appended name whatever the prefix length.
                val start = length
                append(inviteBean.user_name)
                addStyle(
                    SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                    start = start,
                    end = start + inviteBean.user_name.length
                )
                addStringAnnotation("USER", inviteBean.user_id, start, start + inviteBean.user_name.length)
                // The remainder after the one-character placeholder completes the sentence.
                append(text.substring(index + "\uFFFC".length))
            } else {
                // placeholder missing: fall back to the plain English text
                append(inviteBean.user_name)
                addStyle(
                    SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                    start = 0,
                    end = inviteBean.user_name.length
                )
                addStringAnnotation("USER", inviteBean.user_id, 0, inviteBean.user_name.length)
                append(" join the group")
            }
        }.toAnnotatedString()
    }

    /**
     * Builds the invite notice with the inviter and up to three invitees as bold, USER-annotated
     * names. A localized template is used when one loads; otherwise an English sentence is built
     * directly. Member names are refreshed from the cache in place first.
     */
    fun buildInviteGroupAnnotatedString(
        inviteBean: InviteOrRemoveGroupBean,
        nameColorRes: Color = textLink,
    ): AnnotatedString {
        // The inviter's payload name is replaced only on a cache hit.
        if (UserCache.get(inviteBean.user_id) != null) {
            inviteBean.user_name = UserUtils.getDisPlayName(UserCache.get(inviteBean.user_id), false)
        }
        inviteBean.member.forEach {
            if (UserCache.get(it.user_id) != null) {
                it.user_name = UserUtils.getDisPlayName(UserCache.get(it.user_id), false)
            }
        }
        // No invitees gives an empty AnnotatedString.
        if (inviteBean.member.isEmpty()) return AnnotatedString.Builder().toAnnotatedString()

        // At most three names are shown; the rest appear only as a count.
        val member = if (inviteBean.member.size > 3) inviteBean.member.take(3) else inviteBean.member
        val (resId, args: Array<out Any>) = when {
            inviteBean.invite_total_count == 1 -> R.string.a_group_invite_1 to arrayOf("\uFFFC0", "\uFFFC1")
            inviteBean.invite_total_count == 2 -> R.string.a_group_invite_2 to arrayOf("\uFFFC0", "\uFFFC1", "\uFFFC2")
            inviteBean.invite_total_count == 3 -> R.string.a_group_invite_3 to arrayOf("\uFFFC0", "\uFFFC1", "\uFFFC2", "\uFFFC3")
            else -> R.string.a_group_invite_more to arrayOf("\uFFFC0", "\uFFFC1", "\uFFFC2","\uFFFC3",
                inviteBean.invite_total_count -3)
        }
        var uiStringCommon = ""
        try {
            uiStringCommon = LanguageUtils.getUiStringCommon(resId, *args)
        }catch (_:Exception){}
        // An empty string means the template lookup threw or returned nothing, so the English
        // sentence is built by hand.
        if(uiStringCommon.isEmpty()){
            //用户语言包可能没读取到
            return AnnotatedString.Builder().apply {
                // Counts the separators written so far, so ", " goes between names but not after
                // the last one.
                var position = 0

                //sender
                pushStringAnnotation("USER", inviteBean.user_id)
                append(inviteBean.user_name)
                addStyle(
                    SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                    start = length - inviteBean.user_name.length,
                    end = length
                )
                pop()
                append(" invited ")
                //invite member
                member.forEachIndexed { index, user ->
                    pushStringAnnotation("USER", user.user_id)
                    append(user.user_name)
                    addStyle(
                        SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                        start = length - user.user_name.length,
                        end = length
                    )
                    pop()
                    // Compared with member.lastIndex, so with three names exactly two separators
                    // are written.
                    if (position < member.lastIndex) {
                        append(", ")
                        position++
                    }
                }
                // Example: a count of 5 adds " and other 2 people"; counts of three or fewer add
                // nothing.
                position = inviteBean.invite_total_count - 3
                if (position > 0) {
                    append(" and other $position people")
                }
                append(" to the chat")
            }.toAnnotatedString()
        }
        return AnnotatedString.Builder().apply {
            var currentIndex = 0

            // Finds the first index of each placeholder, drops those the template lacks, and sorts
            // by position. A translation can therefore put the names in any order.
            val tagPositions = listOf("\uFFFC0", "\uFFFC1", "\uFFFC2", "\uFFFC3")
                .map { it to uiStringCommon.indexOf(it) }
                .filter { it.second != -1 }
                .sortedBy { it.second }

            for ((tag, index) in tagPositions) {
                // Copies the template text between the previous placeholder and this one.
                append(uiStringCommon.substring(currentIndex, index))

                val start = length
                when (tag) {
                    "\uFFFC0" -> {
                        append(inviteBean.user_name)
                        addStyle(
                            SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                            start = start,
                            end = start + inviteBean.user_name.length
                        )
                        addStringAnnotation("USER", inviteBean.user_id, start, start + inviteBean.user_name.length)
                    }
                    else -> {
                        member.getOrNull(tag.last().digitToInt() - 1)?.let {
                            append(it.user_name)
                            addStyle(
                                SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                                start = start,
                                end = start + it.user_name.length
                            )
                            addStringAnnotation("USER", it.user_id, start, start + it.user_name.length)
                        }
                    }
                }

                // Skips past the two-character placeholder, so it never shows in the output.
                currentIndex = index + tag.length
            }

            // Appends whatever template text follows the last placeholder.
            append(uiStringCommon.substring(currentIndex))
        }.toAnnotatedString()
    }

    /**
     * Removal counterpart of the invite builder: the same placeholder scheme, keyed on
     * remove_total_count. It builds an English fallback that lists only removed members, with no
     * actor.
     */
    fun buildRemoveGroupAnnotatedString(
        inviteBean: InviteOrRemoveGroupBean,
        nameColorRes: Color = textLink,
    ): AnnotatedString {
        if (UserCache.get(inviteBean.user_id) != null) {
            inviteBean.user_name = UserUtils.getDisPlayName(UserCache.get(inviteBean.user_id), false)
        }
        inviteBean.member.forEach {
            if (UserCache.get(it.user_id) != null) {
                it.user_name = UserUtils.getDisPlayName(UserCache.get(it.user_id), false)
            }
        }
        // An empty member list gives an empty AnnotatedString before any template is loaded.
        if (inviteBean.member.isEmpty()) return AnnotatedString.Builder().toAnnotatedString()

        val member = if (inviteBean.member.size > 3) inviteBean.member.take(3) else inviteBean.member
        val (resId, args: Array<out Any>) = when {
            inviteBean.remove_total_count == 1 -> R.string.a_group_removed_1 to arrayOf("\uFFFC0", "\uFFFC1")
            inviteBean.remove_total_count == 2 -> R.string.a_group_removed_2 to arrayOf("\uFFFC0", "\uFFFC1", "\uFFFC2")
            inviteBean.remove_total_count == 3 -> R.string.a_group_removed_3 to arrayOf("\uFFFC0", "\uFFFC1", "\uFFFC2", "\uFFFC3")
            else -> R.string.a_group_removed_more to arrayOf("\uFFFC0", "\uFFFC1", "\uFFFC2","\uFFFC3",
                inviteBean.remove_total_count -3)
        }
        var uiStringCommon = ""
        try {
            uiStringCommon = LanguageUtils.getUiStringCommon(resId, *args)
        }catch (_:Exception){}
        // The English fallback names only the removed members, not who removed them.
        if(uiStringCommon.isEmpty()){
            //用户语言包可能没读取到
            return AnnotatedString.Builder().apply {
                var position = 0
                member.forEachIndexed { index, user ->
                    pushStringAnnotation("USER", user.user_id)
                    append(user.user_name)
                    addStyle(
                        SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                        start = length - user.user_name.length,
                        end = length
                    )
                    pop()
                    if (position < member.lastIndex) {
                        append(", ")
                        position++
                    }
                }
                // Here the remainder comes from the member list size, not remove_total_count.
                // Example: 5 members give three names, " and other 2 people", and the plural
                // ending.
                if (inviteBean.member.size > 3) {
                    append(" and other ${inviteBean.member.size - 3} people")
                }
                // The verb agrees with the member count: one member uses "has", more use "have".
                if(inviteBean.member.size == 1){
                    append(" has been removed from the group.")
                }else{
                    append(" have been removed from the group.")
                }
            }.toAnnotatedString()
        }
        return AnnotatedString.Builder().apply {
            var currentIndex = 0
            val tagPositions = listOf("\uFFFC0", "\uFFFC1", "\uFFFC2", "\uFFFC3")
                .map { it to uiStringCommon.indexOf(it) }
                .filter { it.second != -1 }
                .sortedBy { it.second }
            for ((tag, index) in tagPositions) {
                append(uiStringCommon.substring(currentIndex, index))
                val start = length
                when (tag) {
                    "\uFFFC0" -> {
                        append(inviteBean.user_name)
                        addStyle(
                            SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                            start = start,
                            end = start + inviteBean.user_name.length
                        )
                        addStringAnnotation("USER", inviteBean.user_id, start, start + inviteBean.user_name.length)
                    }
                    else -> {
                        member.getOrNull(tag.last().digitToInt() - 1)?.let {
                            append(it.user_name)
                            addStyle(
                                SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                                start = start,
                                end = start + it.user_name.length
                            )
                            addStringAnnotation("USER", it.user_id, start, start + it.user_name.length)
                        }
                    }
                }
                currentIndex = index + tag.length
            }
            append(uiStringCommon.substring(currentIndex))
        }.toAnnotatedString()
    }


    /**
     * Builds the rename notice with the renamer's name in bold and tagged USER, plus the old and
     * new group names as plain text.
     */
    fun buildUpdateGroupAnnotatedString(
        inviteBean: UpdateGroupBean,
        nameColorRes:Color = textLink
    ): AnnotatedString {
        if (UserCache.get(inviteBean.user_id)!=null){
            inviteBean.user_name = UserUtils.getDisPlayName(UserCache.get(inviteBean.user_id),false)
        }
        // If the lookup throws, this English text holds the name but no placeholder. The search
        // below then misses, and the else branch rebuilds the sentence from scratch.
        val fullText = try {
            LanguageUtils.getUiStringCommon(
                R.string.a_chat_update_group_name_from_to,
                "￼",
                inviteBean.old_group_name,
                inviteBean.group_name
            )
        }catch (e:Exception){
            "${inviteBean.user_name} updated this group name from ${inviteBean.old_group_name} to ${inviteBean.group_name}"
        }

        val builder = AnnotatedString.Builder()
        // Only the first placeholder is replaced; the group names were already formatted into the
        // template.
        val placeholderStart = fullText.indexOf("￼")

        // Both branches give the name the same style and USER annotation; only the surrounding
        // text differs.
        if (placeholderStart != -1) {
            val prefix = fullText.substring(0, placeholderStart)
            val suffix = fullText.substring(placeholderStart + "￼".length)

            builder.append(prefix)

            val linkStart = builder.length
            builder.append(inviteBean.user_name)
            builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), linkStart, linkStart + inviteBean.user_name.length)
            builder.addStringAnnotation("USER", inviteBean.user_id, linkStart, linkStart + inviteBean.user_name.length)

            builder.append(suffix)
        } else {
            builder.append(inviteBean.user_name)
            builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), 0, inviteBean.user_name.length)
            builder.addStringAnnotation("USER", inviteBean.user_id, 0, inviteBean.user_name.length)
            builder.append(" updated this group name from ")
            builder.append(inviteBean.old_group_name)
            builder.append(" to ")
            builder.append(inviteBean.group_name)
        }

        return builder.toAnnotatedString()
    }

    /**
     * Builds the newer rename notice. The operator's display text comes from the caller, either
     * a_you or a cached name, while the annotation always carries operator_user_id.
     */
    fun buildUpdateGroupNewAnnotatedString(
        inviteBean: UpdateGroupNewBean,
        operatorUserName: String,
        nameColorRes: Color = textLink
    ): AnnotatedString {
        // Not wrapped in try, so an exception from the lookup reaches the caller.
        val fullText = LanguageUtils.getUiStringCommon(
            R.string.a_chat_update_group_name, // 资源包中的 key
            "￼",
            inviteBean.new_name
        )

        val builder = AnnotatedString.Builder()
        // The rest of the template text around the placeholder is kept as is, with the new name
        // already formatted in.
        val placeholderStart = fullText.indexOf("￼")

        if (placeholderStart != -1) {
            val prefix = fullText.substring(0, placeholderStart)
            val suffix = fullText.substring(placeholderStart + "￼".length)

            builder.append(prefix)

            val linkStart = builder.length
            builder.append(operatorUserName)
            builder.addStyle(
                SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                start = linkStart,
                end = builder.length
            )
            builder.addStringAnnotation(
                tag = "USER",
                annotation = inviteBean.operator_user_id,
                start = linkStart,
                end = builder.length
            )

            builder.append(suffix)
        } else {
            val linkStart = builder.length
            builder.append(operatorUserName)
            builder.addStyle(
                SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                start = linkStart,
                end = builder.length
            )
            builder.addStringAnnotation(
                tag = "USER",
                annotation = inviteBean.operator_user_id,
                start = linkStart,
                end = builder.length
            )
            builder.append(" updated group name to ")
            builder.append(inviteBean.new_name)
        }

        return builder.toAnnotatedString()
    }


        /**
         * Puts every joining user into the single placeholder of a_chat_join_group, each in bold
         * and tagged USER with its uid. If the template lacks the placeholder, " join the group."
         * is used instead.
         */
        fun buildGroupAddUserString(
        addUserBean: GroupAddUserBean,
        nameColorRes:Color = textLink): AnnotatedString {
        // Only the user-name slot is a placeholder here; there are no other arguments.
        val fullText = LanguageUtils.getUiStringCommon(
            R.string.a_chat_join_group, // Localization key
            "￼" // Placeholder for user names
        )

        val builder = AnnotatedString.Builder()
        val placeholderStart = fullText.indexOf("￼")

        if (placeholderStart != -1) {
            val prefix = fullText.substring(0, placeholderStart)
            val suffix = fullText.substring(placeholderStart + "￼".length)

            builder.append(prefix)

            // Names are separated by a bare comma. Example: Ann and Bo become "Ann,Bo", each with
            // its own annotation.
            addUserBean.users.forEachIndexed { index, userInfoBean ->
                if (index > 0) {
                    builder.append(",")
                }
                val linkStart = builder.length
                builder.append(userInfoBean.userName)
                builder.addStyle(
                    SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                    start = linkStart,
                    end = builder.length
                )
                builder.addStringAnnotation(
                    tag = "USER",
                    annotation = userInfoBean.uid,
                    start = linkStart,
                    end = builder.length
                )
            }

            builder.append(suffix)
        } else {
            // The fallback writes the same comma-separated, annotated names, then an English
            // ending.
            addUserBean.users.forEachIndexed { index, userInfoBean ->
                if (index > 0) {
                    builder.append(",")
                }
                val linkStart = builder.length
                builder.append(userInfoBean.userName)
                builder.addStyle(
                    SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                    start = linkStart,
                    end = builder.length
                )
                builder.addStringAnnotation(
                    tag = "USER",
                    annotation = userInfoBean.uid,
                    start = linkStart,
                    end = builder.length
                )
            }
            builder.append(" join the group.")
        }

        return builder.toAnnotatedString()
    }

    /**
     * Builds the disband notice around the payload's user_name, which analysisSystemMsgWithIcon
     * may have refreshed from the cache.
     */
    fun buildDisBandGroupAnnotatedString(
        disBandGroupBean: DisBandGroupBean,
        nameColorRes:Color = textLink): AnnotatedString {
            val userName = disBandGroupBean.user_name
        // Fetch localized text with placeholder
        val fullText = LanguageUtils.getUiStringCommon(
            R.string.a_chat_disbanded_group, // Localization key
            "￼" // Placeholder for user name
        )

        val builder = AnnotatedString.Builder()
        val placeholderStart = fullText.indexOf("￼")

        if (placeholderStart != -1) {
            val prefix = fullText.substring(0, placeholderStart)
            val suffix = fullText.substring(placeholderStart + "￼".length)

            builder.append(prefix)
            val linkStart = builder.length
            builder.append(userName)
            builder.addStyle(
                SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                start = linkStart,
                end = builder.length
            )
            builder.addStringAnnotation(
                tag = "USER",
                annotation = disBandGroupBean.user_id,
                start = linkStart,
                end = builder.length
            )
            builder.append(suffix)
        } else {

            // The fallback wording names the person as the group owner.
            builder.append("The group owner ")
            val linkStart = builder.length
            builder.append(userName)
            builder.addStyle(
                SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                start = linkStart,
                end = builder.length
            )
            builder.addStringAnnotation(
                tag = "USER",
                annotation = disBandGroupBean.user_id,
                start = linkStart,
                end = builder.length
            )
            builder.append(" has disbanded this group")
        }

        return builder.toAnnotatedString()
    }

    /**
     * The creator shown is the current user (HaloUtils.name and userId); nothing from a payload is
     * used.
     */
    fun buildCreateGroupAnnotatedString(nameColorRes:Color = textLink
    ): AnnotatedString {
        // The name is read once and reused for the span in either branch.
        val userName = HaloUtils.name
        // Fetch localized text with placeholder
        val fullText = LanguageUtils.getUiStringCommon(
            R.string.a_chat_created_group, // Localization key
            "￼" // Placeholder for user name
        )

        val builder = AnnotatedString.Builder()
        val placeholderStart = fullText.indexOf("￼")

        if (placeholderStart != -1) {
            val prefix = fullText.substring(0, placeholderStart)
            val suffix = fullText.substring(placeholderStart + "￼".length)

            builder.append(prefix)

            val linkStart = builder.length
            builder.append(userName)
            builder.addStyle(
                SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                start = linkStart,
                end = builder.length
            )
            builder.addStringAnnotation(
                tag = "USER",
                annotation = HaloUtils.userId,
                start = linkStart,
                end = builder.length
            )

            builder.append(suffix)
        } else {
            // Fallback: simple concatenation
            val linkStart = builder.length
            builder.append(userName)
            builder.addStyle(
                SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                start = linkStart,
                end = builder.length
            )
            builder.addStringAnnotation(
                tag = "USER",
                annotation = HaloUtils.userId,
                start = linkStart,
                end = builder.length
            )
            builder.append(" created the group")
        }

        return builder.toAnnotatedString()
    }

    /**
     * Builds the leave notice around the payload's user_name, tagging it USER with the quitting
     * member's id.
     */
    fun buildQuitGroupAnnotatedString(
        quitGroupBean: QuitMemberBean,
        nameColorRes:Color = textLink
        ): AnnotatedString {
        val userName = quitGroupBean.user_name
        // Fetch localized text with placeholder
        val fullText = LanguageUtils.getUiStringCommon(
            R.string.a_chat_left_group, // Localization key
            "￼" // Placeholder for user name
        )

        val builder = AnnotatedString.Builder()
        val placeholderStart = fullText.indexOf("￼")

        if (placeholderStart != -1) {
            val prefix = fullText.substring(0, placeholderStart)
            val suffix = fullText.substring(placeholderStart + "￼".length)

            builder.append(prefix)

            val linkStart = builder.length
            builder.append(userName)
            builder.addStyle(
                SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                start = linkStart,
                end = builder.length
            )
            builder.addStringAnnotation(
                tag = "USER",
                annotation = quitGroupBean.user_id,
                start = linkStart,
                end = builder.length
            )

            builder.append(suffix)
        } else {
            // Fallback: simple concatenation
            val linkStart = builder.length
            builder.append(userName)
            builder.addStyle(
                SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                start = linkStart,
                end = builder.length
            )
            builder.addStringAnnotation(
                tag = "USER",
                annotation = quitGroupBean.user_id,
                start = linkStart,
                end = builder.length
            )
            builder.append(" left the group chat")
        }

        return builder.toAnnotatedString()
    }

    /**
     * Builds the self-destruct timer notice. The user name is bold and annotated; the timer text
     * is formatted once and reused by the template and the fallback.
     */
    fun buildSettingMsgPushAnnotatedString(
        settingMsgPushBean: PushDateBean,
        nameColorRes:Color = textLink
    ): AnnotatedString {

        val userName = settingMsgPushBean.user_name
        // Tools.getDestroyTimeStr turns expire_duration into readable text before it goes into
        // either sentence.
        val timerText = Tools.getDestroyTimeStr(settingMsgPushBean.expire_duration)
        // Fetch localized text with placeholder
        val fullText = LanguageUtils.getUiStringCommon(
            R.string.a_chat_set_self_destruct_timer, // Localization key
            "￼", // Placeholder for user name
            timerText
        )

        val builder = AnnotatedString.Builder()
        val placeholderStart = fullText.indexOf("￼")

        if (placeholderStart != -1) {
            val prefix = fullText.substring(0, placeholderStart)
            val suffix = fullText.substring(placeholderStart + "￼".length)

            builder.append(prefix)

            val linkStart = builder.length
            builder.append(userName)
            builder.addStyle(
                SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                start = linkStart,
                end = builder.length
            )
            builder.addStringAnnotation(
                tag = "USER",
                annotation = settingMsgPushBean.user_id,
                start = linkStart,
                end = builder.length
            )

            builder.append(suffix)
        } else {
            // Fallback: simple concatenation
            val linkStart = builder.length
            builder.append(userName)
            builder.addStyle(
                SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                start = linkStart,
                end = builder.length
            )
            builder.addStringAnnotation(
                tag = "USER",
                annotation = settingMsgPushBean.user_id,
                start = linkStart,
                end = builder.length
            )
            builder.append(" set the self-destruct timer to ")
            builder.append(timerText)
        }

        return builder.toAnnotatedString()
    }


    /**
     * Builds the group-info notice with the operator's cached name and the new description.
     */
    fun buildGroupDesChangeString(
        data: GroupDesChangeBean,
        nameColorRes: Color = TextLink
    ): AnnotatedString {
        // Only the cache is consulted, with an empty id when the operator id is null.
        val userInfo = UserCache.get(data.operator_user_id ?: "")
        val operatorUserName = UserUtils.getDisPlayName(userInfo, false).takeIf { it.isNotEmpty() } .orEmpty()

        val rawTemplate = LanguageUtils.getUiStringCommon(
            R.string.a_group_update_info,
            USER_PLACEHOLDER,
            data.description.orEmpty()
        )
        val builder = AnnotatedString.Builder()
        val index = rawTemplate.indexOf(USER_PLACEHOLDER)
        if (index != -1) {
            builder.append(rawTemplate.substring(0, index))
            val start = builder.length
            builder.append(operatorUserName)
            builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, builder.length)
            builder.addStringAnnotation("USER", data.operator_user_id ?: "", start, builder.length)
            builder.append(rawTemplate.substring(index + USER_PLACEHOLDER.length))
        } else {
            // In this fallback the name is styled but carries no USER annotation, unlike the
            // template branch.
            val start = builder.length
            builder.append(operatorUserName)
            builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, builder.length)
            builder.append(" updated this group info: ")
            builder.append(data.description.orEmpty())
        }
        return builder.toAnnotatedString()
    }

    /**
     * Builds the admin-added notice from two placeholders: one for the operator and one for the
     * list of new admins. They are filled in whatever order the translated template places them.
     */
    fun buildGroupAddAdminString(
        data: GroupAdminChangedBean,
        nameColorRes: Color = TextLink
    ): AnnotatedString {
        val userInfo = UserCache.get(data.operator_user_id ?: "")
        val operatorUserName = UserUtils.getDisPlayName(userInfo, false).takeIf { it.isNotEmpty() } .orEmpty()

        // Two-character placeholders passed as the template's two arguments and searched for
        // afterwards.
        val x1 = "\uFFFC1"
        val x2 = "\uFFFC2"

        val rawTemplate = LanguageUtils.getUiStringCommon(
            R.string.a_group_add_admin,
            x1, x2,
        )
        val builder = AnnotatedString.Builder()
        val index1 = rawTemplate.indexOf(x1)
        val index2 = rawTemplate.indexOf(x2)
        // Both placeholders must be present. Otherwise the English fallback is used, where names
        // are styled but not annotated.
        if (index1 != -1 && index2 != -1) {
            var lastIndex = 0
            val x1x2 = listOf(
                Pair(index1, x1),
                Pair(index2, x2),
            )
            // Placeholders are filled in the order they appear in the translated template
            x1x2.sortedBy { it.first }.forEach {
                val currentIndex = it.first
                val placeholderName = it.second
                builder.append(rawTemplate.substring(lastIndex, currentIndex))
                if (placeholderName == x1) {
                    val start = builder.length
                    builder.append(operatorUserName)
                    builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, builder.length)
                    builder.addStringAnnotation("USER", data.operator_user_id ?: "", start, builder.length)
                }else {
                    // Each admin name gets its own USER annotation with its uid, and names are
                    // separated by " , ".
                    data.admin_user_ids.forEachIndexed { index, uid ->
                        if (index > 0) {
                            builder.append(" , ")
                        }
                        val start = builder.length
                        builder.append(UserUtils.getDisPlayName(UserCache.get(uid), false).takeIf { it.isNotEmpty() } .orEmpty())
                        builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, builder.length)
                        builder.addStringAnnotation("USER", uid, start, builder.length)
                    }
                }
                // Moves past the placeholder so the next slice of template text starts right after
                // it.
                lastIndex = currentIndex + placeholderName.length
            }
            builder.append(rawTemplate.substring(lastIndex))
        } else {
            // The fallback lists the operator, then " added ", then the admin names, then " to
            // group admin.".
            val start = builder.length
            builder.append(operatorUserName)
            builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, builder.length)
            builder.append(" added ")
            data.admin_user_ids.forEachIndexed { index, uid ->
                if (index > 0) {
                    builder.append(" , ")
                }
                val adminStart = builder.length
                builder.append(UserUtils.getDisPlayName(UserCache.get(uid), false).takeIf { it.isNotEmpty() } .orEmpty())
                builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), adminStart, builder.length)
            }
            builder.append(" to group admin.")
        }
        return builder.toAnnotatedString()
    }

    /**
     * Builds the ownership-transfer notice with the old and new owners as bold, USER-annotated
     * names placed by two placeholders.
     */
    fun buildGroupOwnerTransferString(
        data: GroupOwnerTransferBean,
        nameColorRes: Color = TextLink
    ): AnnotatedString {
        // Both names come from the cache only. A null operator id is looked up as an empty id.
        val operatorUserName = UserUtils.getDisPlayName(UserCache.get(data.operator_user_id ?: ""), false).takeIf { it.isNotEmpty() } .orEmpty()
        val transferUserName = UserUtils.getDisPlayName(UserCache.get(data.new_owner_id), false).takeIf { it.isNotEmpty() } .orEmpty()

        val x1 = "\uFFFC1"
        val x2 = "\uFFFC2"

        val rawTemplate = LanguageUtils.getUiStringCommon(
            R.string.a_group_ownership_transfer,
            x1, x2,
        )
        val builder = AnnotatedString.Builder()
        val index1 = rawTemplate.indexOf(x1)
        val index2 = rawTemplate.indexOf(x2)
        if (index1 != -1 && index2 != -1) {
            var lastIndex = 0
            // Each entry carries its own name and id, so one loop handles both slots whatever
            // their order in the template.
            val x1x2 = listOf(
                Triple(index1, x1, Pair(operatorUserName,data.operator_user_id)),
                Triple(index2, x2, Pair(transferUserName,data.new_owner_id)),
            )
            // Placeholders are filled in the order they appear in the translated template
            x1x2.sortedBy { it.first }.forEach {
                val currentIndex = it.first
                val placeholderName = it.second
                val pair = it.third
                builder.append(rawTemplate.substring(lastIndex, currentIndex))
                val start = builder.length
                builder.append(pair.first)
                builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, builder.length)
                builder.addStringAnnotation("USER", pair.second ?: "", start, builder.length)
                lastIndex = currentIndex + placeholderName.length
            }
            builder.append(rawTemplate.substring(lastIndex))
        }else {
            val start = builder.length
            builder.append(operatorUserName)
            builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, builder.length)
            builder.append(" transferred ownership to ")
            val transferStart = builder.length
            builder.append(transferUserName)
            builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), transferStart, builder.length)
        }
        return builder.toAnnotatedString()
    }

    /**
     * Builds the restricted-mode-on notice by splitting the formatted template at the placeholder
     * and putting the operator's name between the first two parts.
     */
    fun buildGroupRestrictedOpenString(
        data: GroupDesOpenChangeBean,
        nameColorRes: Color = TextLink
    ): AnnotatedString {
        val userInfo = UserCache.get(data.operator_user_id ?: "")
        val operatorUserName = UserUtils.getDisPlayName(userInfo, false).takeIf { it.isNotEmpty() } .orEmpty()

        val rawTemplate = LanguageUtils.getUiStringCommon(
            R.string.a_group_restricted_mode_on_options,
            USER_PLACEHOLDER,
            data.restricted_actions.joinToString(" ")
        )
        // Example: "A P did X" split at P gives "A " and " did X". With no placeholder, the single
        // part is the whole text and the name goes after it; text after a second placeholder is
        // not appended.
        val parts = rawTemplate.split(USER_PLACEHOLDER)
        val firstPart: String = if (parts.isNotEmpty()) parts[0] else ""
        val secondPart: String = if (1 < parts.size) parts[1] else ""

        val builder = AnnotatedString.Builder()
        builder.append(firstPart)
        builder.append(operatorUserName)
        // The span starts at firstPart.length because the builder was empty before firstPart was
        // appended.
        val start = firstPart.length
        val end = start + operatorUserName.length
        builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, end)
        builder.addStringAnnotation("USER", data.operator_user_id ?: "", start, end)
        builder.append(secondPart)
        return builder.toAnnotatedString()
    }


    /**
     * Builds the admins-only permission notice with the operator's cached name, bold and tagged
     * USER, where the template's placeholder sits.
     */
    fun buildSendPermissionMsgAnnotatedString(
        sendPermissionBean: SendPermissionBean,
        nameColorRes: Color = textLink
    ): AnnotatedString {
        val userInfo = UserCache.get(sendPermissionBean.operator_user_id)
        val operatorUserName = UserUtils.getDisPlayName(userInfo, false).takeIf { it.isNotEmpty() } .orEmpty()

        val rawTemplate = LanguageUtils.getUiStringCommon(
            R.string.a_group_chat_permission_only_admin,
            USER_PLACEHOLDER,
        )
        val builder = AnnotatedString.Builder()
        val index = rawTemplate.indexOf(USER_PLACEHOLDER)
        if (index != -1) {
            builder.append(rawTemplate.substring(0, index))
            val start = builder.length
            builder.append(operatorUserName)
            builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, builder.length)
            builder.addStringAnnotation("USER", sendPermissionBean.operator_user_id, start, builder.length)
            builder.append(rawTemplate.substring(index + USER_PLACEHOLDER.length))
        } else {
            val start = builder.length
            builder.append(operatorUserName)
            builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, builder.length)
            builder.append(" changed chat permissions. Only admins can send messages.")
        }
        return builder.toAnnotatedString()
    }



    /**
     * Placeholder passed as the user-name argument to templates and then searched for, so the name
     * can be styled at that spot.
     */
    private const val USER_PLACEHOLDER = "\uFFFC"



    /**
     * Builds the notice that restricted options were turned off, using the same
     * split-at-placeholder method as the restricted-on builder, with actions joined by ", ".
     */
    fun buildGroupRestrictedCloseString(
        data: GroupDesCloseChangeBean,
        nameColorRes: Color = textLink,
    ): AnnotatedString {
        // The cached display name as it is; the let changes nothing about its value.
        val adminName = UserUtils.getDisPlayName(UserCache.get(data.operator_user_id ?: ""), false).let {
            if (it.isEmpty()) "" else it.toString()
        }

        val template = LanguageUtils.getUiStringCommon(
            R.string.a_group_restricted_mode_off_options,
            "\uFFFC", data.disabled_actions.joinToString(", ")
        )
        // Text after a second placeholder, if any, is not used, since only the first two parts are
        // appended.
        val parts = template.split("\uFFFC")

        return AnnotatedString.Builder().apply {
            parts.getOrNull(0)?.let { append(it) }
            var start = this.length
            append(adminName)
            var end = this.length
            addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, end)
            addStringAnnotation("USER", data.operator_user_id ?: "", start, end)

            // A template with no placeholder gives one part, so the name ends up after the whole
            // sentence.
            parts.getOrNull(1)?.let { append(it) }
        }.toAnnotatedString()
    }

    /**
     * Formats the name straight into the template, then styles the first place the name occurs in
     * the result. An empty name, or a name not found in the text, gets no style or annotation.
     */
    fun buildGroupRestrictedAllCloseString(
        data: GroupDesCloseChangeBean,
        nameColorRes: Color = textLink,
    ): AnnotatedString {
        val adminName = UserUtils.getDisPlayName(UserCache.get(data.operator_user_id ?: ""), false).let {
            if (it.isEmpty()) "" else it.toString()
        }
        val fullText = LanguageUtils.getUiStringCommon(R.string.a_group_restricted_all_close, adminName)
        return AnnotatedString.Builder().apply {
            append(fullText)
            if (adminName.isNotEmpty()) {
                // indexOf gives the first occurrence, so the span covers the first match of the
                // name in the formatted text.
                val start = fullText.indexOf(adminName)
                val end = start + adminName.length
                if (start >= 0) {
                    addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, end)
                    addStringAnnotation("USER", data.operator_user_id ?: "", start, end)
                }
            }
        }.toAnnotatedString()
    }

    /**
     * Styles and tags operatorName inside text already formatted by the caller; used for both
     * screenshot and screen-recording notices.
     */
    fun buildGroupScreenString(
        data: GroupScreenChangeBean,
        fullText: String,
        operatorName: String,
        nameColorRes: Color = textLink,
    ): AnnotatedString {
        return AnnotatedString.Builder().apply {
            append(fullText)
            if (operatorName.isNotEmpty()) {
                val start = fullText.indexOf(operatorName)
                val end = start + operatorName.length
                if (start >= 0) {
                    addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, end)
                    addStringAnnotation("USER", data.operator_user_id ?: "", start, end)
                }
            }
        }.toAnnotatedString()
    }

    /**
     * Builds the luckybox-claim notice. If the current user sent the box, the grabber's name goes
     * into a_s_claimed_your_luckybox; otherwise the sender's name goes into
     * a_you_claimed_s_luckybox. The names are then located in the text to style them.
     */
    fun buildLuckyBoxString(
        data: CoinGrabBean,
        nameColorRes: Color = textLink,
    ): AnnotatedString {
        // True when the current user is the box's sender, which picks both the template and whose
        // name is looked up.
        val isInvert = HaloUtils.userId == data.sender_id
        // The grabber when the current user sent the box, otherwise the sender
        val userId = (if (isInvert) data.grab_user_id else data.sender_id) ?: ""
        // The name comes from the cache only, so an uncached user gets whatever getDisPlayName
        // returns for a null entry.
        val name = UserUtils.getDisPlayName(UserCache.get(userId), false).let {
            if (it.isEmpty()) "" else it.toString()
        }
        // receiverName is the grabber's name when the current user sent the box, otherwise the
        // a_you text; senderName is filled only in the second case.
        val receiverName = if (isInvert) name else LanguageUtils.getUiStringCommon(R.string.a_you)
        val senderName = if (isInvert) "" else name
        val fullText = if (isInvert) {
            LanguageUtils.getUiStringCommon(R.string.a_s_claimed_your_luckybox, receiverName)
        }else{
            LanguageUtils.getUiStringCommon(R.string.a_you_claimed_s_luckybox, senderName)
        }
        return AnnotatedString.Builder().apply {
            append(fullText)

            // Each non-empty name is searched for in the formatted text, and the first match is
            // styled and tagged USER with the looked-up user id.
            if (receiverName.isNotEmpty()) {
                val start = fullText.indexOf(receiverName)
                val end = start + receiverName.length
                if (start >= 0) {
                    addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, end)
                    addStringAnnotation("USER", userId, start, end)
                }
            }
            if (senderName.isNotEmpty()) {
                val start = fullText.indexOf(senderName)
                val end = start + senderName.length
                if (start >= 0) {
                    addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, end)
                    addStringAnnotation("USER", userId, start, end)
                }
            }
        }.toAnnotatedString()
    }


    /**
     * Builds an outgoing PayLoadBean from typed text, with URL entities from detectLinks plus
     * mention entities from MentionUsernameParser. The emoji-only count is recorded so that
     * pure-emoji text can be marked.
     */
    fun buildPayLoad(text: String, existingMentions: List<Entity> = emptyList(), isMix:Boolean = false): PayLoadBean {
        // URL entities are found first, because the mention parser takes them as input.
        val urlDetected = detectLinks(text)
        // The parser receives the mentions already chosen by the caller along with the detected
        // URLs.
        val mentionsDetected = MentionUsernameParser.buildMentionUsernameEntities(text, existingMentions, urlDetected)
        // URLs come first, then mentions; the list is not sorted here, and analysisPayload sorts
        // by offset when it displays the message.
        val entities = ArrayList<Entity>().apply {
            addAll(urlDetected)
            addAll(mentionsDetected)
        }
        val p = PayLoadBean(text, entities)
        // emojiOnlyCount is set only when the count is positive, and mixed messages get 0 instead.
        // Otherwise the bean keeps its default value.
        val emojiCount = StickerManager.getEmojiOnlyCount(text)
        if (emojiCount > 0) {
            if (isMix) {
                p.emojiOnlyCount = 0
            } else {
                p.emojiOnlyCount = emojiCount
            }
        }
        return p
    }

    /**
     * 更新重试 ID 集合
     * @param chatId 聊天 ID
     * @param isAdd true=添加, false=移除
     */
    fun updateRetryChatId(chatId: String, isAdd: Boolean) {
        // Adding flags the chat and updates its cached pending message; removing only clears the
        // flag.
        if (isAdd) {
            // The set changes at once, so the UI sees the flag before the cache work below has
            // run.
            _retryChatIdSet.add(chatId)
            // Runs in GlobalScope, so the cache update is not tied to any screen's lifecycle and
            // finishes after this call returns.
            GlobalScope.launch {
                val txt = SendMessageCache.get(chatId)
                if (txt != null) {
                    // A new order index is assigned only when none is set (zero or less) and the
                    // order type allows one. An existing index is kept across retries.
                    if (txt.orderIndex <= 0) {
                        if (OrderType.hasAssignOrderId(txt.orderType)) {
                            val orderId = IDUtil.messageId(CacheUtil.getUid(), CacheUtil.isSupport)
                            txt.orderIndex = (orderId)
                        }

                    }
                    // The cached entry is saved whether or not its index changed.
                    SendMessageCache.saveData(txt)
                }
            }
        } else {
            // Removing a chat id changes only the set; the cached message is left as it is.
            _retryChatIdSet.remove(chatId)
        }
    }
}
