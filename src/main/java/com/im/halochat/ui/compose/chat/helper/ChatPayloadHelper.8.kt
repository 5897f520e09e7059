package com.im.halochat.ui.compose.chat.helper

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import com.im.halochat.R
import com.im.halochat.cache.UserCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.TextLink
import com.im.halochat.ui.call.bean.SendPermissionBean
import com.im.halochat.ui.compose.bean.GroupAdminChangedBean
import com.im.halochat.ui.compose.bean.GroupDesChangeBean
import com.im.halochat.ui.compose.bean.GroupDesOpenChangeBean
import com.im.halochat.ui.compose.bean.GroupOwnerTransferBean
import com.im.halochat.utils.UserUtils

/*
 * Builds styled annotated text for permission, description, admin and ownership changes in group chats.
 */
object ChatPayloadHelper {

    fun buildGroupDesChangeString(
        data: GroupDesChangeBean,
        nameColorRes: Color = TextLink
    ): AnnotatedString {
        // A null operator id is looked up as "".
        val userInfo = UserCache.get(data.operator_user_id ?: "")
        // An empty display name adds a zero-length styled range, so no name text appears.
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
            // The "USER" tag with the user id lets a click handler find which user was tapped. A
            // null operator id is stored as "".
            builder.addStringAnnotation("USER", data.operator_user_id ?: "", start, builder.length)
            // This appends the rest of the template after the single marker. Only the first
            // occurrence is replaced.
            builder.append(rawTemplate.substring(index + USER_PLACEHOLDER.length))
        } else {
            val start = builder.length
            builder.append(operatorUserName)
            builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, builder.length)
            builder.append(" updated this group info: ")
            builder.append(data.description.orEmpty())
        }
        return builder.toAnnotatedString()
    }

    fun buildGroupAddAdminString(
        data: GroupAdminChangedBean,
        nameColorRes: Color = TextLink
    ): AnnotatedString {
        val userInfo = UserCache.get(data.operator_user_id ?: "")
        val operatorUserName = UserUtils.getDisPlayName(userInfo, false).takeIf { it.isNotEmpty() } .orEmpty()

        // These are two distinct markers so each format argument can be found separately. Neither
        // marker is a prefix of the other.
        val x1 = "\uFFFC1"
        val x2 = "\uFFFC2"

        val rawTemplate = LanguageUtils.getUiStringCommon(
            R.string.a_group_add_admin,
            x1, x2,
        )
        val builder = AnnotatedString.Builder()
        val index1 = rawTemplate.indexOf(x1)
        val index2 = rawTemplate.indexOf(x2)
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
                    // Each admin gets its own style and USER annotation so each name is a separate
                    // tap target. The names are separated by " , ".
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
                // Each marker is two characters long, so copying resumes just after it. If a
                // marker starts at 16, the next copy starts at 18.
                lastIndex = currentIndex + placeholderName.length
            }
            // This appends whatever follows the later of the two markers.
            builder.append(rawTemplate.substring(lastIndex))
        } else {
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

    fun buildGroupOwnerTransferString(
        data: GroupOwnerTransferBean,
        nameColorRes: Color = TextLink
    ): AnnotatedString {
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
                // A null operator id is stored as "" in the annotation.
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
        // If the marker is absent, the split gives one part. The name then follows the whole
        // template, and the second part is empty.
        val parts = rawTemplate.split(USER_PLACEHOLDER)
        val firstPart: String = if (parts.isNotEmpty()) parts[0] else ""
        val secondPart: String = if (1 < parts.size) parts[1] else ""

        val builder = AnnotatedString.Builder()
        builder.append(firstPart)
        builder.append(operatorUserName)
        // The builder is empty before firstPart is appended, so the name starts right at
        // firstPart.length.
        val start = firstPart.length
        val end = start + operatorUserName.length
        builder.addStyle(SpanStyle(color = nameColorRes, fontWeight = FontWeight.Bold), start, end)
        builder.addStringAnnotation("USER", data.operator_user_id ?: "", start, end)
        builder.append(secondPart)
        return builder.toAnnotatedString()
    }


    fun buildSendPermissionMsgAnnotatedString(
        sendPermissionBean: SendPermissionBean,
        nameColorRes: Color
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
     * U+FFFC, the object replacement character, is passed in as a format argument and then
     * searched for in the result. This works because it is unlikely to appear in translated text
     * or in user input.
     */
    private const val USER_PLACEHOLDER = "\uFFFC"

}
