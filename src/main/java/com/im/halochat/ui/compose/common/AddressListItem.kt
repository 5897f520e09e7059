/*
 * Draws the address at index in items as a row that passes that address to onCurrentAddressChange
 * when clicked, then adds a divider unless the row is the last one.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.im.halochat.ui.compose.user.profile.SettingsItemSpa

@Composable
internal fun LazyItemScope.AddressListItem(
    index: Int,
    items: List<Address>,
    onCurrentAddressChange: (Address) -> Unit,
    addressList: List<Address>
) {
    val item = items[index]
    SwitchAddressItem(
        icon = item.icon,
        currencyName = item.name,
        addressType = item.addressType,
        onClick = {
            onCurrentAddressChange.invoke(item)
        }
    )
    // The last-row check uses the size of addressList, not items: with three addresses, rows 0 and
    // 1 get a divider and row 2 gets none.
    if (index != addressList.size - 1) {
        SettingsItemSpa()
    }
}
