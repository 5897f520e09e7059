package com.im.halochat.sdk.im

import android.util.Log
import com.fenrovio.chat.app.im.NotifyCallBack
import com.fenrovio.chat.wallet.sdk.model.BusinessParams
import com.fenrovio.chat.wallet.sdk.model.WalletContentBean
import com.im.halochat.sdk.bean.MessageMultiSelectedLoadedBean
import com.im.halochat.sdk.bean.MessageMultiSelectedLoadingError
import com.im.halochat.sdk.bean.MessagePayloadChanged
import com.im.halochat.sdk.bean.RetryDecryptResult
import com.im.halochat.sdk.bean.SessionOperateChangedBean
import com.im.halochat.sdk.bean.WalletCancelSignData
import com.im.halochat.sdk.bean.WalletSignData
import com.im.halochat.sdk.event.ChatGroupEvent
import com.im.halochat.sdk.event.ChatLinkEvent
import com.im.halochat.sdk.event.ChatMessageEvent
import com.im.halochat.ui.compose.bean.GroupAdminChangedBean
import com.im.halochat.ui.compose.bean.GroupDesChangeBean
import com.im.halochat.ui.compose.bean.GroupOptionsChangedBean
import com.im.halochat.ui.compose.bean.GroupOptionsPartialChangedBean
import com.im.halochat.ui.compose.bean.GroupOwnerTransferBean
import com.im.halochat.ui.compose.chat.chatWidgets.msg.LinkPreviewChangedNotify
import com.im.halochat.ui.compose.chat.helper.ChatPayloadHelper
import com.im.halochat.ui.compose.walletnew.web.TransferWebManager
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

// Private handlers that parse incoming notification payloads and forward them to the registered listeners.
class MessageManager : NotifyCallBack {

    private val mMessageEventListener: MutableList<ChatMessageEvent> = mutableListOf()
    private val mGroupListener: MutableList<ChatGroupEvent> = mutableListOf()
    private val mLinkListener: MutableList<ChatLinkEvent> = mutableListOf()

    private fun notifyGroupOptionsChanged(result: String?) {
        // Nothing is dispatched when parsing yields null. A missing group_id is sent as an empty
        // string, and each entry in data becomes one GroupOptionsChangedBean.
        val find = GsonTools.parseResponseBean2<GroupOptionsPartialChangedBean>(result)
        find?.let { data ->
            val list = data.data.map {
                GroupOptionsChangedBean(
                    data.group_id ?: "", it.key, it.value.toInt()
                )
            }
            // Listeners are iterated over a copy, so a callback that registers or unregisters
            // listeners does not disturb this loop.
            mGroupListener.toList().forEach {
                it.groupOptionsChanged(list as MutableList<GroupOptionsChangedBean>)
            }
        }
    }

    /**
     * This parses the same payload shape as notifyGroupOptionsChanged. The only difference is that
     * listeners receive groupOptionsPartialChanged.
     */
    private fun notifyGroupOptionsPartialChanged(result: String?) {
        val find = GsonTools.parseResponseBean2<GroupOptionsPartialChangedBean>(result)
        find?.let { data ->
            val list = data.data.map {
                GroupOptionsChangedBean(
                    data.group_id ?: "", it.key, it.value.toInt()
                )
            }
            mGroupListener.toList().forEach {
                it.groupOptionsPartialChanged(list as MutableList<GroupOptionsChangedBean>)
            }
        }
    }

    private fun notifyGroupAdminChanged(result: String?) {
        val find = GsonTools.parseResponseBean2<GroupAdminChangedBean>(result)
        find?.let { data ->
            mGroupListener.toList().forEach {
                it.groupAdminChanged(data)
            }
        }
    }

    private fun notifyGroupOwnerChanged(result: String?) {
        val find = GsonTools.parseResponseBean2<GroupOwnerTransferBean>(result)
        find?.let { data ->
            mGroupListener.toList().forEach {
                it.groupOwnerChanged(data)
            }
        }
    }

    private fun notifyGroupDesChanged(result: String?) {
        val find = GsonTools.parseResponseBean2<GroupDesChangeBean>(result)
        find?.let { data ->
            mGroupListener.toList().forEach {
                it.groupDesChanged(data)
            }
        }
    }

    private fun notifySessionOperateChanged(result: String?) {
        val find = GsonTools.parseResponseBean2<SessionOperateChangedBean>(result)
        find?.let { data ->
            mMessageEventListener.toList().forEach {
                it.sessionOperateChanged(data)
            }
        }
    }

    private fun notifyLinkPreviewChanged(result: String?) {
        val data = GsonTools.parseResponseBean2<LinkPreviewChangedNotify>(result)
        data?.let {
            mLinkListener.toList().forEach {
                it.linkPreviewChanged(data)
            }
        }
    }

