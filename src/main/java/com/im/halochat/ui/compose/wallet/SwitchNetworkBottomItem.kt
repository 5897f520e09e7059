/*
 * Draws one row of a network picker list. It takes the row's network from the common list, marks
 * it selected when the shared selected index equals this row's index, and passes the current
 * search text to the row.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.im.halochat.ui.compose.user.profile.SettingsItemSpa

internal class SwitchNetworkBottomItem(
    private val commonNetworkList: List<NetworkBean>,
    private val networkList: List<NetworkBean>,
    private val searchText: MutableState<String>,
    private val selectIndex: MutableIntState,
    private var searchLocation: MutableState<List<NetworkBean>>
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = commonNetworkList[index]
        val searchTextState = switchNetworkBottomSearchText(searchText)
        val selectIndexState = switchNetworkBottomCurrentIndex(selectIndex)
        val isSelect = selectIndexState == index
        // Remembered per index, so each recomposition reuses the same click action, which writes
        // this index into the shared selection state.
        val onItemClicked = remember(index) { SwitchNetworkBottomIndexAction(index, selectIndex) }
        NetworkItem(item = item,
            isSelect = isSelect,
            searchText = searchTextState,
            onItemClicked = onItemClicked)
        val _networkList =
            if (searchTextState.isNotEmpty()) networkList else switchNetworkBottomSearchLocationList(
                searchLocation
            )
        // The divider check uses the full network list while search text is non-empty, and the
        // search-location list otherwise. With three entries, rows 0 and 1 get a divider and row 2
        // does not; an empty list gives -1, so every row gets one.
        if (index != (_networkList.size - 1)) {
            SettingsItemSpa()
        }
    }
}
