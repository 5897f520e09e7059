/*
 * Builds the wallet currency picker: a list of currencies in a rounded card, with a check mark on
 * the chosen one. WalletCurrencyScreen passes a Hilt view model to StateEffectScaffold, which
 * draws WalletCurrencyScreenSlots.currencyStateContent; the loading, empty and loaded bodies are
 * separate composables below. The loaded list reads the view model's currencyList and
 * selectedIndex state holders, and a row tap calls selectCurrency with that row's index. Each
 * row's badge takes its colour from a fixed palette by list position.
 */
package com.im.halochat.ui.compose.wallet.settings.currency

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.fenrovio.chat.wallet.sdk.model.CurrencyBean
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.EmptyState
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.wallet.settings.currency.viewmodel.WalletCurrencyViewModel

/**
 * Entry composable; the view model defaults to hiltViewModel(), so a caller may pass its own
 * instance instead. Only ShowToast is matched in the side-effect handler, and every other effect
 * falls to the empty else branch.
 */
@Composable
fun WalletCurrencyScreen(viewModel: WalletCurrencyViewModel = hiltViewModel()) {
    StateEffectScaffold(
        viewModel = viewModel,
        sideEffect = { _, effect ->
            when (effect) {
                is CommonScreenEffect.ShowToast -> {

                }
                else -> {}
            }
        },
        content = WalletCurrencyScreenSlots.currencyStateContent
    )
}

/**
 * Loading body: the same top bar as the loaded screen, with the loadingShimmerList slot as
 * content. The navigation controller comes from a composition local, so this must run under a
 * provider of localNavController.
 */
@Composable
internal fun LoadingCurrencyContent() {
    val navController = localNavController.current
    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            CustomTopBar(
                title = LanguageUtils.getUiString(R.string.a_wallet_currency),
                modifier = Modifier
                    .background(localTheme.current.background),
                leftIconRes = R.drawable.ic_wallet_top_back,
                onLeftClick = {
                    pop(navController)
                },
                onRightClick = {}
            )
        },
        containerColor = localTheme.current.background,
        content = WalletCurrencyScreenSlots.loadingShimmerList
    )
}
/**
 * Used by WalletCurrencyContent in place of the list when currencyList holds no items.
 */
@Composable
internal fun EmptyCurrencyContent() { EmptyState("No currencies available") }

/**
 * Loaded body; the back arrow pops the navigation stack, and the right click handler does nothing.
 */
@Composable
internal fun WalletCurrencyContent(model: WalletCurrencyViewModel) {
    // Both values are state holders, not snapshots; their .value and .intValue are read inside the
    // content lambdas, so a change made by selectCurrency recomposes the list and moves the check
    // mark.
    val list = model.currencyList
    val position = model.selectedIndex
    val navController = localNavController.current
    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            CustomTopBar(
                title = LanguageUtils.getUiString(R.string.a_wallet_currency),
                modifier = Modifier
                    .background(localTheme.current.background),
                leftIconRes = R.drawable.ic_wallet_top_back,
                onLeftClick = {
                    pop(navController)
                },
                onRightClick = {}
            )
        },
        containerColor = localTheme.current.background,
        content = {
            if (list.value.isEmpty()) {
                // An empty list swaps the whole card for the empty-state message.
                EmptyCurrencyContent()
            } else {
                Spacer(modifier = Modifier.height(12.cdp()))
                // clip comes before background, so the white fill follows the rounded shape and
                // the rows look like one card.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp)
                        .clip(RoundedCornerShape(10.crdp()))
                        .background(localTheme.current.white)
                ) {
                    // Keys come from each bean's hashCode; Compose needs lazy keys to be distinct,
                    // so the list must not hold two beans with equal hashes. A row is checked when
                    // its index equals selectedIndex: with selectedIndex 2, only the third row
                    // shows the icon. A divider follows every row but the last, so three items get
                    // dividers after indexes 0 and 1.
                    itemsIndexed(
                        list.value,
                        key = { index, item -> item.hashCode() }, // 对于高性能应用，确保 key 唯一且稳定
                        itemContent = {  index, item ->
                            CurrencyItem(
                                currencyBean = item,
                                checkState = index == position.intValue,
                                index = index,
                                onClick = {
                                    model.selectCurrency(index = index)
                                }
                            )
                            if(index != list.value.size-1){
                                CurrencySpc()
                            }
                        }
                    )
                }
            }
        }
    )
}

/**
 * One-pixel-high divider in the theme's fontT2 colour, inset 54dp from the start so it begins to
 * the right of the badge column rather than at the card edge.
 */
@Composable
fun CurrencySpc(
    modifier: Modifier = Modifier
) {
    val color = localTheme.current.fontT2
    Spacer(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 54.dp)
            .height(1.dp)
            .background(color)
    )
}

/**
 * One currency row: coloured sign badge and name on the left, check icon on the right when
 * checkState is true. index only picks the badge colour and defaults to 0.
 */
@Composable
fun CurrencyItem(
    modifier: Modifier = Modifier,
    currencyBean: CurrencyBean,
    checkState: Boolean,
    index: Int = 0,
    onClick: () -> Unit
) {
    val colors = listOf(
        Color(0xFFFF3B3B),
        Color(0xFFFFD600),
        Color(0xFF4B93FF),
        Color(0xFF6B46C1),
        Color(0xFF10B981),
        Color(0xFFF59E0B),
        Color(0xFFEF4444),
        Color(0xFF8B5CF6)
    )
    // The palette has eight entries and the index wraps: index 9 gives 9 % 8 = 1, the second
    // colour, the same as index 1.
    val iconRes = colors[index % colors.size]

    // clickable sits before padding, so taps anywhere in the padded row, not just on its text,
    // call onClick.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = modifier
            .fillMaxSize()
            .background(localTheme.current.white)
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 20.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(24.cdp())
                    .clip(CircleShape) // 设置圆形
                    .background(iconRes), // 设置背景颜色
                contentAlignment = Alignment.Center
            ) {
                // The currency sign is drawn in the theme's white, centred inside the 24-unit
                // coloured circle.
                Text(
                    text = currencyBean.sign,
                    style = TextStyle(
                        color = localTheme.current.white,
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        letterSpacing = 0.3.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 23.8.sp
                    )
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = currencyBean.name,
                style = TextStyle(
                    color = localTheme.current.fontT1,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(600),
                    letterSpacing = 0.3.sp,
                    lineHeight = 14.sp
                )
            )
        }

        // Unchecked rows get an empty Box with no size, so only the selected row shows anything at
        // the end.
        if (checkState) {
            // contentDescription is an empty string, not null, so accessibility services get no
            // label for the check icon.
            Image(
                painter = painterResource(R.drawable.icon_checked),
                contentDescription = "",
                modifier = Modifier
                    .size(16.cdp())
                    .clip(CircleShape)
            )
        } else {
            Box(contentAlignment = Alignment.TopStart) {

            }
        }

    }

}
