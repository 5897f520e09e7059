/*
 * Supplies composable slots for the token screen: a history body driven by screen state and two
 * icons tinted by the theme. The history slot reads the token stored under the navigation
 * controller's TokenDetails entry and pushes it into the view model on every composition. It then
 * picks loading, history or empty content from the CommonScreenState it receives, and any other
 * state draws nothing.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavController
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.R
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.getObject
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.walletnew.token.viewmodel.TokenHistoryViewModel

internal object TokenScreenSlots {
    // Token history content, driven by the screen state
    internal val tokenHistoryStateContent: @Composable (TokenHistoryViewModel, CommonScreenState) -> Unit =
        { viewModel: TokenHistoryViewModel, state: CommonScreenState ->
            val navController: NavController = LocalNavController.current
            val tokenSource = navController.getObject("TokenDetails") as TokenListBean?
            tokenSource?.let { viewModel.setToken(it) }
            when (state) {
                // With no token in the navigation entry, nothing is drawn. LoadData is sent on
                // entering Loading with a token, not on each recomposition.
                CommonScreenState.Loading -> {
                    tokenSource?.let {
                        LaunchedEffect(it) { viewModel.sendAction(CommonScreenAction.LoadData) }
                        // During Loading, the first load shows only the placeholder for the token.
                        // Later loads, where isFirstLoad is false, render the history content
                        // built from the navigation token instead.
                        if (viewModel.isFirstLoad.value) {
                            TokenLoadingContent(it)
                        } else {
                            TokenHistoryContent(viewModel, it)
                        }
                    }
                }

                CommonScreenState.LoadEnd -> {
                    // LoadEnd reads the token back from the view model instead of the navigation
                    // entry. If the view model returns null, nothing is drawn.
                    viewModel.getToken()?.let { TokenHistoryContent(viewModel, it) }
                }

                CommonScreenState.Empty -> {
                    TokenEmptyContent()
                }

                else -> {}
            }
        }

    /**
     * Both icons read their tint from the current theme's fontT1 color when composed, so they
     * follow theme changes.
     */
    internal val qrcodeIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(
                id = R.drawable.ic_wallet_home_qrcode
            ),
            contentDescription = "",
            modifier = Modifier.size(20.cdp()),
            colorFilter = ColorFilter.tint(LocalTheme.current.fontT1)
        )
    }

    internal val sendIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(
                id = R.drawable.ic_wallet_home_send
            ),
            contentDescription = "",
            modifier = Modifier.size(20.cdp()),
            colorFilter = ColorFilter.tint(LocalTheme.current.fontT1)
        )
    }
}
