/*
 * Renders the transfer status screen from one TransferStatusViewModel. While the view model is
 * prefetching, only a shimmer skeleton with its own back bar is drawn. After that, the status is
 * mapped to a colour, label and icon, which the top bar and transferBody display. Values are read
 * once in TransferContent and passed down as plain arguments. The top-bar back arrow and the
 * Cancel button share onTopBarBack. The skeleton's back arrow always clears TransferDataManager
 * and returns to the "home" destination, whatever the status.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.ShimmerImageItem
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.ext.roundedScale
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.walletnew.common.PillButton
import com.im.halochat.utils.formatWithThousandsSeparator

// Builds the transfer content: the loading skeleton, the top bar and the status-based body.
@Composable
internal fun TransferContent(model: TransferStatusViewModel) {
    val theme = localTheme.current
    val status by model.status
    val amountText = model.amountText.value
    val symbol = model.symbol.value
    val feeText = model.feeText.value
    val currentAddress = model.currentAddress.value
    val receiveAddress = model.receiveAddress.value
    val enChainType = model.chainType.value
    // The chain bean comes from TransferDataManager, which the transfer home screen fills before
    // navigating on, not from the view model. isNotBlank only tests the name, so a name with
    // surrounding spaces keeps them.
    val prefilledChainBean = TransferDataManager.chainBean
    // A blank or missing chain name falls back to the view model's chain type
    val trimmedChainName = prefilledChainBean
        ?.chain_name
        ?.takeIf { it.isNotBlank() }
    // The prefilled chain name wins over the view model's chain type, but the raw chain type is
    // still passed to the body as enChainType.
    val chainType = trimmedChainName ?: enChainType
    val txHash = model.txHash.value
    val fiatFeeText by model.fiatFeeText
    val unitPrice by model.mainTokenPrice
    val controller = localNavController.current
    // isConfirming goes to both the top bar and the body, so both back paths and the Cancel
    // colours see the same flag.
    val isConfirming by model.isConfirming
    val isPrefetching by model.isPrefetching

    // While prefetching, only the skeleton is drawn and the function returns early, so the status
    // mapping and transfer body are skipped until prefetch finishes.
    if (isPrefetching) {

        // The skeleton scaffold uses loadingTopBar, whose back arrow checks neither status nor
        // isConfirming.
        HaloScaffold(
            containerColor = theme.background,
            topBar = { loadingTopBar(theme, controller) }
        ) {
            loadingBody(theme)
        }
        return
    }

    // The when has no else branch, so each TransferStatus subtype needs its own branch here, and a
    // new subtype must add a colour, label and icon.
    val (statusColor, statusText, statusIconRes) = when (status) {
        is TransferStatus.Send -> Triple(
            Color(0xFFA76BFF),
            LanguageUtils.getUiString(R.string.a_wallet_send_btn),
            R.drawable.ic_wallet_status_send
        )

        is TransferStatus.Pending -> Triple(
            Color(0xFF6C4BFF),
            LanguageUtils.getUiString(R.string.a_wallet_status_pending),
            R.drawable.ic_pending
        )

        is TransferStatus.Success -> Triple(
            Color(0xFF2ECC71),
            LanguageUtils.getUiString(R.string.a_wallet_status_success),
            R.drawable.ic_wallet_status_success
        )

        is TransferStatus.Failed -> Triple(
            Color(0xFFE74C3C),
            LanguageUtils.getUiString(R.string.a_wallet_status_failed),
            R.drawable.ic_wallet_status_fail
        )
    }
    // The full scaffold's back arrow passes the current isConfirming and status to onTopBarBack,
    // the same handler the Cancel button uses.
    HaloScaffold(
        containerColor = theme.background,
        topBar = { topBar(theme, isConfirming, status, controller) }
    ) {
        // The first three arguments are positional and must stay in the order statusColor,
        // statusText, statusIconRes. The rest are passed by name.
        transferBody(
            statusColor,
            statusText,
            statusIconRes,
            theme = theme,
            amountText = amountText,
            symbol = symbol,
            enChainType = enChainType,
            status = status,
            model = model,
            chainType = chainType,
            feeText = feeText,
            fiatFeeText = fiatFeeText,
            unitPrice = unitPrice,
            currentAddress = currentAddress,
            receiveAddress = receiveAddress,
            txHash = txHash,
            controller = controller,
            isConfirming = isConfirming
        )
    }
}

/**
 * The status icon and title, the outgoing amount card, the detail card and, only in the Send
 * state, the Cancel and Confirm buttons. Cancel is dimmed and ignored while confirming.
 */
