/*
 * Keeps two Compose-observable lists of the current user's groups, split by the user's role in
 * each group, and keeps them in step with server pushes. queryData reads the locally stored groups
 * through a contact search with an empty key, then fetches each group's members and files the
 * group by the user's role. Groups whose member list comes back empty wait in tempGroupList until
 * a groupMembers push classifies them. Listener registration in init is undone in onCleared. Each
 * push handler finds the group by gid and swaps in a copy, so Compose sees the change.
 */
package com.im.halochat.ui.compose.group.grouplist.viewmodel

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.GroupMembersList
import com.im.halochat.sdk.event.ChatGroupEvent
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.bean.GroupInfoChangedBean
import com.im.halochat.ui.compose.bean.GroupNameChangedBean
import com.im.halochat.ui.compose.bean.GroupStatusBean
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.message.bean.SearchLocalBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.ToastUtil
import java.lang.reflect.Type
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyGroupListScreenViewModel @Inject constructor() :
    BaseViewModle<MGroupListScreenAction, MGroupListScreenState, MGroupListScreenEffect>(),
    ChatUserEvent, ChatGroupEvent {

    init {
        // Registers this instance with the current user's message manager, so the ChatUserEvent
        // and ChatGroupEvent callbacks below reach this view model.
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.setUserEvent(this)
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.setGroupEvent(this)
        // LoadData only emits the Loading state; the group lists are filled by queryData.
        sendAction(MGroupListScreenAction.LoadData)
    }

    /**
     * Holds the groups where the user's role is 1 or 2. Only this class can change it; the UI
     * reads the same snapshot list through the read-only property below.
     */
    private val _contactGroupList = mutableStateListOf<GroupInfoBean>()
    val contactGroupList: List<GroupInfoBean> = _contactGroupList

    /**
     * Holds the groups where the user has any other role, or is not found in the member list at
     * all.
     */
    private val _joinedGroupList = mutableStateListOf<GroupInfoBean>()
    val joinedGroupList: List<GroupInfoBean> = _joinedGroupList

    var isShowDialog by mutableStateOf(false)

    // Groups whose member list came back empty; they are sorted once a member push arrives.
    private val tempGroupList = mutableListOf<GroupInfoBean>()

    override fun onCleared() {
        super.onCleared()
        // Mirrors the registration in init. Without it, the manager would keep a reference to a
        // cleared view model and keep calling its callbacks.
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.removeUserEvent(this)
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.removeGroupEvent(this)
    }

    override fun onAction(
        action: MGroupListScreenAction,
        currentState: MGroupListScreenState?
    ) {
        when (action) {
            MGroupListScreenAction.LoadData -> {
                emitState { MGroupListScreenState.Loading }
            }

            is MGroupListScreenAction.OnButtonClicked -> emitEffect {
                // The clicked id is formatted into the localized string, and the result is sent as
                // a one-shot toast effect rather than as state.
                MGroupListScreenEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_clicked, action.id))
            }
        }
    }

    fun queryData() {
        // Switches the screen to Empty before the background load starts; the lists below are
        // filled in as each member fetch finishes.
        emitState { MGroupListScreenState.Empty }
        viewModelScope.launch(Dispatchers.IO) {
            val cm =
                AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
            // An empty key returns the whole local contact store. The groups inside it are the
            // only source of this screen's lists.
            val res = cm.contactsSearchByKeyInLocal("")
            if (res.isSuccess) {
                res.data?.let { json ->
                    val it: SearchLocalBean<Any>? = try {
                        // A TypeToken keeps the generic argument at runtime, so Gson can build
                        // SearchLocalBean<Any> rather than a raw map.
                        val type: Type = object : TypeToken<SearchLocalBean<Any>>() {}.type
                        JSONUtil.toBean(json, type)
                    } catch (e: Exception) {
                        // A parse failure is only logged. The result becomes null, and nothing is
                        // added to either list.
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }
                    if (it != null) {
                        // Each group gets its own child coroutine, so member fetches run at the
                        // same time. Groups land in the lists in the order their fetches finish,
                        // not in search order.
                        it.groups?.forEach { group ->
                            launch {
                                // A group without a gid cannot be fetched, so it is skipped and
                                // never shown.
                                val gid = group.gid ?: return@launch
                                val memberListResult =
                                    cm.fetchGroupMembers(
                                        gid,
                                        true
                                    )
                                if (memberListResult?.isSuccess == true) {
                                    (memberListResult.data as List<GroupMember>?)?.let { list ->
                                        if (list.isEmpty().not()) {
                                            // Writes the count onto the same bean that is then
                                            // stored. For example, 3 members with the current user
                                            // at role 2 gives member_num 3 and an entry in the
                                            // contact list.
                                            group.member_num = list.size
                                            val me = list.firstOrNull {
                                                it.user_id == HaloUtils.getUserId()
                                            }
                                            // Roles 1 and 2 go to the contact list, everyone else to the joined list
                                            if (me?.role == 1) {
                                                _contactGroupList.add(group)
                                            } else if (me?.role == 2) {
                                                _contactGroupList.add(group)
                                            } else {
                                                _joinedGroupList.add(group)
                                            }
                                        } else {
                                            // The member count is left unchanged here. The group
                                            // stays hidden until a member push for its gid
                                            // arrives.
                                            tempGroupList.add(group)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun removeGroupFromContacts(gid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val res = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                .removeGroupFromContacts(gid)
            // Only code 0 counts as success; any other code shows the network-error toast, and
            // both lists stay as they are.
            if (res.code == 0) {
                withContext(Dispatchers.Main) {
                    // The gid is removed from both lists, because a group is filed in only one of
                    // them and this call does not know which.
                    _contactGroupList.removeIf { it.gid == gid }
                    _joinedGroupList.removeIf { it.gid == gid }
                }
            } else {
                withContext(Dispatchers.Main) {
                    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
                }
            }
        }
    }

    override fun groupMembers(list: GroupMembersList) {
        // A parked group is resolved from the pushed increment alone, with no refetch. For
        // example, a push of 4 members that includes the user at role 1 sets member_num to 4 and
        // adds the group to the contact list.
        val currentBean = tempGroupList.find {
            it.gid == list.group_id
        }
        if (currentBean != null) {
            tempGroupList.remove(currentBean)
            currentBean.member_num = list.increment.size
            val me = list.increment.find {
                it.user_id == HaloUtils.getUserId()
            }
            if (me?.role == 1) {
                _contactGroupList.add(currentBean)
            } else if (me?.role == 2) {
                _contactGroupList.add(currentBean)
            } else {
                _joinedGroupList.add(currentBean)
            }
            // Returning here keeps the refetch below from running for a group that was just
            // placed.
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val group =
                _contactGroupList.firstOrNull {
                    it.gid == list.group_id
                } ?: _joinedGroupList.firstOrNull { it.gid == list.group_id }
            // A push for a gid that is in neither list and not parked is ignored.
            if (group == null) return@launch
            val result =
                AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
                    .fetchGroupMembers(gid = list.group_id ?: "", true)
            if (result.code == 0) {
                (result.data as List<GroupMember>?)?.let { users ->
                    if (users.isNotEmpty()) {
                        // Snapshot lists are changed on the main thread. The index is looked up
                        // again there, because the list may have changed during the fetch.
                        withContext(Dispatchers.Main) {
                            val id = _contactGroupList.indexOfFirst {
                                it.gid == list.group_id
                            }
                            if (id < 0) {
                                val id2 = _joinedGroupList.indexOfFirst {
                                    it.gid == list.group_id
                                }
                                if (id2 >= 0) {
                                    // Assigning a copy replaces the element, which is what makes
                                    // the snapshot list recompose. An empty fetch result leaves
                                    // the old count in place.
                                    _joinedGroupList[id2] =
                                        _joinedGroupList[id2].copy(member_num = users.size)
                                }
                            } else if (_contactGroupList[id].gid == list.group_id) {
                                _contactGroupList[id] =
                                    _contactGroupList[id].copy(member_num = users.size)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun groupStatus(bean: GroupStatusBean) {
        viewModelScope.launch(Dispatchers.IO) {
            val group =
                _contactGroupList.firstOrNull {
                    it.gid == bean.group_id
                } ?: _joinedGroupList.firstOrNull { it.gid == bean.group_id }
            if (group != null) {
                withContext(Dispatchers.Main) {
                    val id = _contactGroupList.indexOfFirst {
                        it.gid == bean.group_id
                    }
                    if (id >= 0) {
                        // Status 2 removes the group from both lists. This happens only when the
                        // gid is in the contact list; other statuses change nothing.
                        if (bean.status == 2) {
                            _contactGroupList.removeIf {
                                it.gid == bean.group_id
                            }
                            _joinedGroupList.removeIf { it.gid == bean.group_id }
                        }
                    }
                }
            }
        }
    }

    override fun groupNameChanged(bean: GroupNameChangedBean) {
        viewModelScope.launch(Dispatchers.IO) {
            val group =
                _contactGroupList.firstOrNull {
                    it.gid == bean.group_id
                } ?: _joinedGroupList.firstOrNull { it.gid == bean.group_id }
            if (group != null) {
                withContext(Dispatchers.Main) {
                    // The contact list is checked first; the joined list is checked only when the
                    // gid is not in the contact list.
                    val id = _contactGroupList.indexOfFirst {
                        it.gid == bean.group_id
                    }
                    if (id < 0) {
                        val id2 = _joinedGroupList.indexOfFirst {
                            it.gid == bean.group_id
                        }
                        if (id2 >= 0) {
                            // Only group_name is replaced; every other field is carried over by
                            // copy.
                            _joinedGroupList[id2] =
                                _joinedGroupList[id2].copy(group_name = bean.name)
                        }
                    } else if (_contactGroupList[id].gid == bean.group_id) {
                        _contactGroupList[id] =
                            _contactGroupList[id].copy(group_name = bean.name)
                    }
                }
            }
        }
    }

    override fun groupInfoChanged(bean: GroupInfoChangedBean) {
        viewModelScope.launch(Dispatchers.IO) {
            val groupInfo =
                _contactGroupList.firstOrNull { it.gid == bean.group_id }
                    ?: _joinedGroupList.firstOrNull { it.gid == bean.group_id }
            if (groupInfo != null) {
                withContext(Dispatchers.Main) {
                    val id = _contactGroupList.indexOfFirst {
                        it.gid == bean.group_id
                    }
                    if (id < 0) {
                        val id2 = _joinedGroupList.indexOfFirst {
                            it.gid == bean.group_id
                        }
                        if (id2 >= 0) {
                            // Only the avatar is taken from the push. A null data object or a null
                            // avatar becomes an empty string.
                            _joinedGroupList[id2] =
                                _joinedGroupList[id2].copy(avatar = bean.data?.avatar ?: "")
                        }
                    } else if (_contactGroupList[id].gid == bean.group_id) {
                        _contactGroupList[id] =
                            _contactGroupList[id].copy(avatar = bean.data?.avatar ?: "")
                    }
                }
            }
        }
    }
}
