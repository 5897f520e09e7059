/*
 * Backs a create-group dialog: it searches admin groups, local contacts, global users and sessions
 * for a key, tracks the picked user and group ids, and submits them to create a group. Each result
 * list and flag is a MutableStateFlow exposed read-only for the UI. Selection is driven by ids in
 * selectIdSet. A collector started in init compares each new set with the previous one and
 * resolves added ids to user or group beans from the current search and contact lists. search
 * cancels its previous job before starting, createGroup reads the selected lists, and clear resets
 * every flow and cancels the running search.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.CreateGroupResult
import com.im.halochat.sdk.bean.SearchMyAdminGroupsData
import com.im.halochat.sdk.bean.SearchMyAdminGroupsGroupItem
import com.im.halochat.sdk.im.ConnectionsManager
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.message.bean.ContractGlobalUserBean
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean
import com.im.halochat.ui.compose.message.bean.SearchLocalBean
import com.im.halochat.ui.compose.message.bean.SearchSessionUserInfoBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.PinyinUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

// Parses a JSON response into T; logs and returns null when parsing fails.
private inline fun <reified T> parseResponse(data: String): T? {
    return try {
        // The anonymous TypeToken subclass captures the full reified type, including generic
        // arguments such as List<SearchGlobalUserInfoBean>, which a plain class token would lose.
        val type = object : TypeToken<T>() {}.type
        JSONUtil.toBean<T>(data, type!!)
    } catch (e: Exception) {
        // Any exception is caught here, so callers get null for both unparseable data and other
        // failures and treat both as no result.
        Log.e("GsonTools", "error-->" + e.message)
        null
    }
}

/**
 * All work runs in viewModelScope, so coroutines still in flight are cancelled when the ViewModel
 * is cleared.
 */
class CreateGroupVM : ViewModel() {

    /**
     * Resolved lazily on first use from the user id current at that moment, and cached afterwards
     * by lazy.
     */
    private val connectionsManager: ConnectionsManager by lazy {
        AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
    }

    /**
     * Holds the running search so that a new search or clear can cancel it; the child launches
     * inside it are cancelled along with it.
     */
    private var searchJob: Job? = null

    /**
     * User ids and group gids share this one set, so removing an id filters both selected lists.
     */
    private val _selectIdSet = MutableStateFlow<Set<String>>((emptySet()))
    val selectIdSet: StateFlow<Set<String>> = _selectIdSet
    private val _selectUserList = MutableStateFlow<List<SearchGlobalUserInfoBean>>((emptyList()))
    val selectUserList: StateFlow<List<SearchGlobalUserInfoBean>> = _selectUserList
    private val _selectGroupList = MutableStateFlow<List<SearchMyAdminGroupsGroupItem>>((emptyList()))
    val selectGroupList: StateFlow<List<SearchMyAdminGroupsGroupItem>> = _selectGroupList
    private val _searchKey = MutableStateFlow("")
    val searchKey: StateFlow<String> = _searchKey
    private val _showGroupList = MutableStateFlow(false)
    val showGroupList: StateFlow<Boolean> = _showGroupList
    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching
    private val _contactCharMapList = MutableStateFlow<List<ContractGlobalUserBean>>(emptyList())
    val contactCharMapList: StateFlow<List<ContractGlobalUserBean>> = _contactCharMapList
    private val _contactList = MutableStateFlow<List<SearchGlobalUserInfoBean>>(emptyList())
    val contactList: StateFlow<List<SearchGlobalUserInfoBean>> = _contactList
    private val _localSearchContactList = MutableStateFlow<List<SearchGlobalUserInfoBean>>(emptyList())
    val localSearchContactList: StateFlow<List<SearchGlobalUserInfoBean>> = _localSearchContactList
    private val _globalSearchContactList = MutableStateFlow<List<SearchGlobalUserInfoBean>>(emptyList())
    val globalSearchContactList: StateFlow<List<SearchGlobalUserInfoBean>> = _globalSearchContactList
    private val _sessionSearchList = MutableStateFlow<List<SearchGlobalUserInfoBean>>(emptyList())
    val sessionSearchList: StateFlow<List<SearchGlobalUserInfoBean>> = _sessionSearchList
    private val _adminGroupSearchList = MutableStateFlow<List<SearchMyAdminGroupsGroupItem>>((emptyList()))
    val adminGroupSearchList: StateFlow<List<SearchMyAdminGroupsGroupItem>> = _adminGroupSearchList
    private val _contactsAdminGroupList = MutableStateFlow<List<GroupInfoBean>>((emptyList()))
    val contactsAdminGroupList: StateFlow<List<GroupInfoBean>> = _contactsAdminGroupList
    /**
     * null means no create has been attempted since the last clear; true while the request runs,
     * false after it returns.
     */
    private val _creatingGroup = MutableStateFlow<Boolean?>(null)
    val creatingGroup: StateFlow<Boolean?> = _creatingGroup
    private val _createResult = MutableStateFlow<CreateGroupResult?>(null)
    val createResult: StateFlow<CreateGroupResult?> = _createResult
    /**
     * Sent as isPublic when creating the group; defaults to true, and clear restores that.
     */
    private val _searchGroupViaSearch = MutableStateFlow(true)
    val searchGroupViaSearch: StateFlow<Boolean> = _searchGroupViaSearch


