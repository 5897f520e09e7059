/*
 * Turns call-related chat messages into localized display text. analysisMediaMessage first rejects
 * anything isMediaTips does not accept, then switches on payload_type. Most branches decode the
 * JSON payload through parseMediaInfo into a MediaInfoBean and take a video or voice label from
 * its type. Branches that mention a person resolve a display name from the target, a user lookup
 * by owner_id, or the logged-in user in HaloUtils. The result fills a string resource through
 * LanguageUtils. Unhandled types, and one branch whose payload cannot be parsed, give an empty
 * string.
 */
package com.im.halochat.ui.compose.chat.helper

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.isMediaTips
import com.im.halochat.ui.call.bean.MediaInfoBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils

/**
 * Returns an empty string instead of null for any message it does not describe, so callers can use
 * the result directly as text.
 */
suspend fun analysisMediaMessage(
	messageInfo: MessageItemBean,
	target: UserInfo?,
): String {
	// Only codes that both pass isMediaTips and match a branch below get text; a code that fails
	// this guard returns here even if a branch exists for it.
	if (!isMediaTips(messageInfo.payload_type)) return ""
	when (messageInfo.payload_type) {
		                                 112 -> {
			val message =
				parseMediaInfo(messageInfo.payload)
			// When parsing fails or the payload is null, the text falls back to the plain
			// a_call_end resource, with no duration or label.
			return if (message != null) {
				// The duration runs from call_started_at to now_time, and the formatted value is
				// put into a_call_ended after the label.
				val time =
					Tools.formatTimeDiff(message.now_time, message.call_started_at)
				// A type of 2 selects the a_video label, and every other value selects a_voice.
				val type =
					if (message.type == 2) LanguageUtils.getUiStringCommon(R.string.a_video) else LanguageUtils.getUiStringCommon(R.string.a_voice)
				"$type " + LanguageUtils.getUiStringCommon(R.string.a_call_ended, time.toString())

			} else {
				LanguageUtils.getUiStringCommon(R.string.a_call_end)
			}

		}

		                                113 -> {
			val message =
				parseMediaInfo(messageInfo.payload)
			// This user is built from the logged-in user's id and name in HaloUtils, not from the
			// message or the target.
			val user = UserInfo(
				user_id = HaloUtils.userId,
				name = HaloUtils.name
			)

			// Comparing the logged-in user with the message owner decides which of the two texts
			// below is produced.
			val isMy =
				HaloUtils.userId == messageInfo.owner_id
			// A null payload also gives a_voice here, because message?.type is then null and so is
			// not equal to 2.
			val type = if (message?.type == 2) {
				LanguageUtils.getUiStringCommon(R.string.a_video)
			} else {
				LanguageUtils.getUiStringCommon(R.string.a_voice)
			}

			// For the owner, the text names the target and the label through a_call_no_answer. For
			// anyone else, it names the logged-in user through getOptName in a_call_missed.
			return if (isMy) {
				return LanguageUtils.getUiStringCommon(
					R.string.a_call_no_answer,
					UserUtils.getDisPlayName(
						target,
						false
					), type
				)
			} else {
				val markName = ChatPayloadHelper.getOptName(
					UserUtils.getDisPlayName(
						user,
						false
					), user.user_id
				)
				LanguageUtils.getUiStringCommon(R.string.a_call_missed, markName)
			}
		}

		114 -> {
			val message =
				parseMediaInfo(messageInfo.payload)
			// The target is reused when it is the message owner, which avoids a lookup. Otherwise
			// the owner is looked up by owner_id, and a null id is passed as an empty id.
			val user = if (target != null && target.user_id == messageInfo.owner_id) {
				target
			} else {
				UserUtils.getUserInfo(messageInfo.owner_id ?: "")
			}
			val type =
				if (message?.type == 2) LanguageUtils.getUiStringCommon(R.string.a_video) else LanguageUtils.getUiStringCommon(R.string.a_voice)
			// getOptName receives both the display name and the owner id, and its result is the
			// name shown in the text.
			val markName = ChatPayloadHelper.getOptName(
				UserUtils.getDisPlayName(user, false),
				messageInfo.owner_id
			)
			return LanguageUtils.getUiStringCommon(
				R.string.a_call_canceled,
				markName,
				type
			)
		}

		// These two codes share one branch and produce the same a_call_declined text.
		115, 116 -> {
			val message =
				parseMediaInfo(messageInfo.payload)
			val user = if (target != null && target.user_id == messageInfo.owner_id) {
				target
			} else {
				UserUtils.getUserInfo(messageInfo.owner_id ?: "")
			}
			val type =
				if (message?.type == 2) LanguageUtils.getUiStringCommon(R.string.a_video) else LanguageUtils.getUiStringCommon(R.string.a_voice)
			val markName = ChatPayloadHelper.getOptName(
				UserUtils.getDisPlayName(user, false),
				messageInfo.owner_id
			)

			return LanguageUtils.getUiStringCommon(
				R.string.a_call_declined,
				markName,
				type
			)
		}

		// This branch parses no payload, because its text only names the owner, found the same way
		// as above.
		117 -> {
			val user = if (target != null && target.user_id == messageInfo.owner_id) {
				target
			} else {
				UserUtils.getUserInfo(messageInfo.owner_id ?: "")
			}
			val markName = ChatPayloadHelper.getOptName(
				UserUtils.getDisPlayName(user, false),
				messageInfo.owner_id
			)
			return LanguageUtils.getUiStringCommon(
				R.string.a_call_user_network_error,
				markName
			)
		}

		209 -> {
			val message =
				parseMediaInfo(messageInfo.payload)
			// Unlike the other duration branch, a failed parse here gives an empty string rather
			// than a fallback text.
			return if (message != null) {
				// The duration here runs from created_at, not call_started_at, to now_time.
				val time =
					Tools.formatTimeDiff(message.now_time, message.created_at)
				val type =
					if (message.type == 2) LanguageUtils.getUiStringCommon(R.string.a_video) else LanguageUtils.getUiStringCommon(R.string.a_voice)
				return LanguageUtils.getUiStringCommon(
					R.string.a_group_call_ended_ss,
					type,
					time
				)
			} else {
				""
			}
		}

		else -> {
			return ""
		}
	}

}

// Parses the payload as MediaInfoBean; logs the error and yields null when parsing fails
private fun parseMediaInfo(payload: String?): MediaInfoBean? {
	var result: Any? = null
	try {
		// The anonymous TypeToken subclass keeps the MediaInfoBean type available to Gson at
		// runtime.
		val type = object : TypeToken<MediaInfoBean>() {}.type
		result = JSONUtil.toBean(payload, type)
	} catch (e: Exception) {
		Log.e("GsonTools", "error-->" + e.message)
	}
	return result as MediaInfoBean?
}
