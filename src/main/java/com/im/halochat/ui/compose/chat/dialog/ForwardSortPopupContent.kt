/*
 * Draws a fixed-width rounded, shadowed card that lists every sort type in declaration order,
 * marks the one equal to the current type as selected, and passes a tapped type back through the
 * callback.
 */
package com.im.halochat.ui.compose.chat.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.chat.dialog.viewmodel.SortType
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

// Content of the forward sort popup: a box holding a column of sort options,
// one SortItem per SortType, reporting the chosen type through the callback.
@Composable
fun forwardSortPopupContent(type: SortType, function: (SortType) -> Unit) {
    val state: AppThemeState = LocalTheme.current
    // Order matters: the shadow and background share the 24dp corner shape, clip then keeps item
    // contents inside those corners, and padding comes last so the 4dp vertical inset sits inside
    // the clipped card.
    val modifier = Modifier
        .width(scale(200.dp))
        .shadow(
            elevation = scale(12.dp),
            shape = RoundedCornerShape(scale(24.dp)),
            ambientColor = Color.Black.copy(alpha = 0.1f),
            spotColor = Color.Black.copy(alpha = 0.1f)
        )
        .background(
            color = Color(4076337143L),
            shape = RoundedCornerShape(scale(24.dp))
        )
        .clip(RoundedCornerShape(scale(24.dp)))
        .padding(horizontal = 0.dp, vertical = scale(4.dp))

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val types = SortType.values()
            // The index only drives the divider test; with three sort types, items 0 and 1 get a
            // divider and item 2 does not.
            for ((index, sortType) in types.withIndex()) {
                val isSelected = sortType == type
                // Every item except the last one gets a divider
                val showDivider = index < SortType.values().size - 1
                // Keyed on the callback and the type, so the same lambda is reused across
                // recompositions, and a new callback instance yields a fresh lambda.
                val onClick: () -> Unit = remember(function, sortType.ordinal) {
                    { function(sortType) }
                }
                SortItem(sortType, isSelected, showDivider, onClick)
            }
        }
    }
}
