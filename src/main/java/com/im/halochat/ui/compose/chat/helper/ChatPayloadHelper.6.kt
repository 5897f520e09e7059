package com.im.halochat.ui.compose.chat.helper

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import com.im.halochat.R
import com.im.halochat.cache.UserCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.textLink
import com.im.halochat.ui.chat.bean.InviteOrRemoveGroupBean
import com.im.halochat.ui.chat.bean.JoinGroupQrCode
import com.im.halochat.ui.chat.bean.Member
import com.im.halochat.utils.UserUtils

/**
 * Builds system-message text with styled, annotated user names from localized templates, with
 * English fallbacks.
 */
class ChatPayloadHelper {

    fun buildQrcodeToGroupAnnotatedString(
        inviteBean: JoinGroupQrCode,
        nameColorRes: Color = textLink,
    ): AnnotatedString {
        if (UserCache.get(inviteBean.user_id) != null) {
            // This overwrites user_name on the caller's bean with the cached display name, so the
            // change outlives this call.
            inviteBean.user_name = UserUtils.getDisPlayName(UserCache.get(inviteBean.user_id), false)
        }
        var text = "\uFFFC join the group"
        try {
            // The marker is passed as the format argument, and its position is then used to splice
            // in the styled name. If the lookup throws, the default above still contains the
            // marker, so the first branch runs.
            text = LanguageUtils.getUiStringCommon(R.string.a_chat_join_group, "\uFFFC")
        } catch (_: Exception) {}
        return AnnotatedString.Builder().apply {
            val index = text.indexOf("\uFFFC")
            if (index != -1) {
                append(text.substring(0, index))
                // The start offset is taken from the built text before appending, not from the
                // template, because earlier segments may differ in length.
                val start = length
                append(inviteBean.user_name)
                addStyle(
                    SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                    start = start,
                    end = start + inviteBean.user_name.length
                )
                // The "USER" annotation carries user_id over exactly the name's range.
                addStringAnnotation("USER", inviteBean.user_id, start, start + inviteBean.user_name.length)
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

    fun buildInviteGroupAnnotatedString(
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
        // No listed members means an empty message, for both the localized and the fallback paths.
        if (inviteBean.member.isEmpty()) return AnnotatedString.Builder().toAnnotatedString()

        // At most three members are shown by name, since the templates have markers for three.
        val member = if (inviteBean.member.size > 3) inviteBean.member.take(3) else inviteBean.member
        // The resource is chosen by invite_total_count, not by the member list size. Any count
        // other than 1 to 3 uses the "more" string, whose last argument is a number formatted
        // directly (total 5 gives 2) instead of a marker.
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
        // An empty result means the lookup failed or threw, and the English text below is used
        // instead.
        if(uiStringCommon.isEmpty()){
            //用户语言包可能没读取到
            return AnnotatedString.Builder().apply {
                var position = 0

                //sender
                pushStringAnnotation("USER", inviteBean.user_id)
                append(inviteBean.user_name)
                addStyle(
                    SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold),
                    start = length - inviteBean.user_name.length,
                    end = length
                )
                // pop closes the annotation pushed above, so it spans only the name.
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
                    // position counts separators, so a comma goes between names and never after
                    // the last one.
                    if (position < member.lastIndex) {
                        append(", ")
                        position++
                    }
                }
                // The "others" count here comes from invite_total_count, not from the member list.
                position = inviteBean.invite_total_count - 3
                if (position > 0) {
                    append(" and other $position people")
                }
                append(" to the chat")
            }.toAnnotatedString()
        }
        return AnnotatedString.Builder().apply {
            var currentIndex = 0

            // Markers are located in the localized text and sorted by position so a translation
            // may put them in any order. indexOf finds only the first occurrence, so a repeated
            // marker is filled once and later copies stay as raw text. Markers missing from the
            // text are skipped.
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

                // Skip past the whole marker, including its digit, so it never shows in the
                // output.
                currentIndex = index + tag.length
            }

            // This appends the text after the last marker, or the whole string when no marker was
            // found.
            append(uiStringCommon.substring(currentIndex))
        }.toAnnotatedString()
    }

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
                // The "others" count here comes from the member list size, not from
                // remove_total_count.
                if (inviteBean.member.size > 3) {
                    append(" and other ${inviteBean.member.size - 3} people")
                }
                // The verb agrees with the full member count, not with the three shown.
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
}
