/*
 * Classifies a message's payload_type into overlapping groups, with each predicate written as an
 * equality chain against MessageItemType codes. Because the groups overlap, one code often passes
 * several checks; for example, 113 passes isHangup, isMediaRedTips, isMediaTips, isEndCall and
 * isVideoOrAudio. isVideoCall and isVoiceCall instead parse a JSON payload into MediaInfoBean and
 * read its type field. isSystemTipsNew combines isSystemTips, isNormalMsg and isMediaTips with the
 * message's owner_id, and the extension forms at the end delegate to the plain functions.
 */
package com.im.halochat.sdk

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.call.bean.MediaInfoBean
import com.im.halochat.utils.JSONUtil
import java.lang.reflect.Type

/**
 * 判断是否是通过话后类型
 */
fun isHangup(payload_type: Int): Boolean {
    // True for 112, 113, 114 and 116; reject (115) and interrupted (117) are left out, unlike in
    // isEndCall.
    return payload_type == MessageItemType.HANGUP || payload_type == MessageItemType.CALL_TIMEOUT || payload_type == MessageItemType.CANCELLATION || payload_type == MessageItemType.BUSY_LINE
}

/**
 * 超时，被打断
 */
fun isMediaRedTips(payload_type: Int): Boolean {
    // True only for 117 or 113.
    return payload_type == MessageItemType.INTERRUPTED || payload_type == MessageItemType.CALL_TIMEOUT
}

fun isMediaMessage(payload_type: Int): Boolean {
    // Accepts 2, 3, 4 and 5, so sticker, mix and history are not media here. Because 2 is shared
    // with ACTION_ENCRYPTED, a code sent as that constant also passes.
    return payload_type == MessageItemType.AUDIO || payload_type == MessageItemType.PICTURE || payload_type == MessageItemType.VIDEO || payload_type == MessageItemType.OTHER
}
/**
 * 通话结束信息
 */
fun isMediaEndTips(payload_type: Int): Boolean {
    // True for 112 or 209, which pairs a call hangup with the group member-leave code.
    return payload_type == MessageItemType.HANGUP || payload_type == MessageItemType.GROUP_MLS_MEMBER_LEAVE
}

/**
 * 被取消，超时，忙线，正在通话
 */
fun isMediaTips(payload_type: Int): Boolean {
    // Matches seven codes: 112 through 117 plus 209. The call-start codes 110 and 111 and accept
    // (118) are excluded.
    return payload_type == MessageItemType.HANGUP ||
            payload_type == MessageItemType.CALL_TIMEOUT ||
            payload_type == MessageItemType.REJECT ||
            payload_type == MessageItemType.CANCELLATION ||
            payload_type == MessageItemType.INTERRUPTED ||
            payload_type == MessageItemType.GROUP_MLS_MEMBER_LEAVE ||
            payload_type == MessageItemType.BUSY_LINE
}

//通话结束类型
fun isEndCall(payload_type: Int): Boolean {
    // Matches exactly 112 through 117, which is the same set as isMediaTips without 209.
    return payload_type == MessageItemType.HANGUP ||
            payload_type == MessageItemType.CALL_TIMEOUT ||
            payload_type == MessageItemType.CANCELLATION ||
            payload_type == MessageItemType.REJECT ||
            payload_type == MessageItemType.BUSY_LINE ||
            payload_type == MessageItemType.INTERRUPTED
}

//是否是基础消息
fun isNormalMsg(payload_type: Int?): Boolean {
    // Takes a nullable Int; null compares unequal to every code, so it gives false. Matches eleven
    // codes: 1 to 8, 305, 601 and 603. 602 is not among them.
    return payload_type == MessageItemType.ACTION_TEXT ||
            payload_type == MessageItemType.PICTURE ||
            payload_type == MessageItemType.VIDEO ||
            payload_type == MessageItemType.AUDIO ||
            payload_type == MessageItemType.STICKER ||
            payload_type == MessageItemType.OTHER || payload_type == MessageItemType.LUCKY_BOX|| payload_type == MessageItemType.TRANSFER_MSG || payload_type == MessageItemType.MIX || payload_type == MessageItemType.HISTORY || payload_type == MessageItemType.HISTORY_OVER
}

//判断是否是官方bot
fun isBotMsg(payload_type: Int): Boolean {
    // Matches eleven codes: 703, 709, 710, 712, 713 and 716 through 721. 714 and 715 are not
    // included.
    return payload_type == MessageItemType.BOT_WECOMLE_INFO ||
            payload_type == MessageItemType.BOT_WECOMLE_OFFICIAL ||
            payload_type == MessageItemType.BOT_WECOMLE_SEC ||
            payload_type == MessageItemType.BOT_WECOMLE_FRAUD ||
            payload_type == MessageItemType.BOT_SEC_LOGIN ||
            payload_type == MessageItemType.BOT_WALLET_SEND||
            payload_type == MessageItemType.BOT_WALLET_RECIVER||
            payload_type == MessageItemType.BOT_WALLET_SEND_FAIL||
            payload_type == MessageItemType.BOT_WALLET_BACKUP||
            payload_type == MessageItemType.BOT_WALLET_VERSION_UPDATE||
            payload_type == MessageItemType.BOT_MSG
}

fun isVideoCall(payload: String): Boolean {
    // Any exception during parsing, including a failed cast, is logged and turned into null, so
    // malformed JSON yields false instead of throwing.
    val mediaInfoBean: MediaInfoBean? = try {
        val type: Type = object : TypeToken<MediaInfoBean>() {}.type
        JSONUtil.toBean(payload, type) as MediaInfoBean?
    } catch (e: Exception) {
        Log.e("GsonTools", "error-->" + e.message)
        null
    }
    if (mediaInfoBean != null) {
        // A type of 2 counts as video and isVoiceCall checks for 1, so any other value makes both
        // functions return false.
        return mediaInfoBean.type == 2
    }
    return false
}

