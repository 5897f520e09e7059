/*
 * Resets the selected category index to 0 whenever it points past the end of the category list, so
 * later lookups by that index stay in range.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.runtime.MutableState
import com.fenrovio.chat.wallet.sdk.model.ChainBean

internal class ClampSelectedCategoryEffect(
    private val categories: List<Pair<String, List<ChainBean>>>,
    private val selectedCategoryIndex: MutableState<Int>,
) {
    suspend operator fun invoke() {
        if (selectedCategoryIndex.value >= categories.size) {
            selectedCategoryIndex.value = 0
            return
        }
    }
}
