/*
 * Looks up a user's info through UserUtils in the caller's coroutine context, then passes the
 * result, which may be null, to the callback.
 */
package com.im.halochat.ui.call

import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MeetingFragment.getMeetingUserDetail(memberId: String,callback: (result: UserInfo?) -> Unit){
    val usrDetail = UserUtils.getUserInfo(memberId)
    // the callback runs on the main thread
    withContext(Dispatchers.Main){
        callback.invoke(usrDetail)
    }
}
