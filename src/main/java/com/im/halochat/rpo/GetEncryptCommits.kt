/*
 * Forwards the caller's map as is to getEncryptCommits and returns the resulting list of
 * MlsEpochCommit inside BaseResponseData, leaving any error handling to the caller.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.chat.bean.MlsEpochCommit

suspend fun getEncryptCommits(hashMap: HashMap<String,Any>) : BaseResponseData<List<MlsEpochCommit>> {
    return ApiProxy.instance.createApi(ApiService::class.java).getEncryptCommits(hashMap)
}
