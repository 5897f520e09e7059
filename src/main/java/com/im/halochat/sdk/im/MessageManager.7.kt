package com.im.halochat.sdk.im

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.app.im.NotifyCallBack
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.bean.DeleteMessagesBean
import com.im.halochat.sdk.bean.FileTransferProgress
import com.im.halochat.sdk.bean.GroupMembersList
import com.im.halochat.sdk.bean.MessageMediaStatusChangedBean
import com.im.halochat.sdk.bean.MsgAtReadAtChanged
import com.im.halochat.sdk.bean.MsgEditStateChanged
import com.im.halochat.sdk.bean.MsgReadAtChanged
import com.im.halochat.sdk.bean.MsgReplyListChanged
import com.im.halochat.sdk.bean.MsgReplyListDeleteChanged
import com.im.halochat.sdk.bean.MsgThumbnailLoaded
import com.im.halochat.sdk.bean.ReceiptStatusBean
import com.im.halochat.sdk.event.ChatGroupEvent
import com.im.halochat.sdk.event.ChatMessageEvent
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.ui.compose.bean.GroupInfoChangedBean
import com.im.halochat.ui.compose.bean.GroupJoinsChangedBean
import com.im.halochat.ui.compose.bean.GroupNameChangedBean
import com.im.halochat.ui.compose.bean.GroupStatusBean
import com.im.halochat.ui.compose.chat.chatWidgets.msg.MsgImage
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.JSONUtil

// Handlers that parse incoming JSON notifications and dispatch them
// to the registered message, user and group listeners.
class MessageManager : NotifyCallBack {
    private val mMessageEventListener = mutableListOf<ChatMessageEvent>()
    private val mUserListener = mutableListOf<ChatUserEvent>()
    private val mGroupListener = mutableListOf<ChatGroupEvent>()

