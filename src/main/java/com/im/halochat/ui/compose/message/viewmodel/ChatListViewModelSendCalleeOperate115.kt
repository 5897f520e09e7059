/*
 * Sends the same callee report as the 113 variant, with ope_type 115. A non-zero response code
 * shows a localized network-error toast, and there is no retry.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.ui.call.CallManager
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.NetTimeUtil
import com.im.halochat.utils.ToastUtil

/**
 * 被叫操作上报（ope_type 115），失败时提示网络错误
 */
suspend fun ChatListViewModel.sendCalleeOperate115(bean: CallBean){
    val map = HashMap<String,Any?>()
    map["ope_type"] = 115
    map["room_id"] = bean.room_id?:""
    map["timestamp"] = NetTimeUtil.currentTimeMillis()
    // It reuses CallManager's uniqueLabelQuit, the same value the 113 report sends.
    map["msg_id"] = CallManager.getInstance().uniqueLabelQuit//去重标识
    val json = GsonTools.toJson(map)
    val res=connectionManager.haloPost("/api/v1/media/operate/callee",null,json.toByteArray(),false)
    // Zero is treated as success. Any other code, including a server-side rejection, shows the
    // same toast.
    if (res.code!= 0) {
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
    }
}
