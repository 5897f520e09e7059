package com.im.halochat.ui.compose.chat.helper

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import com.im.halochat.R
import com.im.halochat.cache.UserCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.textLink
import com.im.halochat.ui.chat.bean.DisBandGroupBean
import com.im.halochat.ui.chat.bean.GroupAddUserBean
import com.im.halochat.ui.chat.bean.QuitMemberBean
import com.im.halochat.ui.chat.bean.UpdateGroupBean
import com.im.halochat.ui.chat.bean.UpdateGroupNewBean
import com.im.halochat.ui.mine.bean.PushDateBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils

class ChatPayloadHelper {

    fun buildUpdateGroupAnnotatedString(
        inviteBean: UpdateGroupBean,
        nameColorRes:Color = textLink
    ): AnnotatedString {
        // This writes into the bean itself, so a cached display name replaces the payload's
        // user_name for every later reader of this bean. Without a cache entry, the payload name
        // is kept.
        if (UserCache.get(inviteBean.user_id)!=null){
            inviteBean.user_name = UserUtils.getDisPlayName(UserCache.get(inviteBean.user_id),false)
        }
        // Only this builder catches a failed lookup. The fallback English text has no marker, so
        // indexOf returns -1 and the else branch rebuilds the sentence. The fallback text itself
        // is never shown.
        val fullText = try {
            // The marker goes in as the name argument so that, after formatting, its position
            // shows where the translation put the name. That position can be anywhere in the
            // sentence.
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
        // Only the first marker is replaced. A translation holding two markers would show the
        // second one literally. A translation holding none drops the localized text and falls back
        // to English.
        val placeholderStart = fullText.indexOf("￼")

        if (placeholderStart != -1) {
            val prefix = fullText.substring(0, placeholderStart)
            // This skips the one-character marker, so the suffix starts right after it. For "X
            // joined" with the marker at 0, the suffix is " joined".
            val suffix = fullText.substring(placeholderStart + "￼".length)

            builder.append(prefix)

            // The link start is read after the prefix is appended, so the style and annotation
            // cover only the name. With a 4-character prefix and the name "Bob", the range is
            // 4..7.
            val linkStart = builder.length
            builder.append(inviteBean.user_name)
            builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), linkStart, linkStart + inviteBean.user_name.length)
            // A "USER" tag carrying the user id lets callers find the tapped name through
            // getStringAnnotations("USER", offset, offset).
            builder.addStringAnnotation("USER", inviteBean.user_id, linkStart, linkStart + inviteBean.user_name.length)

            builder.append(suffix)
        } else {
            // In English fallback mode the name always comes first, so its range starts at 0.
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

    fun buildUpdateGroupAnnotatedString2(
        inviteBean: UpdateGroupNewBean,
        operatorUserName: String,
        nameColorRes: Color = textLink
    ): AnnotatedString {
        val fullText = LanguageUtils.getUiStringCommon(
            R.string.a_chat_update_group_name, // 资源包中的 key
            "￼",
            inviteBean.new_name
        )

        val builder = AnnotatedString.Builder()
        val placeholderStart = fullText.indexOf("￼")

        if (placeholderStart != -1) {
            val prefix = fullText.substring(0, placeholderStart)
            val suffix = fullText.substring(placeholderStart + "￼".length)

            builder.append(prefix)

            // Ending at builder.length right after the append makes the range match the appended
            // name exactly. An empty name gives a zero-length range.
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
            // This is the English fallback, used only when the localized string has no marker.
            builder.append(" updated group name to ")
            builder.append(inviteBean.new_name)
        }

        return builder.toAnnotatedString()
    }


        fun buildGroupAddUserString(
        addUserBean: GroupAddUserBean,
        nameColorRes:Color = textLink): AnnotatedString {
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

            // Each name gets its own style and annotation, so every uid is reachable on its own.
            // Names are joined by "," without a space. An empty users list leaves nothing where
            // the marker was.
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
            // This is the English fallback, used only when the localized string has no marker.
            builder.append(" join the group.")
        }

        return builder.toAnnotatedString()
    }

    fun buildDisBandGroupAnnotatedString(
        disBandGroupBean: DisBandGroupBean,
        nameColorRes:Color = textLink): AnnotatedString {
            // Unlike the rename builder, this uses the payload name as-is, without a UserCache
            // lookup.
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

            // This is the English fallback, used only when the localized string has no marker. It
            // always calls the user the group owner.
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

    fun buildCreateGroupAnnotatedString(nameColorRes:Color = textLink
    ): AnnotatedString {
        // The creation notice always names the local user, never a user taken from a payload.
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

    fun buildQuitGroupAnnotatedString(
        quitGroupBean: QuitMemberBean,
        nameColorRes:Color = textLink
        ): AnnotatedString {
        // The name comes straight from the payload, so a later rename is not reflected here.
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

    fun buildSettingMsgPushAnnotatedString(
        settingMsgPushBean: PushDateBean,
        nameColorRes:Color = textLink
    ): AnnotatedString {

        val userName = settingMsgPushBean.user_name
        // The timer text is formatted once and used in both branches: as a format argument when
        // localized, and appended when falling back.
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
}
