/*
 * Logs out by calling ApiService.logout with no parameters and returning its response as-is.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy

suspend fun logoutRequest(): BaseResponseData<Any> {
  val api = ApiProxy.instance.createApi(ApiService::class.java)

  return api.logout()
}
