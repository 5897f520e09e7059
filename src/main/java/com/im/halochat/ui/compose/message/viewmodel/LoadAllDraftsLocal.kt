/*
 * Merges drafts from the SDK with the local DraftCache into _drafts on the main thread, and local
 * entries win. Ids found in neither source are dropped from _drafts and the cache. Then the list
 * items are refreshed, and drafts for invalid sessions are sanitized in a separate coroutine.
 */
package com.im.halochat.ui.compose.message.viewmodel

import androidx.lifecycle.viewModelScope
import com.im.halochat.ui.chat.bean.DraftBean
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// ==================== 草稿箱功能 ====================

/**
 * 合并 SDK 草稿与本地草稿缓存，本地优先，并移除两边都不存在的草稿
 */
internal suspend fun ChatListViewModel.loadAllDraftsLocal(sdkMap: Map<String, DraftBean>): Job =
    withContext(Dispatchers.Main) {
        val localSnapshot = com.im.halochat.ui.chat.bean.DraftCache.getAll()
        LogUtil.d(
            "ChatListVM",
            "[VoiceDraft] loadAllDrafts: sdkMap.size=${sdkMap.size}, localSnapshot.size=${localSnapshot.size}"
        )
        localSnapshot.forEach { (chatId, draft) ->
            LogUtil.d("ChatListVM", "[VoiceDraft] loadAllDrafts local: chatId=$chatId, type=${draft.type}, hasContent=${draft.hasContent()}")
        }
        // An SDK draft is taken, and written to the cache without notifying, only for chats that
        // have no local draft.
        sdkMap.forEach { (chatId, draft) ->
            if (!localSnapshot.containsKey(chatId)) {
                _drafts[chatId] = draft
                com.im.halochat.ui.chat.bean.DraftCache.putSilent(chatId, draft)
            }
        }
        // This runs after the SDK pass, so a local draft replaces an SDK draft for the same chat:
        // if chat A is in both, the local version stays.
        localSnapshot.forEach { (chatId, draft) ->
            _drafts[chatId] = draft
        }
        val localChatIds = localSnapshot.keys
        val sdkChatIds = sdkMap.keys

        // Collecting into a separate list first keeps _drafts from being changed while it is
        // iterated. For example, an old id X in neither map is removed.
        val toRemove = _drafts.keys.filter {
            it !in sdkChatIds && it !in localChatIds
        }
        LogUtil.d("ChatListVM", "[VoiceDraft] loadAllDrafts: toRemove=$toRemove, _drafts.size=${_drafts.size}")
        toRemove.forEach { _drafts.remove(it) }
        com.im.halochat.ui.chat.bean.DraftCache.removeStale(
            sdkChatIds = sdkMap.keys,
            locallyModifiedIds = localSnapshot.keys
        )

        applyDraftsToItems()

        // This launched Job is the block's last value and is what the function returns, so callers
        // can join it to wait for sanitizing.
        viewModelScope.launch(Dispatchers.Main) {
            sanitizeDraftsForInvalidSessions()
        }
    }
