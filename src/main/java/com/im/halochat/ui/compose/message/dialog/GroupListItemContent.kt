/*
 * Renders one group row in a lazy list. It reads the GroupInfoBean at idx and replaces null text
 * fields with empty strings. It then passes the selection state looked up by gid and a remembered
 * GroupItemSelectChanged to GroupItemView. A divider follows the row unless idx is the last index
 * of contactsAdminGroupList.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.bean.GroupInfoBean

class GroupListItemContent(
    private val items: List<GroupInfoBean>,
    private val searchKey: String,
    private val isSelected: (String) -> Boolean,
    private val onSelectChanged: (String) -> Unit,
    private val contactsAdminGroupList: List<*>,
    private val themeState: AppThemeState
) {
    @Composable
    fun invoke(scope: LazyItemScope, idx: Int) {
        val item = items[idx]
        // A null gid becomes an empty string here, which is the same value GroupItemSelectChanged
        // reports.
        val gid = item.gid ?: ""
        GroupItemView(
            gid,
            item.avatar ?: "",
            avatarColor = item.avatar_color ?: "",
            item.group_name ?: "",
            item.member_num,
            searchKey,
            isSelected(gid),
            onSelectChanged = remember(onSelectChanged, item) { GroupItemSelectChanged(onSelectChanged, item) }
        )
        // The last index comes from the size of contactsAdminGroupList: with 3 entries, only idx 2
        // is drawn without a divider.
        if (idx != contactsAdminGroupList.size - 1) {
            HorizontalDivider(
                Modifier.padding(start = 48.dp, end = 16.dp),
                color = themeState.divider
            )
        }
    }
}
