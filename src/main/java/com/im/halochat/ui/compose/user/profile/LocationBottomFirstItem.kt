/*
 * Renders one row of the first location list. It looks up the country at the index and marks the
 * row selected when its iso2 matches currentLocation. It then draws a LocationItem followed by an
 * inset divider. Clicking writes currentLocation, which recomposes the rows so the highlight
 * moves.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.bean.CountryBean

/**
 * 第一个位置列表的项组件
 */
class LocationBottomFirstItem(
    private val items: List<CountryBean>,
    private val local: LocationData,
    private val currentLocation: MutableState<CountryBean?>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val isFirst = index == 0
        // First and last are judged by the size of local.locations, not of items; with 5
        // locations, index 4 is last.
        val isLast = index == local.locations.size - 1
        val isSelected = item.iso2 == currentLocation.value?.iso2

        // Keyed on item, so the click lambda is rebuilt only when the row's country changes.
        val onLocationClick = remember(item) {
            {
                currentLocation.value = item
            }
        }

        LocationItem(
            isFirst = isFirst,
            isLast = isLast,
            isSelected = isSelected,
            name = item.name,
            onItemClick = onLocationClick,
        )
        // No divider after the last row, e.g. index 4 of 5 locations.
        if (index != local.locations.size - 1) {
            Spacer(modifier = Modifier.fillMaxWidth().padding(start = 50.dp).height(1.dp).background(LocalTheme.current.contentBg))
        }
    }
}
