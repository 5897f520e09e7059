/*
 * Answers requests from a docs web bridge by method name, sending each to a local lookup or to a
 * call on the signed-in account's connections manager. It returns a RequestResult whose payload is
 * a JSON string. handleRequest is the single entry point. Every handler except the share-link one
 * catches its own exceptions and reports them as code 1 with the exception message. The only state
 * held is the constructor's context, used for the token lookup, and the optional share callback.
 */
package com.im.halochat.ui.compose.web.bridge

import android.content.Context
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.bean.CommonGroup
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.message.bean.SearchLocalBean
import com.im.halochat.ui.compose.repository.SessionEvent
import com.im.halochat.ui.compose.repository.SessionRepository
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * 文档桥接默认请求处理器（Compose 版本）。
 *
 * 按 method 分发请求：[METHOD_SHARE_LINK]、[METHOD_ONE_SEARCH_BY_KEY]、[METHOD_GET_SESSIONS]、
 * [METHOD_REQUEST_SERVICE]、[METHOD_GET_GROUPS]、[METHOD_GET_TOKENS]、[METHOD_GET_CONTACTS]；
 * 未知 method 返回 404。
 *
 * - **shareLink**：分享文档链接，交给 [onShareLink] 处理，返回 `{ "userIds": [...], "chatIds": [...] }`；未提供时返回空数据。
 * - **oneSearchByKey**：按关键字与类型搜索，返回服务端数据。
 * - **getSessions**：获取会话列表（过滤机器人），返回 `{ "sessions": [ ... ] }`；
 *   每项包含 `avatar`、`chat_id`、`name`（与 [com.im.halochat.sdk.bean.Session] 字段一致）。
 *
 * 使用示例：
 * ```
 * // 不接入分享逻辑
 * val handler = DefaultDocsBridgeRequestHandler(context)
 * ```
 *
 * @param context 上下文，供 handleGetTokens 读取本地数据使用。
 * @param onShareLink 可选；业务层实现时的分享逻辑，接收 url，返回包含 `userIds`、`chatIds` 的 Map。为 null 时 handleShareLink 返回空数据。
 */
