/*
 * Exposes the chat SDK's callback-based operations as suspend functions, with one manager per
 * account key created through the synchronized companion factory. Most methods suspend on
 * suspendCancellableCoroutine and hand the SDK a callback that wraps message, code and data into a
 * ReqResult and resumes the caller. Others go through the shared executeSdkCall or executeSdkCallT
 * helpers, which take an operation name, a parameter map and a lambda that issues the SDK call.
 * The HTTP helpers build a request, send it through the SDK, and on an error body reporting a 401
 * show a logout dialog on the current activity. init registers a connectivity listener and must be
 * paired with release, which unregisters it and drops the manager from the cache.
 */
package com.im.halochat.sdk.im

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log

import com.fenrovio.chat.app.im.HaloChatSdk
import com.fenrovio.chat.app.im.OpCallBack
import com.im.halochat.sdk.bean.CreateGroupResult
import com.im.halochat.sdk.bean.HttpNetworkErrorBean
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.HaloApplication
import com.im.halochat.ui.compose.bean.GroupOptionsChangedBean
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.message.bean.SearchSessionUserInfoBean
import com.im.halochat.ui.login.bean.UserExtend
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil

import java.net.URLEncoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds one account's view of the SDK; the constructor is private, so managers only come from
 * getInstance, and account doubles as the key under which release removes this manager from the
 * cache.
 */
class ConnectionsManager private constructor(private val account: String, internal val chatSdk: HaloChatSdk) {
    val TAG = "ConnectionsManager"
    /**
     * Scope on the Default dispatcher, internal so other classes in this module can launch work
     * tied to this manager.
     */
    internal val scope = CoroutineScope(Dispatchers.Default + Job())

    /**
     * Resolved from the application context on first use, which is the first call to
     * listenNetworkChange or release.
     */
    private val connectivityManager by lazy {
        HaloApplication.getInstance().getSystemService(ConnectivityManager::class.java)
    }
    /**
     * Tracks whether networkCallback is currently registered, so release unregisters only after a
     * registration and at most once; ConnectivityManager rejects unregistering a callback it does
     * not hold.
     */
    private var isRegisterNetworkCallback = false

    /**
     * Lazy so that registration and unregistration always receive the same callback object, which
     * unregisterNetworkCallback requires in order to match the earlier registration.
     */
    private val networkCallback by lazy { NetworkStateCallback(this) }

    companion object {
        /**
         * Written inside the synchronized block of getInstance and volatile so that other threads
         * see the most recently created manager.
         */
        @Volatile
        private var instance: ConnectionsManager? = null
        /**
         * Cache of managers keyed by account; reads and writes in getInstance happen under the
         * companion's lock.
         */
        private val instances = HashMap<String, ConnectionsManager>()

        /**
         * Returns the cached manager for key, or creates, caches and records a new one. When key
         * is already present, the chatSdk argument is ignored and the manager keeps the SDK it was
         * built with, so callers for "a" twice get the same object.
         */
        fun getInstance(key: String, chatSdk: HaloChatSdk): ConnectionsManager {
            return synchronized(this) {
                instances[key] ?: ConnectionsManager(key, chatSdk).also {
                    instances[key] = it
                    instance = it
                }
            }
        }
    }

    /**
     * Registers the network listener before starting the two package uploads; pair each init with
     * one release on the same manager.
     */
    fun init() {
        listenNetworkChange()
        //上传通知信令版本
        uploadSignalPackage()
        uploadGroupPackage()
    }


    /**
     * Fire-and-forget: the SDK's result is only logged and is never reported back to init's
     * caller.
     */
    private fun uploadGroupPackage() {
        chatSdk.uploadGroupPackage(object : OpCallBack {
            override fun onResult(requestCode: String, code: Int, data: String) {
                Log.e(TAG, "==" + requestCode + "====" + code + "=====" + data)
            }
        })
    }


