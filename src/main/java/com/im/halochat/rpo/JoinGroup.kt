/*
 * Sends a caller-built key/value map to the join endpoint and returns the RemoteGroupInfo
 * response.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.calls.bean.RemoteGroupInfo
import java.util.HashMap

/**
 * 加入群组
 *
 * @param map 参数体
 */
suspend fun joinGroup(map: HashMap<String, Any>): BaseResponseData<RemoteGroupInfo> {
    // The map is forwarded as given, since this function adds no keys and checks none.
    return ApiProxy.instance.createApi(ApiService::class.java).joinGroup(map)
}
