/*
 * Shows the messages bundled inside one chat-history message, ordered by creation time.
 * readInitValue runs once, taking the session and the history message from navigation arguments
 * and parsing the message payload into a ChatHistoryBean. It uses the payload's embedded message
 * list, or else requests the list by file id on an IO coroutine. Lists from that request or from
 * the loaded callback, matched by file id, all pass through setData, which writes the sorted list
 * to Compose state and clears loading.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController

import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.extension.getObject
import com.im.halochat.sdk.bean.ChatHistoryBean
import com.im.halochat.sdk.bean.ChatHistoryMessage
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.MessageMultiSelectedLoadedBean
import com.im.halochat.sdk.bean.MessageMultiSelectedLoadingError
import com.im.halochat.sdk.bean.Session
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatHistoryScreenVM : BaseChatViewModel() {

    /**
     * Guards readInitValue so navigation arguments are read and loading starts only on the first
     * call.
     */
    private var initialized = false
    private var _historyBean: ChatHistoryBean? = null
    private var _message: MessageItemBean? = null

    private var _historyMessages by mutableStateOf<List<ChatHistoryMessage>>(listOf())

    fun readInitValue(navController: NavController, onFail: () -> Unit) {
        if (!initialized) {
            initialized = true
            (navController.getObject("key_session") as Session?)?.also {
                sessionBean = it
            }
            (navController.getObject("KEY_MSG") as MessageItemBean?)?.also {
                _message = it
                // A malformed payload is logged and leaves the bean null, which sends the flow to
                // onFail below.
                _historyBean = try {
                    JSONUtil.toBean(it.payload, object : TypeToken<ChatHistoryBean>() {}.type) as ChatHistoryBean?
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
            }
            val chatId = sessionBean?.chat_id
            // Fails when the chat id is null or empty, no message was passed, or the payload has
            // no file id; the non-null assertion on _historyBean below depends on this check.
            if (chatId.isNullOrEmpty() || _message == null || _historyBean?.file_id.isNullOrEmpty() ) {
                onFail()
            } else {
                // Use the embedded messages when present, otherwise fetch them by file id
                _historyBean?.getMessageList()?.takeIf { it.isNotEmpty() }?.also { setData(it) } ?: pullMessages(_historyBean!!.file_id)
            }
        }
    }

    private fun getMessageManager() = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager

    private fun pullMessages(fileId: String) {
        _loading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            // Only a non-empty result is applied; otherwise loading stays true here, leaving it to
            // the error or loaded callbacks.
            getMessageManager().getMultiSelectedMessagesByFileId(fileId).data?.apply {
                this.getChatHistoryBean().takeIf { it.isNotEmpty() }?.also { list ->
                    setData(list)
                }
            }
        }
    }

    fun getHistoryMessages():List<ChatHistoryMessage>{
        return _historyMessages
    }

    override fun notifyMessageMultiSelectedLoaded(bean: MessageMultiSelectedLoadedBean) {
        // Skips results that belong to a different history file.
        if(bean.file_id != _historyBean?.file_id){
            return
        }
        // An unparseable list is logged and dropped, and loading keeps its current value.
        val list = try {
            JSONUtil.toBean(bean.messages, object : TypeToken<List<ChatHistoryMessage>>() {}.type) as List<ChatHistoryMessage>?
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        list?.also {
            setData(it)
        }
    }

    override fun notifyMessageMultiSelectedLoadingError(bean: MessageMultiSelectedLoadingError) {
        if(bean.file_id != _historyBean?.file_id){
            return
        }
        LogUtil.d("notifyMessageMultiSelectedLoadingError",bean.toString())
        // Only clears loading; the message list keeps its previous contents.
        _loading.value = false
    }

    /**
     * Switches to Main because callers may run on IO while this writes Compose state; created_at
     * values 30, 10, 20 end up ordered 10, 20, 30.
     */
    private fun setData(list: List<ChatHistoryMessage>){
        viewModelScope.launch(Dispatchers.Main) {
            _historyMessages = list.sortedBy {
                it.created_at
            }
            _loading.value = false
        }
    }
}
