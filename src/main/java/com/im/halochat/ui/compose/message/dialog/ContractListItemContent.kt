/*
 * Renders one row of a contact group inside a lazy list. It draws the user item with its selection
 * state, then an indented divider below every row except the group's last. The row data is looked
 * up in items by index, while the last-row check and the divider both use the size of
 * contract.users.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.message.bean.ContractGlobalUserBean
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean

internal class ContractListItemContent(
    private val items: List<SearchGlobalUserInfoBean>,
    private val contract: ContractGlobalUserBean,
    private val isSelected: (String) -> Boolean,
    private val onclick: (String, String) -> Unit,
    private val themeState: AppThemeState
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        val isFirst = index == 0
        // With three users, index 2 is last, so dividers appear only below rows 0 and 1.
        val isLast = index == contract.users.size - 1
        val selected = isSelected(item.user_id)

        // Keyed on onclick, item and contract, so recompositions reuse the same click handler
        // until one of them changes.
        val onItemClick: (String) -> Unit = remember(
            onclick,
            item,
            contract
        ) {
            ContractListItemClick(
                onclick,
                item,
                contract
            )
        }

        // An empty searchKey is passed for every row.
        UserItemView(
            searchKey = "",
            item = item,
            isFirst = isFirst,
            isLast = isLast,
            isSelected = selected,
            onSelectChanged = onItemClick
        )

        if (index != contract.users.size - 1) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(themeState.white),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Inset 100dp from the start and 16dp from the end, on a white row background.
                HorizontalDivider(
                    modifier = Modifier.padding(
                        start = 100.dp,
                        end = 16.dp
                    ),
                    color = themeState.divider
                )
            }
        }
    }
}
