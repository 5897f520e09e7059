/*
 * Adds one lazy-list row per element of items, casts each to TokenListBean, and draws it as a
 * TokenItem inside a full-width white box. The row's position picks which corners of that box are
 * rounded, so the rows together read as a single rounded card. Tapping a row runs the handler that
 * ReceiveTokenAction builds from the navController and that bean.
 */
package com.im.halochat.ui.compose.walletnew.receive

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.walletnew.TokenItem

fun LazyListScope.ReceiveSelectTokenItemContent(
    items: List<Any>,
    filtered: List<Any>,
    navController: NavController,
    themeDelegate: State<AppThemeState>,
) {
    itemsIndexed(
        items = items,
    ) { index, item ->
        val bean = item as TokenListBean
        val isFirst = index == 0
        // Last-row status is measured against filtered, not items, so the bottom corners land on
        // the final row only when both lists have the same size; an empty filtered gives lastIndex
        // -1, so no row counts as last.
        val isLast = index == filtered.lastIndex

        // Example with three rows: index 0 gets 24 rounding on top, index 2 gets it on the bottom,
        // and index 1 stays square; a list of one row gets all four corners rounded.
        val shape = when {
            isFirst && isLast -> RoundedCornerShape(24.crdp())
            isFirst -> RoundedCornerShape(
                topStart = 24.crdp(),
                topEnd = 24.crdp()
            )

            isLast -> RoundedCornerShape(
                bottomStart = 24.crdp(),
                bottomEnd = 24.crdp()
            )

            else -> RoundedCornerShape(0.dp)
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 0.dp)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .background(Color.White)
            ) {
                // remember is keyed on navController and bean, so the click lambda is rebuilt only
                // when one of them changes.
                TokenItem(
                    theme = themeDelegate.value,
                    bean = bean,
                    isLastItem = isLast,
                    idFirstItem = isFirst,
                    onItemClick = remember(navController, bean) { ReceiveTokenAction(navController, bean) },
                )
            }
        }
    }

}
