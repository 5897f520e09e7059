package com.im.halochat.ui.compose.walletnew.interaction

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.scale

/**
 * Every parameter has a default, so the screen renders with no arguments. The back icon and the
 * Cancel button share onCancel, so leaving either way runs the same callback.
 */
@Composable
fun ContractInteractionScreen(
    domain: String = "swapx.org",
    networkFee: String = "0.00015 XOC ($32.25)",
    currentAddress: String = "0xEB017eBb8dbd8c735fE3A8f83Fb96d5s8fs9a3",
    interactionAddress: String = "0xEB017eBb8dbd8c735fE3A8f83Fb96d5s8fs9a3",
    data: String = "",
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit = {}
) {
    // Whether the advanced card shows the raw data
    var showData by remember { mutableStateOf(false) }

    // The buttons sit in the footer rather than inside the scrolling column, so they stay in view
    // while the cards scroll.
    HaloScaffold(
        background = Color(0xFFF7F7F7),
        topBar = {
            HaloTopBar(
                title = "",
                startIconId = R.mipmap.ic_interaction_back,
                onStartClick = onCancel
            )
        },
        footer = {
            ContractInteractionBottomButtons(
                onCancel = onCancel,
                onConfirm = onConfirm
            )
        }
    ) {
        // verticalScroll comes before padding, so the 56 dp top gap sits inside the scrolled
        // content and scrolls away with it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(top = 56.dp.scale),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ContractHeader(
                icon = R.mipmap.ic_interaction_contact_icon,
                name = "Contract Interaction",
                domain = domain
            )

            // The send and receive amounts and tokens are fixed here. Only the fee, the addresses
            // and the data come from the screen's parameters.
            ContractInformationCards(
                sendAmount = "-1.152",
                sendToken = "Wiko",
                receiveAmount = "+0.78",
                receiveToken = "USDT",
                networkFee = networkFee,
                currentAddress = currentAddress,
                interactionAddress = interactionAddress,
                data = data,
                showData = showData,
                onAdvancedClick = { showData = !showData }
            )
        }
    }
}

@Composable
private fun ContractInformationCards(
    sendAmount: String,
    sendToken: String,
    receiveAmount: String,
    receiveToken: String,
    networkFee: String,
    currentAddress: String,
    interactionAddress: String,
    data: String,
    showData: Boolean,
    onAdvancedClick: () -> Unit
) {
    // spacedBy puts 16 dp between the cards and none before the first or after the last.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp.scale),
        verticalArrangement = Arrangement.spacedBy(16.dp.scale),
        horizontalAlignment = Alignment.Start
    ) {
        TransactionAmountCard(
            sendAmount = sendAmount,
            sendToken = sendToken,
            receiveAmount = receiveAmount,
            receiveToken = receiveToken
        )
        TransactionDetailsCard(
            networkFee = networkFee,
            currentAddress = currentAddress,
            interactionAddress = interactionAddress
        )
        // showData is owned by the screen. This card only reports clicks, and the screen flips the
        // flag, which redraws the card. The flag is held with remember, so it survives
        // recomposition but not recreation of the activity.
        AdvancedCard(
            data = data,
            showData = showData,
            onClick = { onAdvancedClick() }
        )
    }
}

@Composable
private fun TransactionAmountCard(
    sendAmount: String,
    sendToken: String,
    receiveAmount: String,
    receiveToken: String
) {
    // Each card collects themeState itself, so a theme change recomposes it without the theme
    // being passed down.
    val theme by ThemeManager.themeState.collectAsState()

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(26.dp.scale),
        colors = CardDefaults.cardColors(containerColor = theme.cardBackground)
    ) {
        Column(
            modifier = Modifier.padding(16.dp.scale),
            verticalArrangement = Arrangement.spacedBy(16.dp.scale),
            horizontalAlignment = Alignment.Start
        ) {
            // Send comes first and receive second. isReceive is the only thing that tells the two
            // rows apart.
            TransactionAmountRow(
                amount = sendAmount,
                token = sendToken,
                isReceive = false
            )
            TransactionAmountRow(
                amount = receiveAmount,
                token = receiveToken,
                isReceive = true
            )
        }
    }
}

