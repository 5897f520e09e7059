package com.im.halochat.ui.compose.walletnew.interaction

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.scale

/**
 * Signature confirmation page: the caller's domain, the network name and the signing address in
 * cards, plus sign and cancel actions. Every parameter has a default, so the preview can call it
 * with no arguments.
 */
@Composable
fun SignatureConfirmationScreen(
    network: String = "Evm",//当前网络的chainName
    currentAddress: String = "0xEB017eBb8dbd8c735fE3A8f83Fb96d5s8fs9a3",
    domain: String = "swapx.org",
    onCancel: () -> Unit = {  },
    onConfirm : () -> Unit = {  },
    onAdvancedClick : () -> Unit = { }
) {
    // Held across recompositions but not a MutableState, so nothing here can change it; with data
    // non-empty, AdvancedCard gets exactly this value.
    val showData = remember { false }
    // Sample sign-in message shown in the advanced section
    val data = "claim.monad.xyz wants you to sign in with your\nEthereum account:\n0x000000000000000000000000000000000000\n0000\nBy signing, you are proving you own this wallet\nand logging in. This does not initiate a\ntransaction or cost any fees.\nURI: https://claim.monad.xyz\nVersion: 1\nChain ID:999\nNonce:\n6837c9d5945cf2d74d2afc04a5d7ce115891e372\ne697da88bbb7c1a6d8c1b2da\nIssued At: 2025-11-27T06:17:53.744Z\nResources:"
    
    // Both the top-bar back button and the bottom Cancel route to onCancel, so leaving either way
    // is treated the same as declining.
    HaloScaffold(
        topBar = {
            HaloTopBar(
                title = "",
                leftButtonOnClick = { onCancel() },
                leftButtonIcon = R.mipmap.ic_interaction_back
            )
        },
        bottomBar = {
            InteractionBottomButtons(
                onCancel = onCancel,
                onConfirm = onConfirm
            )
        },
        backgroundColor = Color(0xFFF7F7F7)
    ) {
        // Scrolls vertically so a long advanced message cannot push the cards or header off a
        // small screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(
                    top = 56.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 标题区域
            ContractHeader(
                icon = R.mipmap.ic_interaction_signature_icon,
                name = "Signature",
                domain = domain
            )
            
            // 信息卡片区域
            InformationCards(
                data = data,
                showData = showData,
                network = network,
                currentAddress = currentAddress,
                onAdvancedClick = onAdvancedClick
            )
        }
    }
}

@Composable
private fun SignatureHeader(domain: String) {
    val themeColors = ThemeManager.themeState.collectAsState().value
    
    Column(
        modifier = Modifier.padding(bottom = 40.dp.scale),
        verticalArrangement = Arrangement.spacedBy(16.dp.scale),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 合约图标
        Image(
            painter = painterResource(R.mipmap.ic_interaction_signature_icon),
            contentDescription = null,
            modifier = Modifier.size(64.dp.scale)
        )
        
        // 标题和域名
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp.scale),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Signature",
                color = themeColors.primaryText,
                fontSize = 24.sp.scale,
                fontWeight = FontWeight.Bold
            )
            
            Text(
                text = domain,
                color = themeColors.secondaryText,
                fontSize = 14.sp.scale
            )
        }
    }
}

/**
 * Shows the cards top to bottom: network, address, advanced. showData is combined with
 * data.isNotEmpty() below, so AdvancedCard is never asked to show an empty payload.
 */
@Composable
private fun InformationCards(
    data: String,
    showData: Boolean,
    network: String,
    currentAddress: String,
    onAdvancedClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp.scale),
        verticalArrangement = Arrangement.spacedBy(16.dp.scale),
        horizontalAlignment = Alignment.Start
    ) {
        // Network 卡片
        NetworkCard(network = network)
        
        // 当前地址卡片
        AddressCard(
            address = currentAddress
        )
        // Advanced 区域
        AdvancedCard(data = data, showData = showData && data.isNotEmpty(),onClick = onAdvancedClick)
    }
}

@Composable
private fun NetworkCard(network : String) {
    // collectAsState recomposes this card when the theme changes, so its colors follow theme
    // switches.
    val themeColors = ThemeManager.themeState.collectAsState().value
    
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(26.dp.scale),
        colors = CardDefaults.cardColors(
            containerColor = themeColors.cardBackground
        )
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp.scale),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Network",
                modifier = Modifier.padding(bottom = 8.dp.scale),
                color = themeColors.secondaryText,
                fontSize = 14.sp.scale
            )
            
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp.scale),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Color.Unspecified keeps the drawable's own colors; Icon's default tint would
                // repaint it in the content color. The drawable is the same whatever network
                // string is passed.
                Icon(
                    painter = painterResource(R.drawable.icon_ethrerum),
                    contentDescription = "ETH",
                    modifier = Modifier.size(18.dp.scale),
                    tint = Color.Unspecified
                )
                
                Text(
                    text = network,
                    color = themeColors.primaryText,
                    fontSize = 14.sp.scale,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

@Composable
private fun AddressCard(address: String) {
    val themeColors = ThemeManager.themeState.collectAsState().value
    
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(26.dp.scale),
        colors = CardDefaults.cardColors(
            containerColor = themeColors.cardBackground
        )
    ) {
        Column(
            modifier = Modifier.padding(16.dp.scale),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Current Address",
                modifier = Modifier.padding(bottom = 8.dp.scale),
                color = themeColors.secondaryText,
                fontSize = 14.sp.scale
            )
            
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets a long address take the remaining width and wrap, keeping the
                // 24dp icon fixed at the right edge.
                Text(
                    text = address,
                    modifier = Modifier.weight(1f),
                    color = themeColors.primaryText,
                    fontSize = 14.sp.scale,
                    fontWeight = FontWeight.SemiBold
                )
                
                Icon(
                    painter = painterResource(R.drawable.icon_wallet_copy),
                    contentDescription = "Copy",
                    modifier = Modifier.size(24.dp.scale),
                    tint = themeColors.primaryText
                )
            }
        }
    }
}

/**
 * Two equal-width buttons: each has weight(1f), so they share what is left after padding and the
 * gap. With a 360dp row at scale 1, that is (360 - 2*20 - 16) / 2 = 152dp each.
 */
@Composable
fun BottomButtons(
    onCancel : () -> Unit,
    onConfirm : () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 20.dp.scale,
                vertical = 40.dp.scale
            ),
        horizontalArrangement = Arrangement.spacedBy(16.dp.scale),
        verticalAlignment = Alignment.Top
    ) {
        // Cancel 按钮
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
            Text(
                text = "Cancel",
                color = Color.White,
                fontSize = 18.sp.scale,
                fontWeight = FontWeight.Medium
            )
        }
        
        // Sign 按钮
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
            Text(
                text = "Sign",
                color = Color.White,
                fontSize = 18.sp.scale,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

@Preview
@Composable
fun SignatureConfirmationScreenPreview() {
    PreviewFunc {
        SignatureConfirmationScreen()
    }
}
