/*
 * Reports callee operation 113 for a call's room to the media operate endpoint and returns the
 * response code unchanged, so the caller decides what success means.
 */
package com.im.halochat.ui.call.viewmodel

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.ui.call.CallManager
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.NetTimeUtil

/**
 * 发送被叫方操作 ope_type = 113
 */
suspend fun CallVideoViewModel.sendCalleeOperation113(callbean: CallBean): Int {
    // The body takes its timestamp from NetTimeUtil and reuses the uniqueLabelQuit msg_id that
    // operation 115 also sends; a null room_id becomes an empty string.
    val map = mutableMapOf<String, Any>().apply {
        put("ope_type", 113)
        put("room_id", callbean.room_id ?: "")
        put("timestamp", NetTimeUtil.currentTimeMillis())
        put("msg_id", CallManager.getInstance().uniqueLabelQuit)
    }
    val requestBean = GsonTools.toJson(map)
    val get = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
        .haloPost(url = "/api/v1/media/operate/callee", body = requestBean.toByteArray())
    return get.code
}
