/*
 * Sends callee operation 115 with the same body fields and endpoint as operation 113. Instead of
 * returning the response code, it shows a localized network-error toast when the code is non-zero.
 */
package com.im.halochat.ui.call.viewmodel

import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.ui.call.CallManager
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.NetTimeUtil
import com.im.halochat.utils.ToastUtil

/**
 * 发送被叫方操作 ope_type = 115，失败时提示网络错误
 */
suspend fun CallVideoViewModel.sendCalleeOperation115(quitCallbean: CallBean) {
    val map = mutableMapOf<String, Any>().apply {
        put("ope_type", 115)
        put("room_id", quitCallbean.room_id ?: "")
        put("timestamp", NetTimeUtil.currentTimeMillis())
        put("msg_id", CallManager.getInstance().uniqueLabelQuit)
    }
    val requestBean = GsonTools.toJson(map)
    val post = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
        .haloPost(url = "/api/v1/media/operate/callee", body = requestBean.toByteArray())
    // The toast is the only reaction to failure: nothing is returned, so callers cannot tell
    // whether the request succeeded.
    if (post.code != 0) {
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
    }
}
