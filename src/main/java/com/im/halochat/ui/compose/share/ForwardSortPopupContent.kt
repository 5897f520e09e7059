/*
 * Renders a fixed-width, rounded, shadowed popup that lists every SortType value as a SortItem in
 * declaration order, marks the entry equal to currentSort, and reports a tapped entry through
 * onSortChange.
 */
package com.im.halochat.ui.compose.share

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.share.viewmodel.SortType

// Content of the forward sort popup: one SortItem per sort type, in declaration order.
@Composable
internal fun ForwardSortPopupContent(
    currentSort: SortType,
    onSortChange: (SortType) -> Unit
) {
    val ts = LocalTheme.current

    // Modifier order matters here: the shadow and background share the 24dp rounded shape, then
    // clip keeps the items inside those corners, and the padding applied last insets the item
    // column by 4dp top and bottom.
    Box(
        modifier = Modifier
            .width(scale(200.dp))
            .shadow(
                elevation = scale(12.dp),
                shape = RoundedCornerShape(scale(24.dp)),
                ambientColor = Color.Black.copy(alpha = 0.1f),
                spotColor = Color.Black.copy(alpha = 0.1f)
            )
            .background(
                color = Color(0xF2F7F7F7),
                shape = RoundedCornerShape(scale(24.dp))
            )
            .clip(RoundedCornerShape(scale(24.dp)))
            .padding(vertical = scale(4.dp))
    ) {
        Column {
            // The third argument is true for all but the final entry, so with three types indices
            // 0 and 1 pass true and index 2 passes false. Each lambda captures its own sort.
            SortType.values().forEachIndexed { index, sort ->
                SortItem(
                    sort,
                    sort == currentSort,
                    index < SortType.values().size - 1,
                    { onSortChange(sort) }
                )
            }
        }
    }
}