@Composable
private fun transferBody(
    statusColor: Color,
    statusText: String,
    statusIconRes: Int,
    theme: AppThemeState,
    amountText: String,
    symbol: String,
    enChainType: String,
    status: TransferStatus,
    model: TransferStatusViewModel,
    chainType: String,
    feeText: String,
    fiatFeeText: String,
    unitPrice: String,
    currentAddress: String,
    receiveAddress: String,
    txHash: String,
    controller: NavController,
    isConfirming: Boolean
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(20.dp.scale(), 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(30.dp.scale()))
        // The status label doubles as the icon's content description.
        Image(
            painter = painterResource(id = statusIconRes),
            contentDescription = statusText,
            modifier = Modifier.size(64.dp.scale())
        )
        Spacer(Modifier.height(16.dp.scale()))
        Text(
            text = statusText,
            color = statusColor,
            fontSize = 24.sp.scale(),
            fontWeight = FontWeight(700)
        )
        Spacer(Modifier.height(36.dp.scale()))
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp.roundedScale()),
            color = theme.cardBackground
        ) {
            Row(
                modifier = Modifier.padding(16.dp.scale()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only outgoing transfers are shown here, so the amount always gets a minus sign.
                Text(
                    "-${amountText.formatWithThousandsSeparator()}",
                    color = theme.fontT1,
                    fontSize = 24.sp.scale(),
                    fontWeight = FontWeight.W700
                )
                Spacer(Modifier.width(4.dp))
                // A blank symbol skips only this Text. The 4dp spacer before it is still laid out.
                if (symbol.isNotBlank()) Text(
                    symbol,
                    color = theme.fontT3,
                    fontSize = 24.sp.scale(),
                    fontWeight = FontWeight.W700,
                )
            }
        }
        Spacer(Modifier.height(16.dp.scale()))
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp.roundedScale()),
            color = theme.cardBackground
        ) {
            // Unit price, fiat fee and status reach the details as rememberUpdatedState holders:
            // each is one remembered State whose value is replaced by the latest argument on every
            // recomposition. The details receive enChainType as chainName, the resolved chainType
            // as navName and the fee text as symbol.
            TransferStatusDetails(
                chainName = enChainType,
                model = model,
                amountState = rememberUpdatedState(unitPrice),
                theme = theme,
                navName = chainType,
                symbol = feeText,
                balanceState = rememberUpdatedState(fiatFeeText),
                currentAddress = currentAddress,
                receiveAddress = receiveAddress,
                statusState = rememberUpdatedState(status),
                txHash = txHash,
                navController = controller,
            )
        }
        // The weighted spacer takes the column's leftover height, so the button row, or the spacer
        // that replaces it, sits at the bottom of the screen.
        Spacer(Modifier.weight(1f))
        // Only the Send state gets buttons. Other states put a 12dp spacer where the row would be,
        // followed by the same 12dp bottom spacer.
        if (status is TransferStatus.Send) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp.scale()),
                verticalAlignment = Alignment.Top
            ) {
                // The Cancel click still reaches onTopBarBack while confirming. The isConfirming
                // check there is what makes it do nothing. In Send it pops one screen, like the
                // back arrow.
                PillButton(
                    text = LanguageUtils.getUiString(R.string.a_cancel),
                    modifier = Modifier.weight(1f),
                    bgColors = listOf(if (isConfirming) theme.background.copy(alpha = 0.7f) else theme.cardBackground),
                    textColor = if (isConfirming) theme.fontT1.copy(alpha = 0.4f) else theme.fontT1,
                    height = 28.dp,
                    fontSize = 16.sp
                ) {
                    onTopBarBack(controller, isConfirming, status)
                }
                // isLoading follows isConfirming, so the Confirm button shows its loading state
                // for as long as the view model reports a confirmation in progress.
                PillButton(
                    text = LanguageUtils.getUiString(R.string.buttons_confirm),
                    modifier = Modifier.weight(1f),
                    bgColors = listOf(Color(0xFF8A4DFF), Color(0xFF6D2CFF)),
                    textColor = theme.white,
                    height = 28.dp,
                    fontSize = 16.sp,
                    isLoading = isConfirming
                ) {
                    model.confirm()
                }
            }
        } else {
            Spacer(Modifier.height(12.dp.scale()))
        }
        Spacer(Modifier.height(12.dp.scale()))
    }
}

