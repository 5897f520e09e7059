/*
 * Shows a wallet's addresses in a rounded white card that starts collapsed to the first address
 * and expands to the full list. A remembered open flag drives the derived visible list, the first
 * row's toggle flips that flag, and animateContentSize animates the resulting height change.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.user.profile.SettingsItemSpa

@Composable
fun WalletAddressItem(modifier: Modifier = Modifier, addressList: List<WalletAddressData> = listOf()) {
    val theme = LocalTheme.current
    // Survives recomposition and starts false, so the card first appears collapsed.
    val ifOpen = remember { mutableStateOf(false) }
    // Collapsed: only the first address is shown until the list is expanded.
    val addressListShow = remember(ifOpen.value, addressList) {
        // Recomputed when ifOpen flips or the list changes; with one address both branches give the same list.
        mutableStateOf(if (ifOpen.value) addressList else addressList.take(1))
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize()
            .clip(shape = RoundedCornerShape(crdp(10)))
            .clickable { }
            .background(theme.white)
            .padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        addressListShow.value.forEachIndexed { index, addressData ->
            val isFirst = index == 0
            // Only row 0 gets the toggle, and only with two or more addresses: with three, row 0
            // is expandable and rows 1 and 2 are not; with one, no row is.
            val showOpen = addressList.size > 1 && index == 0
            AddressItem(showIcon = isFirst, expandable = showOpen, expanded = ifOpen.value, onToggle = {
                ifOpen.value = !ifOpen.value
            }, data = addressData)
            // Dividers go between shown rows only, so three shown rows get dividers after indexes
            // 0 and 1.
            if (index != addressListShow.value.size - 1) SettingsItemSpa()
        }

    }
}
