package com.im.halochat.sdk.im

import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.utils.UserUtils

private suspend fun MessageManager.notifyMediaMessage(messagesBean: CallBean){
    // A null sender_id is passed as an empty string, so the lookup always runs; this suspends
    // until it returns.
    UserUtils.getUserInfo(messagesBean.sender_id ?: "")
    }
