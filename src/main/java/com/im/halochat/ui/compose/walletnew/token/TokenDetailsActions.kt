package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean
import com.fenrovio.chat.wallet.sdk.model.TokenDetails
import com.im.halochat.extension.pushWithObject
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.ui.compose.navhost.Destinations
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Opens the receive screen with the token's details for the chosen chain.
internal fun pushTokenDetails(controller: NavController, bean: HomeTokenBean, decimal: BigDecimal, s: String) {
    // The whole token goes as one TokenDetails object under the "TokenDetails" key, and
    // toPlainString keeps the decimal free of exponent notation, so 1E+18 is passed as
    // "1000000000000000000".
    controller.pushWithObjects(
        Destinations.ReceiveScreen.route,
        mapOf(
            "TokenDetails" to TokenDetails(
                bean.token_logo,
                bean.symbol,
                bean.contract_address,
                decimal.toPlainString(),
                bean.tokenBalance,
                s,
                bean.chain_name,
                bean.chain_type,
                bean.chain_id
            )
        )
    )
}

/**
 * Navigation runs in a coroutine on the caller's scope, so it may happen after this function
 * returns, and it is dropped if the scope is cancelled first.
 */
internal fun launchTokenDetails(scope: CoroutineScope, bean: HomeTokenBean, controller: NavController) {
    // The lambda built below is the whole body of the coroutine.
    scope.launch(block = tokenDetailsLaunchBlock(bean, controller))
}

// Opens the send screen with the token.
private fun tokenDetailsLaunchBlock(
    bean: HomeTokenBean,
    controller: NavController
): suspend CoroutineScope.() -> Unit = {
    controller.pushWithObject(Destinations.SendScreen.route, "token", bean)
}

/**
 * Wraps ChainTabContent with the same bean and adds no state or layout of its own.
 */
@Composable
internal fun SingleChainContent(bean: HomeTokenBean) {
    ChainTabContent(bean = bean)
}
