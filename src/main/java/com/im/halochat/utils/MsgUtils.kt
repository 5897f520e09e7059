/*
 * Answers per-message UI questions, such as whether a message may be edited, copied, replied to,
 * forwarded or deleted for everyone, by reading its numeric status, receipt_status, edit,
 * payload_type and msg_action fields and adding checks on the current user, group and session.
 * isDecryptedOrEncryptedFail feeds the copy, reply and forward checks, and the reply and forward
 * checks repeat the same failed-send test, so changing one status set affects several answers
 * together.
 */
package com.im.halochat.utils

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.Session
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MsgUtils {
    var luckyBoxDataList: String? = null

    /**
     * The property's own JVM setter is already called setLuckyBoxDataList, so this function needs
     * another JVM name to avoid a clash.
     */
    @JvmName("changeLuckyBoxDataList")
    fun setLuckyBoxDataList(data: String?) {
        luckyBoxDataList = data
    }

    fun isDecryptedOrEncryptedFail(msg: MessageItemBean): Boolean {
        return msg.status in arrayOf(902, 903, 905)
    }

    /**
     * A null msgId returns null without touching storage. A null chat_id is passed on as "".
     */
    suspend fun getMsgByCId(chat_id: String?, msgId: String?): MessageItemBean? {
        if (msgId == null) return null
        // Runs the lookup on the IO dispatcher using the current user's account, and the caller
        // receives the wrapper's data field.
        val data = withContext(Dispatchers.IO) {
            val accountManager = AccountHelper.getInstance(HaloUtils.getUserId())
            val messageManager = accountManager.messageManager
            messageManager.getMessageByCMsgId(chat_id ?: "", msgId)
        }
        return data.data
    }

    fun isSendSuccess(msg: MessageItemBean): Boolean {
        return msg.status == 103 || msg.status == 203
    }

    fun isCanEdit(msg: MessageItemBean): Boolean {
        // Type 1 goes straight to the shared checks, type 7 first needs non-empty mix text, and
        // any other type returns false.
        when (msg.payload_type) {
            1 -> {}
            7 -> {
                //如果是mix消息且没有文本内容，不可编辑
                val content = msg.mixMsgContent?.text?.content
                if (content.isNullOrEmpty()) {
                    return false
                }
            }
            else -> {
                return false
            }
        }
        // The one-hour limit is 60*60*1000 = 3,600,000 ms after send_completed_at, measured on the
        // NetTimeUtil clock.
        return msg.edit != 1 && isSendSuccess(msg) && msg.owner_id == HaloUtils.getUserId()
                && !isForwardMsg(msg)
                && NetTimeUtil.currentTimeMillis() - msg.send_completed_at < 60 * 60 * 1000

    }

    fun canCopy(msg: MessageItemBean, gid: String): Boolean {
        val hasContent = when (msg.payload_type) {
            1, 712, 720, 721, 716, 717, 718 -> true

            else -> {
                val content = msg.mixMsgContent?.text
                if (content?.content != null && content.content.length > 0) {
                    true
                } else {
                    false
                }
            }
        }

        return hasContent
                && !isDecryptedOrEncryptedFail(msg)
                && GroupUtils.canCopy(gid)
    }

    fun isForwardMsg(msg: MessageItemBean): Boolean {
        // Tests bit 2, so msg_action 4 (binary 100) gives true and 3 (binary 011) gives false.
        return (msg.msg_action shr 2) and 1 == 1
    }

    fun isCanReplay(msg: MessageItemBean, isBotSession: Boolean = false): Boolean {
        // Failed to send means the current user's message, receipt_status 0 and status 101, 102 or
        // 901 to 904, because until excludes 905.
        val isSendFail =
            msg.owner_id == HaloUtils.getUserId() && msg.receipt_status == 0 && (msg.status == 101 || msg.status == 102 || msg.status in 901 until 905)
        return !isSendFail && !isDecryptedOrEncryptedFail(msg) && !isBotSession
    }

    fun isCanForward(msg: MessageItemBean, session: Session?): Boolean {
        val isSendFail =
            msg.owner_id == HaloUtils.getUserId() && msg.receipt_status == 0 && (msg.status == 101 || msg.status == 102 || msg.status in 901 until 905)
        // Forwarding also rules out security and wallet bot sessions and payload types 601 and
        // 603, and a null session runs the group rule with an empty chat_id.
        return !isSendFail
                && !isDecryptedOrEncryptedFail(msg)
                && !SessionUtils.isSecurityBot(session)
                && !SessionUtils.isHaloWalletBot(session)
                && GroupUtils.canFroward(session?.chat_id ?: "")
                && !isDecryptedOrEncryptedFail(msg) && msg.payload_type != 603 && msg.payload_type != 601
    }

    fun isEdited(msg: MessageItemBean): Boolean {
        return msg.edit == 2 && msg.edit_completed_at > 0
    }

    fun isSending(msg: MessageItemBean?): Boolean {
        return if (msg == null) {
            false
        } else
            msg.receipt_status == 0 && msg.status in 101 until 103
    }

    fun isEditFailed(msg: MessageItemBean): Boolean {
        return msg.edit == 3 && msg.send_completed_at > 0
    }


    fun isCanSkipRead(msg: MessageItemBean): Boolean {
        // Always false unless GroupUtils.showGroupMember allows it; receipt_status 1 or 2 then
        // qualifies on its own, while 0 needs status 103 or 203.
        return if (GroupUtils.showGroupMember(msg.chat_id)) {
            (msg.receipt_status == 0 && (msg.status == 103 || msg.status == 203)) || msg.receipt_status == 1 || msg.receipt_status == 2
        } else
            false
    }

    fun isCanDeleteEveryOne(
        msg: MessageItemBean,
        isGroup: Boolean = SessionUtils.isGroup(msg.chat_id),
        isCreator: Boolean = msg.isCreator,
        isUserMe: Boolean = (msg.owner_id == HaloUtils.getUserId()),
        isBot: Boolean = false
    ): Boolean {
        return if (isUserMe) {
            // For the user's own message any nonzero receipt_status allows deletion; with 0,
            // status 905 allows it but 903 does not.
            if (msg.receipt_status != 0) {
                true
            } else !(msg.status == 101 || msg.status == 102) && (msg.status < 901 || msg.status >= 905)
        } else if (isGroup) {
            // For other people's messages, only an admin or owner may delete in groups, and
            // outside groups anyone may unless isBot is set.
            GroupUtils.isAdminOrOwner(msg.chat_id)
        } else {
            !isBot
        }
    }
}
