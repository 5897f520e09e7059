/*
 * Shows a modal bottom sheet that lists the view model's accounts above two action buttons. When
 * the sheet first enters composition, it asks the view model to load accounts, but only if its
 * list is empty. Each entry is rendered through an item-content object that is remembered across
 * recompositions. Dismissing the sheet first animates it hidden in a coroutine, and only after
 * that coroutine ends does it call onWalletClick. AccountItem draws one card: the name with a
 * warning icon when not backed up, a summary line, a shortened address and a check mark when
 * selected.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.walletnew.common.PillButton
import com.im.halochat.utils.formatWithEllipsis
import kotlinx.coroutines.launch

/**
 * 切换账户的底部弹窗：账户列表（点击选中），下面是添加钱包、同步数据
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SwitchAccountBottom(
    vm: WalletHomeViewModel,
    onCreateMpcClick: () -> Unit,
    onSyncMpcClick: () -> Unit,
    onWalletClick: () -> Unit,
) {
    val theme = LocalTheme.current
    val scope = rememberCoroutineScope()
    // skipPartiallyExpanded = true opens the sheet fully, with no half-height resting state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Keyed on Unit, this runs once each time the sheet enters composition, not on recompositions,
    // so reopening the sheet repeats the check.
    LaunchedEffect(Unit) {
        // A non-empty list is left as is, so reopening the sheet with data already present
        // triggers no reload.
        if (vm.accountList.isEmpty()) {
            vm.getAccountListData()
        }
    }
    val items = vm.accountList
    // Keyed on the list and the view model, so the same object is reused until either of them
    // compares unequal.
    val itemContent = remember(items, vm) { SwitchAccountItem(items, vm) }
    ModalBottomSheet(
        onDismissRequest = {
            scope.launch { hideSwitchAccountSheet(sheetState) }.invokeOnCompletion { onWalletClick() }
        },
        sheetState = sheetState,
        containerColor = theme.background
    ) {
        Text(
            text = LanguageUtils.getUiString(R.string.wallet_switch_account),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = theme.fontT1,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold
        )
        // The 420dp height cap makes a long account list scroll inside the sheet while the buttons
        // below stay visible.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 420.dp)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The key lambda maps each account to its id, and LazyColumn rejects duplicate keys,
            // so account ids must be unique.
            items(
                count = items.size,
                key = SwitchAccountKey({ _, item -> item.id }, items),
                itemContent = { index -> itemContent(this, index) }
            )
        }
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            PillButton(
                text = LanguageUtils.getUiString(R.string.a_add_a_wallet),
                modifier = Modifier.fillMaxWidth(),
                onClick = onCreateMpcClick
            )
            // This button overrides the default colours with theme white and the primary font
            // colour, so it reads as secondary to the add-wallet button.
            PillButton(
                text = LanguageUtils.getUiString(R.string.a_sync_data),
                modifier = Modifier.fillMaxWidth(),
                bgColors = listOf(theme.white),
                textColor = theme.fontT1,
                onClick = onSyncMpcClick
            )
        }
    }
}

/**
 * 一个账户行：名称、余额、地址，选中时右侧打勾
 */
@Composable
fun AccountItem(
    name: String,
    isBackup: Boolean,
    accountType: String,
    accountAmount: String,
    algorandVersion: String,
    accountAddress: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val theme = LocalTheme.current
    // clickable comes after background and before padding, so the whole rounded card, padding
    // included, is the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(theme.white, RoundedCornerShape(16.dp))
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column the width left over after the check mark, so long names
        // ellipsize instead of pushing the mark off the card.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = name,
                    color = theme.fontT1,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // 未备份的账户在名称后加一个警告图标
                if (!isBackup) {
                    Image(
                        painter = painterResource(R.drawable.icon_warning),
                        contentDescription = null,
                        modifier = Modifier.padding(start = 4.dp).size(14.dp)
                    )
                }
            }
            Spacer(Modifier.height(4.dp))
            // trim removes only outer spaces. For example, type "", amount "1.2" and version ""
            // produce " 1.2 ", which shows as "1.2", while an empty middle part would leave a
            // double space.
            Text(
                text = "$accountType $accountAmount $algorandVersion".trim(),
                color = theme.fontT3,
                fontSize = 12.sp
            )
            // No second line is drawn for an empty address, so the card gets shorter instead of
            // showing a blank line.
            if (accountAddress.isNotEmpty()) {
                Text(text = accountAddress.formatWithEllipsis(), color = theme.fontT3, fontSize = 12.sp)
            }
        }
        if (isSelected) {
            Image(
                painter = painterResource(R.drawable.ic_wallet_item_select),
                contentDescription = "Selected",
                modifier = Modifier.size(24.dp)
            )
        }
    }
}
