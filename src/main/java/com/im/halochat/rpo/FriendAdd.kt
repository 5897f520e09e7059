/*
 * Sends the given FriendAddBean to ApiService's addFriend and returns the untyped response
 * wrapper, catching no errors on the way.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.chat.bean.FriendAddBean

suspend  fun friendAdd(bean: FriendAddBean): BaseResponseData<Any>{
    return  ApiProxy.instance.createApi(ApiService::class.java).addFriend(bean)
}
