/*
 * Declares the Retrofit endpoints of the auth service: exchanging a code for a token, refreshing
 * it, OAuth login, signing data, the new-user check and the authorization redirect. Every path
 * begins with "/", so each one resolves against the host root of this service's base URL.
 */
package com.im.halochat.api

import com.im.halochat.base.BaseResponseData
import com.im.halochat.ui.login.bean.NewUserBean
import com.im.halochat.ui.login.bean.OAuthLoginBean
import com.im.halochat.ui.login.bean.OAuthTokenBean
import com.im.halochat.ui.login.bean.SignDataBean
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface OAuthApiService {

    /**
     * OAuth 授权码换 token（auth 服务）
     * POST /v1/oauth/token/by/code
     */
    @POST("/v1/oauth/token/by/code")
    suspend fun getTokenByCode(@Body body: HashMap<String, Any>): BaseResponseData<OAuthTokenBean>

    /**
     * OAuth 登录（auth 服务）
     * POST /v1/oauth/login
     */
    @POST("/v1/oauth/login")
    suspend fun oauthLogin(@Body body: HashMap<String, Any>): BaseResponseData<OAuthLoginBean>

    @POST("/v1/user/sign/data")
    suspend fun signData(@Body map: HashMap<String, Any>): BaseResponseData<SignDataBean>

    /**
     * Returns the raw Response<ResponseBody>, so the status and headers are visible and a non-2xx
     * status does not throw. The caller must read or close the body to release the connection.
     */
    @GET("/v1/oauth/authorization")
    suspend fun oauthAuthorization(
        @Query("state") state: String,
        @Query("redirect_uri") redirectUri: String
    ): Response<ResponseBody>

    /**
     * 刷新 access_token（auth 服务）
     * POST /v1/oauth/token/refresh
     */
    @POST("/v1/oauth/token/refresh")
    suspend fun refreshToken(@Body body: HashMap<String, Any>): BaseResponseData<OAuthTokenBean>

    @POST("/v1/user/check/sub")
    suspend fun checkIsNewUser(@Body map: HashMap<String, Any>): BaseResponseData<NewUserBean>
}