fun isVoiceCall(payload: String): Boolean {
    // Parses the payload again on its own, so checking both call kinds parses the same string
    // twice.
    val mediaInfoBean: MediaInfoBean? = try {
        val type: Type = object : TypeToken<MediaInfoBean>() {}.type
        JSONUtil.toBean(payload, type) as MediaInfoBean?
    } catch (e: Exception) {
        Log.e("GsonTools", "error-->" + e.message)
        null
    }
    if (mediaInfoBean != null) {
        return mediaInfoBean.type == 1
    }
    return false
}

fun isErrorMediaType(payload_type: Int): Boolean {

    // Matches five codes: 110, 111, 116, 117 and 118. Of these, isEndCall also counts 116 and 117
    // as end-of-call.
    return payload_type == MessageItemType.CALL_VIDEO ||
            payload_type == MessageItemType.CALL_VOICE ||
            payload_type == MessageItemType.ACCEPT ||
            payload_type == MessageItemType.INTERRUPTED ||
            payload_type == MessageItemType.BUSY_LINE
}

fun isAccept(payload_type: Int): Boolean {

    return payload_type == MessageItemType.ACCEPT
}

//是否是媒体消息里的系统tips
fun isSystemTips(payload_type: Int): Boolean {
    // Matches fifteen codes: 200 through 210 except 209, plus 213, 223, 224, 402 and 602. The
    // codes 209, 211, 212, 214, 217 and 219 to 222 are not counted.
    return payload_type == MessageItemType.LEAVE_GROUP ||
            payload_type == MessageItemType.CREATE_GROUP ||
            payload_type == MessageItemType.UPDATE_GROUP ||
            payload_type == MessageItemType.UPDATE_GROUP_INFO ||
            payload_type == MessageItemType.DISBAND_GROUP ||
            payload_type == MessageItemType.INVITE_GROUP_MEMBER ||
            payload_type == MessageItemType.REMOVE_GROUP_MEMBER ||
            payload_type == MessageItemType.GROUP_MEMBER_QUIT ||
            payload_type == MessageItemType.GROUP_MLS_COMMIT ||
            payload_type == MessageItemType.GROUP_MLS_WELCOME ||
            payload_type == MessageItemType.SETTING_MSG_PUSH ||
            payload_type == MessageItemType.GROUP_QR_CODE||
            payload_type == MessageItemType.LUCKY_BOX_MSG ||
            payload_type == MessageItemType.GROUP_CHANGE_RESTRICTED_SCREENSHOT ||
            payload_type == MessageItemType.GROUP_CHANGE_RESTRICTED_SCREENRECORDING

}

//local消息
fun isTips(payload_type: Int): Boolean {
    // True only for 100001 and 100002.
    return payload_type == MessageItemType.USER_ADD_TIPS || payload_type == MessageItemType.USER_CREATE_GROUP
}

//local消息
fun isLocalSystemTips(payload_type: Int): Boolean {
    // Matches the same codes as isTips plus 100003.
    return payload_type == MessageItemType.USER_ADD_TIPS || payload_type == MessageItemType.USER_CREATE_GROUP || payload_type == MessageItemType.SINGLE_CHAT_SYSTEM
}
fun isVideoOrAudio(payload_type: Int): Boolean {
    // Matches every code from 110 through 118; 119 (GROUP_MEDIA) is not included.
    return payload_type == MessageItemType.CALL_VIDEO || payload_type == MessageItemType.CALL_VOICE || payload_type == MessageItemType.HANGUP || payload_type == MessageItemType.REJECT || payload_type == MessageItemType.CANCELLATION || payload_type == MessageItemType.INTERRUPTED ||payload_type == MessageItemType.ACCEPT  || payload_type == MessageItemType.CALL_TIMEOUT || payload_type == MessageItemType.BUSY_LINE
}
//是否是系统消息（单聊）
fun isSystemTipsNew(msg: MessageItemBean): Boolean {
    // True when the code is in isSystemTips, whatever the owner, or when owner_id is the text
    // "SYSTEM" and the code is neither normal nor a media tip. For example, owner "SYSTEM" with
    // 713 passes by the second clause, owner "SYSTEM" with 1 fails, and any owner with 202 passes
    // by the first.
    return  isSystemTips(msg.payload_type) || (msg.owner_id == "SYSTEM" && !isNormalMsg(msg.payload_type) && !isMediaTips(msg.payload_type))
}

//是否是MLS群组系统消息（加入、提交），不在聊天列表显示
fun isMlsSystemTips(payload_type: Int): Boolean {
    // 207 and 208 are also in isSystemTips, so a message with either code passes both checks.
    return payload_type == MessageItemType.GROUP_MLS_WELCOME || payload_type == MessageItemType.GROUP_MLS_COMMIT
}

// The receiver forms some callers use.
@JvmName("isAcceptType")
fun Int.isAccept(): Boolean = isAccept(this)

@JvmName("isEndCallType")
fun Int.isEndCall(): Boolean = isEndCall(this)

@JvmName("isMediaTipsType")
fun Int.isMediaTips(): Boolean = isMediaTips(this)

/**
 * Delegates to isSystemTipsNew(msg), so the extension and the plain function always return the
 * same result for the same message.
 */
@JvmName("isSystemTipsNewMessage")
fun MessageItemBean.isSystemTipsNew(): Boolean = isSystemTipsNew(this)
