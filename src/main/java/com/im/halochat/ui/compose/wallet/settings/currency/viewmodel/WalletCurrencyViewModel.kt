package com.im.halochat.ui.compose.wallet.settings.currency.viewmodel

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.CurrencyBean
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * ViewModel for WalletCurrencyScreen
 *
 * @property currencyList The list of currencies
 * @property selectedIndex The index of the selected currency
 */
class WalletCurrencyViewModel @Inject constructor() :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    init {
        // Initialize state to Loading when ViewModel is created
        emitState { CommonScreenState.Loading }
    }

    val currencyList = mutableStateOf<List<CurrencyBean>>(emptyList())

    val selectedIndex: MutableIntState = mutableIntStateOf(0)

    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            CommonScreenAction.LoadData -> {
                loadCurrencyList()
            }

            else -> {
                // No other actions handled
            }
        }
    }

    private fun loadCurrencyList() {
        viewModelScope.launch {
            // Any failure still ends in LoadEnd so the screen leaves the loading placeholder. If
            // the fetch throws, currencyList keeps its earlier value.
            try {
                val currencies = getCurrency()

                // Get current currency symbol from SDK to find the selected index
                currencyList.value = currencies
                val currentSymbol = HaloWalletSdk.getInstance().getCurrencySymbol()
                
                // Find the index of the current currency
                val selectedIndex = currencies.indexOfFirst { it.symbol == currentSymbol }
                // A stored symbol missing from the list, or an empty list, falls back to index 0.
                // With an empty list that index points at nothing.
                if (selectedIndex != -1) {
                    this@WalletCurrencyViewModel.selectedIndex.intValue = selectedIndex
                } else {
                    this@WalletCurrencyViewModel.selectedIndex.intValue = 0
                }

                // Set state to LoadEnd after successful data load
                emitState { CommonScreenState.LoadEnd }
            } catch (e: Exception) {
                // Even if there's an error, set to LoadEnd
                emitState { CommonScreenState.LoadEnd }
            }
        }
    }

    private suspend fun getCurrency(): List<CurrencyBean> {

        // A null list from the SDK is treated as no currencies.
        return HaloWalletSdk.getInstance().getCurrencyList() ?: ArrayList()
    }

    fun selectCurrency(index: Int) {
        selectedIndex.intValue = index
        // The index is stored even when out of range, but the SDK is written only when it names a
        // real entry.
        val selectedCurrency = currencyList.value.getOrNull(index)
        selectedCurrency?.let {
            // Symbol and sign come from the same entry so they stay paired. Loading finds the
            // selection by symbol alone.
            HaloWalletSdk.getInstance().putCurrencySymbol(it.symbol)
            HaloWalletSdk.getInstance().putCurrencySign(it.sign)
        }
    }
}