    init {
        viewModelScope.launch {
            // The previous set is kept in the collector so each emission can be compared with the
            // one before; StateFlow conflates, so one comparison may cover several quick updates.
            var lastSelectIdList = emptySet<String>()
            _selectIdSet.collect {
                // Example: last {a,b} and new {b,c} give newAdd {c} and delete {a}.
                val newAdd = it - lastSelectIdList
                val delete = lastSelectIdList - it
                // 删除
                for (d in delete) {
                    // Each deleted id is filtered out of both lists, because the id's kind is not
                    // known.
                    _selectUserList.update { list ->
                        list.filter { u -> u.user_id != d }
                    }
                    _selectGroupList.update { list ->
                        list.filter { g -> g.gid != d }
                    }
                }

                // 新增
                for (a in newAdd) {
                    // Lookup order is global, local, session, then contacts, and the first match
                    // wins; an id found in none of them adds no user.
                    val newUser = _globalSearchContactList.value.find { u -> u.user_id == a }
                        ?: _localSearchContactList.value.find { u -> u.user_id == a }
                        ?: _sessionSearchList.value.find { u -> u.user_id == a }
                        ?: _contactList.value.find { u -> u.user_id == a }
                    if (newUser != null) {
                        _selectUserList.update { list ->
                            list + newUser
                        }
                    }
                    // Contact groups are converted to the search item type so both sources can
                    // share selectGroupList.
                    val newGroup = _contactsAdminGroupList.value.find { g -> g.gid == a }
                        ?.toSearchMyAdminGroupsGroupItem()
                        ?: _adminGroupSearchList.value.find { g -> g.gid == a }
                    if (newGroup != null) {
                        _selectGroupList.update { list ->
                            list + newGroup
                        }
                    }
                }
                lastSelectIdList = it
            }
        }
    }