@Composable
private fun TransactionAmountRow(
    amount: String,
    token: String,
    isReceive: Boolean
) {
    val theme by ThemeManager.themeState.collectAsState()

    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = amount,
            color = theme.fontT1,
            fontSize = 24.sp.scale,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.width(4.dp.scale))
        Text(
            text = token,
            color = theme.secondaryText,
            fontSize = 24.sp.scale,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
private fun TransactionDetailsCard(
    networkFee: String,
    currentAddress: String,
    interactionAddress: String
) {
    val theme by ThemeManager.themeState.collectAsState()

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(26.dp.scale),
        colors = CardDefaults.cardColors(containerColor = theme.cardBackground)
    ) {
        Column(
            modifier = Modifier.padding(16.dp.scale),
            verticalArrangement = Arrangement.spacedBy(16.dp.scale),
            horizontalAlignment = Alignment.Start
        ) {
            NetworkFeeRow(
                networkFee = networkFee
            )
            // The dividers are thin 0.8 dp lines. They are not scaled, unlike the surrounding
            // spacing.
            HorizontalDivider(
                thickness = 0.8f.dp,
                color = Color(0xFFF2F2F2)
            )
            AddressRow(
                title = "Current Address",
                address = currentAddress
            )
            HorizontalDivider(
                thickness = 0.8f.dp,
                color = Color(0xFFF2F2F2)
            )
            AddressRow(
                title = "Interaction Address",
                address = interactionAddress
            )
        }
    }
}

@Composable
private fun NetworkFeeRow(networkFee: String) {
    val theme by ThemeManager.themeState.collectAsState()

    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp.scale)
    ) {
        Text(
            text = "[Xone Chain] Network Fee",
            color = theme.secondaryText,
            fontSize = 14.sp.scale
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets a long fee string wrap while the arrow keeps its own size at the row
            // end.
            Text(
                text = networkFee,
                modifier = Modifier.weight(1f),
                color = theme.primaryText,
                fontSize = 14.sp.scale,
                fontWeight = FontWeight.SemiBold
            )
            // rotate(0f) draws the arrow in its resource orientation.
            HaloImageView(
                source = ImageSource.DrawableRes(R.drawable.ic_add_arrow_forward),
                contentDescription = "Expand",
                modifier = Modifier.rotate(0f)
            )
        }
    }
}

@Composable
private fun AddressRow(title: String, address: String) {
    val theme by ThemeManager.themeState.collectAsState()

    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp.scale)
    ) {
        Text(
            text = title,
            color = theme.secondaryText,
            fontSize = 14.sp.scale
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) takes only the width the copy icon leaves, so a long address wraps
            // instead of pushing the icon out. A line height of 16.8 sp is 1.2 × the 14 sp font
            // size.
            Text(
                text = address,
                modifier = Modifier.weight(1f),
                color = theme.primaryText,
                fontSize = 14.sp.scale,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 16.8.sp.scale
            )
            HaloImageView(
                source = ImageSource.DrawableRes(R.drawable.icon_wallet_copy),
                contentDescription = "Copy"
            )
        }
    }
}

@Composable
fun ContractInteractionBottomButtons(
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp.scale, vertical = 40.dp.scale),
        horizontalArrangement = Arrangement.spacedBy(16.dp.scale),
        verticalAlignment = Alignment.Top
    ) {
        // Both buttons use weight(1f), so they split the row evenly. For a 360 dp row: 360 − 2×20
        // padding − 16 gap = 304, so each button gets 152 dp, before scale is applied.
        OutlinedButton(
            onClick = onCancel,
            modifier = Modifier
                .weight(1f)
                .height(48.dp.scale),
            shape = RoundedCornerShape(100.dp.scale),
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = Color.White.copy(alpha = 0.63f)
            )
        ) {

        }

        Button(
            onClick = onConfirm,
            modifier = Modifier
                .weight(1f)
                .height(48.dp.scale),
            shape = RoundedCornerShape(100.dp.scale),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF703EFF).copy(alpha = 0.9f)
            )
        ) {

        }
    }
}

@Composable
fun ContractInteractionScreenPreview() {
    // The screen is rendered with all defaults inside PreviewFunc.
    PreviewFunc {
        ContractInteractionScreen()
    }
}