    /**
     * Same pattern as uploadGroupPackage; a failure here surfaces only in the log.
     */
    private fun uploadSignalPackage() {
        chatSdk.uploadSignalPackage(object : OpCallBack {
            override fun onResult(requestCode: String, code: Int, data: String) {
                Log.e(TAG, "==" + requestCode + "====" + code + "=====" + data)
            }
        })
    }
    /**
     * Creates a group through executeSdkCallT and returns the typed CreateGroupResult, or null
     * when the helper yields none.
     */
    suspend fun createGroup(
        groupName: String,
        avatar: String = "",
        description: String = "",
        userIdList: List<String>,
        groupGidList: List<String>,
        isPublic: Boolean,
        expireDuration: Long = 0L,
        settingsJson: String = "{}"
    ): ReqResultT<CreateGroupResult?> {
        // Duplicates are removed while keeping first-seen order, so ["u1","u2","u1"] becomes
        // ["u1","u2"] before JSON encoding.
        val userList = userIdList.distinct()
        val groupList = groupGidList.distinct()
        // The map records the deduplicated lists as lists, while the SDK itself receives them as
        // JSON strings.
        val params = mapOf(
            "groupName" to groupName,
            "avatar" to avatar,
            "description" to description,
            "userIdList" to userList,
            "groupGidList" to groupList,
            "isPublic" to isPublic,
            "expireDuration" to expireDuration,
            "settingsJson" to settingsJson,
        )
        return executeSdkCallT("createGroup", params) {
            // The SDK takes visibility as an int: isPublic true sends 1, false sends 2.
            chatSdk.createGroup(groupName, avatar, description, GsonTools.toJson(userList), GsonTools.toJson(groupList), if (isPublic) 1 else 2, expireDuration, settingsJson, it)
        }
    }

    /**
     * The id list is JSON-encoded once for the parameter map and again for the SDK call; both
     * encodings hold the same array.
     */
    suspend fun retryErrorsByIds(ids: List<String>): ReqResult =
        executeSdkCall("retryErrorsByIds", mapOf("ids" to GsonTools.toJson(ids))) { cb ->
            chatSdk.retryErrorsByIds(GsonTools.toJson(ids), cb)
        }

    /**
     * The callback object receives the continuation and is the only thing that can resume it;
     * until it does, the caller stays suspended unless its coroutine is cancelled.
     */
    suspend fun createSingleChat(uid: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.createSingleChat(uid, CreateSingleChatCallback(continuation))
    }

    /**
     * Moves to the IO dispatcher and delegates to the two-argument createChat, passing this
     * manager.
     */
    suspend fun createChat(userId: String): Session? = withContext(Dispatchers.IO) {
        createChat(userId, this@ConnectionsManager)
    }


