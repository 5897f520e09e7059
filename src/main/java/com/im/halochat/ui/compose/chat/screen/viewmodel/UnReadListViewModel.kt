/*
 * Fetches, for one group message, which members have read it and which were expected to but have
 * not, and exposes both as Compose state lists. queryData stores the @-mentioned ids, then calls
 * the message manager on the IO dispatcher, parses the JSON result into UnreadInfoBean and swaps
 * both lists in on the main dispatcher.
 */
package com.im.halochat.ui.compose.chat.screen.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.ui.compose.bean.ReadBean
import com.im.halochat.ui.compose.bean.UnreadInfoBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 群消息的已读 / 未读成员：引擎 getExpectReadAndReaders 返回应读成员与已读成员（含已读时间）。
 */
class UnReadListViewModel : ViewModel() {

    private var first = true

    // 只在第一次进入时查询
    fun isFirst(): Boolean = first

    val readUserList = mutableStateListOf<ReadBean>()
    val unReadUserList = mutableStateListOf<String>()
    // 该消息 @ 到的成员
    val atUserList = mutableStateListOf<String>()

    fun queryData(chatId: String, msgId: String, atUserList: List<String>) {
        first = false
        this.atUserList.clear()
        this.atUserList.addAll(atUserList)
        viewModelScope.launch(Dispatchers.IO) {
            val result = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
                .getExpectReadAndReaders(chatId, msgId)
            // A non-zero code, or JSON that fails to parse, returns early and leaves the previous
            // lists as they were.
            if (result.code != 0) return@launch
            val bean: UnreadInfoBean? = try {
                JSONUtil.toBean(result.data, object : TypeToken<UnreadInfoBean>() {}.type)
            } catch (e: Exception) {
                null
            }
            bean ?: return@launch
            // Readers are sorted newest first, by read_at in descending order.
            val readers = bean.reader_list.sortedByDescending { it.read_at }
            val readerIds = readers.map { it.user_id }.toSet()
            withContext(Dispatchers.Main) {
                readUserList.clear()
                readUserList.addAll(readers)
                unReadUserList.clear()
                // Anyone already in the reader list is dropped from the expected list, so a member
                // appears in only one of the two lists. For example, expected [a, b, c] with
                // reader [b] gives unread [a, c].
                unReadUserList.addAll(bean.expect_read_list.filter { it !in readerIds })
            }
        }
    }
}
