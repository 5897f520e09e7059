/*
 * A ViewModel for a create-group dialog: it holds the selected user and group ids, searches admin
 * groups, local contacts, global contacts and sessions by keyword, and builds an A–Z contact
 * directory when the keyword is empty. Every selection change goes through the id set. A collector
 * started in init compares each new set with the one before it, turns added ids into user or group
 * beans found in the current result lists, and drops removed ids from the selected lists. search
 * cancels the previous search job before it starts a new one, and clear resets every flow and then
 * cancels that job.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import android.util.Log
import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.SearchMyAdminGroupsData
import com.im.halochat.sdk.bean.SearchMyAdminGroupsGroupItem
import com.im.halochat.sdk.im.ConnectionsManager
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.message.bean.ContractGlobalUserBean
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean
import com.im.halochat.ui.compose.message.bean.SearchLocalBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.PinyinUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class CreateGroupDialogVM : ViewModel() {

	/**
	 * Resolved lazily, on first use, from the account for HaloUtils.userId at that moment.
	 */
	private val connectionsManager: ConnectionsManager by lazy {
		AccountHelper.getInstance(HaloUtils.userId).connectionsManager
	}

	/**
	 * The single source of selection: user ids and group gids share this set, and each removed id
	 * is filtered out of both selected lists.
	 */
	private val _selectIdSet = MutableStateFlow<Set<String>>(emptySet())
	val selectIdSet: StateFlow<Set<String>> = _selectIdSet

	/**
	 * Filled from _selectIdSet by the init collector, and directly by setDefaultUserList.
	 */
	private val _selectUserList = MutableStateFlow<List<SearchGlobalUserInfoBean>>(emptyList())
	val selectUserList: StateFlow<List<SearchGlobalUserInfoBean>> = _selectUserList

	private val _selectGroupList = MutableStateFlow<List<SearchMyAdminGroupsGroupItem>>(emptyList())
	val selectGroupList: StateFlow<List<SearchMyAdminGroupsGroupItem>> = _selectGroupList

	private val _searchKey = MutableStateFlow("")
	val searchKey: StateFlow<String> = _searchKey

	private val _showGroupList = MutableStateFlow(false)
	val showGroupList: StateFlow<Boolean> = _showGroupList

	private val _isSearching = MutableStateFlow(false)
	val isSearching: StateFlow<Boolean> = _isSearching

	//---------- 结构化通讯录相关 ----------
	private val _contactCharMapList = MutableStateFlow<List<ContractGlobalUserBean>>(emptyList())
	/**
	 * Letter sections of contacts, built only by a search with an empty key.
	 */
	val contactCharMapList: StateFlow<List<ContractGlobalUserBean>> = _contactCharMapList

	private val _contactList = MutableStateFlow<List<SearchGlobalUserInfoBean>>(emptyList())
	val contactList: StateFlow<List<SearchGlobalUserInfoBean>> = _contactList

	/**
	 * Local, global and session results are kept disjoint by user_id: global drops ids already in
	 * local, and session drops ids in either.
	 */
	private val _localSearchContactList = MutableStateFlow<List<SearchGlobalUserInfoBean>>(emptyList())
	val localSearchContactList: StateFlow<List<SearchGlobalUserInfoBean>> = _localSearchContactList

	private val _globalSearchContactList = MutableStateFlow<List<SearchGlobalUserInfoBean>>(emptyList())
	val globalSearchContactList: StateFlow<List<SearchGlobalUserInfoBean>> = _globalSearchContactList

	private val _sessionSearchList = MutableStateFlow<List<SearchGlobalUserInfoBean>>(emptyList())
	val sessionSearchList: StateFlow<List<SearchGlobalUserInfoBean>> = _sessionSearchList

	//---------- 结构化管理员群组相关 ----------
	private val _adminGroupSearchList = MutableStateFlow<List<SearchMyAdminGroupsGroupItem>>(emptyList())
	val adminGroupSearchList: StateFlow<List<SearchMyAdminGroupsGroupItem>> = _adminGroupSearchList

	private val _contactsAdminGroupList = MutableStateFlow<List<GroupInfoBean>>(emptyList())
	val contactsAdminGroupList: StateFlow<List<GroupInfoBean>> = _contactsAdminGroupList

	/**
	 * Cancelling this job also cancels the child launches started inside it, so results from an
	 * older keyword stop coming in.
	 */
	private var searchJob: Job? = null

	init {
		//监听
		viewModelScope.launch {
			// The last set processed. Example: pre {a,b} and curr {b,c} give removed {a} and add
			// {c}. Because the diff is taken against this set, skipped intermediate StateFlow
			// values do no harm.
			var pre: Set<String> = emptySet()
			_selectIdSet.collect { curr ->
				val add = curr - pre
				val removed = pre - curr
				removed.forEach { id ->
					_selectUserList.update {
						it.filterNot { u -> u.user_id == id }
					}
					_selectGroupList.update {
						it.filterNot { g -> g.gid == id }
					}
				}

				add.forEach { id ->
					val globalSearchContact =
						_globalSearchContactList.value.find { it.user_id == id }
					val localSearchContact =
						_localSearchContactList.value.find { it.user_id == id }
					val sessionSearch =
						_sessionSearchList.value.find { it.user_id == id }
					val contact =
						_contactList.value.find { it.user_id == id }

					// Lookup priority is global, then local, then session, then the full contact
					// list. An id found in none of them adds no user bean.
					val user =
						globalSearchContact ?: localSearchContact ?: sessionSearch ?: contact
					user?.let { bean ->
						_selectUserList.update {
							// Skips a user who is already selected, for example one added by
							// setDefaultUserList.
							if (it.any { u -> u.user_id == bean.user_id }) it else it + bean
						}
					}

					// Admin groups from the contact directory are converted and checked before
					// keyword search results.
					val adminGroup =
						_contactsAdminGroupList.value.find { it.gid == id }?.toSearchMyAdminGroupsGroupItem()
							?: _adminGroupSearchList.value.find { it.gid == id }
					adminGroup?.let { bean ->
						_selectGroupList.update { it + bean }
					}
				}
				pre = curr
			}
		}
	}

	/**
	 * Compose int state rather than a flow; the tab index starts at 1.
	 */
	private val _currentTab = mutableIntStateOf(1)

	fun search(key: String) {
		searchJob?.cancel()
		searchJob = viewModelScope.launch {
			_searchKey.value = key
			// On the non-empty branch, the flag is cleared at the end of the parent body, which
			// does not wait for the child launches.
			_isSearching.value = true
			//准备并发请求
			if (key.isNotEmpty()) {
				//管理员群组
				launch {
					// Failed calls, parse errors or a null groups field leave the previous admin
					// group results in place.
					val groupData = connectionsManager.searchMyAdminGroups(key).let {
						if (it.isSuccess) it else null
					}?.data?.let { json ->
						try {
							val type = object : TypeToken<SearchMyAdminGroupsData>() {}.type
							JSONUtil.toBean<SearchMyAdminGroupsData>(json, type)
						} catch (ex: Exception) {
							Log.e("GsonTools", "error-->${ex.message}")
							null
						}
					}
					groupData?.groups?.let {
						_adminGroupSearchList.value = it
					}
				}

				//Contact
				launch {
					// Local search runs before global search in the same coroutine, so the global
					// filter below sees the fresh local list.
					connectionsManager.contactsSearchByKeyInLocal(key).let {
						if (it.isSuccess) it else null
					}?.data?.let { json ->
						try {
							val type = object : TypeToken<SearchLocalBean<SearchGlobalUserInfoBean>>() {}.type
							JSONUtil.toBean<SearchLocalBean<SearchGlobalUserInfoBean>>(json, type)
						} catch (ex: Exception) {
							Log.e("GsonTools", "error-->${ex.message}")
							null
						}
					}?.let { b ->
						b.users?.let { list ->
							_localSearchContactList.value = list.filter { !SessionUtils.isRebot(it.username) }
						}
					}
					// Global hits drop users already found locally and robot accounts.
					connectionsManager.contactsSearchByKeyInGlobal(key)
						.let {
							if (it.isSuccess) it else null
						}?.data?.let { json ->
							try {
								val type = object : TypeToken<List<SearchGlobalUserInfoBean>>() {}.type
								JSONUtil.toBean<List<SearchGlobalUserInfoBean>>(json, type)
							} catch (ex: Exception) {
								Log.e("GsonTools", "error-->${ex.message}")
								null
							}
						}?.let { list ->
							_globalSearchContactList.value =
								list.filter { b -> _localSearchContactList.value.all { it.user_id != b.user_id } }
									.filter { !SessionUtils.isRebot(it.username) }
						}

					// Null data clears the session list. The two empty strings fill positional
					// fields that session results do not carry.
					connectionsManager.sessionSearchByKey(key, true).data?.filter {
						!SessionUtils.isRebot(it.username)
					}?.map {
						SearchGlobalUserInfoBean(
							it.avatar,
							it.avatar_color,
							it.name,
							it.user_id,
							it.username,
							"",
							"",
							have_user_key = it.have_user_key,
							have_group_key = it.have_group_key,
							state = it.state
						)
					}?.filter {
						_localSearchContactList.value.all { bean -> bean.user_id != it.user_id }
								&& _globalSearchContactList.value.all { bean -> bean.user_id != it.user_id }
					}?.let {
						_sessionSearchList.value = it
					} ?: run {
						_sessionSearchList.value = emptyList()
					}
				}
			} else {
				// An empty key clears all keyword results before loading the directory.
				_adminGroupSearchList.value = emptyList()
				_localSearchContactList.value = emptyList()
				_globalSearchContactList.value = emptyList()
				_sessionSearchList.value = emptyList()

				// Session list for the empty key, with the flag set to false; it runs alongside
				// the directory load.
				launch {
					_sessionSearchList.value =
						connectionsManager.sessionSearchByKey(key, false).data?.filter {
							!SessionUtils.isRebot(it.username)
						}?.map {
							it.toSearchGlobalUserInfoBean()
						} ?: emptyList()
				}


				// Treated as a cache: once both the directory and the admin groups are non-empty,
				// they are not loaded again.
				if (_contactCharMapList.value.isNotEmpty() && _contactsAdminGroupList.value.isNotEmpty()) {
					_isSearching.value = false
					return@launch
				}

				// With an empty key, local search returns the contacts and groups that feed the
				// directory and the admin group check.
				connectionsManager.contactsSearchByKeyInLocal(key).let {
					if (it.isSuccess) it else null
				}?.data?.let { json ->
					try {
						val type = object : TypeToken<SearchLocalBean<SearchGlobalUserInfoBean>>() {}.type
						JSONUtil.toBean<SearchLocalBean<SearchGlobalUserInfoBean>>(json, type)
					} catch (ex: Exception) {
						Log.e("GsonTools", "error-->${ex.message}")
						null
					}
				}?.let { b ->
					//User
					launch(Dispatchers.IO) {
						b.users?.let { list ->
							val contactList =
								list.filter { !it.isDeleted && !SessionUtils.isRebot(it.username) }
							_contactList.value = contactList
							//结构化
							val map = contactList.groupBy { item ->
								PinyinUtils.toFirstLetters(UserUtils.getDisPlayName(item))
							}
							// 获取所有 A-Z 的字母，并排序
							val alphabetKeys = map.keys
								.filter { it.length == 1 && it[0].isUpperCase() && it[0].isLetter() }
								.sorted()
							// 新建结构化 MAP
							val orderedMap = mutableListOf<ContractGlobalUserBean>()
							for (key in alphabetKeys) {
								// 按字母顺序添加分组
								map[key]?.takeIf { it.isNotEmpty() }?.let {
									// Empty groups are skipped, so every section has at least one
									// contact.
									orderedMap.add(ContractGlobalUserBean(key, it))
								}
							}
							// 处理剩余的分组 (数字、符号、非英文字符)
							val symbolOrDigitGroup = map.filterKeys { it !in alphabetKeys }
								.values
								.flatten()
							// 添加 "#" 分组
							if (symbolOrDigitGroup.isNotEmpty()) {
								// "#" always comes after the lettered sections.
								orderedMap.add(ContractGlobalUserBean("#", symbolOrDigitGroup))
							}
							_contactCharMapList.value = orderedMap
						}
					}
					//find admin gid
					launch(Dispatchers.IO) {
						// Reset before the loop. Each qualifying group is then appended as soon as
						// it is found, so the list grows one group at a time.
						_contactsAdminGroupList.value = emptyList()
						// If there are no groups, the list stays empty. A group with a null gid is
						// skipped.
						for (group in b.groups ?: return@launch) {
							val id = group.gid ?: continue
							// One role request per group, made one after another. Only role 1 or 2
							// puts the group into the list.
							connectionsManager.getMyGroupRole(id, false).let {
								if (it.isSuccess) it else null
							}?.data?.let { json ->
								try {
									val type = object : TypeToken<GroupMember>() {}.type
									JSONUtil.toBean<GroupMember>(json, type)
								} catch (e: Exception) {
									Log.e("GsonTools", "error-->${e.message}")
									null
								}
							}?.let { mine ->
								if (mine.role == 2 || mine.role == 1) {
									_contactsAdminGroupList.value =
										_contactsAdminGroupList.value + group
								}
							}
						}
					}
				}
			}

			_isSearching.value = false
		}
	}

	/**
	 * Also empties the selection, which makes the init collector diff against an empty set.
	 */
	fun clear() {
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

		// Cancelled after the reset, so a running search may still write into the freshly cleared
		// flows before it stops.
		searchJob?.cancel()
		searchJob = null
	}

	/**
	 * Flips membership of one id; the collector reacts to the new set.
	 */
	fun toggleSelect(id: String) {
		if (_selectIdSet.value.contains(id)) {
			removeSelect(id)
		} else {
			addSelect(id)
		}
	}

	fun addSelect(id: String) {
		_selectIdSet.update {
			it + id
		}
	}

	/**
	 * Set union, so ids that are already selected are ignored.
	 */
	fun addSelect(ids: List<String>) {
		_selectIdSet.update {
			it + ids.toSet()
		}
	}

	/**
	 * Ids that are not selected are ignored.
	 */
	fun removeSelect(ids: List<String>) {
		_selectIdSet.update {
			it - ids.toSet()
		}
	}

	fun removeSelect(id: String) {
		_selectIdSet.update {
			it - id
		}
	}

	/**
	 * The beans are added directly because preset users may be in no result list, and then the
	 * collector could not resolve their ids. Users who are already selected are not added again.
	 */
	fun setDefaultUserList(defaultList: List<SearchGlobalUserInfoBean>) {
		addSelect(defaultList.map { it.user_id })
		_selectUserList.update { cur ->
			cur + defaultList.filter { d -> cur.none { it.user_id == d.user_id } }
		}
	}

	/**
	 * Same as setDefaultUserList, but keyed by gid for groups.
	 */
	fun setDefaultGroupList(defaultList: List<SearchMyAdminGroupsGroupItem>) {
		addSelect(defaultList.map { it.gid })
		_selectGroupList.update { cur ->
			cur + defaultList.filter { d -> cur.none { it.gid == d.gid } }
		}
	}

	fun showGroup(show: Boolean) {
		viewModelScope.launch {
			_showGroupList.value = show
		}
	}

	/**
	 * Only stores the index; nothing else in this class reads it.
	 */
	fun changeTab(index: Int) {
		_currentTab.intValue = index
	}

	val currentTab: Int get() = _currentTab.intValue
}
