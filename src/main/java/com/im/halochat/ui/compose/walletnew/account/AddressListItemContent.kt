/*
 * Renders one row of a lazy private-key list as an AddressItem and wires its callbacks to shared
 * Compose state. expandedKeyState holds the index of the single open row, or -1 when no row is
 * open, while listState holds the list whose entries receive a decrypted privateKey. Both copying
 * and revealing decrypt keyInfo.key with the view model's password through the wallet SDK.
 */
package com.im.halochat.ui.compose.walletnew.account

import android.content.Context
import android.util.Log
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.base.copyContent
import com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletKeyPasswordViewModel
import com.im.halochat.utils.ToastUtil

class AddressListItemContent(
    private val items: List<PrivateKeyInfo>,
    private val viewModel: WalletKeyPasswordViewModel,
    private val context: Context,
    private val listState: MutableState<List<PrivateKeyInfo>>,
    private val expandedKeyState: MutableIntState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val keyInfo = items[index]
        // true for every item except the last one
        val hasNext = index < listState.value.size - 1
        // Only the row whose index matches the shared value is expanded, so opening one row closes
        // any other.
        val expanded = expandedKeyState.intValue == index
        val hasKey = keyInfo.privateKey.isNotEmpty()
        // Tapping row 2 while it is open sets -1, and tapping it while row 0 is open sets 2.
        // Revealing replaces listState with a new list in which only the entry at index carries
        // the decrypted key.
        AddressItem(
            info = keyInfo,
            onClick = {
                //收缩或者展开
                expandedKeyState.intValue =
                    if (expandedKeyState.intValue == index) -1 else index
            },
            onCopyClick = {
                Log.e(
                    "ViewPrivateKeyScreen",
                    "onCopyClick"
                )
                copyContent(
                    HaloWalletSdk.instance.decrypt(
                        viewModel.password,
                        keyInfo.key
                    ), context
                )
                ToastUtil.show("Copied")
            },
            showLayout = expanded,
            displayKey = hasKey,
            showDivider = hasNext,
            securityCardClick = {
                //解密
                val decrypt = HaloWalletSdk.instance.decrypt(
                    viewModel.password,
                    keyInfo.key
                )
                listState.value = listState.value.mapIndexed { i, item ->
                    if (i == index) item.copy(privateKey = decrypt) else item
                }
            }
        )
    }
}
