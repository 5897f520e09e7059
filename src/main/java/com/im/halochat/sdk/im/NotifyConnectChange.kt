/*
 * Builds a JSON body holding the room_id of CallManager's current token bean and posts it as UTF-8
 * bytes to the media call reset path.
 */
package com.im.halochat.sdk.im

import com.im.halochat.account.AccountHelper
import com.im.halochat.ui.call.CallManager
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils

internal suspend fun notifyConnectChangeJob(){
        val map = HashMap<String, String>()
        val tokenBean = CallManager.getInstance().tokenBean
        // With no token bean, room_id is sent as an empty string rather than left out.
        map["room_id"] = tokenBean?.room_id ?: ""
        val addrStr = GsonTools.toJson(map)
        AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost("/api/v1/chat/media/call/reset", "", addrStr.toByteArray(Charsets.UTF_8), false, false)
}
