/*
 * Draws a checkbox as a plain image whose drawable is chosen from the checked and enabled flags,
 * and reports each tap as a request for the opposite state.
 */
package com.im.halochat.ui.compose.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.im.halochat.R

@Composable
fun ImageCheckBox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    @DrawableRes
    selectedIcon: Int = R.drawable.ic_check_select,
    @DrawableRes
    unselectedIcon: Int = R.drawable.ic_group_unselect,
    @DrawableRes
    disabledIcon: Int = R.drawable.ic_check_unable
) {
    // Disabled wins over checked, so enabled = false shows disabledIcon even when checked is true.
    val iconRes = if (!enabled) {
        disabledIcon
    } else if (checked) {
        selectedIcon
    } else {
        unselectedIcon
    }

    // Keeps no state of its own: a tap passes !checked, and the icon changes only when the caller
    // passes the new value back in.
    Image(
        painter = painterResource(iconRes),
        contentDescription = null,
        modifier = modifier.clickable(
            enabled = enabled,
            onClick = { onCheckedChange(!checked) }
        )
    )
}