class DefaultDocsBridgeRequestHandler(
    private val context: Context,
    private val onShareLink: (suspend (url: String) -> Map<String, List<String>?>?)? = null
) : DocsBridgeRequestHandler {

    /**
     * Matching is exact and case-sensitive, so "getsessions" falls to the 404 branch; params is
     * passed only to the handlers that read it.
     */
    override suspend fun handleRequest(method: String, params: Map<String, Any?>?): RequestResult {
        return when (method) {
            METHOD_SHARE_LINK -> handleShareLink(params)
            METHOD_ONE_SEARCH_BY_KEY -> handleOneSearchByKey(params)
            METHOD_GET_SESSIONS -> handleGetSessions()
            METHOD_REQUEST_SERVICE -> handleRequestService(params)
            METHOD_GET_GROUPS->handleGetGroups()
            METHOD_GET_TOKENS->handleGetTokens()
            METHOD_GET_CONTACTS->handleGetContacts()
            else -> RequestResult(code = 404, error = "Method not found: $method")
        }
    }

    /** 分享链接。onShareLink 为 null 时不实现分享逻辑，仅返回成功与空数据；有实现时校验 url 后调用并返回结果。 */
    private suspend fun handleShareLink(params: Map<String, Any?>?): RequestResult {
        // A missing or non-string url returns success with a null payload, the same result as
        // having no callback.
        val url = params?.get("url") as? String
            ?: return RequestResult(code = 0, payload = null)
        // When the callback returns a map, absent or null userIds/chatIds become empty arrays,
        // e.g. {"userIds":["u1"]} yields {"userIds":["u1"],"chatIds":[]}; a null map from the
        // callback leaves json null.
        val json = onShareLink?.invoke(url)?.let{
            JSONObject().apply {
                put("userIds",JSONArray(it["userIds"] ?:mutableListOf<String>()))
                put("chatIds",JSONArray(it["chatIds"] ?:mutableListOf<String>()))
            }.toString()
        }

        return RequestResult(code = 0, payload = json)
    }

    /** 按关键字与类型搜索，返回服务端数据。 */
    private suspend fun handleOneSearchByKey(params: Map<String, Any?>?): RequestResult {
        return try {
            // Absent or non-string keywords search with an empty string rather than failing.
            val keywords = params?.get("keywords") as? String ?: ""
            val typesAny = params?.get("types")
            // Only non-blank strings survive from either a List or a JSONArray, e.g. ["user", 3, "
            // "] becomes ["user"]; any other type of value searches with no types.
            val types = when (typesAny) {
                is List<*> -> typesAny.mapNotNull { it as? String }.filter { it.isNotBlank() }
                is JSONArray -> (0 until typesAny.length())
                    .mapNotNull { typesAny.optString(it, "").takeIf { s -> s.isNotBlank() } }
                else -> emptyList()
            }
            val ownerId = HaloUtils.getUserId()
            if (ownerId.isNullOrEmpty()) {
                return RequestResult(code = 1, error = "Not logged in")
            }

            // The type list is sent as a JSON string built by GsonTools.
            val result = AccountHelper.getInstance(ownerId).connectionsManager
                .oneSearchByKey(keywords, GsonTools.toJson(types))
            if (result.code != 0) {
                // A null or blank server message is replaced by a fixed fallback text, so the
                // caller always gets a non-empty error.
                return RequestResult(code = 1, error = (result.message ?: "").ifBlank { "oneSearchByKey failed" })
            }
            var data=result.data
            // A successful response with no data is reported as an empty JSON object.
            if(data == null){
                data="{}"
            }
            RequestResult(code = 0, payload = data )
        } catch (e: Exception) {
            e.printStackTrace()
            RequestResult(code = 1, error = e.message)
        }
    }

    /** 获取会话列表，经 [SessionRepository] 拉取。 */
    private suspend fun handleGetSessions(): RequestResult {
        return try {
            // The whole wait, including the startup delay, is capped at 5 seconds; on timeout the
            // list is empty and the call still succeeds with no sessions.
            val sessions: List<Session> = withTimeoutOrNull(5000L) {
                val deferred = CompletableDeferred<List<Session>>()
                // The collector runs in the timeout block's scope and completes the deferred with
                // the first SessionResponse event; other event types are ignored.
                val job = launch {
                    SessionRepository.events.collect { event ->
                        if (event is SessionEvent.SessionResponse) {
                            if (!deferred.isCompleted) deferred.complete(event.list)
                            // Cancelling here stops collection after the first response, so later
                            // events are not consumed by this request.
                            this.cancel()
                        }
                    }
                }
                // The pause gives the collector time to subscribe before the list is requested;
                // the sessions are taken from the event stream, not from getSessionList's return
                // value.
                delay(100) // Wait for collector to start
                SessionRepository.getSessionList()
                try {
                    deferred.await()
                } finally {
                    // Cancelling in finally stops the collector even when await is cut off by the
                    // timeout.
                    job.cancel()
                }
            } ?: emptyList()
            val json = JSONArray()
            // Sessions whose user_info username SessionUtils flags as a robot are dropped; null
            // fields become empty strings.
            sessions.filter { !SessionUtils.isRebot(it.user_info?.username) }.forEach { session ->
                json.put(JSONObject().apply {
                    put("avatar", session.avatar ?: "")
                    put("chat_id", session.chat_id ?: "")
                    put("name", session.name ?: "")
                })
            }
            RequestResult(code = 0, payload = JSONObject().apply {
                put("sessions", json)
            }.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            RequestResult(code = 1, error = e.message)
        }
    }

    /** 获取本地联系人列表，返回 `{ "contacts": [ ... ] }`。 */
    private suspend fun handleGetContacts(): RequestResult {
        return try {
            val connectionsManager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
            // An empty keyword is used to fetch the whole local contact list.
            val result = connectionsManager.contactsSearchByKeyInLocal("")
            val json = JSONArray()
            // A non-zero result code and data that fails to parse both produce an empty contacts
            // array while the call still reports success.
            if (result.code == 0) {
                val bean: SearchLocalBean<UserInfo>? = try {
                    val type = object : TypeToken<SearchLocalBean<UserInfo>>() {}.type
                    JSONUtil.toBean(result.data, type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                val users=bean?.users?: emptyList<UserInfo>()
                users.forEach { user ->
                    json.put(JSONObject().apply {
                        put("avatar", user.avatar ?: "")
                        put("avatar_color", user.avatar_color ?: "")
                        put("first_name", user.first_name ?: "")
                        put("last_name", user.last_name?:"")
                        // name holds the display name from UserUtils, while original_name keeps
                        // the raw name field.
                        put("name", UserUtils.getDisPlayName(user))
                        put("original_name", user.name?:"")
                        put("remark_first_name", user.remark_first_name?:"")
                        put("remark_last_name", user.remark_last_name?:"")
                        put("remark_name", user.remark_name?:"")
                        // A null state is sent as 0.
                        put("state", user.state?:0)
                        put("user_id", user.user_id?:"")
                        put("username", user.username?:"")
                    })
                }
            }
            RequestResult(code = 0, payload = JSONObject().apply {
                put("contacts", json)
            }.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            RequestResult(code = 1, error = e.message)
        }
    }

    private fun handleGetTokens(): RequestResult {
        return try {                // 从 LocalData 获取 token
            // A missing id_token yields an empty string in the payload.
            val idToken = LocalDataHelper.getInstance(context).getString("id_token", "")

            RequestResult(code = 0, payload = JSONObject().apply {
                put("id_token", idToken)
            }.toString())
        } catch (e: Exception) {
            RequestResult(code = 1, error = e.message)
        }
    }
    /**
     * Loads the account's active groups and returns them as a bare JSON array of avatar, chat_id
     * and name, where chat_id comes from gid and name from group_name; a failed code or unparsable
     * data gives an empty array with code 0.
     */
    private suspend fun handleGetGroups(): RequestResult {
        return try {
            val connectionsManager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
            val gs = connectionsManager.getMyGroupsActive()
            val json = JSONArray()
            if (gs.code == 0) {
                val bean: CommonGroup? = try {
                    val type = object : TypeToken<CommonGroup>() {}.type
                    JSONUtil.toBean(gs.data, type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                val groups = bean?.groups ?: emptyList<GroupInfoBean>()
                groups.forEach { group ->
                    json.put(JSONObject().apply {
                        put("avatar", group.avatar?:"")
                        put("chat_id", group.gid ?: "")
                        put("name", group.group_name ?: "")
                    })
                }
            }
            RequestResult(code = 0, payload = json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            RequestResult(code = 1, error = e.message)
        }
    }

    private suspend fun handleRequestService(params: Map<String, Any?>?): RequestResult {
        return try {
            val url = params?.get("url") as? String
            // A missing, non-string or blank url is rejected before anything else is read.
            if (url.isNullOrBlank()) {
                return RequestResult(code = 1, error = "url is required")
            }
            val finalUrl = params?.get("host")
                ?.let { host ->
                    val h = host as? String ?: ""
                    if (h.isNotBlank() && !url.startsWith("http")) {
                        "${h.trimEnd('/')}/${url.trimStart('/')}"
                    } else url
                }
                ?: url
            // Any method other than post, in any letter case, goes down the GET branch, so "PUT"
            // is sent with haloGet.
            val reqMethod = (params?.get("method") as? String) ?: "get"
            val reqMethodLower = reqMethod.lowercase()
            // Query values are stringified and non-string or blank keys are dropped, e.g.
            // {"page":1,"":"x"} becomes {"page":"1"}; a null value becomes "".
            val queryParams = (params?.get("params") as? Map<*, *>)
                ?.mapNotNull { (k, v) ->
                    val key = k as? String ?: return@mapNotNull null
                    if (key.isBlank()) return@mapNotNull null
                    key to (v?.toString().orEmpty())
                }
                ?.toMap()
                ?: emptyMap<String, String>()

            // Headers arrive as a string or are serialized to JSON; absent headers become an empty
            // string.
            val headers = params?.get("headers")?.let { h ->
                if (h is String) h else GsonTools.toJson(h)
            } ?: ""
            // These flags must be real Booleans; any other type falls back to the defaults of no
            // body encryption and using the token.
            val encryptBody = (params?.get("encrypt_body") as? Boolean) ?: false
            val useToken = (params?.get("use_token") as? Boolean) ?: true
            val ownerId = HaloUtils.getUserId()
            // The login check comes after all parameter parsing, so a bad url is reported before a
            // missing login.
            if (ownerId.isNullOrEmpty()) {
                return RequestResult(code = 1, error = "Not logged in")
            }
            val result = when (reqMethodLower) {
                "post" -> {
                    val bodyObj = params?.get("body")
                    // Without a body, the params map is serialized as the POST body, or the body
                    // is empty if params is also absent; a string body is sent as its UTF-8 bytes
                    // and any other object as its JSON.
                    val bytes = when {
                        bodyObj == null -> {
                            val paramsMap = params?.get("params") as? Map<*, *>
                            val bodyStr = paramsMap?.let { GsonTools.toJson(it) } ?: ""
                            bodyStr.toByteArray(Charsets.UTF_8)
                        }
                        bodyObj is String -> bodyObj.toByteArray(Charsets.UTF_8)
                        else -> GsonTools.toJson(bodyObj).toByteArray(Charsets.UTF_8)
                    }
                    AccountHelper.getInstance(ownerId).connectionsManager
                        .haloPost(finalUrl, headers, bytes, encryptBody, useToken)
                }
                else -> {
                    AccountHelper.getInstance(ownerId).connectionsManager
                        .haloGet(finalUrl, queryParams.ifEmpty { null }, headers, encryptBody, useToken)
                }
            }

            // The service's own code, message and data are wrapped inside a success result, so a
            // failing service response still returns code 0 and the caller must check the inner
            // code.
            val responseData=JSONObject().apply {
                put("code", result.code)
                put("message", result.message?:"")
                put("data", result.data?:"")
            }.toString()
            RequestResult(code = 0, payload = responseData )
        } catch (e: Exception) {
            e.printStackTrace()
            RequestResult(code = 1, error = e.message)
        }
    }

    /**
     * Method names the web side sends; handleRequest compares against these exactly.
     */
    companion object {
        const val METHOD_SHARE_LINK = "shareLink"
        const val METHOD_ONE_SEARCH_BY_KEY = "oneSearchByKey"
        const val METHOD_GET_SESSIONS = "getSessions"
        const val METHOD_REQUEST_SERVICE = "requestService"
        const val METHOD_GET_GROUPS = "getGroups"
        const val METHOD_GET_TOKENS = "getTokens"
        const val METHOD_GET_CONTACTS = "getContacts"
    }
}
