/*
 * Draws the wallet home's sticky header: a themed strip holding two tabs that drive a shared
 * PagerState, plus an add icon that opens the manage-crypto destination. The class captures the
 * nav controller, pager state and a coroutine scope when it is built, and each call to invoke lays
 * out the header inside the given lazy item scope. The tab highlight is read from
 * pagerState.currentPage on each recomposition, so it follows the pager whether the page changes
 * by swipe or by tab click.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.user.profile.TableItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The pager state and scope must be the ones owned by the pager this header controls, or tab
 * clicks would scroll a different pager.
 */
internal class WalletHomeContentStickyHeader(
    private val navController: NavController,
    private val pagerState: PagerState,
    private val scope: CoroutineScope
) {

    @Composable
    operator fun invoke(siderHeader: LazyItemScope, index: Int) {
        with(siderHeader) {
            // Modifier order matters here: the bottom padding comes before height and background,
            // so the 5dp gap stays unpainted below a 37dp coloured band (42dp in total), and the
            // 16dp horizontal inset applies only to the content.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 5.dp)
                    .height(37.dp)
                    .background(localTheme.current.fontT2)
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // SpaceBetween pushes the tab group to the start and the add icon to the far end
                // of the band.
                Row(
                    modifier = Modifier
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Tabs switching the pager between the token and NFT pages
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(20.cdp(), Alignment.Start)
                    ) {
                        // Page 0 is the token page; animateScrollToPage is a suspend function, so
                        // the click launches it in the captured scope.
                        TableItem(
                            text = LanguageUtils.getUiString(R.string.token),
                            select = pagerState.currentPage == 0,
                            onClick = { scope.launch { pagerState.animateScrollToPage(0) } }
                        )
                        // Page 1 is the NFT page, selected when the pager's current page equals 1.
                        TableItem(
                            text = LanguageUtils.getUiString(R.string.nft),
                            select = pagerState.currentPage == 1,
                            onClick = { scope.launch { pagerState.animateScrollToPage(1) } }
                        )
                    }
                    // The clip comes before clickable, so the click indication is drawn inside the
                    // circle.
                    Image(
                        painter = painterResource(R.drawable.icon_wallet_add),
                        contentDescription = "",
                        modifier = Modifier
                            .size(18.cdp())
                            .clip(CircleShape)
                            .clickable {
                                // Navigates by the ManageCryptoScreen route through the push
                                // extension on the captured NavController.
                                navController.push(Destinations.ManageCryptoScreen.route)
                            }
                    )
                }
            }
        }
    }
}
