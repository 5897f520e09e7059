/*
 * Exposes the app's chat, group, key and account server calls as suspend functions, and drives
 * OAuth sign-in through a dedicated HTTP client. Most chat calls wrap an ApiService call in
 * executeRequest, while a handful of upload and property calls return the raw response. In the
 * OAuth path, the loginChallenge from oauthAuthorization feeds oauthLogin, and the code, scope and
 * state from fetchOAuthRedirectParams feed getTokenByCode. Both redirect-following steps share
 * oauthClient and its host-keyed cookie store, so cookies set on one step are sent on the next
 * until clearOAuthCookies empties the store. refreshToken reads the stored token and maps the
 * server's response code to a request state.
 */
package com.im.halochat.rpo

import android.net.Uri
import com.im.halochat.BuildConfig
import com.im.halochat.api.ApiService
import com.im.halochat.api.OAuthApiService
import com.im.halochat.base.BaseRepository
import com.im.halochat.base.BaseResponseData
import com.im.halochat.base.ReqState
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.chat.bean.FriendAddBean
import com.im.halochat.ui.chat.bean.TimeUpdateBean
import com.im.halochat.ui.chat.bean.UploadFbTokenBean
import com.im.halochat.ui.chat.bean.UploadKeyRequest
import com.im.halochat.ui.login.bean.OAuthLoginBean
import com.im.halochat.ui.login.bean.OAuthTokenBean
import com.im.halochat.ui.login.bean.SignDataBean
import com.im.halochat.ui.setting.bean.GroupQuitBean
import com.im.halochat.ui.setting.bean.ShareUrlBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.LogUtil
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Singleton repository, so its state (the OAuth cookie store and the lazily built client) is
 * shared by every caller in the process.
 */
object ChatRpo : BaseRepository() {

    internal const val TOKEN_EXPIRY_TAG = "TokenExpiry"
    internal const val LOG_TAG = "ChatRpo_OAuth"
    /**
     * Caps the loop in followRedirectsForParam at this many passes. Each pass makes at most one
     * request, so a call makes no more than this many HTTP requests.
     */
    internal const val MAX_REDIRECTS = 10

