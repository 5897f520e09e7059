/*
 * Checks whether a group call still has anyone in it and tears down the local call when it does
 * not. It fetches the group media info for gid and parses the body as a CommonResult wrapping
 * GroupMediaInfoBean. It acts only when the request code is 0, the wrapped code is 1 and user_ids
 * is an empty list. A floating window showing the same room is only dismissed. Otherwise the
 * account helper may be released and the call ended on the main thread.
 */
package com.im.halochat.ui.call.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.bean.GroupMediaInfoBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 处理群通话信息
 */
suspend fun CallVideoViewModel.handleGroupMediaInfo(
    gid: String,
    viewModel: CallVideoViewModel,
    roomId: String
) {
    val connectionsManager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
    val map = mutableMapOf<String, String>()
    map["gid"] = gid
    val get = connectionsManager.haloGet("/api/v1/group/media/info", map)
    if (get.code == 0) {
        // A parse failure is logged and turned into null, so a malformed body skips all later
        // handling without any error reaching the caller.
        val parsed: Any? = try {
            val type = object : TypeToken<CommonResult<GroupMediaInfoBean>>() {}.type
            JSONUtil.toBean(get.data, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        @Suppress("UNCHECKED_CAST")
        val commonResult = parsed as CommonResult<GroupMediaInfoBean>?
        if (commonResult != null) {
            if (commonResult.code == 1) {
                // Null data or null user_ids compare as false here, so only an explicitly empty
                // list counts as the call having no participants left.
                if (commonResult.data?.user_ids?.isEmpty() == true) {
                    if (viewModel.isShow() && roomId == viewModel.floatRoomId) {
                        viewModel.dismissEasyFloat()
                    } else {
                        if (!ActivityTaskManager.getInstance().contain("HomeActivity")) {
                            AccountHelper.getInstance(HaloUtils.getUserId()).release()
                        }
                        if (gid == CallManager.getInstance().getCallData()?.chat_id) {
                            viewModel.viewModelScope.launch(Dispatchers.Main) {
                                viewModel.endCall()
                            }
                        }
                    }
                }
            }
        }

    }
}
