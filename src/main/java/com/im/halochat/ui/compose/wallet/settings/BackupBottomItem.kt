/*
 * Renders the BackBean at an index as a BackupItem, and a tap passes that same bean to onClick.
 */
package com.im.halochat.ui.compose.wallet.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class BackupBottomItem(
    private val items: List<Any?>,
    private val onClick: (BackBean) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val bean: BackBean = items[index] as BackBean
        BackupItem(backBean = bean, onClick = {
            onClick(bean);
        })
    }
}