    private fun notifyMessageReceiptStatus(result: String) {
        // A payload that fails to parse is logged and dropped, and no listener is called. A null
        // result from Gson, such as for empty input, is dropped the same way.
        val bean = try {
            GsonBuilder().create()
                .fromJson<ReceiptStatusBean>(result, object : TypeToken<ReceiptStatusBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        // Listeners are called on a copy of the list, so a listener that registers or unregisters
        // during the callback does not disturb this loop.
        if (bean != null) mMessageEventListener.toList().forEach { it.receiptStatusChange(bean) }
    }

    private fun notifyDeleteMessages(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<DeleteMessagesBean>(result, object : TypeToken<DeleteMessagesBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            mMessageEventListener.toList().forEach { it.deleteMessages(bean) }
        }
    }

    private fun notifyMessageEditStateChanged(result: String) {
        val bean = try {
            GsonBuilder().create().fromJson<MsgEditStateChanged>(
                result, object : TypeToken<MsgEditStateChanged>() {}.type
            )
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            mMessageEventListener.toList().forEach { it.messageEditStateChanged(bean) }
        }
    }

    private fun notifyMessageThumbnailLoaded(result: String) {
        val bean = try {
            val type = object : TypeToken<MsgThumbnailLoaded>() {}.type
            JSONUtil.toBean(result, type!!) as MsgThumbnailLoaded?
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            val thumbnail = bean.thumbnail
            // The thumbnail is cached under its file id before listeners run, so a listener that
            // reads MsgImage's cache finds it. Nothing is cached unless both the thumbnail and the
            // file id are present. Listeners are still notified either way.
            if (thumbnail != null) {
                val fileId = bean.file_id
                if (fileId != null) {
                    MsgImage.putCache(
                        fileId, thumbnail
                    )
                }
            }
            mMessageEventListener.toList().forEach { it.messageThumbnailLoaded(bean) }
        }
    }

    private fun notifyMessagesStartDestroy(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<MsgReadAtChanged>(result, object : TypeToken<MsgReadAtChanged>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mMessageEventListener.toList().forEach { it.msgReadAtChanged(bean) }
    }

    private fun notifyMessageMediaStatusChanged(result: String) {
        val bean = try {
            GsonBuilder().create().fromJson<MessageMediaStatusChangedBean>(
                result, object : TypeToken<MessageMediaStatusChangedBean>() {}.type
            )
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mMessageEventListener.toList()
            .forEach { it.messageMediaStatusChanged(bean) }
    }

    private fun notifyMessagesReplyChange(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<MsgReplyListChanged>(result, object : TypeToken<MsgReplyListChanged>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mMessageEventListener.toList().forEach { it.msgReplyListChanged(bean) }
    }

    private fun notifyMessagesReplyDeleteChange(result: String) {
        val bean = try {
            GsonBuilder().create().fromJson<MsgReplyListDeleteChanged>(
                result, object : TypeToken<MsgReplyListDeleteChanged>() {}.type
            )
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mMessageEventListener.toList().forEach { it.msgReplyListDeleteChanged(bean) }
    }

    private fun notifyAtMemberReadMessage(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<MsgAtReadAtChanged>(result, object : TypeToken<MsgAtReadAtChanged>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mMessageEventListener.toList().forEach { it.atMemberReadMessage(bean) }
    }

    private fun notifyFileTransferProgress(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<FileTransferProgress>(result, object : TypeToken<FileTransferProgress>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        // A progress of exactly 100 is skipped here because completion is recorded by
        // notifyFileTransferComplete. A missing progress still passes this check, since null !=
        // 100f, and is then stored as 2f.
        if (bean != null && bean.progress != 100f) {
            // Progress is written under both the client message id and the file id, so a lookup by
            // either key sees the same value.
            arrayOf(bean.cli_msg_id, bean.file_id).forEach {
                // Only a context of exactly "upload" counts as an upload. Any other value,
                // including null, is recorded as the other direction.
                FileTransferProgressManager.update(it, bean.progress ?: 2f, bean.context == "upload")
            }
            mMessageEventListener.toList().forEach { it.fileTransferProgress(bean) }
        }
    }

    private fun notifyFileTransferComplete(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<FileTransferProgress>(result, object : TypeToken<FileTransferProgress>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            arrayOf(bean.cli_msg_id, bean.file_id).forEach {
                // 100f is the completion value. It overwrites the last in-progress value for both
                // keys before listeners run.
                FileTransferProgressManager.update(it, 100f, bean.context == "upload")
            }
            mMessageEventListener.toList().forEach { it.fileTransferComplete(bean) }
        }
    }

    /**
     * Internal visibility lets other code in the module report a transfer error through this same
     * path.
     */
    internal fun notifyFileTransferError(result: String) {
        val bean = try {
            GsonBuilder().create()
                .fromJson<FileTransferProgress>(result, object : TypeToken<FileTransferProgress>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) {
            arrayOf(bean.cli_msg_id, bean.file_id).forEach {
                // -1f is the error value. It can never come from a progress event, which stores
                // either the reported value or 2f.
                FileTransferProgressManager.update(it, -1f, bean.context == "upload")
            }
            mMessageEventListener.toList().forEach { it.fileTransferError(bean) }
        }
    }

// User event

    private fun notifyGroupMembersSnapshot(result: String) {
        // This snapshot goes to the user listeners, not the group listeners.
        val bean = try {
            GsonBuilder().create()
                .fromJson<GroupMembersList>(result, object : TypeToken<GroupMembersList>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mUserListener.toList().forEach { it.groupMembers(bean) }
    }


    private fun notifyGroupNameChanged(result: String) {
        val bean = try {
            val type = object : TypeToken<GroupNameChangedBean>() {}.type
            JSONUtil.toBean(result, type!!) as GroupNameChangedBean?
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mGroupListener.toList().forEach { it.groupNameChanged(bean) }
    }

    private fun notifyGroupInfoChanged(result: String) {
        val bean = try {
            val type = object : TypeToken<GroupInfoChangedBean>() {}.type
            JSONUtil.toBean(result, type!!) as GroupInfoChangedBean?
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mGroupListener.toList().forEach { it.groupInfoChanged(bean) }
    }

    private fun notifyGroupStatusChanged(result: String) {
        val bean = try {
            val type = object : TypeToken<GroupStatusBean>() {}.type
            JSONUtil.toBean(result, type!!) as GroupStatusBean?
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mGroupListener.toList().forEach { it.groupStatus(bean) }
    }

    private fun notifyMyGroupRoleChanged(result: String) {
        val bean = try {
            val type = object : TypeToken<GroupMember>() {}.type
            JSONUtil.toBean(result, type!!) as GroupMember?
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        // Members without a group id are dropped entirely, with no cache write and no callback.
        // The "" fallback below is therefore never used.
        if (bean != null && !bean.group_id.isNullOrEmpty()) {
            // The cache is updated before listeners are notified, so they read the new role.
            GroupUtils.setGroupMemberCache(bean.group_id ?: "", bean)
            mGroupListener.toList().forEach { it.myGroupRoleChanged(bean) }
        }
    }

    private fun notifyMyGroupJoinsChanged(result: String) {
        val bean = try {
            val type = object : TypeToken<GroupJoinsChangedBean>() {}.type
            JSONUtil.toBean(result, type!!) as GroupJoinsChangedBean?
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (bean != null) mGroupListener.toList().forEach { it.myGroupJoinsChanged(bean) }
    }
}