    private fun notifyWalletSignData(result: String?) {
        Log.e("TransferWebManager", "result-->$result")
        val data = GsonTools.parseResponseBean2<WalletSignData>(result)
        data?.let {
            // The content field is itself a JSON string, and its businessParams is a further
            // nested JSON string, so each level is parsed separately.
            val content = GsonTools.parseResponseBean2<WalletContentBean>(it.content)
            content?.let {
                content.jsonBusinessParams = GsonTools.parseResponseBean2<BusinessParams>(content.businessParams)
            }
            // If content fails to parse, jsonContent is set to null and the sign data is still
            // handed on.
            data.jsonContent = content
            // Wallet sign requests go straight to TransferWebManager rather than to any registered
            // listener.
            TransferWebManager.handleWalletSignData(data)
            return
        }
    }

    private fun notifyCancelWalletSignData(result: String?) {
        val data = GsonTools.parseResponseBean2<WalletCancelSignData>(result)
        data?.let {
            TransferWebManager.handleCancelWalletSignData(data)
        }
    }

    private fun notifyMessagePayloadChanged(result: String?) {
        val find = GsonTools.parseResponseBean2<MessagePayloadChanged>(result)
        find?.let { data ->
            mMessageEventListener.toList().forEach {
                it.messagePayloadChanged(data)
            }
        }
    }

    private fun notifyRetryDecryptResult(result: String?) {
        val find = GsonTools.parseResponseBean2<RetryDecryptResult>(result)
        find?.let { data ->
            ChatPayloadHelper.updateRetryChatId(data.chat_id, false)
            mMessageEventListener.toList().forEach {
                it.notifyRetryDecryptResult(data)
            }
        }
    }

    private fun notifyMessageMultiSelectedLoaded(result: String?) {
        val find = GsonTools.parseResponseBean2<MessageMultiSelectedLoadedBean>(result)
        find?.let { data ->
            mMessageEventListener.toList().forEach {
                it.notifyMessageMultiSelectedLoaded(data)
            }
        }
    }

    private fun notifyMessageMultiSelectedLoadingError(result: String?) {
        val find = GsonTools.parseResponseBean2<MessageMultiSelectedLoadingError>(result)
        find?.let { data ->
            mMessageEventListener.toList().forEach {
                it.notifyMessageMultiSelectedLoadingError(data)
            }
        }
    }

    /**
     * 个人设置变更通知：
     * - 数据为 { keys: { ... } } 或平铺字段；
     * - keys 中不包含 "expire_token" 时直接 return；
     * - 推送的 expire_token 与本地 "expire_token_setting" 相同时跳过；
     * - 否则在 IO 线程触发 checkAndRefreshToken。
     */
    private fun notifyPersonalSettingUpdated(data: String?) {
        try {
            LogUtil.d("TokenExpiry", "[MessageManager.notifyPersonalSettingUpdated] data=$data", isPrint = true)
            // Null or malformed data throws here. The catch below only logs it, so the
            // notification is dropped.
            val root = JSONObject(data)
            // The setting may arrive wrapped as { keys: { ... } } or with its fields flat on the
            // root, so a missing "keys" object falls back to the root itself.
            val keysObj = root.optJSONObject("keys") ?: root
            if (!keysObj.has("expire_token")) {
                LogUtil.d("TokenExpiry", "[MessageManager.notifyPersonalSettingUpdated] keys without expire_token, skip", isPrint = true)
                return
            }
            // A non-numeric expire_token gives null here rather than throwing, and then falls back
            // to a top-level expire_token.
            val pushExpireToken = keysObj.optString("expire_token", "").takeIf { it.isNotBlank() }?.toLongOrNull()
                ?: root.optString("expire_token", "").takeIf { it.isNotBlank() }?.toLongOrNull()
            val localExpireToken = LocalDataHelper.getInstance(Constance.context)
                .getString("expire_token_setting", "")?.takeIf { it.isNotBlank() }?.toLongOrNull()
            // Refresh is skipped only when both values parse as numbers and are equal. A blank or
            // non-numeric value on either side still triggers checkAndRefreshToken.
            if (pushExpireToken != null && localExpireToken != null && pushExpireToken == localExpireToken) {
                LogUtil.d("TokenExpiry", "[MessageManager.notifyPersonalSettingUpdated] expire_token same as local ($localExpireToken), skip checkAndRefreshToken", isPrint = true)
                return
            }
            LogUtil.d("TokenExpiry", "[MessageManager.notifyPersonalSettingUpdated] keys contain expire_token, trigger checkAndRefreshToken", isPrint = true)
            // The refresh runs on the IO dispatcher in GlobalScope. It is not cancelled with any
            // screen, and the caller returns before it finishes.
            kotlinx.coroutines.GlobalScope.launch(Dispatchers.IO) {
                IMManger.checkAndRefreshToken(currentUserDid)
            }
        } catch (e: Exception) {
            LogUtil.e("TokenExpiry", "[MessageManager.notifyPersonalSettingUpdated] error: ${e.message}", isPrint = true, e = e)
            e.printStackTrace()
        }
    }

}