    suspend fun fetchUserInfo(userId: String, skipLocal: Boolean): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.fetchUserInfo(userId, skipLocal, object : OpCallBack {
            // The SDK must call onResult exactly once: a second resume on the same continuation
            // throws IllegalStateException, and with no call the caller waits until cancelled.
            override fun onResult(message: String, code: Int, data: String) {
                Log.d(TAG, "fetchUserInfo: +++++++++++++++++++++++++ " + data)
                val result = ReqResult(message, code, data)
                // If the caller was cancelled first, this resume is dropped and the empty
                // onCancellation handler runs, so nothing needs releasing.
                continuation.resume(result, onCancellation = {})
            }
        })
    }

    /**
     * Returns the member list parsed by executeSdkCallT; skipLocal is passed to the SDK unchanged
     * and also recorded as a string in the parameter map.
     */
    suspend fun fetchGroupMembers(gid: String, skipLocal: Boolean): ReqResultT<List<GroupMember>?> {
        val params = mapOf("" to gid, "skipLocal" to skipLocal.toString())
        return executeSdkCallT("fetchGroupMembers", params) {
            chatSdk.fetchGroupMembers(gid, skipLocal, it)
        }
    }

    suspend fun fetchGroupInfo(gid: String, skipLocal: Boolean): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.fetchGroupInfo(gid, skipLocal, object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                LogUtil.e(TAG, "haloSdkHttp====>fetchGroupInfo=====>" + code + "=====>" + data, true)
                val result = ReqResult(message, code, data)
                continuation.resume(result, onCancellation = {})
            }

        })
    }

    /**
     * Unlike fetchGroupInfo, this variant takes no skipLocal flag and logs with an extra marker so
     * the two calls can be told apart in the log.
     */
    suspend fun fetchGroupInfoAwait(gid: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.fetchGroupInfoAwait(gid, object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                LogUtil.e(TAG, "haloSdkHttp====>fetchGroupInfo=====>001 " + code + "=====>" + data, true)
                val result = ReqResult(message, code, data)
                continuation.resume(result, onCancellation = {})
            }

        })
    }

    /**
     * Sends name and avatar together; the SDK's message, code and data are returned unchanged in
     * the ReqResult.
     */
    suspend fun setGroupInfo(gid: String, groupName: String, groupAvatar: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.setGroupInfo(gid, groupName, groupAvatar, object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                LogUtil.e(TAG, "haloSdkHttp====>setGroupInfo=====>" + code + "=====>" + data, true)
                val result = ReqResult(message, code, data)
                continuation.resume(result, onCancellation = {})
            }

        })
    }

    suspend fun joinGroup(gid: String, joinMode: Int): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.joinGroup(gid, joinMode, JoinGroupCallback(continuation))
    }

    suspend fun disbandGroup(gid: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.disbandGroup(gid, DisbandGroupCallback(continuation))
    }

    suspend fun quitGroup(gid: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.quitGroup(gid, QuitGroupCallback(continuation))
    }

    suspend fun reconnectWebsocketNow(): ReqResult {
        return ReqResult("", -1, "")
    }

    /**
     * Member ids are JSON-encoded into one array string, so ["a","b"] reaches the SDK as a single
     * JSON array argument.
     */
    suspend fun removeGroupMembers(gid: String, uids: List<String>): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.removeGroupMembers(gid, GsonTools.toJson(uids), RemoveGroupMembersCallback(continuation))
    }

    suspend fun inviteGroupMembers(gid: String, uids: List<String>): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.inviteGroupMembers(gid, GsonTools.toJson(uids), InviteGroupMembersCallback(continuation))
    }

    suspend fun getPing(): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.getPing(PingCallback(continuation))
    }

    suspend fun getMyGroupsActive(): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.getMyGroupsActive(MyGroupsActiveCallback(continuation))
    }

    suspend fun getAllSessionDrafts(): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.getAllSessionDrafts(GetAllSessionDraftsCallback(continuation))
    }

    suspend fun getNowMillisecond(): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.getNowMillisecond(NowMillisecondCallback(continuation))
    }

    suspend fun getFirstMessage(chatId: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.getFirstMessage(chatId, GetFirstMessageCallback(continuation))
    }

    suspend fun getLastMessage(chatId: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.getLastMessage(chatId, GetLastMessageCallback(continuation))
    }

    suspend fun getSessionDraft(chatIdsJson: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.getSessionDraft(chatIdsJson, SessionDraftCallback(continuation))
    }

    suspend fun setSessionDraft(chatId: String, draftMessage: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.setSessionDraft(chatId, draftMessage, SetSessionDraftCallback(continuation))
    }

    /**
     * skipLocal is forwarded to the SDK as given; the result is the parsed UserInfo list, or null
     * when executeSdkCallT returns none.
     */
    suspend fun resolveUsersInfo(uids: List<String>, skipLocal: Boolean): ReqResultT<List<UserInfo>?> {
        val params = mapOf("uids" to GsonTools.toJson(uids), "skipLocal" to skipLocal.toString())
        return executeSdkCallT("resolveUsersInfo", params) {
            chatSdk.resolveUsersInfo(GsonTools.toJson(uids), skipLocal, it)
        }
    }

    /**
     * Same as resolveUsersInfo but without a skipLocal choice, using the SDK's await variant.
     */
    suspend fun resolveUsersInfoAwait(uids: List<String>): ReqResultT<List<UserInfo>?> {
        val params = mapOf("uids" to GsonTools.toJson(uids))
        return executeSdkCallT("resolveUsersInfoAwait", params) {
            chatSdk.resolveUsersInfoAwait(GsonTools.toJson(uids), it)
        }
    }

    suspend fun contactsSearchByKeyInGlobal(searchKey: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.contactsSearchByKeyInGlobal(searchKey, ContactsSearchGlobalCallback(continuation))
    }

    suspend fun contactsSearchByKeyInLocal(searchKey: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.contactsSearchByKeyInLocal(searchKey, ContactsSearchLocalCallback(continuation))
    }

    /**
     * Routed through executeSdkCall with the uid as its only parameter, so its result is the raw
     * ReqResult.
     */
    suspend fun contactsAdd(uid: String): ReqResult =
        executeSdkCall("contactsAdd", mapOf("uid" to uid)) { cb ->
            chatSdk.contactsAdd(uid, cb)
        }

    suspend fun contactsDelete(uid: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.contactsDelete(uid, object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                // The log line includes the uid so a failed delete can be matched to the contact.
                LogUtil.e(TAG, "haloSdkHttp====>contactsDelete===code:==>" + code + " ===uid:==>" + uid, true)
                val result = ReqResult(message, code, data)
                continuation.resume(result, onCancellation = {})
            }

        })
    }

    suspend fun contactsQuery(uid: String): ReqResult =
        executeSdkCall("contactsQuery", mapOf("uid" to uid)) { cb ->
            chatSdk.contactsQuery(uid, cb)
        }

    suspend fun contactsRemark(uid: String, firstName: String, lastName: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.contactsRemark(uid, firstName, lastName, object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                LogUtil.e(TAG, "haloSdkHttp====>contactsRemark=====>" + code + " =====>" + data, true)
                val result = ReqResult(message, code, data)
                continuation.resume(result, onCancellation = {})
            }
        })
    }

    /**
     * All ids go in one JSON array, so blocking several users is a single SDK call with a single
     * result.
     */
    suspend fun blockUsers(userIds: List<String>): ReqResult = suspendCancellableCoroutine { continuation ->
        val userId = GsonTools.toJson(userIds)
        chatSdk.blockUsers(userId, object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                LogUtil.e(TAG, "haloSdkHttp====>blockUsers=====>" + code + " =====>" + data + "----userId:" + userId, true)
                val result = ReqResult(message, code, data)
                continuation.resume(result, onCancellation = {})
            }
        })
    }

    suspend fun getBlockedUsers(): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.getBlockedUsers(GetBlockedUsersCallback(continuation))
    }

    /**
     * Same JSON-array encoding as blockUsers, so the two calls accept the same id format.
     */
    suspend fun unblockUsers(userIds: List<String>): ReqResult = suspendCancellableCoroutine { continuation ->
        val userId = GsonTools.toJson(userIds)
        chatSdk.unblockUsers(userId, UnblockUsersCallback(continuation))
    }

    suspend fun unblockAllUsers(): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.unblockAllUsers(UnblockAllUsersCallback(continuation))
    }


    suspend fun addGroupToContacts(gid: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.addGroupToContacts(gid, object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                // The gid is appended straight after the code with no separator in the log text.
                LogUtil.e(TAG, "haloSdkHttp====>addGroupToContacts===code:==>" + code + "" + gid, true)
                val result = ReqResult(message, code, data)
                continuation.resume(result, onCancellation = {})
            }

        })
    }

    suspend fun removeGroupFromContacts(gid: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.removeGroupFromContacts(gid, object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                LogUtil.e(TAG, "haloSdkHttp====>removeGroupFromContacts===code:==>" + code + "" + gid, true)
                val result = ReqResult(message, code, data)
                continuation.resume(result, onCancellation = {})
            }

        })
    }

    suspend fun queryGroupInContacts(gid: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.queryGroupInContacts(gid, object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                LogUtil.e(TAG, "haloSdkHttp====>queryGroupInContacts===code:==>" + code + "" + gid + " ---data:-->" + data, true)
                val result = ReqResult(message, code, data)
                continuation.resume(result, onCancellation = {})
            }
        })
    }

    /**
     * Always tells the SDK true and "android" as fixed arguments; only the cloud payload varies
     * per call.
     */
    suspend fun pullContactsFromCloud(cloudData: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.pullContactsFromCloud(cloudData, true, "android", object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                LogUtil.e(TAG, "haloSdkHttp====>pullContactsFromCloud===code:==>" + code + " ===cloudData:==>" + cloudData, true)
                val result = ReqResult(message, code, data)
                continuation.resume(result, onCancellation = {})
            }
        })
    }

    /**
     * A null localData is sent as an empty string, since the SDK takes a non-null string.
     */
    suspend fun pullWalletFromCloud(cloudData: String, localData: String?): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.pullWalletFromCloud(cloudData, localData ?: "", "android", object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                LogUtil.e(TAG, "haloSdkHttp====>pullWalletFromCloud===code:==>" + code + " ===cloudData:==>" + cloudData, true)
                val result = ReqResult(message, code, data)
                continuation.resume(result, onCancellation = {})
            }
        })
    }

    suspend fun setCloudWalletVersion(version: Int): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.setCloudWalletVersion(version, SetCloudWalletVersionCallback(continuation))
    }

    /**
     * The UserExtend object is serialized to JSON here, so the SDK receives one JSON string rather
     * than separate fields.
     */
    suspend fun setExtendUserProfiles(userExtend: UserExtend): ReqResult =suspendCancellableCoroutine { continuation ->
        val extend = GsonTools.toJson(userExtend)
        chatSdk.setExtendUserProfiles(extend, object : OpCallBack {
            override fun onResult(message: String, code: Int, data: String) {
                LogUtil.e(TAG, "haloSdkHttp====>setExtendUserProfiles===code:==>" + code + " ===data:==>" + data, true)
                val result = ReqResult(message, code, data)
                continuation.resume(result, onCancellation = {})
            }
        })
    }


    suspend fun uploadAvatar(path: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.uploadAvatar(path, AvatarUploadCallback(continuation))
    }

    suspend fun uploadUserProfile(data: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.uploadUserProfile(data, UserProfileUploadCallback(continuation))
    }

    /**
     * Declared to return a nullable ReqResult; whether null ever arrives depends on
     * SetUserNameCallback.
     */
    suspend fun setUserName(first_name: String, last_name: String): ReqResult?= suspendCancellableCoroutine { continuation ->
        chatSdk.setUserName(first_name, last_name, SetUserNameCallback(continuation))
    }

    suspend fun setUserNameId(username: String): ReqResult?= suspendCancellableCoroutine { continuation ->
        chatSdk.setUserNameId(username, SetUserNameIdCallback(continuation))
    }

    /**
     * Returns the parsed list of search hits; exclude is passed to the SDK as a Boolean and
     * recorded as a string in the parameter map.
     */
    suspend fun sessionSearchByKey(searchKey: String, exclude: Boolean): ReqResultT<List<SearchSessionUserInfoBean>?> {
        val params = mapOf("searchKey" to searchKey, "exclude" to exclude.toString())
        return executeSdkCallT("sessionSearchByKey", params) {
            chatSdk.sessionSearchByKey(searchKey, exclude, it)
        }
    }

    suspend fun searchMyAdminGroups(searchKey: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.searchMyAdminGroups(searchKey, SearchMyAdminGroupsCallback(continuation))
    }


    suspend fun setBackgroundStatus(isBackground: Boolean): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.setBackgroundStatus(isBackground, SetBackgroundStatusCallback(continuation))
    }


    suspend fun deleteAllSearchHistory(): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.deleteAllSearchHistory(DeleteAllSearchHistoryCallback(continuation))
    }


    suspend fun deleteSearchHistoryById(hid: Long): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.deleteSearchHistoryById(hid, DeleteSearchHistoryByIdCallback(continuation))
    }


    /**
     * The JSON filter arguments default to "[]", an empty array, when a caller does not narrow by
     * chat, payload type or sender.
     */
    suspend fun messagesSearchByKey(
        searchKey: String,
        time_start: Long,
        time_end: Long,
        offset: Long,
        limit: Long,
        chat_ids_json: String = "[]",
        payload_types_json: String = "[]",
        from_user_ids_json: String = "[]"
    ): ReqResult = suspendCancellableCoroutine { continuation ->
        Log.d(
            "TAG",
            "searchMessageByPrams: ++++++++++++++++++++++++++++ $searchKey , chat_ids_json:$chat_ids_json , $payload_types_json , from_user_ids_json：$from_user_ids_json  , $time_start , $time_end , $offset , $limit"
        )
        // The SDK's argument order differs from this method's signature: chat_ids_json goes
        // second, ahead of the time range, so keep the named mapping in step when editing.
        chatSdk.messagesSearchByKey(
            searchKey,
            chat_ids_json,
            time_start,
            time_end,
            offset,
            limit,
            payload_types_json,
            from_user_ids_json,
            MessagesSearchByKeyCallback(continuation)
        )
    }


    suspend fun searchInChatByKey(
        searchKey: String,
        chat_id: String,
        search_type: String,
        time_start: Long,
        time_end: Long,
        offset: Long,
        limit: Long,
        from_user_ids_json: String = "[]"
    ): ReqResult = suspendCancellableCoroutine { continuation ->
        Log.e(
            "TAG",
            "searchInChatByKey: ++++++++++++++++++++++++++++ $search_type , $chat_id , $searchKey , $from_user_ids_json , $time_start , $time_end , $offset , $limit"
        )

        // Arguments are forwarded in the same order as the signature, with the callback last.
        chatSdk.searchInChatByKey(
            searchKey,
            chat_id,
            search_type,
            time_start,
            time_end,
            offset,
            limit,
            from_user_ids_json,
            SearchInChatByKeyCallback(continuation)
        )
    }

    /**
     * The time range, offset and limit all default to 0 when a caller gives only the key and
     * types.
     */
    suspend fun oneSearchByKey(
        searchKey: String,
        types_json: String,
        chat_ids_json: String = "[]",
        from_user_ids_json: String = "[]",
        time_start: Long = 0,
        time_end: Long = 0,
        offset: Long = 0,
        limit: Long = 0
    ): ReqResult = suspendCancellableCoroutine { continuation ->
        Log.d(
            "TAG",
            "oneSearchByKey: ++++++++++++++++++++++++++++ $searchKey , $chat_ids_json , $types_json , $from_user_ids_json , $time_start , $time_end , $offset , $limit"
        )
        // The SDK call receives searchKey, types_json, chat_ids_json, the time range, offset and
        // limit, followed by the callback.
        chatSdk.oneSearchByKey(
            searchKey,
            types_json,
            chat_ids_json,
            time_start,
            time_end,
            offset,
            limit,
            OneSearchByKeyCallback(continuation)
        )
    }

    /**
     * Returns the group's option list parsed by executeSdkCallT, or null when the helper yields
     * none.
     */
    suspend fun getGroupOptionsAwait(gid: String): ReqResultT<List<GroupOptionsChangedBean>?> {
        val params = mapOf("" to gid)
        return executeSdkCallT("getGroupOptionsAwait", params) {
            chatSdk.getGroupOptionsAwait(gid, it)
        }
    }

    suspend fun setGroupOptions(gid: String, options: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.setGroupOptions(gid, options, SetGroupOptionsCallback(continuation))
    }

    suspend fun getGroupJoins(gid: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.getGroupJoins(gid, GetGroupJoinsCallback(continuation))
    }

    /**
     * uids_json must already be a JSON array string; unlike the member-removal calls, this method
     * does no encoding itself.
     */
    suspend fun groupJoinsAccept(gid: String, uids_json: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.groupJoinsAccept(gid, uids_json, GroupJoinsAcceptCallback(continuation))
    }

    suspend fun groupJoinsReject(gid: String, uids_json: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.groupJoinsReject(gid, uids_json, GroupJoinsRejectCallback(continuation))
    }

    suspend fun transferGroupOwnership(gid: String, new_owner_uid: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.transferGroupOwnership(gid, new_owner_uid, TransferGroupOwnershipCallback(continuation))
    }

    suspend fun getGroupPosition(gid: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.getGroupPosition(gid, GetGroupPositionCallback(continuation))
    }

    suspend fun addGroupPosition(gid: String, name: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.addGroupPosition(gid, name, AddGroupPositionCallback(continuation))
    }

    /**
     * Passes both the position to remove and to_position as given; their meaning is left to the
     * SDK.
     */
    suspend fun removeGroupPosition(gid: String, position: Int, to_position: Int): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.removeGroupPosition(gid, position, to_position, RemoveGroupPositionCallback(continuation))
    }

    suspend fun updateGroupPosition(gid: String, position: Int, name: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.updateGroupPosition(gid, position, name, UpdateGroupPositionCallback(continuation))
    }

    suspend fun updateGroupMemberRole(gid: String, uids_json: String, role: Int): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.updateGroupMemberRole(gid, uids_json, role, UpdateGroupMemberRoleCallback(continuation))
    }

    suspend fun getMyGroupRole(gid: String, skipLocal: Boolean): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.getMyGroupRole(gid, skipLocal, MyGroupRoleCallback(continuation))
    }

    suspend fun setGroupDescription(gid: String, description: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.setGroupDescription(gid, description, SetGroupDescriptionCallback(continuation))
    }

    suspend fun sendMediaStatus(chatId: String, messageIdsJson: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.sendMediaStatus(chatId, messageIdsJson, SendMediaStatusCallback(continuation))
    }

    suspend fun getLinkPreview(url: String, skipLocal: Boolean): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.getLinkPreview(url, skipLocal, LinkPreviewCallback(continuation))
    }

    /**
     * fallbackRegisterUrl and fallbackGetUrl pass the same fixed first argument, so a URL
     * registered here is in the set that fallbackGetUrl reads by index.
     */
    suspend fun fallbackRegisterUrl(url: String): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.fallbackRegisterUrl("quickvo_ws", url, FallbackRegisterUrlCallback(continuation))
    }

    suspend fun fallbackGetUrl(index: Int): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.fallbackGetUrl("quickvo_ws", index, FallbackGetUrlCallback(continuation))
    }

    suspend fun exportPublicKeyPem(): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.exportPublicKeyPem(ExportPublicKeyPemCallback(continuation))
    }

    /**
     * The PEM key and data go to the SDK unchanged; the result comes back through
     * PkeEncryptCallback.
     */
    suspend fun pkeEncrypt(public_key_pem: String, data: String): ReqResult =  suspendCancellableCoroutine { continuation ->
        chatSdk.pkeEncrypt(public_key_pem, data, PkeEncryptCallback(continuation))
    }

    /**
     * GET 请求。
     *
     * @param url 请求地址。
     * @param params 会自动 URL 编码拼到地址。
     * @param headers Headers 字符串。
     * @param encryptBody 是否加密 body。
     * @param use_token 是否附带业务层 token。
     */
    suspend fun haloGet(
        url: String,
        params: Map<String, String>? = null,
        headers: String = "",
        encryptBody: Boolean = false,
        use_token: Boolean = true,
    ): ReqResult {
        // Null or empty params leave url untouched; otherwise each key and value is URL-encoded as
        // UTF-8 and joined with "&" in the map's iteration order.
        val realUrl = if (params.isNullOrEmpty()) {
            url
        } else {
            val query = params.entries.joinToString("&") { (k, v) ->
                val ek = URLEncoder.encode(k, "UTF-8")
                // URLEncoder uses form encoding, so a space becomes "+": {"k":"a b","n":"1"} gives
                // "k=a+b&n=1".
                val ev = URLEncoder.encode(v, "UTF-8")
                "$ek=$ev"
            }
            // Appends with "&" when url already has a query: "/list?x=2" becomes
            // "/list?x=2&k=a+b&n=1", while "/list" becomes "/list?k=a+b&n=1".
            if (url.contains("?")) "$url&$query" else "$url?$query"
        }
        // GET 通常不带 body，这里用空数组 + body_length=0
        return haloSdkHttp(
            url = realUrl,
            method = "GET",
            headers = headers,
            body = ByteArray(0),
            body_length = 0L,
            encrypt_body = encryptBody,
            use_token = use_token,
        )
    }

    /**
     * POST 请求。
     *
     * @param url 请求地址。
     * @param headers Headers 字符串。
     * @param body 请求体原始字节。
     * @param encryptBody 是否加密 body。
     * @param use_token 是否附带业务层 token。
     */
    suspend fun haloPost(
        url: String,
        headers: String? = "",
        body: ByteArray = ByteArray(0),
        encryptBody: Boolean = false,
        use_token: Boolean = true,
    ): ReqResult {
        // A null headers value is sent as an empty string, and body_length is taken from the array
        // itself so the two always agree.
        return haloSdkHttp(
            url = url,
            method = "POST",
            headers = headers ?: "",
            body = body,
            body_length = body.size.toLong(),
            encrypt_body = encryptBody,
            use_token = use_token,
        )
    }

    /**
     * PUT 请求。
     *
     * @param url 请求地址。
     * @param headers Headers 字符串。
     * @param body 请求体原始字节。
     * @param encryptBody 是否加密 body。
     * @param use_token 是否附带业务层 token。
     */
    suspend fun haloPut(
        url: String,
        headers: String = "",
        body: ByteArray = ByteArray(0),
        encryptBody: Boolean = false,
        use_token: Boolean = true,
    ): ReqResult {
        // Same as haloPost except for the method, and headers here cannot be null.
        return haloSdkHttp(
            url = url,
            method = "PUT",
            headers = headers,
            body = body,
            body_length = body.size.toLong(),
            encrypt_body = encryptBody,
            use_token = use_token,
        )
    }

    /**
     * 包含 HTTP 请求加密 ，错误错误码返回封装
     */
    suspend fun haloSdkHttp(
        url: String,
        method: String,
        headers: String,
        body: ByteArray,
        body_length: Long,
        encrypt_body: Boolean,
        use_token: Boolean,
    ): ReqResult = suspendCancellableCoroutine { continuation ->
        chatSdk.haloSdkHttp(
            url,
            method,
            headers,
            body,
            body_length,
            encrypt_body,
            use_token,
            12000L,
            0,
            object : OpCallBack {
                // The 12000L and 0 arguments above are the same for every request made through
                // this helper.
                override fun onResult(message: String, code: Int, data: String) {
                    // Logging is wrapped so that any failure while building the log text only
                    // prints a stack trace and cannot skip the resume below.
                    try {
                        LogUtil.e(
                            TAG,
                            "haloSdkHttp===url: " + url + "\n===>params: " + String(
                                body, Charsets.UTF_8
                            ) + "\n===>data: " + data,
                            true
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Only failed calls with a non-blank body are checked for an expired session;
                    // a code of 0 goes straight to resume.
                    if (code != 0 && data.isNotBlank()) {
                        // If the body does not parse as HttpNetworkErrorBean the let block is
                        // skipped and the result is returned as normal.
                        GsonTools.parseResponseBean2<HttpNetworkErrorBean>(data)?.let {
                            // Matches the text "http status: 401" inside the error field; any
                            // other error message returns without a dialog.
                            if (it.error?.isNotBlank() == true && it.error?.contains("http status: 401") == true) {
                                // While an account deletion is in progress, a 401 is expected and
                                // no logout dialog is shown.
                                if (!HaloUtils.isDeletingAccount) {
                                    // 切换至主线程（UI线程）弹出对话框
                                    val currentShowActivity: Activity? = ActivityTaskManager.getInstance().currentShowActivity
                                    // If no activity is in front, no dialog appears and the 401
                                    // still reaches the caller through the returned ReqResult.
                                    currentShowActivity?.runOnUiThread {
                                        MyExitLoginDialog(currentShowActivity)
                                            .showDialog()
                                    }
                                }
                            }
                        }
                    }
                    // Every path reaches this resume, so the caller gets the original message,
                    // code and data whether or not the dialog was shown.
                    continuation.resume(ReqResult(message, code, data), onCancellation = {})
                }
            })
    }

    /**
     * 请求用户扩展属性
     */
    suspend fun requestUserProps(): ReqResult = withContext(Dispatchers.IO) {
        // Switching to IO first means the SDK call is issued from an IO thread; the result comes
        // back through RequestUserPropsCallback.
        return@withContext suspendCancellableCoroutine { continuation ->
            chatSdk.getUserProps(RequestUserPropsCallback(continuation))
        }
    }

    /**
     * 设置用户扩展属性
     */
    suspend fun setUserProps(map: Map<String, String>): ReqResult = withContext(Dispatchers.IO) {
        // The whole map is sent as one JSON object and is also passed to executeSdkCall as its
        // parameter map.
        return@withContext executeSdkCall("setUserProps", map) { callback ->
            chatSdk.setUserProps(GsonTools.toJson(map), callback)
        }
    }

    /**
     * 设置网络状态
     */
    suspend fun setNetworkStatus(connected: Boolean) =
        withContext(Dispatchers.IO) {
            // The return type is whatever SetNetworkStatusCallback resumes with, since this
            // expression declares none.
            suspendCancellableCoroutine { continuation ->
                // 1 已连接 2 未连接
                chatSdk.setNetworkStatus(if (connected) 1 else 2, SetNetworkStatusCallback(continuation))
            }
        }

    /**
     * 设置网络监听
     */
    private fun listenNetworkChange() {
        // The flag is set just before registration so release knows to unregister this callback.
        isRegisterNetworkCallback = true
        // The request asks only for networks with the INTERNET capability, so networkCallback is
        // told about those networks alone; registering needs the ACCESS_NETWORK_STATE permission.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(),
            networkCallback
        )
    }

    /**
     * Unregisters the network callback if it was registered, then drops this manager from the
     * cache, so a later getInstance with the same account builds a new manager.
     */
    fun release() {
        if (isRegisterNetworkCallback) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
            isRegisterNetworkCallback = false
        }
        // Removes by this manager's own account, which is the key it was cached under in
        // getInstance.
        instances.remove(account)
    }
}