    /**
     * Each wrapper like this builds an ApiService proxy through ApiProxy and runs the call inside
     * executeRequest.
     */
    suspend fun getGroupIds() = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).getGroupIds()
    }

    suspend fun getMlsGroupInfoList(gids: List<String>) = executeRequest {
        // The package-qualified name is needed here. An unqualified call would resolve to this
        // member function and recurse instead of reaching the top-level function of the same name.
        com.im.halochat.rpo.getMlsGroupInfoList(gids)
    }

    suspend fun getUserKeysInfo(userId: String) = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).getUserKeysInfo(userId)
    }

    suspend fun getMlsGroupInfo(groupId: String) = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).getMlsGroupInfo(groupId)
    }

    suspend fun getEncryptCommits(params: HashMap<String, Any>) = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).getEncryptCommits(params)
    }

    /**
     * 获取纪元
     */
    suspend fun getEncryptEpoch(gids: List<String>) = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).getEncryptEpoch(gids)
    }

    suspend fun getUserInfo(chatId: String) = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).getUserInfo(chatId)
    }

    suspend fun getSystemTime() = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).getSystemTime()
    }

    suspend fun friendAdd(bean: FriendAddBean) = executeRequest {
        com.im.halochat.rpo.friendAdd(bean)
    }

    suspend fun groupQuit(bean: GroupQuitBean) = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).groupQuit(bean)
    }

    suspend fun getGroupMediaInfo(gid: String) = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).getGroupMediaInfo(gid)
    }

    suspend fun getGroupInfo(gid: String) = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).getGroupInfo(gid)
    }

    /**
     * device_type defaults to 2 when the caller omits it.
     */
    suspend fun checkToken(
        token: String, uid: String, device_id: String, device_type: Int = 2, sig: String, subId: String,trace_id: String
    ) = executeRequest {
        // The top-level checkToken takes uid after device_id and device_type, so the arguments are
        // reordered here rather than passed in declaration order.
        com.im.halochat.rpo.checkToken(token, device_id, device_type, uid, sig, subId,trace_id)
    }

    suspend fun checkIsNewUser(subId: String, token: String) = executeRequest {
        com.im.halochat.rpo.checkIsNewUser(subId, token)
    }

    suspend fun getVersion() = executeRequest {
        com.im.halochat.rpo.getVersion()
    }

    suspend fun getUserProps() = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).getUserProps()
    }

    suspend fun logout() = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).logout()
    }

    suspend fun createChat(userId: String) = executeRequest {
        com.im.halochat.rpo.createChat(userId)
    }

    suspend fun chatUpdate(updateBean: TimeUpdateBean) = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).chatUpdate(updateBean)
    }

    suspend fun chatUpdate(map: HashMap<String, Any>) = executeRequest {
        com.im.halochat.rpo.chatUpdate(map)
    }

    suspend fun chatDetail(chatId: String) = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).chatDetail(chatId)
    }

    suspend fun chatGroupDetail(chatId: String) = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).chatGroupDetail(chatId)
    }

    suspend fun getUserInfo() = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).getUserInfo()
    }

    suspend fun fileTokenGenerate() = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).fileTokenGenerate()
    }

    suspend fun getQrCodeMsg(u: String) = executeRequest {
        com.im.halochat.rpo.getQrCodeMsg(u)
    }

    suspend fun joinGroup(map: HashMap<String, Any>) = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).joinGroup(map)
    }

    suspend fun joinGroupEncrypt(map: HashMap<String, Any>) = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).joinGroupEncrypt(map)
    }

    suspend fun getChatList() = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).getChatList()
    }

    suspend fun joinGroup(gid: String) = executeRequest {
        joinGroupRequest(gid)
    }
    suspend fun getLanguage(language: String) = executeRequest {
        ApiProxy.instance.createApi(ApiService::class.java).getLanguage()
    }

    /**
     * Unlike the executeRequest wrappers above, this call and the next five return the ApiService
     * response directly, so any exception thrown by the call reaches the caller.
     */
    suspend fun setUserProps(map: HashMap<String, Any>): BaseResponseData<Any> {
        val api = ApiProxy.instance.createApi(ApiService::class.java)
        return api.setUserProps(map)
    }

    suspend fun shareUrl(map: HashMap<String, Any>): BaseResponseData<ShareUrlBean> {
        val api = ApiProxy.instance.createApi(ApiService::class.java)
        return api.shareUrl(map)
    }

    suspend fun uploadCommitData(params: HashMap<String, Any>): BaseResponseData<Any> {
        val api = ApiProxy.instance.createApi(ApiService::class.java)
        return api.uploadCommitData(params)
    }

    suspend fun uploadKeys(key: UploadKeyRequest): BaseResponseData<Any> {
        val api = ApiProxy.instance.createApi(ApiService::class.java)
        return api.uploadUserKeys(key)
    }

    suspend fun uploadToken(tokenBean: UploadFbTokenBean): BaseResponseData<Any> {
        val api = ApiProxy.instance.createApi(ApiService::class.java)
        return api.uploadFBToken(tokenBean)
    }

    /**
     * Builds the request body from the two arguments under the keys key and hash_ref.
     */
    suspend fun uploadUserGroupKey(key: String, hashRef: String): BaseResponseData<Any> {
        val map = HashMap<String, Any>()
        map["key"] = key
        map["hash_ref"] = hashRef
        val api = ApiProxy.instance.createApi(ApiService::class.java)
        return api.uploadUserGroupKey(map)
    }

    /**
     * Passes the address from getOAuthServerUrl to createApi, so the sign request goes to the
     * OAuth server.
     */
    suspend fun walletSignature(map: HashMap<String, Any>): BaseResponseData<SignDataBean> = executeRequest {
        val oAuthServerUrl = getOAuthServerUrl()
        val api = ApiProxy.instance.createApi(OAuthApiService::class.java, oAuthServerUrl)
        api.signData(map)
    }

    /**
     * Refreshes the session through the OAuth server using the token stored under halo_token. A
     * blank stored token returns an Error response without any network call. A thrown exception
     * other than cancellation also yields an Error response. Codes 0 and 1 count as Success, and
     * every other code except 401 counts as Error.
     */
    suspend fun refreshToken(): BaseResponseData<OAuthTokenBean> {
        LogUtil.d(TOKEN_EXPIRY_TAG, "[refreshToken] start", saveToFile = true)
        val token = LocalDataHelper.getInstance(Constance.context).getString("halo_token", "").orEmpty()
        if (token.isBlank()) {
            LogUtil.e(TOKEN_EXPIRY_TAG, "[refreshToken] error: local token blank", saveToFile = true)
            return BaseResponseData<OAuthTokenBean>().apply { state = ReqState.Error }
        }
        val map = HashMap<String, Any>()
        map["token"] = token

        val oAuthServerUrl = getOAuthServerUrl()
        val response = try {
            val oauthApi = ApiProxy.instance.createApi(OAuthApiService::class.java, oAuthServerUrl)
            oauthApi.refreshToken(map)
        } catch (e: Exception) {
            // Rethrown so that coroutine cancellation is not turned into an ordinary Error result.
            if (e is CancellationException) throw e
            LogUtil.e(TOKEN_EXPIRY_TAG, "[refreshToken] exception: ${e.message}", saveToFile = true, e = e)
            return BaseResponseData<OAuthTokenBean>().apply { state = ReqState.Error }
        }
        val code = response.code
        LogUtil.d(TOKEN_EXPIRY_TAG, "[refreshToken] response code=${response.code} message=${response.message}", saveToFile = true)

        when (code) {
            0, 1 -> {
                response.state = ReqState.Success
                LogUtil.d(TOKEN_EXPIRY_TAG, "[refreshToken] success", saveToFile = true)
            }
            // A 401 leaves the response state as returned, and handleTokenExpired runs on the Main
            // dispatcher.
            401 -> {
                LogUtil.e(TOKEN_EXPIRY_TAG, "[refreshToken] 401, logout and go login", saveToFile = true)
                withContext(Dispatchers.Main) {
                    handleTokenExpired()
                }
            }
            else -> {
                response.state = ReqState.Error
                LogUtil.e(TOKEN_EXPIRY_TAG, "[refreshToken] fail code=${response.code} message=${response.message}", saveToFile = true)
            }
        }
        return response
    }

    // ==================== OAuth 服务 ====================

    /**
     * OAuth Cookie 存储
     * key: host, value: cookies 列表
     */
    private val oauthCookieStore = mutableMapOf<String, MutableList<Cookie>>()

    /**
     * OAuth 专用 CookieJar
     */
    private val oauthCookieJar = object : CookieJar {
        // Cookies are keyed by host only, with no path or domain matching. Each response's cookies
        // replace stored ones with the same name, domain and path, and the rest are appended to
        // that host's list; only clearOAuthCookies removes them otherwise.
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            val host = url.host
            if (oauthCookieStore[host] == null) {
                oauthCookieStore[host] = mutableListOf()
            }
            oauthCookieStore[host]!!.removeAll { old ->
                cookies.any { it.name == old.name && it.domain == old.domain && it.path == old.path }
            }
            oauthCookieStore[host]!!.addAll(cookies)
            LogUtil.d("ChatRpo", "保存Cookie: host=$host, count=${cookies.size}", true)
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            val host = url.host
            // An unknown host gets an empty list, so the first request to a host carries no
            // cookies.
            val cookies = oauthCookieStore[host] ?: emptyList()
            LogUtil.d("ChatRpo", "加载Cookie: host=$host, count=${cookies.size}", true)
            return cookies
        }
    }

    /**
     * OAuth 专用 OkHttpClient（懒加载）
     * - 带 CookieJar 支持
     * - 禁止自动重定向（手动处理）
     */
    internal val oauthClient: OkHttpClient by lazy {
        // Automatic redirects are off so that each 3xx response reaches followRedirectsForParam,
        // which inspects the Location header before deciding whether to request it. The shared
        // cookie jar carries session cookies across those manual hops.
        OkHttpClient.Builder()
            .cookieJar(oauthCookieJar)
            .followRedirects(false)
            .followSslRedirects(false)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * 清除 OAuth Cookie
     */
    fun clearOAuthCookies() {
        // Drops the cookies for every host, so the next authorization starts with no earlier
        // session.
        oauthCookieStore.clear()
        LogUtil.d("ChatRpo", "已清除OAuth Cookie", true)
    }

    /**
     * 获取 OAuth 服务器地址
     * 根据当前渠道自动选择
     */
    fun getOAuthServerUrl(): String {
        // A JVM system property, when set, overrides the channel choice entirely. Otherwise the
        // build's channel tag picks the server: the official and market channels map to the same
        // address, and any unknown tag falls back to the last address.
        System.getProperty("halo.oauth.base_url")?.let { return it }
        val channel = BuildConfig.channelTag
        return when (channel) {
            //测试环境
            "betaChannel" -> "https://oauth.app-beta.example"
            //正式环境
            "officialChannel" -> "https://oauth.app-one.example"
            //市场环境
            "marketChannel" -> "https://oauth.app-one.example"
            else -> "https://dev-oauth.app-dev.example"
        }
    }

    /**
     * 获取 OAuth 回调地址
     */
    fun getOAuthRedirectUri(): String {
        // The redirect URI is a prefix of the login URI, so a URL that matches the login URI also
        // passes the redirect-prefix test in followRedirectsForParam.
        return "halochat://auth"
    }

    /**
     * 获取 OAuth 登录地址
     */
    fun getOAuthLoginUri(): String {
        return "halochat://auth/login"
    }

    /**
     * OAuth 授权
     * @param state 状态参数
     * @param redirectUri 回调地址
     * @param loginUri 登录地址
     * @return Pair<是否成功, login_challenge 或错误信息>
     */
    suspend fun oauthAuthorization(
        state: String,
        redirectUri: String,
        loginUri: String
    ): Pair<Boolean, String> = withContext(Dispatchers.IO) {
        try {
            // Builds the authorization URL with response_type=code plus the caller's redirect URI
            // and state; the query builder percent-encodes each value.
            val authUrl = Uri.parse(getOAuthServerUrl() + "/oauth2/auth").buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("state", state)
                .build()
                .toString()
            // Follows the server's redirects until one starts with loginUri and carries
            // login_challenge. For example, a redirect to loginUri?login_challenge=abc yields
            // Pair(true, "abc") without that URL ever being requested.
            val loginChallenge = followRedirectsForParam(authUrl, loginUri, { url ->
                extractQueryParam(url, "login_challenge")
            }, "oauthAuthorization")
            if (loginChallenge != null) {
                Pair(true, loginChallenge)
            } else {
                Pair(false, "login_challenge not found")
            }
        } catch (e: Exception) {
            // Network or parsing failures, including those from the blocking redirect requests,
            // become a false result. The second value is the exception message, or an empty string
            // when there is none.
            Pair(false, e.message ?: "")
        }
    }

    /**
     * OAuth 登录
     * @param userId 用户ID
     * @param token 验证码
     * @param sig 签名
     * @param state 状态参数
     * @param loginChallenge 从 oauthAuthorization 获取
     * @param traceId traceId
     * @param deviceId 设备ID
     * @param loginType 登录类型
     * @param pushToken 推送token（可选）
     * @return OAuthLoginBean
     */
    suspend fun oauthLogin(
        userId: String,
        token: String,
        sig: String,
        state: String,
        loginChallenge: String,
        traceId: String,
        deviceId: String,
        loginType: String,
        pushToken: String? = null
    ): BaseResponseData<OAuthLoginBean> = withContext(Dispatchers.IO) {
        oauthLoginRequest(userId, token, sig, state, loginChallenge, traceId, deviceId, loginType, pushToken)
    }

    /**
     * 重定向后获取 OAuth 参数
     * 使用 oauthClient（带 CookieJar）请求 redirectUrl
     * - 手动处理重定向（最多 10 次）
     * - 跟随到回调地址时，从 query 参数中提取 code、scope、state
     * @param redirectUrl 跳转链接
     * @return Triple<code, scope, state>，若失败返回 null
     */
    suspend fun fetchOAuthRedirectParams(
        redirectUrl: String
    ): Triple<String, String, String>? = withContext(Dispatchers.IO) {
        try {
            var params: Triple<String, String, String>? = null
            // The extractor records all three values in params as a side effect and returns code
            // only to stop the loop. A matching URL without code returns null, so following
            // continues. For example, a redirect-URI URL with code=c1 and no scope gives
            // Triple("c1", "", state or ""). The function's own return value is ignored here.
            followRedirectsForParam(redirectUrl, getOAuthRedirectUri(), { url ->
                val (code, scope, state) = extractOAuthParams(url)
                if (code != null) {
                    params = Triple(code, scope ?: "", state ?: "")
                    code
                } else {
                    null
                }
            }, "fetchOAuthRedirectParams")
            params
        } catch (e: Exception) {
            // Any failure, such as a network error during a hop, is reported the same way as not
            // finding a code: null.
            null
        }
    }

    /**
     * 通过 code 获取 Token
     * @param code 重定向后获取的 code
     * @param redirectUri 回调地址
     * @param state 重定向后获取的 state
     * @param scope 重定向后获取的 scope
     * @return OAuthTokenBean
     */
    suspend fun getTokenByCode(
        code: String,
        redirectUri: String,
        state: String,
        scope: String? = null
    ): BaseResponseData<OAuthTokenBean> = withContext(Dispatchers.IO) {
        com.im.halochat.rpo.getTokenByCode(code, redirectUri, state, scope)
    }

    // ==================== OAuth 内部工具方法 ====================

    /**
     * 解析相对 URL，将其转换为完整 URL（基于原始请求 URL）
     */
    internal fun resolveUrl(baseUrl: String, targetUrl: String): String {
        // Absolute http or https targets pass through unchanged, and other targets are resolved
        // against the current URL. For example, a Location of /login?x=1 keeps the current scheme
        // and host and replaces the path and query. If the base cannot be parsed or resolution
        // fails, the target is returned as given.
        return if (targetUrl.startsWith("http")) {
            targetUrl
        } else {
            val base = baseUrl.toHttpUrlOrNull()
            base?.resolve(targetUrl)?.toString() ?: targetUrl
        }
    }

    /**
     * 手动跟随重定向（最多 10 次），逐次检查目标 URI 是否匹配并提取 query 参数
     *
     * @param startUrl 起始请求 URL
     * @param targetUriPrefix 目标 URI 前缀，如 "halochat://"
     * @param paramExtractor 从匹配的 URL 中提取参数，返回 null 表示不满足（继续跟随）
     * @param logPrefix 日志前缀，用于区分不同的调用场景
     * @return 提取到的第一个非 null 参数，或 null（未找到或请求失败）
     */
    internal fun followRedirectsForParam(
        startUrl: String,
        targetUriPrefix: String,
        paramExtractor: (redirectUrl: String) -> String?,
        logPrefix: String
    ): String? {
        // Checks the current URL before requesting it, and checks each Location header before
        // following it. A target URL can therefore be matched without ever being fetched.
        var currentUrl = startUrl
        var lastResult: String? = null

        // After MAX_REDIRECTS passes without a match, lastResult is still null.
        for (redirectCount in 1..MAX_REDIRECTS) {
            LogUtil.d(LOG_TAG, "[$logPrefix] 重定向 #$redirectCount: $currentUrl", true)

            // 检查当前 URL 是否匹配目标前缀并提取参数
            if (currentUrl.startsWith(targetUriPrefix)) {
                val result = paramExtractor(currentUrl)
                if (result != null) {
                    lastResult = result
                    break
                }
            }

            // 发送请求（禁用自动重定向）
            val request = Request.Builder()
                .url(currentUrl)
                .get()
                .build()
            // execute() blocks the calling thread. Both callers run this on Dispatchers.IO and
            // catch the exceptions it throws, which propagate unhandled from here.
            val response = oauthClient.newCall(request).execute()

            val statusCode = response.code
            LogUtil.d(LOG_TAG, "[$logPrefix] 响应码: $statusCode", true)

            // Only 3xx codes continue the chain; any other status, including 200, ends the search
            // with no result.
            if (statusCode in 300..399) {
                // 重定向
                val location = response.header("Location")
                // Closed right after reading the header, so the connection is released before the
                // next hop.
                response.close()

                if (location.isNullOrEmpty()) {
                    LogUtil.d(LOG_TAG, "[$logPrefix] Location 为空", true)
                    break
                }

                LogUtil.d(LOG_TAG, "[$logPrefix] Location: $location", true)

                // 检查重定向目标是否直接匹配目标前缀
                if (location.startsWith(targetUriPrefix)) {
                    val result = paramExtractor(location)
                    if (result != null) {
                        lastResult = result
                        break
                    }
                }

                // 继续跟随重定向
                currentUrl = resolveUrl(currentUrl, location)
            } else {
                // 非重定向响应，停止
                response.close()
                LogUtil.d(LOG_TAG, "[$logPrefix] 非重定向响应，停止", true)
                break
            }
        }

        // Null when the loop ends on a non-redirect status, an empty Location, or the redirect
        // cap.
        return lastResult
    }

    /**
     * 从 URL 中提取指定的 query 参数
     */
    internal fun extractQueryParam(url: String, paramName: String): String? {
        return try {
            // A missing parameter and a parse failure both give null, so callers cannot tell them
            // apart.
            Uri.parse(url).getQueryParameter(paramName)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 从 URL 中提取 OAuth 参数（code + scope + state）
     */
    internal fun extractOAuthParams(url: String): Triple<String?, String?, String?> {
        // Each element is null when its parameter is absent, and all three are null if parsing
        // throws.
        return try {
            val uri = Uri.parse(url)
            Triple(
                uri.getQueryParameter("code"),
                uri.getQueryParameter("scope"),
                uri.getQueryParameter("state")
            )
        } catch (e: Exception) {
            Triple(null, null, null)
        }
    }

}
