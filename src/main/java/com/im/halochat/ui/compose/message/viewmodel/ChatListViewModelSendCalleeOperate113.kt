/*
 * Posts an ope_type 113 callee report for the call's room as JSON to the callee-operate endpoint,
 * stamped with network time. The response code is read but discarded, so a failed report is
 * silent.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.ui.call.CallManager
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.NetTimeUtil

/**
 * 被叫操作上报（ope_type 113）
 */
suspend fun ChatListViewModel.sendCalleeOperate113(bean: CallBean){
    val map = HashMap<String,Any?>()
    map["ope_type"] = 113
    map["room_id"] = bean.room_id?:""
    map["timestamp"] = NetTimeUtil.currentTimeMillis()
    map["msg_id"] = CallManager.getInstance().uniqueLabelQuit//去重标识
    val json = GsonTools.toJson(map)
    connectionManager.haloPost("/api/v1/media/operate/callee",null,json.toByteArray(),false).code
}
