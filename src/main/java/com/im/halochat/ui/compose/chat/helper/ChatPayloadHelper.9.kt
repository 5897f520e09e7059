package com.im.halochat.ui.compose.chat.helper

import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.runtime.snapshots.SnapshotStateSet
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import com.im.halochat.R
import com.im.halochat.cache.UserCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.im.StickerManager
import com.im.halochat.theme.textLink
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.ui.compose.bean.CoinGrabBean
import com.im.halochat.ui.compose.bean.GroupDesCloseChangeBean
import com.im.halochat.ui.compose.bean.GroupScreenChangeBean
import com.im.halochat.ui.compose.chat.chatWidgets.detectLinks
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Builds styled annotated strings for group and lucky-box messages, builds
// message payloads, and tracks the set of chat ids awaiting retry.
object ChatPayloadHelper {


    fun buildGroupRestrictedCloseString(
        data: GroupDesCloseChangeBean,
        nameColorRes: Color,
    ): AnnotatedString {
        // A display name that is empty or cannot be resolved becomes "".
        val adminName = UserUtils.getDisPlayName(UserCache.get(data.operator_user_id ?: ""), false).let {
            if (it.isEmpty()) "" else it.toString()
        }

        val template = LanguageUtils.getUiStringCommon(
            R.string.a_group_restricted_mode_off_options,
            "\uFFFC", data.disabled_actions.joinToString(", ")
        )
        // The name slot is filled with U+FFFC and the text split on it, so the name's span comes
        // from the builder's own length rather than a text search. If the translated string lacks
        // the slot, only parts[0] exists and the name is appended at the end.
        val parts = template.split("\uFFFC")

        return AnnotatedString.Builder().apply {
            parts.getOrNull(0)?.let { append(it) }
            // The range is [length before name, length after name). An empty name gives a
            // zero-length range that still carries the style and annotation.
            var start = this.length
            append(adminName)
            var end = this.length
            addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, end)
            addStringAnnotation("USER", data.operator_user_id ?: "", start, end)

            parts.getOrNull(1)?.let { append(it) }
        }.toAnnotatedString()
    }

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
                // This styles only the first match of the name in the formatted text. A start of
                // -1 means no match, so nothing is styled.
                val start = fullText.indexOf(adminName)
                val end = start + adminName.length
                if (start >= 0) {
                    addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, end)
                    addStringAnnotation("USER", data.operator_user_id ?: "", start, end)
                }
            }
        }.toAnnotatedString()
    }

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

    fun buildLuckyBoxString(
        data: CoinGrabBean,
        nameColorRes: Color = textLink,
    ): AnnotatedString {
        // This is true when the current user sent the box. The text then names the grabber,
        // otherwise it names the sender as seen by the current user.
        val isInvert = HaloUtils.userId == data.sender_id
        // The grabber when the current user sent the box, otherwise the sender
        val userId = (if (isInvert) data.grab_user_id else data.sender_id) ?: ""
        val name = UserUtils.getDisPlayName(UserCache.get(userId), false).let {
            if (it.isEmpty()) "" else it.toString()
        }
        val receiverName = if (isInvert) name else LanguageUtils.getUiStringCommon(R.string.a_you)
        val senderName = if (isInvert) "" else name
        val fullText = if (isInvert) {
            LanguageUtils.getUiStringCommon(R.string.a_s_claimed_your_luckybox, receiverName)
        }else{
            LanguageUtils.getUiStringCommon(R.string.a_you_claimed_s_luckybox, receiverName, senderName)
        }
        return AnnotatedString.Builder().apply {
            append(fullText)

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


    fun buildPayLoad(text: String, existingMentions: List<Entity> = emptyList(), isMix:Boolean = false): PayLoadBean {
        val urlDetected = detectLinks(text)
        val mentionsDetected = MentionUsernameParser.buildMentionUsernameEntities(text, existingMentions, urlDetected)
        // URL entities come first, then mentions. The mention parser also receives the detected
        // URLs.
        val entities = ArrayList<Entity>().apply {
            addAll(urlDetected)
            addAll(mentionsDetected)
        }
        val p = PayLoadBean(text, entities)
        val emojiCount = StickerManager.getEmojiOnlyCount(text)
        // A zero count leaves emojiOnlyCount at its default. Mixed content always records 0.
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
     * A snapshot state set, so Compose readers of getRetryChatIdSet recompose when ids are added
     * or removed.
     */
    private val _retryChatIdSet = mutableStateSetOf<String>()

    /**
     * 获取重试聊天 ID 集合
     */
    fun getRetryChatIdSet(): SnapshotStateSet<String> {
        return _retryChatIdSet
    }


    /**
     * 更新重试 ID 集合
     * @param chatId 聊天 ID
     * @param isAdd true=添加, false=移除
     */
    fun updateRetryChatId(chatId: String, isAdd: Boolean) {
        if (isAdd) {
            _retryChatIdSet.add(chatId)
            // The id joins the retry set right away. The cache entry is updated later on a
            // background coroutine, so readers may see the id before its order index is set.
            GlobalScope.launch {
                val txt = SendMessageCache.get(chatId)
                if (txt != null) {
                    // An order index is assigned only when none exists (<= 0) and the order type
                    // needs one. The entry is saved again either way.
                    if (txt.orderIndex <= 0) {
                        if (OrderType.hasAssignOrderId(txt.orderType)) {
                            val orderId = IDUtil.messageId(CacheUtil.getUid(), CacheUtil.isSupport)
                            txt.orderIndex = (orderId)
                        }

                    }
                    SendMessageCache.saveData(txt)
                }
            }
        } else {
            _retryChatIdSet.remove(chatId)
        }
    }
}
