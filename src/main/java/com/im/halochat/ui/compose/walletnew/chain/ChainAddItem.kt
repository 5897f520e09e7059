/*
 * Draws one category tab as a rounded chip whose colours follow the shared selectedCategoryIndex.
 * Taps are handled by a ChainAddCategoryClick that is remembered across recompositions. That click
 * object gets the section start indices, the flat list, both list states and their coroutine
 * scopes, and the shared scroll flags, so it can scroll both lists and update the selection.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.ui.compose.ext.scale
import kotlinx.coroutines.CoroutineScope

 /**
  * `i` indexes both `items` and `selectedCategoryIndex`, and must be a valid index into `items`.
  */
 @Composable
internal fun ChainAddItem(
    scope: LazyItemScope,
    i: Int,
    items: List<Pair<String, List<ChainBean>>>,
    sectionStartIndices: List<Int>,
    flatList: List<ChainItem>,
    contentCoroutine: CoroutineScope,
    contentListState: LazyListState,
    tabsCoroutineScope: CoroutineScope,
    tabsListState: LazyListState,
    selectedCategoryIndex: MutableState<Int>,
    isProgrammaticScroll: MutableState<Boolean>,
    programmaticScrollEndedAt: MutableState<Long>,
) {
    // Only the category name is used here; the chain list in the pair is ignored.
    val (category, _) = items[i]
    // Reading `.value` during composition makes this chip recompose whenever the selected index
    // changes.
    val isSelected = i == selectedCategoryIndex.value
    // Clip comes before background so the fill is painted inside the 18dp rounded shape, not as a
    // plain rectangle.
    val bgModifier = Modifier
        .height(36.dp.scale())
        .widthIn(min = 72.dp)
        .clip(RoundedCornerShape(18.dp))
        .background(if (isSelected) Color(0xFF6D2CFF) else Color.White)
    // The click object is rebuilt when any listed key changes. The three MutableState holders are
    // passed straight in and are not keys.
    val categoryClick = remember(
        sectionStartIndices,
        i,
        flatList,
        contentCoroutine,
        contentListState,
        tabsCoroutineScope,
        tabsListState,
    ) {
        ChainAddCategoryClick(
            i,
            sectionStartIndices,
            flatList,
            contentCoroutine,
            tabsCoroutineScope,
            selectedCategoryIndex,
            contentListState,
            isProgrammaticScroll,
            programmaticScrollEndedAt,
            tabsListState,
        )
    }
    // Clickable follows the clip, so the touch ripple stays inside the rounded shape. Padding
    // comes after clickable, so the padded area also takes taps.
    Box(
        modifier = bgModifier
            .clickable(onClick = categoryClick)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        // The text colour is the reverse of the background: white on the selected fill and dark on
        // white.
        Text(
            text = category,
            color = if (isSelected) Color.White else Color(0xFF111111),
            fontSize = 14.sp
        )
    }
        }
