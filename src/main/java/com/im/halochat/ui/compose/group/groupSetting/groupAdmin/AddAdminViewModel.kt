/*
 * Keeps group members, a search-filtered list of lettered sections built from them, and the
 * members picked to become admins, all as Compose snapshot state. setMembers and onSearch both end
 * in filterMembers, which rebuilds the sections from scratch. toggleSelection caps admins at ten
 * and reports a refusal through toastMessage, which the UI must reset with clearToastMessage.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.PinyinUtils

class AddAdminViewModel : ViewModel() {

    private val _members = mutableStateListOf<GroupMember>()
    private val _sections = mutableStateListOf<AddAdminSection>()
    private val _selectedMembers = mutableStateListOf<GroupMember>()

    /**
     * Set only when the admin cap blocks a selection, and it stays set until clearToastMessage
     * runs.
     */
    var toastMessage by mutableStateOf<String?>(null)
        private set

    fun clearToastMessage() {
        toastMessage = null
    }

    val members: List<GroupMember> get() = _members
    val sections: List<AddAdminSection> get() = _sections
    val selectedMembers: List<GroupMember> get() = _selectedMembers

    var searchKey by mutableStateOf("")
        private set

    init {
        filterMembers() // 初次载入时执行
    }

    fun setMembers(list: List<GroupMember>) {
        _members.clear()
        _members.addAll(list)
        filterMembers() // 加载完成马上刷新显示列表
    }

    fun onSearch(key: String) {
        searchKey = key
        filterMembers()
    }

    fun toggleSelection(member: GroupMember) {
        // Matching is by user_id, so another instance of the same user still counts as selected.
        if (_selectedMembers.any { it.user_id == member.user_id }) {
            // 已选，移除
            _selectedMembers.removeAll { it.user_id == member.user_id }
        } else {
            // 新增前检查管理员总数
            val currentAdminCount = _members.count { it.role == 2 }
            // Members with role 2 count toward the cap. With 7 of them and 3 selected, 7 + 3 = 10,
            // so a new pick is refused and the total never exceeds ten.
            if (currentAdminCount + _selectedMembers.size >= 10) {
                toastMessage = "Maximum admins reached"
                return
            }
            _selectedMembers.add(member)
        }
    }

    fun removeSelection(member: GroupMember) {
        _selectedMembers.removeAll { it.user_id == member.user_id }
    }

    private fun filterMembers() {
        _sections.clear() // 清空原有列表显示
        Log.d("TAG", "filterMembers: ++++++++++++++++++++ $_members")

        val filtered = _members
            .filter {
                // 过滤群主(role=1)，且不显示群主
                if (it.role == 1) return@filter false
                // Role 1 is always excluded. A null name or username is treated as empty. A blank
                // key keeps every other member.
                searchKey.isBlank() || (it.name ?: "").contains(searchKey, true) || (it.username ?: "").contains(searchKey, true)
            }
            .sortedBy { it.name }

        // 按姓名拼音首字母分组，非字母归入 "#"
        val grouped = filtered.groupBy {
            Log.d("TAG", "filterMembers: ++++++++++++++++++++ ${it.name}")

            val index = if (!it.name.isNullOrEmpty()) {
                val pinyinIndex = PinyinUtils.toFirstLetters(it.name ?: "")
                // Only a single uppercase letter counts as a key; any other result goes under "#".
                if (pinyinIndex.matches("[A-Z]".toRegex())) pinyinIndex else "#"
            } else {
                "#"
            }
            index

        }.toSortedMap()

        // The keys come from toSortedMap, so "#" sorts before "A" through "Z".
        grouped.forEach { (index, groupList) ->
            _sections.add(AddAdminSection(index, groupList))
        }
    }
}