    /**
     * A non-empty key runs the remote searches; an empty key clears the search results and loads
     * the contact index and admin groups.
     */
    fun search(key: String, callBack: (() -> Unit)? = null) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Set inside the coroutine, so searchKey changes only once the new job starts.
            _searchKey.value = key
            _isSearching.value = true
            if (key.isNotEmpty()) {
                // Runs in its own child, concurrently with the user searches; a failed or
                // unparseable response leaves the previous adminGroupSearchList unchanged.
                launch {
                    val result = connectionsManager.searchMyAdminGroups(key).takeIf { it.isSuccess }
                    val data = result?.data?.let { parseResponse<SearchMyAdminGroupsData>(it) }
                    data?.groups?.let { _adminGroupSearchList.value = it }
                }
                // The three user searches run one after another in this child, because the global
                // results are compared against the local list and the session results against
                // both.
                launch {
                    val result1 = connectionsManager.contactsSearchByKeyInLocal(key).takeIf { it.isSuccess }
                    val data = result1?.data
                    val localSearchResult =
                        data?.let { parseResponse<SearchLocalBean<SearchGlobalUserInfoBean>>(it) }
                    localSearchResult?.users?.let { users ->
                        _localSearchContactList.value = users.filter { !SessionUtils.isRebot(it.username) }
                    }
                    val result2 = connectionsManager.contactsSearchByKeyInGlobal(key).takeIf { it.isSuccess }
                    val data2 = result2?.data
                    val globalSearchResult =
                        data2?.let { parseResponse<List<SearchGlobalUserInfoBean>>(it) }
                    // Example: local holds ids 1 and 2 and global returns 2 and 3, so the global
                    // list becomes just 3 before the isRebot filter.
                    if (globalSearchResult != null) _globalSearchContactList.value =
                        globalSearchResult.filter { g ->
                            _localSearchContactList.value.all { l -> l.user_id != g.user_id }
                        }.filter { g -> !SessionUtils.isRebot(g.username) }
                    val result3 = connectionsManager.sessionSearchByKey(key, true).takeIf { it.isSuccess }
                    val data3 = result3?.data
                    val sessionSearchResult =
                        data3
                    // Session hits are rebuilt as SearchGlobalUserInfoBean, with two empty-string
                    // fields, so they can be shown and selected like other users, then filtered
                    // against the local and global lists.
                    if (sessionSearchResult != null) _sessionSearchList.value =
                        sessionSearchResult.filter { s -> !SessionUtils.isRebot(s.username) }
                            .map { s ->
                                SearchGlobalUserInfoBean(
                                    s.avatar,
                                    s.avatar_color,
                                    s.name,
                                    s.user_id,
                                    s.username,
                                    "",
                                    "",
                                    have_user_key = s.have_user_key,
                                    have_group_key = s.have_group_key,
                                    state = s.state
                                )
                            }.filter { g ->
                                _localSearchContactList.value.all { l -> l.user_id != g.user_id } &&
                                    _globalSearchContactList.value.all { l -> l.user_id != g.user_id }
                            }
                }
                _isSearching.value = false
            } else {
                // An empty key first clears all four search-result lists.
                _adminGroupSearchList.value = emptyList()
                _localSearchContactList.value = emptyList()
                _globalSearchContactList.value = emptyList()
                _sessionSearchList.value = emptyList()
                // The load is skipped only when both the letter index and the admin-group list are
                // already filled; if either is empty, both are rebuilt. callBack is not invoked on
                // this early return.
                if (!_contactCharMapList.value.isEmpty() && !_contactsAdminGroupList.value.isEmpty()) {
                    _isSearching.value = false
                    return@launch
                }
                // The local search is called with the empty key, and the users and groups it
                // returns feed the contact index and the admin-group list.
                val localContacts = connectionsManager.contactsSearchByKeyInLocal(key).takeIf { it.isSuccess }
                val data = localContacts?.data
                if (data != null) {
                    val dataInfo =
                        parseResponse<SearchLocalBean<SearchGlobalUserInfoBean>>(data)
                    launch {
                        // If parsing failed or there are no users, this child ends without
                        // touching the lists or calling callBack.
                        val users = dataInfo?.users ?: return@launch
                        val resultList = users.filter { !it.isDeleted }
                            .filter { !SessionUtils.isRebot(it.username) }
                        _contactList.value = resultList
                        val contractUserBeanMap = mutableMapOf<String, MutableList<SearchGlobalUserInfoBean>>()
                        resultList.forEach { user ->
                            val first = PinyinUtils.toFirstLetters(UserUtils.getDisPlayName(user))
                            val list = contractUserBeanMap.getOrPut(first) { mutableListOf() }
                            list.add(user)
                        }
                        // Only keys that are a single uppercase letter become sections, sorted;
                        // e.g. keys "Z", "A", "9", "a" give sections A and Z.
                        val charLit = contractUserBeanMap.keys.filter {
                            it.length == 1 && it.single().isUpperCase() && it.single().isLetter()
                        }.sorted()
                        val charMapList = mutableListOf<ContractGlobalUserBean>()
                        charLit.forEach {
                            contractUserBeanMap[it]?.takeIf { l -> l.isNotEmpty() }?.let { l ->
                                charMapList.add(ContractGlobalUserBean(it, l))
                            }
                        }
                        // All remaining keys are merged into a trailing "#" section, which is
                        // added only when it has users.
                        val leList = contractUserBeanMap.filterKeys { !charLit.contains(it) }
                            .values.flatten()
                            .takeIf { it.isNotEmpty() }
                        // maybe empty
                        leList?.let { e -> charMapList.add(ContractGlobalUserBean("#", e)) }
                        _contactCharMapList.value = charMapList
                        // callBack fires only here, after the index is published, so it is not
                        // invoked for non-empty keys.
                        callBack?.invoke()
                    }
                    launch {
                        val groups = dataInfo?.groups ?: return@launch
                        // Reset before rebuilding, because matches below are appended one at a
                        // time.
                        _contactsAdminGroupList.value = emptyList()
                        var role: Int?
                        for (g in groups) {
                            val gid = g.gid ?: continue
                            // One role request per group, made sequentially; groups without a gid
                            // are skipped.
                            val roleResp = connectionsManager.getMyGroupRole(gid, false)
                            val roleBean =
                                roleResp.takeIf { it.isSuccess }?.data?.let { parseResponse<GroupMember>(it) }
                            role = roleBean?.role
                            // Only role values 1 or 2 keep the group; each match republishes the
                            // list, so the UI sees it grow group by group.
                            if (role == 2 || role == 1) {
                                _contactsAdminGroupList.value = _contactsAdminGroupList.value.toMutableList() + g
                            }
                        }
                    }
                }
                _isSearching.value = false
            }
        }
    }

    fun createGroup() {
        viewModelScope.launch {
            _creatingGroup.value = true
            // The selected lists are read once when the request starts; changes to the selection
            // made later are not sent.
            val result = connectionsManager.createGroup(
                "",
                userIdList = _selectUserList.value.map { it.user_id },
                groupGidList = _selectGroupList.value.map { it.gid },
                isPublic = _searchGroupViaSearch.value
            )
            // When data is null, createResult keeps its previous value while creatingGroup still
            // turns false.
            result.data?.let { _createResult.value = it }
            _creatingGroup.value = false
        }
    }

    /**
     * Returns every flow to its initial value so the dialog can reopen fresh; the collector's
     * later emission for the emptied id set finds the selected lists already empty.
     */
    fun clear() {
        _searchGroupViaSearch.value = true
        _createResult.value = null
        _creatingGroup.value = null
        _searchKey.value = ""
        _showGroupList.value = false
        _isSearching.value = false
        _contactCharMapList.value = emptyList()
        _contactList.value = emptyList()
        _localSearchContactList.value = emptyList()
        _globalSearchContactList.value = emptyList()
        _sessionSearchList.value = emptyList()
        _contactsAdminGroupList.value = emptyList()
        _adminGroupSearchList.value = emptyList()
        _selectIdSet.value = emptySet()
        _selectUserList.value = emptyList()
        _selectGroupList.value = emptyList()
        searchJob?.cancel()
        searchJob = null
    }

    fun toggleSelect(id: String) {
        if (_selectIdSet.value.contains(id)) removeSelect(id)
        else addSelect(id)
    }

    fun addSelect(id: String) {
        _selectIdSet.update { it + id }
    }

    /**
     * Set union, so ids that are already selected are ignored.
     */
    fun addSelect(ids: List<String>) {
        _selectIdSet.update { it + ids.toSet() }
    }

    fun removeSelect(ids: List<String>) {
        _selectIdSet.update { it - ids.toSet() }
    }

    fun removeSelect(id: String) {
        _selectIdSet.update { it - id }
    }

    /**
     * Each default id goes through toggleSelect, and its bean is also appended directly, so the
     * user appears even when no search list holds it for the collector to resolve.
     */
    fun setDefaultUser(defaultList: List<SearchGlobalUserInfoBean>) {
        defaultList.forEach {
            toggleSelect(it.user_id)
            _selectUserList.update { list ->
                list + it
            }
        }
    }

    /**
     * Reruns search with the current key so the results are refreshed; search starts its own job
     * and cancels the previous one.
     */
    fun showGroup(show: Boolean) {
        viewModelScope.launch {
            _showGroupList.value = show
            search(searchKey.value)
        }
    }

    fun updateSearchGroupViaSearch(searchGroupViaSearch: Boolean) {
        _searchGroupViaSearch.value = searchGroupViaSearch
    }

}
