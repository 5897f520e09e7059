/*
 * Supplies composable pieces for the currency settings screen: a shimmer placeholder list shown
 * while loading, and a switch that chooses loading, loaded or empty content from the screen state.
 * The loading branch also asks the view model for data, and its result moves the state on.
 */
package com.im.halochat.ui.compose.wallet.settings.currency

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenState
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.wallet.settings.currency.viewmodel.WalletCurrencyViewModel
import com.im.halochat.ui.compose.walletnew.common.WalletShimmerItem

/**
 * Composable singletons for WalletCurrencyScreen
 */
object WalletCurrencyScreenSlots {

    internal val loadingShimmerList: @Composable (ColumnScope.() -> Unit) = {
        Spacer(
            modifier = Modifier.height(24.cdp())
        )
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp)
                .clip(
                    RoundedCornerShape(10.crdp())
                )
                .background(LocalTheme.current.white)
        ) {
            // Draws six placeholder rows, each rendered by shimmerListItem with an index from 0 to
            // 5.
            items(6, itemContent = shimmerListItem)
        }
    }

    internal val shimmerListItem: @Composable (LazyItemScope.(Int) -> Unit) = { index ->
        WalletShimmerItem()
        if (index < 5) {
            CurrencySpc()
        }
    }

    internal val currencyStateContent: @Composable (WalletCurrencyViewModel, CommonScreenState) -> Unit =
        { vm, state ->
            when (state) {
                CommonScreenState.Loading -> {
                    // Requests the data while in Loading; the view model emits LoadEnd whether
                    // loading succeeds or throws, which switches this screen to
                    // WalletCurrencyContent.
                    vm.sendAction(CommonScreenAction.LoadData)
                    LoadingCurrencyContent()
                }
                CommonScreenState.LoadEnd -> {
                    WalletCurrencyContent(vm)
                }
                CommonScreenState.Empty -> {
                    EmptyCurrencyContent()
                }
            }
        }
}
