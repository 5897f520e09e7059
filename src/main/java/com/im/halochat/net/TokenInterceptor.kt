package com.im.halochat.net

import com.im.halochat.utils.HaloUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs each REST request with the logged-in user's token ("Authorization: Bearer <token>");
 * requests made before login go out unsigned.
 */
class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = HaloUtils.getToken()
        val request = if (token.isNotEmpty()) {
            chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        } else {
            chain.request()
        }
        return chain.proceed(request)
    }
}
