/*
 * Batch form of the single-group lookup: sends the whole list of strings to getMlsGroupInfos and
 * returns a list of MlsGroupInfo inside BaseResponseData.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.chat.bean.MlsGroupInfo

suspend fun getMlsGroupInfoList(list: List<String>) : BaseResponseData<List<MlsGroupInfo>> {
    return ApiProxy.instance.createApi(ApiService::class.java).getMlsGroupInfos(list)

}
