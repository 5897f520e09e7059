package com.im.halochat.ui.compose.walletnew

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.compositionLocal.LocalTheme

/**
 * 钱包首页的账户卡片：账户名（点击切换账户）、复制地址、总资产（可隐藏），下面是发送/接收/扫码/历史四个入口
 */
@Composable
fun NewAccountPlan(
    title: String,
    hideAmount: Boolean,
    vm: WalletHomeViewModel,
    onSwitchAccountClick: () -> Unit,
    onReceiveClick: () -> Unit,
    onTransferClick: () -> Unit,
    onHistoryClick: () -> Unit,
    onScanClick: () -> Unit,
    onCopyClick: () -> Unit,
) {
    val theme = LocalTheme.current
    val countAmount by vm.countAmount.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(theme.white, RoundedCornerShape(26.dp))
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Row(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .clickable { onSwitchAccountClick() },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    color = theme.fontT1,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Image(
                    painter = painterResource(R.drawable.ic_arrow_down),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }
            Spacer(Modifier.width(8.dp))
            Image(
                painter = painterResource(R.drawable.ic_wallet_copy),
                contentDescription = "copy",
                modifier = Modifier
                    .size(20.dp)
                    .clickable { onCopyClick() }
            )
        }
        Spacer(Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = if (hideAmount) "****" else countAmount,
                color = theme.fontT1,
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.width(8.dp))
            Image(
                painter = painterResource(if (hideAmount) R.drawable.icon_hide_eyes else R.drawable.icon_wallet_hide),
                contentDescription = "hide",
                modifier = Modifier
                    .size(20.dp)
                    .clickable { vm.toggleHideAmount() }
            )
        }
        Spacer(Modifier.height(20.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            AccountPlanAction(R.drawable.ic_wallet_home_send, LanguageUtils.getUiString(R.string.a_wallet_send), onTransferClick)
            AccountPlanAction(R.drawable.ic_wallet_home_qrcode, LanguageUtils.getUiString(R.string.a_wallet_receive), onReceiveClick)
            AccountPlanAction(R.drawable.ic_wallet_home_scan, LanguageUtils.getUiString(R.string.a_scan), onScanClick)
            AccountPlanAction(R.drawable.ic_wallet_home_history, LanguageUtils.getUiString(R.string.a_wallet_history_btn), onHistoryClick)
        }
    }
}

@Composable
private fun AccountPlanAction(@DrawableRes icon: Int, label: String, onClick: () -> Unit) {
    val theme = LocalTheme.current
    Column(
        modifier = Modifier.clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painterResource(icon), contentDescription = label, modifier = Modifier.size(48.dp))
        Spacer(Modifier.height(6.dp))
        Text(text = label, color = theme.fontT1, fontSize = 12.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * 首页代币列表的一行，和 WalletHomeItemContent 画法相同
 */
@Composable
fun LazyItemScope.TokenListItem(
    items: List<HomeTokenBean>,
    navController: NavController,
    vm: WalletHomeViewModel,
    theme: AppThemeState,
    tokenState: State<TokenListUiState>,
    hideAmount: State<Boolean>,
    index: Int,
) {
    val themeState = rememberUpdatedState(theme)
    WalletHomeItemContent(items, navController, vm, themeState, tokenState, hideAmount).invoke(this, index)
}