/**
 * The click lambda is remembered per NavController, so recompositions reuse it unless the
 * controller changes.
 */
@Composable
private fun loadingTopBar(theme: AppThemeState, controller: NavController) {
    CustomTopBar(
        title = "",
        modifier = Modifier.background(theme.background),
        leftIconRes = R.drawable.ic_wallet_top_back,
        onLeftClick = remember(controller) {
            {
                // Shared transfer data is cleared before leaving so the next transfer does not
                // start with this one's chain or values.
                TransferDataManager.clear()
                // Pops back to the "home" destination but keeps it on the stack (inclusive =
                // false).
                controller.popBackStack("home", false)
            }
        },)
}

/**
 * The layout follows transferBody with shimmer blocks: a 64dp block for the icon after 30dp, a 100
 * by 40dp block for the title, then a full-width 40dp block for the amount card.
 */
@Composable
private fun loadingBody(theme: AppThemeState) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp.scale()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(30.dp.scale()))
        ShimmerImageItem(64.dp, 64.dp)
        Spacer(modifier = Modifier.height(16.dp.scale()))
        ShimmerImageItem(
            modifier = Modifier
                .width(100.dp)
                .height(40.dp),
            backgroundShape = RoundedCornerShape(20.dp.roundedScale())
        )
        Spacer(modifier = Modifier.height(40.dp.scale()))
        ShimmerImageItem(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            backgroundShape = RoundedCornerShape(20.dp.roundedScale())
        )
        Spacer(modifier = Modifier.height(24.dp.scale()))
        // An empty card reserves the space of the detail card while loading.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(300.dp),
            shape = RoundedCornerShape(20.dp.roundedScale()),
            color = theme.cardBackground,
            content = {}
        )
    }
}

/**
 * The click lambda is re-remembered whenever isConfirming, status or controller changes. Without
 * those keys, the handler would keep reading the values from its first composition.
 */
@Composable
private fun topBar(
    theme: AppThemeState,
    isConfirming: Boolean,
    status: TransferStatus,
    controller: NavController
) {
    CustomTopBar(
        title = "",
        modifier = Modifier.background(theme.background),
        leftIconRes = R.drawable.ic_wallet_top_back,
        onLeftClick = remember(isConfirming, status, controller) {
            {
                onTopBarBack(controller, isConfirming, status)
            }
        },)
}

// Back is ignored while confirming; a send screen pops one level, any other state clears the transfer and returns home
private fun onTopBarBack(
    controller: NavController,
    isConfirming: Boolean,
    status: TransferStatus
) {
    if (isConfirming) return
    if (status is TransferStatus.Send) {
        // From the send state back pops one screen and keeps the shared transfer data.
        controller.pop()
    } else {
        // Clearing comes before popping, as in the skeleton's back arrow, so both ways out of a
        // finished transfer leave TransferDataManager empty.
        TransferDataManager.clear()
        controller.popBackStack("home", false)
    }
}
