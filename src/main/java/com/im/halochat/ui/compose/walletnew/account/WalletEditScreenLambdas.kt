/*
 * Supplies composable lambdas for the wallet edit flow. walletEditStateLambda branches on
 * CommonScreenState. In Loading it takes an AccountBean from the current nav controller through
 * getObject and passes it to WalletEditViewModel.updateAccount, and in the other states it does
 * nothing. Two icon lambdas draw the same 112 dp drawable, and walletEditScreenLambda renders
 * WalletEditScreen.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.im.halochat.R
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.getObject
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletEditViewModel

internal val walletEditStateLambda:
        @Composable (WalletEditViewModel, CommonScreenState) -> Unit =
    { viewModel, state ->
        when (state) {
            // This branch runs on every composition while the state stays Loading, so
            // updateAccount may be called again with the same account each time.
            CommonScreenState.Loading -> {
                val navController = LocalNavController.current
                var account = navController.getObject<AccountBean>("AccountBean")
                // When getObject finds nothing under the "AccountBean" key, the view model is left
                // unchanged.
                if (account != null) {
                    viewModel.updateAccount(account)
                }
            }

            CommonScreenState.LoadEnd -> {

            }

            CommonScreenState.Empty -> {

            }
        }
    }
/**
 * Color.Unspecified keeps the drawable's own colors instead of tinting it with the theme's content
 * color.
 */
internal val walletEditDeleteIconLambda: @Composable () -> Unit =
    {
        Icon(
            painter = painterResource(R.drawable.ic_chain_delete_dialog),
            contentDescription = null,
            modifier = Modifier.size(112.dp),
            tint = Color.Unspecified,
        )
    }
internal val walletEditCannotDeleteIconLambda: @Composable () -> Unit =
    {
        Icon(
            painter = painterResource(R.drawable.ic_chain_delete_dialog),
            contentDescription = null,
            modifier = Modifier.size(112.dp),
            tint = Color.Unspecified,
        )
    }
internal val walletEditScreenLambda: @Composable () -> Unit =
    { WalletEditScreen() }
