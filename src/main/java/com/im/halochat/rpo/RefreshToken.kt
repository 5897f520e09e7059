package com.im.halochat.rpo

import com.im.halochat.api.OAuthApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.base.ReqState
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.login.bean.OAuthTokenBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.LogUtil
import java.util.HashMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Token lookup and network failures come back as a response with state Error, not as exceptions.
 */
suspend fun ChatRpo.refreshToken(): BaseResponseData<OAuthTokenBean> {
    LogUtil.d(ChatRpo.TOKEN_EXPIRY_TAG, "[refreshToken] start", write = true)
    val token = LocalDataHelper.getInstance(Constance.context).getString("halo_token", "").orEmpty()
    // A blank stored token fails fast with Error and makes no network call.
    if (token.isBlank()) {
        LogUtil.e(ChatRpo.TOKEN_EXPIRY_TAG, "[refreshToken] error: local token blank", write = true)
        return BaseResponseData<OAuthTokenBean>().apply { state = ReqState.Error }
    }
    val map = HashMap<String, Any>()
    map["token"] = token

    val oAuthServerUrl = getOAuthServerUrl()
    val response = try {
        val oauthApi = ApiProxy.getInstance().createApi(OAuthApiService::class.java, oAuthServerUrl)
        oauthApi.refreshToken(map)
    } catch (e: Exception) {
        // Cancellation must propagate so the coroutine actually stops; catching it here would turn
        // it into an ordinary Error result.
        if (e is CancellationException) throw e
        LogUtil.e(ChatRpo.TOKEN_EXPIRY_TAG, "[refreshToken] exception: ${e.message}", write = true, throwable = e)
        return BaseResponseData<OAuthTokenBean>().apply { state = ReqState.Error }
    }
    val code = response.code
    LogUtil.d(ChatRpo.TOKEN_EXPIRY_TAG, "[refreshToken] response code=${response.code} message=${response.message}", write = true)

    when (code) {
        // Both 0 and 1 count as success.
        0, 1 -> {
            response.state = ReqState.Success
            LogUtil.d(ChatRpo.TOKEN_EXPIRY_TAG, "[refreshToken] success", write = true)
        }
        // A 401 leaves the response state as returned, and handleTokenExpired runs on the Main
        // dispatcher.
        401 -> {
            LogUtil.e(ChatRpo.TOKEN_EXPIRY_TAG, "[refreshToken] 401, logout and go login", write = true)
            withContext(Dispatchers.Main) {
                handleTokenExpired()
            }
        }
        else -> {
            response.state = ReqState.Error
            LogUtil.e(ChatRpo.TOKEN_EXPIRY_TAG, "[refreshToken] fail code=${response.code} message=${response.message}", write = true)
        }
    }
    return response
}
