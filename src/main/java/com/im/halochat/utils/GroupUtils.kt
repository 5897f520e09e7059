/*
 * Keeps per-group data for the signed-in account: the member cached for each gid, member lists,
 * and per-group option maps. It also answers the group permission checks the UI asks for. Group
 * info, roles, options and ownership changes go through AccountHelper's connectionsManager or
 * helper functions in the same package, on Dispatchers.IO or under a 5-second withTimeoutOrNull.
 * Fetched roles are written into groupMemberCache by loadGroupMember. Option maps arrive only
 * through setLocalOptions, and the synchronous checks read only those two caches, so they answer
 * from whatever was stored last.
 */
package com.im.halochat.utils

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.bean.GroupOptionsChangedBean
import com.im.halochat.ui.compose.message.bean.GroupMember
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object GroupUtils {
    /**
     * One GroupMember per gid, the last one written. isAdminOrOwner and the permission checks
     * below read it synchronously.
     */
    private val groupMemberCache = ConcurrentHashMap<String, GroupMember>()

    // 使用线程安全的Map存储权限配置
    internal val _groupPermissions = mutableStateMapOf<String, HashMap<String, Int>>()

    suspend fun getMyGroupRoleAsync(gid: String?): GroupMember? {
        // Gives null if the fetch takes longer than 5000 ms. A null gid also gives null at once,
        // because the elvis returns from the timeout block before any fetch.
        return withTimeoutOrNull(5000) {
            fetchMyGroupRole(gid ?: return@withTimeoutOrNull null)
        }
    }

    suspend fun getGroupInfoAsync(gid: String?, showToast: Boolean = false): GroupInfoBean? {
        // Runs loadGroupInfo on the IO dispatcher; its toast still switches to Main.
        return withContext(Dispatchers.IO) {
            loadGroupInfo(gid, showToast)
        }
    }

    suspend fun loadGroupInfoFromServerWithTimeout(gid: String?): GroupInfoBean? {
        // Unlike getGroupInfoAsync, this uses fetchGroupInfoAwait, shows no toast and gives null
        // after 5000 ms.
        return withTimeoutOrNull(5000) {
            loadGroupInfoFromServer(gid)
        }
    }

    /**
     * 更新群成员缓存
     */
    fun updateGroupMember(gid: String, member: GroupMember) {
        // Does the same write as setGroupMemberCache, so a later call for the same gid replaces
        // the earlier member.
        groupMemberCache[gid] = member
    }

    /**
     * The member list last stored for each gid; a later store replaces it.
     */
    private val groupMembersCache = ConcurrentHashMap<String, List<GroupMember>>()

    fun updateGroupMembers(gid: String, members: List<GroupMember>) {
        groupMembersCache[gid] = members
    }

    /**
     * Gives null when nothing was stored for gid, which callers can tell apart from a stored empty
     * list.
     */
    fun getGroupMembers(gid: String): List<GroupMember>? = groupMembersCache[gid]

    /**
     * 获取群成员缓存
     */
    fun getGroupMemberFromCache(gid: String): GroupMember? {
        return groupMemberCache[gid]
    }

    /**
     * With a stored map for chatId, the callback runs at once on the caller's thread, one bean per
     * key. Otherwise it runs later from a GlobalScope coroutine, with an empty list when the fetch
     * gives null. Fetched options are not written to _groupPermissions here.
     */
    fun getOptionsCache(chatId: String, callBack: (List<GroupOptionsChangedBean>) -> Unit) {
        _groupPermissions[chatId]?.let {
            val result = it.map {
                GroupOptionsChangedBean(
                    gid = chatId,
                    key = it.key,
                    `val` = it.value
                )
            }
            callBack(result)
            return
        }
        GlobalScope.launch {
            callBack(getGroupOptions(chatId) ?: mutableListOf())
        }
    }

    /**
     * 获取某个群权限配置
     */
    fun getPortionOptionCache(chatId: String, key: String = "", callBack: (Int) -> Unit) {
        // Answers from the stored map when it holds key. Otherwise it fetches. If the fetch gives
        // null or no entry matches key, the callback never runs.
        _groupPermissions[chatId]?.get(key)?.let {
            callBack(it)
            return
        }
        GlobalScope.launch {
            getGroupOptions(chatId)?.firstOrNull { it.key == key }?.let { callBack(it.`val`) }
        }
    }

    /**
     * 设置群成员缓存
     */
    fun setGroupMemberCache(gid: String, member: GroupMember) {
        groupMemberCache[gid] = member
    }

    suspend fun getGroupMember(gid: String?, isNet: Boolean = false): GroupMember? {
        return withContext(Dispatchers.IO) {
            loadGroupMember(gid, isNet)
        }
    }

    /**
     * Reads the cached member, so the answer is false until a member for gid has been cached. Only
     * roles 1 and 2 count.
     */
    fun isAdminOrOwner(gid: String): Boolean {
        val isOwner = getGroupMemberFromCache(gid)?.role == 1
        val isAdmin = getGroupMemberFromCache(gid)?.role == 2
        return isAdmin || isOwner
    }

    suspend fun isAdminOrOwnerAsync(gid: String): Boolean {
        return withContext(Dispatchers.IO) {
            checkAdminOrOwner(gid)
        }
    }

    suspend fun isInGroups(gid: String): Boolean?{
        return withContext(Dispatchers.IO){
            checkInGroups(gid)
        }
    }

    suspend fun addGroupPosition(gid: String, name: String): ReqResult? {
        return withContext(Dispatchers.IO) {
            // Calls connectionsManager directly instead of going through a private helper like the
            // other methods.
            val accountHelper: AccountHelper = AccountHelper.getInstance(HaloUtils.userId)
            return@withContext accountHelper.connectionsManager.addGroupPosition(gid, name)
        }
    }
    suspend fun transferGroupOwnership(
        gid: String?,
        uid: String?
    ): ReqResult? {
        // Gives null without a request when either id is null or empty.
        return withContext(Dispatchers.IO) {
            transferOwnership(gid, uid)
        }
    }

    suspend fun updateGroupMemberRole(
        gid: String,
        uids_json: String,
        role: Int
    ): ReqResult{
        return withContext(Dispatchers.IO) {
            updateRole(gid, uids_json, role)
        }

    }

    suspend fun getGroupOptions(gid: String): MutableList<GroupOptionsChangedBean>? {
        return withContext(Dispatchers.IO) {
            // A null fetch result passes through as null; otherwise the list is copied into a
            // MutableList.
            fetchGroupOptions(gid)?.toMutableList()
        }
    }

    suspend fun setGroupOptionsPrivacy(gid: String, groupOption: Int): Boolean? {
        // Null means the call took longer than 5000 ms; false comes from setGroupOptionsPrivacy
        // itself.
        return withTimeoutOrNull(5000) {
            setOptionsPrivacy(groupOption, gid)
        }
    }


    /**
     * 设置单个群权限
     */
    suspend fun setGroupPortionOptions(gid: String, key:String, groupOption: Int): Boolean? {
        // The same 5000 ms limit applies here. On timeout the scope inside setPortionOptions is
        // cancelled and null is returned.
        return withTimeoutOrNull(5000) {
            setPortionOptions(key, groupOption, gid)
        }
    }

    /**
     * Another name for _groupPermissions, so reads and writes through it hit the same state map.
     */
    private val localOption: SnapshotStateMap<String, HashMap<String, Int>>
        get() = _groupPermissions

    fun setLocalOptions(gid: String, bean: List<GroupOptionsChangedBean>) {
        // Only beans whose gid matches are used. If none match, no map is created for gid.
        val datas = bean.filter { it.gid == gid }
        if (datas.isNotEmpty()) {
            val options =
                (localOption[gid]) ?: HashMap<String, Int>().also { localOption[gid] = it }
            // Both branches store it.val, so each key ends with the last value given for it in
            // datas. For example, beans (at_all,1) then (at_all,2) leave 2.
            datas.forEach {
                val setting = options.get(it.key)
                if (setting != null) {
                    if (it.`val` != setting) {
                        options[it.key] = it.`val`
                    }
                } else {
                    options[it.key] = it.`val`
                }
            }
        }
    }

    // 定义群权限常量
    const val GROUP_OPTION_ENTER_AUDIT = "enter_audit"
    /**
     * These keys index the per-gid maps in _groupPermissions. The checks below give meaning only
     * to the values 1 and 2.
     */
    const val GROUP_OPTION_INFO_EDIT = "info_edit"
    const val GROUP_OPTION_HIDE_MEMBER = "hide_member"
    const val GROUP_OPTION_SEND_MESSAGE = "send_message"
    const val GROUP_OPTION_PRIVATE_MESSAGE = "private_message"
    const val GROUP_OPTION_MEMBER_JOIN_NOTICE = "member_join_notice"
    const val GROUP_OPTION_MEMBER_LEAVE_NOTICE = "member_leave_notice"
    const val GROUP_OPTION_AT_ALL = "at_all"
    const val GROUP_OPTION_RESTRICT_SCREENSHOT = "restrict_screenshot"
    const val GROUP_OPTION_RESTRICT_SCREEN_RECORDING = "restrict_screen_recording"
    const val GROUP_OPTION_RESTRICT_MEMBER_RANGE = "restrict_member_range"
    const val GROUP_OPTION_MEDIA_CALL = "media_call"
    const val GROUP_OPTION_RESTRICT_DOWNLOAD = "restrict_download"
    const val GROUP_OPTION_RESTRICT_FORWARD = "restrict_forward"
    const val GROUP_OPTION_GLOBAL_SEARCH = "global_search"
    const val GROUP_OPTION_RESTRICT_COPING = "restrict_coping"


    /**
     * 检查群权限：是否允许下载，未配置或值为2时允许
     */
    fun getCanDownload(gid: String): Boolean {
        // Allowed for a single chat, when no map or no restrict_download entry exists, or when the
        // value is 2. Any other stored value, such as 1, gives false.
        if(SessionUtils.isSingle(gid)){
            return true
        }
        localOption[gid]?.let {
            if(it[GROUP_OPTION_RESTRICT_DOWNLOAD] == 2){
                return true
            }
        }
        (localOption[gid]?.get(GROUP_OPTION_RESTRICT_DOWNLOAD)
            ?: return true)

        return false
    }

    /**
     * Unlike the other checks, a missing private_message entry does not allow this. Only value 1,
     * or a cached role of 1 or 2, gives true.
     */
    fun getCanSartMessage(gid: String): Boolean {
        if(SessionUtils.isSingle(gid)){
            return true
        }
        localOption[gid]?.let {
            if(it[GROUP_OPTION_PRIVATE_MESSAGE] == 1){
                return true
            }
        }

        getGroupMemberFromCache(gid)?.let {
            if(it.role == 1){
                return true
            }
        }

        getGroupMemberFromCache(gid)?.let {
            if(it.role == 2){
                return true
            }
        }
        return false
    }

    /**
     * Shown when hide_member is 2 or absent. Any other value shows members only to a cached role 1
     * or 2.
     */
    fun showGroupMember(gid: String): Boolean {
        if(SessionUtils.isSingle(gid)){
            return true
        }
        localOption[gid]?.let {
            if(it[GROUP_OPTION_HIDE_MEMBER] == 2){
                return true
            }
        }

        if( localOption[gid]?.get(GROUP_OPTION_HIDE_MEMBER) != null){
            getGroupMemberFromCache(gid)?.let {
                if(it.role == 1){
                    return true
                }
            }

            getGroupMemberFromCache(gid)?.let {
                if(it.role == 2){
                    return true
                }
            }
            return false
        }else{
            return true
        }

    }

    /**
     * Has no single-chat shortcut. media_call 1 or absent gives true; any other value needs cached
     * role 1 or 2.
     */
    fun showGroupCall(gid: String): Boolean {
        localOption[gid]?.let {
            if(it[GROUP_OPTION_MEDIA_CALL] == 1){
                return true
            }
        }

        if( localOption[gid]?.get(GROUP_OPTION_MEDIA_CALL) != null){
            getGroupMemberFromCache(gid)?.let {
                if(it.role == 1){
                    return true
                }
            }

            getGroupMemberFromCache(gid)?.let {
                if(it.role == 2){
                    return true
                }
            }

            return false
        }else{
            return true
        }

    }

    /**
     * Same rule as getCanDownload, using restrict_forward: absent or 2 allows, anything else
     * denies.
     */
    fun canFroward(gid: String): Boolean {
        if(SessionUtils.isSingle(gid)){
            return true
        }

        localOption[gid]?.let {
            if(it[GROUP_OPTION_RESTRICT_FORWARD] == 2){
                return true
            }
        }
        localOption[gid]?.get(GROUP_OPTION_RESTRICT_FORWARD)?:
            return true

        return false
    }

    /**
     * Same rule again, using restrict_coping.
     */
    fun canCopy(gid: String): Boolean {
        if(SessionUtils.isSingle(gid)){
            return true
        }

        localOption[gid]?.let {
            if(it[GROUP_OPTION_RESTRICT_COPING] == 2){
                return true
            }
        }

        localOption[gid]?.get(GROUP_OPTION_RESTRICT_COPING)?:
            return true

        return false

    }


    /**
     * A missing info_edit entry denies here, unlike most checks. 1 allows everyone, 2 allows
     * cached roles 1 and 2, and other values deny.
     */
    fun canEditGroupInfo(gid: String): Boolean {
        if(SessionUtils.isSingle(gid)){
            return true
        }

        when(localOption[gid]?.get(GROUP_OPTION_INFO_EDIT)){
            1 -> return true
            2 ->{
                getGroupMemberFromCache(gid)?.let {
                    if(it.role == 1){
                        return true
                    }
                }

                getGroupMemberFromCache(gid)?.let {
                    if(it.role == 2){
                        return true
                    }
                }
                return false
            }
            else -> return false
        }

    }

    /**
     * at_all 1 or absent gives true. 2 needs cached role 1 or 2, and any other value, such as 3,
     * gives false.
     */
    fun canMentionAll(gid: String): Boolean {
        if(SessionUtils.isSingle(gid)){
            return true
        }

        when(localOption[gid]?.get(GROUP_OPTION_AT_ALL)){
            1 -> return true
            else -> {
                if (localOption[gid]?.get(GROUP_OPTION_AT_ALL) != null) {
                    when (localOption[gid]?.get(GROUP_OPTION_AT_ALL)) {
                        2 -> {
                            getGroupMemberFromCache(gid)?.let {
                                if (it.role == 1) {
                                    return true
                                }
                            }

                            getGroupMemberFromCache(gid)?.let {
                                if (it.role == 2) {
                                    return true
                                }
                            }
                            return false
                        }

                        else -> {
                            return false
                        }
                    }
                } else {
                    return true
                }
            }
        }

    }

    // 判断群允许截屏
    fun canScreen(gid: String): Boolean {
        // Only a stored 2 allows; a missing entry gives false. There is no single-chat check here.
        return when(localOption[gid]?.get(GROUP_OPTION_RESTRICT_SCREENSHOT) ){
            2-> true
            else -> false
        }
    }

    // 判断用户是否可以发消息
    fun canSendMessage(gid: String): Boolean {
        // send_message 1 or absent lets anyone send. Any other stored value, not just 2, limits
        // sending to cached roles 1 and 2.
        if(SessionUtils.isSingle(gid)){
            return true
        }

        when(localOption[gid]?.get(GROUP_OPTION_SEND_MESSAGE)){
            1 -> return true
            else -> {
                if (localOption[gid]?.get(GROUP_OPTION_SEND_MESSAGE) != null) {
                    getGroupMemberFromCache(gid)?.let {
                        if (it.role == 1) {
                            return true
                        }
                    }

                    getGroupMemberFromCache(gid)?.let {
                        if (it.role == 2) {
                            return true
                        }
                    }
                    return false
                } else {
                    return true
                }
            }
        }

    }

    fun groupCanChat(groupStatus: Int): Boolean {
        // Status 1 or 4 can chat. Status 3 cannot chat but still passes groupCansKipGroupInfo.
        return groupStatus == 1 || groupIsLimit(groupStatus)
    }

    fun groupCansKipGroupInfo(groupStatus: Int): Boolean {
        return groupStatus == 1 || groupIsBan(groupStatus) || groupIsLimit(groupStatus)
    }

    fun groupIsBan(groupStatus: Int?): Boolean {
        return groupStatus == 3
    }

    fun groupIsLimit(groupStatus: Int?): Boolean {
        return groupStatus == 4
    }

    fun groupIsWarn(isRisk: Int?): Boolean {
        return isRisk == 1
    }

    /**
     * Of the status values tested here, 2 is the only one treated as deleted.
     */
    fun groupIsDelete(groupStatus: Int): Boolean {
        return groupStatus == 2
    }


    // The helpers the calls above run; some bodies live in the files beside this one
    // (GetMyGroupRoleAsync, GetGroupOptions, IsInGroups, IsAdminOrOwner, SetGroupOptionsPrivacy,
    // UpdatePortionOptions).

    private fun parseGroupInfo(result: ReqResult): GroupInfoBean? =
        if (result.code == 0 && result.data.isNotEmpty()) {
            // Parses data only when code is 0 and data is non-empty; any other result gives null
            // instead of a bean.
            GsonTools.changeGsonToBean(result.data, com.google.gson.reflect.TypeToken.get(GroupInfoBean::class.java).type)
        } else null

    private suspend fun loadGroupInfo(gid: String?, showToast: Boolean): GroupInfoBean? {
        if (gid.isNullOrEmpty()) return null
        val result = AccountHelper.getInstance(HaloUtils.userId).connectionsManager.fetchGroupInfo(gid, false)
        // The toast shows only on failure with showToast set. The result is still parsed and gives
        // null, because code is not 0.
        if (result.code != 0 && showToast) {
            withContext(Dispatchers.Main) { showGroupInfoToast(result.message) }
        }
        return parseGroupInfo(result)
    }

    private suspend fun loadGroupInfoFromServer(gid: String?): GroupInfoBean? {
        if (gid.isNullOrEmpty()) return null
        // A null or empty gid skips the request.
        return parseGroupInfo(AccountHelper.getInstance(HaloUtils.userId).connectionsManager.fetchGroupInfoAwait(gid))
    }

    /**
     * My membership in the group: the cached one unless isNet, else fetched (and cached).
     */
    private suspend fun loadGroupMember(gid: String?, isNet: Boolean): GroupMember? {
        if (gid.isNullOrEmpty()) return null
        // Without isNet a cached member is returned with no request. A miss falls through to the
        // network.
        if (!isNet) getGroupMemberFromCache(gid)?.let { return it }
        // A timeout or a null fetch returns null and leaves the cache unchanged. Only a member
        // that was actually fetched is stored.
        val member = withTimeoutOrNull(5000) { fetchMyGroupRole(gid) } ?: return null
        setGroupMemberCache(gid, member)
        return member
    }

    /**
     * The qualified name reaches the package-level function. An unqualified call would resolve to
     * this object's own member of the same name and call itself.
     */
    private suspend fun checkAdminOrOwner(gid: String): Boolean = com.im.halochat.utils.isAdminOrOwnerAsync(gid)

    /**
     * The package-level isInGroups is named in full for the same reason: the member of that name
     * would shadow it.
     */
    private suspend fun checkInGroups(gid: String): Boolean = com.im.halochat.utils.isInGroups(gid)

    private suspend fun transferOwnership(gid: String?, uid: String?): ReqResult? {
        if (gid.isNullOrEmpty() || uid.isNullOrEmpty()) return null
        return AccountHelper.getInstance(HaloUtils.userId).connectionsManager.transferGroupOwnership(gid, uid)
    }

    private suspend fun updateRole(gid: String, uidsJson: String, role: Int): ReqResult =
        AccountHelper.getInstance(HaloUtils.userId).connectionsManager.updateGroupMemberRole(gid, uidsJson, role)

    /**
     * Arguments are reordered to the package-level setGroupOptionsPrivacy, which takes the option
     * before the gid.
     */
    private suspend fun setOptionsPrivacy(groupOption: Int, gid: String): Boolean =
        com.im.halochat.utils.setGroupOptionsPrivacy(groupOption, gid)

    private suspend fun setPortionOptions(key: String, groupOption: Int, gid: String): Boolean = kotlinx.coroutines.coroutineScope {
        // The launched child gets cont and must resume it, or this suspends until the timeout in
        // setGroupPortionOptions cancels it. coroutineScope also waits for the child to finish
        // before returning.
        kotlinx.coroutines.suspendCancellableCoroutine { cont ->
            launch { updatePortionOptions(gid, mapOf(key to groupOption), key, groupOption, cont) }
        }
    }
}
