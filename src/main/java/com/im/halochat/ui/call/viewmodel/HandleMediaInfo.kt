/*
 * Syncs a one-to-one call's member info for the room named in a MediaCallStatusChanged event, and
 * ends the local call when the room turns out to be empty. The sync result is parsed as
 * CallMembersBean. Missing members or a missing creator counts as empty. In that case the account
 * helper is released when HomeActivity is absent, and the call is ended only if the event's room
 * matches the current token's room.
 */
package com.im.halochat.ui.call.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.MediaCallStatusChanged
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.bean.CallMembersBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 处理单聊通话信息
 */
suspend fun CallVideoViewModel.handleMediaInfo(
    event: MediaCallStatusChanged,
    viewModel: CallVideoViewModel
) {
    // A missing room_id is synced as an empty string instead of skipping the request.
    val roomId = event.room_id ?: ""
    val fetchMdeiaCall =
        AccountHelper.getInstance(HaloUtils.getUserId()).sendMessageHelper.mediaCallSyncInfo(roomId)
    if (fetchMdeiaCall.code == 0) {
        val parsed: Any? = try {
            val type = object : TypeToken<CallMembersBean>() {}.type
            JSONUtil.toBean(fetchMdeiaCall.data, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        val callMembersBean = parsed as CallMembersBean?
        callMembersBean?.let {
            if (it.members.isNullOrEmpty() || it.create_user.isNullOrEmpty()) {
                if (!ActivityTaskManager.getInstance().contain("HomeActivity")) {
                    AccountHelper.getInstance(HaloUtils.getUserId()).release()
                }
                val tokenBean = CallManager.getInstance().getTokenBean()
                // This compares the raw event.room_id, not the empty-string default, so a null
                // room_id on both sides still counts as a match.
                if (event.room_id == tokenBean?.room_id) {
                    viewModel.viewModelScope.launch(Dispatchers.Main) {
                        viewModel.endCall()
                    }
                }
            }
        }
    }
}
