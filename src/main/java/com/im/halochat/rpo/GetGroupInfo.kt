/*
 * Passes one gid to getGroupInfo and returns the RemoteGroupInfo response wrapper unchanged;
 * exceptions from the call reach the caller.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.calls.bean.RemoteGroupInfo

suspend fun getGroupInfo(gid:String): BaseResponseData<RemoteGroupInfo>{
    return ApiProxy.instance.createApi(ApiService::class.java).getGroupInfo(gid)
}
