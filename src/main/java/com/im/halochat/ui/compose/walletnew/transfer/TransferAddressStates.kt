/*
 * Picks what the transfer address area shows for each screen state, and supplies a six-row loading
 * placeholder and a full-height no-data item for lazy lists.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.im.halochat.R
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.EmptyState
import com.im.halochat.ui.compose.walletnew.common.WalletShimmerItem

@Composable
internal fun TransferAddressStateContent(vm: TransferHomeViewModel, state: CommonScreenState) {
    when (state) {
        CommonScreenState.Empty -> {}
        CommonScreenState.LoadEnd -> TransferAddress(vm)
        // This branch draws nothing; it only sends LoadData to the view model.
        CommonScreenState.Loading -> vm.sendAction(CommonScreenAction.LoadData)
    }
}

@Composable
internal fun TransferShimmerList() {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // Always draws six placeholder rows, however many real items there turn out to be.
        repeat(6) {
            WalletShimmerItem()
        }
    }
}

@Composable
fun LazyItemScope.TransferNoDataItem() {
    EmptyState(LanguageUtils.getUiString(R.string.a_wallet_no_data), Modifier.fillParentMaxSize())
}
