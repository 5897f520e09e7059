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
    val isConfirming by model.isConfirming
    val isPrefetching by model.isPrefetching

    // While prefetching, only the skeleton is drawn and the function returns early, so the status
    // mapping and transfer body are skipped until prefetch finishes.
    if (isPrefetching) {

        HaloScaffold(
            background = theme.background,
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
    HaloScaffold(
        background = theme.background,
        topBar = { topBar(theme, isConfirming, status, controller) }
    ) {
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

@Composable
private fun loadingTopBar(theme: AppThemeState, controller: NavController) {
    CustomTopBar(
        title = "",
        modifier = Modifier.background(theme.background),
        backImageId = R.drawable.ic_wallet_top_back,
        backHomePage = remember(controller) {
            {
                // Shared transfer data is cleared before leaving so the next transfer does not
                // start with this one's chain or values.
                TransferDataManager.clear()
                // Pops back to the "home" destination but keeps it on the stack (inclusive =
                // false).
                controller.popBackStack("home", false)
            }
        },
        isWalletStyle = true
    )
}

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
        ShimmerImageItem(64f, 64f)
        Spacer(modifier = Modifier.height(16.dp.scale()))
        ShimmerImageItem(
            modifier = Modifier
                .width(100.dp)
                .height(40.dp),
            shape = RoundedCornerShape(20.dp.roundedScale())
        )
        Spacer(modifier = Modifier.height(40.dp.scale()))
        ShimmerImageItem(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            shape = RoundedCornerShape(20.dp.roundedScale())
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
        backImageId = R.drawable.ic_wallet_top_back,
        backIconBackgroundColor =
            if (isConfirming) theme.background.copy(alpha = .7f) else null,
        backHomePage = remember(isConfirming, status, controller) {
            {
                onTopBarBack(controller, isConfirming, status)
            }
        },
        isWalletStyle = true
    )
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
        TransferDataManager.clear()
        controller.popBackStack("home", false)
    }
}
