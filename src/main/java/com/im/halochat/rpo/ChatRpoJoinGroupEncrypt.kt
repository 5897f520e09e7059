/*
 * Joins an encrypted group by passing the caller-built parameter map unchanged to
 * ApiService.joinGroupEncrypt, adding no keys here.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy

/**
 * 加入加密群，请求参数由调用方传入
 */
suspend fun joinGroupEncryptRequest(
  map: HashMap<String, Any>
): BaseResponseData<Any> {
  val api = ApiProxy.instance.createApi(ApiService::class.java)

  return api.joinGroupEncrypt(map)
}
