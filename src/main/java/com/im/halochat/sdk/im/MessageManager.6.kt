package com.im.halochat.sdk.im

import com.fenrovio.chat.app.im.HaloChatSdk
import com.fenrovio.chat.app.im.NotifyCallBack
import com.im.halochat.utils.LogUtil
import org.json.JSONArray

/**
 * The constructor is private, so callers outside this class get managers through getInstance,
 * which stores each one under its key.
 */
class MessageManager private constructor(private var currentUserId: String, chatSdk: HaloChatSdk) :
    NotifyCallBack {

    private val TAG: String

    companion object {

        /**
         * Managers keyed by the key passed to getInstance, so each key maps to at most one manager
         * created there.
         */
        private val instances = HashMap<String, MessageManager>()

        @Volatile
        private var instance: MessageManager? = null

        // One manager per account key; the last looked-up manager is cached in instance.
        fun getInstance(key: String, chatSdk: HaloChatSdk): MessageManager {
            // Every lookup overwrites the cached instance, leaving it null when this key has no
            // manager yet. The null check below therefore means "not created for this key".
            instance = instances.get(key)
            val manager = instance
            if (manager == null) {
                synchronized(this) {
                    // Checked again under the lock before a new manager is built and registered.
                    var manager1 = instance
                    if (manager1 == null) {
                        // The lookup key becomes the manager's currentUserId.
                        manager1 = MessageManager(key, chatSdk)
                        instances.put(key, manager1)
                        instance = manager1
                    }
                    // Returning from inside the synchronized block releases the lock on the way
                    // out.
                    return manager1
                }
            }
            return manager
        }
    }

    // Parses a JSON array of {event, data} entries and hands each data object to its handler.
    override fun notify(event: String) {
        // The raw payload is logged before parsing, so payloads later dropped as malformed still
        // appear in the log.
        LogUtil.d(TAG, "========" + event + "=======", true)
        // Every parse failure is swallowed. A payload that is not a JSON array does nothing. An
        // entry that is not an object, or lacks an object "data" or an "event" value, is skipped
        // while the other entries still run in array order. Event names not matched below are
        // ignored. Each handler receives its data object re-serialized as a string, so
        // [{"event":"WsPing","data":{}}] calls notifyPing("{}").
        runCatching { JSONArray(event) }.getOrNull()?.let { arr ->
            (0 until arr.length()).mapNotNull { index -> runCatching { arr.getJSONObject(index) }.getOrNull() }.forEach { json ->
                runCatching { json.getJSONObject("data") }.getOrNull()?.let { data ->
                    runCatching { json.getString("event") }.getOrNull()?.let { eventName ->
                        when (eventName) {
                            "WsStateChanged" -> notifyConnectChange(data.toString())
                            "WsPing" -> notifyPing(data.toString())
                            "NetworkError" -> notifyNetworkError(data.toString())
                            "UserStateChanged" -> notifyUserStateChanged(data.toString())
                            "PackageErrorChanged" -> notifyPackageErrorChanged(data.toString())
                            "SessionBasicInfoUpdated" -> notifySessionInfo(data.toString())
                            "SessionUnreadCountUpdated" -> notifySessionUnreadCount(data.toString())
                            "SessionPreviewUpdated" -> notifySessionLastMessage(data.toString())
                            "SessionLastReadSequenceUpdated" -> notifySessionLastReadSequenceUpdated(
                                data.toString()
                            )
                            "SessionReceiptPreviewUpdated" -> notifySessionReceiptStatus(data.toString())
                            "SessionAtListUpdated" -> notifySessionAtList(data.toString())
                            "SessionOperateChanged" -> notifySessionOperateChanged(data.toString())
                            "SessionExpiredTimeUpdated" -> notifySessionExpiredTime(data.toString())
                            "SessionPreviewStatusChanged" -> notifySessionPreviewStatus(data.toString())
                            "FullSessionsSnapshot" -> notifyFullSession(data.toString())
                            "UpdateFullSession" -> notifySession(data.toString())
                            "ContactsSnapshot" -> notifyContactsSnapshot(data.toString())
                            "ContactInfoListChanged" -> notifyUserListNew(data.toString())
                            "GroupMembersChanged" -> notifyGroupMembersSnapshot(data.toString())
                            "GroupNameChanged" -> notifyGroupNameChanged(data.toString())
                            "GroupInfoChanged" -> notifyGroupInfoChanged(data.toString())
                            "GroupDescriptionChanged" -> notifyGroupDesChanged(data.toString())
                            "GroupStatusChanged" -> notifyGroupStatusChanged(data.toString())
                            "MyGroupRoleChanged" -> notifyMyGroupRoleChanged(data.toString())
                            "GroupAdminChanged" -> notifyGroupAdminChanged(data.toString())
                            "GroupOwnerChanged" -> notifyGroupOwnerChanged(data.toString())
                            "GroupJoinsChanged" -> notifyMyGroupJoinsChanged(data.toString())
                            "GroupOptionsChanged" -> notifyGroupOptionsChanged(data.toString())
                            "GroupOptionsPartialChanged" -> notifyGroupOptionsPartialChanged(data.toString())
                            "SendMessage" -> notifySendMessage(data.toString())
                            "NewMessages" -> notifyNewMessage(data.toString())
                            "MessageStatusChanged" -> notifyMessageStatusChange(data.toString())
                            "MessageReceiptStatusChanged" -> notifyMessageReceiptStatus(data.toString())
                            "ReadCountChanged" -> notifyReadCountChanged(data.toString())
                            "DeleteMessages" -> notifyDeleteMessages(data.toString())
                            "MediaCall" -> notifyMediaMessage(data.toString())
                            "MediaCallStatusChanged" -> notifyMediaCallStatusChanged(data.toString())
                            "MediaCallActionChanged" -> notifyMediaCallActionChanged(data.toString())
                            "MessageMediaStatusChanged" -> notifyMessageMediaStatusChanged(data.toString())
                            "MessageThumbnailLoaded" -> notifyMessageThumbnailLoaded(data.toString())
                            "FileTransferProgress" -> notifyFileTransferProgress(data.toString())
                            "FileTransferComplete" -> notifyFileTransferComplete(data.toString())
                            "FileTransferError" -> notifyFileTransferError(data.toString())
                            "StickerDownloadComplete" -> notifyStickerDownloadComplete(data.toString())
                            "MessageReactionUpdate" -> notifyMessageReaction(data.toString())
                            "MessagePayloadChanged" -> notifyMessagePayloadChanged(data.toString())
                            "RetryDecryptResult" -> notifyRetryDecryptResult(data.toString())
                            "ReplyListChanged" -> notifyMessagesReplyChange(data.toString())
                            "ReplyMessageDelete" -> notifyMessagesReplyDeleteChange(data.toString())
                            "LinkPreviewChanged" -> notifyLinkPreviewChanged(data.toString())
                            "MessageReadToDestroy" -> notifyMessagesStartDestroy(data.toString())
                            "MessageMultiSelectedLoaded" -> notifyMessageMultiSelectedLoaded(
                                data.toString()
                            )
                            "MessageMultiSelectedLoadingError" -> notifyMessageMultiSelectedLoadingError(
                                data.toString()
                            )
                            "MessageEditStateChanged" -> notifyMessageEditStateChanged(data.toString())
                            "AtMemberReadMessage" -> notifyAtMemberReadMessage(data.toString())
                            "WalletSignData" -> notifyWalletSignData(data.toString())
                            "CancelWalletSignData" -> notifyCancelWalletSignData(data.toString())
                            "BlockUserListUpdate" -> notifyBlockUserListUpdate(data.toString())
                            "PersonalSettingUpdated" -> notifyPersonalSettingUpdated(data.toString())
                            "UserProfileChanged" -> notifyUserProfileChanged(data.toString())
                        }
                    }
                }
            }
        }
    }
}
