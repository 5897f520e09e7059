/*
 * Builds a form for adding a custom network, with fields for network name, RPC URL, chain ID,
 * symbol and an optional block explorer URL. Each field's value is kept in its own remembered
 * TextFieldValue state. An AddressInput shows that value and replaces it through its change
 * callback, so typing recomposes the screen. The top bar's back icon pops the navigation
 * controller taken from a composition local. The save button reads the same state values, so its
 * enabled flag updates as the user types.
 */
package com.im.halochat.ui.compose.wallet.settings.network

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.BlueButton
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.wallet.send.AddressInput
import com.im.halochat.utils.ToastUtil

/**
 * Renders the screen inside the PreviewFunc wrapper for the IDE design preview.
 */
@Preview
@Composable
fun WalletCustomNetworkScreenPreview() {
    PreviewFunc {
        WalletCustomNetworkScreen()
    }
}

/**
 * Takes no parameters and returns nothing to its caller. All field values are local remembered
 * state, so they are lost when the screen leaves composition.
 */
@Composable
fun WalletCustomNetworkScreen() {
    // TextFieldValue holds selection along with text, but only its text is checked below. Starting
    // empty keeps the save button disabled at first.
    var networkName by remember {
        mutableStateOf(TextFieldValue(""))
    }
    var rpcUrl by remember {
        mutableStateOf(TextFieldValue(""))
    }
    var chainId by remember {
        mutableStateOf(TextFieldValue(""))
    }
    var symbol by remember {
        mutableStateOf(TextFieldValue(""))
    }
    var blockchainBrowserUrl by remember {
        mutableStateOf(TextFieldValue(""))
    }
    // The current value is read during composition, because a CompositionLocal can only be read
    // inside a composable. The back-click lambda then captures it.
    val navController = localNavController.current
    WithoutBackgroundTemplate(Modifier.fillMaxSize(), topBar = {
        CustomTopBar(
            title = LanguageUtils.getUiString(R.string.a_extracted_custom_mainnet),
            leftIconRes = R.drawable.ic_wallet_top_back,
            onLeftClick = { navController.pop() }
        )
    }, LocalTheme.current.background) {
        Spacer(modifier = Modifier.height(14.dp))

        AddressInput(
            address = networkName,
            title = LanguageUtils.getUiString(R.string.a_extracted_network_name),
            placeHolder = LanguageUtils.getUiString(R.string.a_extracted_enter_network_name)
        ) { address ->
            networkName = address
        }
        Spacer(modifier = Modifier.height(14.dp))
        // This title is a fixed literal rather than coming from LanguageUtils, so it is not
        // translated.
        AddressInput(
            address = rpcUrl,
            title = "RPC URL",
            placeHolder = LanguageUtils.getUiString(R.string.a_extracted_enter_rpc_url)
        ) { address ->
            rpcUrl = address
        }
        Spacer(modifier = Modifier.height(14.dp))
        // Chain ID is held as free text, and only emptiness is checked, so any non-empty string
        // counts as filled.
        AddressInput(
            address = chainId,
            title = LanguageUtils.getUiString(R.string.a_extracted_chain_id),
            placeHolder = LanguageUtils.getUiString(R.string.a_extracted_chain_id)
        ) { address ->
            chainId = address
        }
        Spacer(modifier = Modifier.height(14.dp))
        AddressInput(
            address = symbol,
            title = LanguageUtils.getUiString(R.string.a_extracted_symbol),
            placeHolder = LanguageUtils.getUiString(R.string.a_extracted_symbol)
        ) { address ->
            symbol = address
        }
        Spacer(modifier = Modifier.height(14.dp))
        AddressInput(
            address = blockchainBrowserUrl,
            title = LanguageUtils.getUiString(R.string.a_extracted_blockchain_browser_url_optiona),
            placeHolder = LanguageUtils.getUiString(R.string.a_extracted_enter_url)
        ) { address ->
            blockchainBrowserUrl = address
        }

        Spacer(modifier = Modifier.height(48.dp))
        // isNotEmpty does not trim, so whitespace counts as input. For example, a single space in
        // each of the four required fields enables the button.
        BlueButton(
            title = LanguageUtils.getUiString(R.string.buttons_save),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp),
            // The browser URL is optional; every other field must be filled in
            enable = networkName.text.isNotEmpty() && rpcUrl.text.isNotEmpty() &&
                chainId.text.isNotEmpty() && symbol.text.isNotEmpty()
        ) {
            // The click handler shows a toast with fixed text and does not read any of the field
            // values.
            ToastUtil.show("onSave")
        }
    }
}
