/*
 * Draws one row of the reorderable popular-crypto list as a full-width white column. The column
 * holds a CryptoItem and, after every row except the last, a SettingsItemSpa divider. The reorder
 * library calls invoke with its item scope and a dragging flag, and that flag drives the shadow
 * animation.
 */
package com.im.halochat.ui.compose.wallet.manage_crypto

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import com.im.halochat.theme.haloWhite
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.user.profile.SettingsItemSpa
import sh.calvin.reorderable.ReorderableCollectionItemScope

internal class PopularCryptoItemContent(
    private val item: CryptoDate,
    private val onClick: (CryptoDate) -> Unit,
    private val index: Int,
    private val popularList: List<CryptoDate>,
) : @Composable (ReorderableCollectionItemScope.(Boolean) -> Unit) {
    @Composable
    override fun invoke(scope: ReorderableCollectionItemScope, dragging: Boolean) {
        // Animates the elevation from 0dp at rest to 4dp while the row is dragged, so the lifted
        // row casts a shadow with the same rounded corners.
        val elevation = animateDpAsState(if (dragging) 4.dp else 0.dp)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(
                    elevation = elevation.value,
                    shape = RoundedCornerShape(10.crdp())
                )
                .background(haloWhite),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CryptoItem(item = item,
                isPopular = true, onClick = {
                    onClick(item)
                })
            // Leaves out the divider after the final row. With three popular entries, indices 0
            // and 1 get a divider and index 2 does not.
            if (index != popularList.size - 1) {
                SettingsItemSpa()
            }
        }
    }
}
