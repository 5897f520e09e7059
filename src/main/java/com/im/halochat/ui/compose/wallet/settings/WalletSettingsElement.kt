/*
 * Draws the wallet settings rows and the backup picker sheet in Compose. WalletSettingsItem and
 * WalletSettingsSwitchItem share one layout: an icon and title on the left, and on the right
 * either optional detail content with an arrow, or a CustomSwitch. BackupBottom owns the sheet
 * state of a BottomDialog, shows each BackBean through BackupItem, and passes taps up through
 * onClick. Closing the sheet first animates it hidden and only then calls onDismissRequest. Icon
 * and font sizes in the settings rows go through scale(), while spacing and padding use plain dp.
 */
package com.im.halochat.ui.compose.wallet.settings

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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.BottomDialog
import com.im.halochat.ui.compose.common.CustomSwitch
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.BottomTopBar
import kotlinx.coroutines.launch

/**
 * A navigation-style row that calls onClick when tapped anywhere. With no arguments it shows a
 * "Contacts" row with the contacts icon.
 */
@Composable
fun WalletSettingsItem(
    modifier: Modifier = Modifier,
    @DrawableRes titleIcon: Int = R.drawable.icon_contacts,
    title: String = "Contacts",
    details: @Composable (() -> Unit)? = null,
    onClick: () -> Unit = {},
) {
    // clickable comes before padding, so the touch area also covers the 12 dp horizontal and 14 dp
    // vertical padding, not just the icon and text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .clickable {
                onClick()
            }
            .padding(
                horizontal = 12.dp,
                vertical = 14.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(titleIcon),
                contentDescription = "",
                modifier = Modifier.size(26.dp.scale())
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = title, style = TextStyle(
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight(500),
                    color = localTheme.current.fontT1,
                    textAlign = TextAlign.Center
                )
            )
        }
        // The caller's details content is drawn before the trailing arrow. When details is null,
        // only the arrow shows.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            details?.invoke()
            Image(
                painter = painterResource(R.drawable.icon_setting_action),
                contentDescription = "",
                modifier = Modifier.size(20.dp.scale())
            )
        }
    }
}

@Composable
fun WalletSettingsSwitchItem(
    modifier: Modifier = Modifier,
    @DrawableRes titleIcon: Int = R.drawable.icon_contacts,
    title: String = "Contacts",
    isChecked: Boolean = false,
    onClick: () -> Unit = {},
) {
    // Unlike WalletSettingsItem, this row has no clickable, so only the switch reacts to touch.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(
                horizontal = 12.dp,
                vertical = 14.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(titleIcon),
                contentDescription = "",
                modifier = Modifier.size(26.dp.scale())
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = title, style = TextStyle(
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight(500),
                    color = localTheme.current.fontT1,
                    textAlign = TextAlign.Center
                )
            )
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // onCheckedChange drops the new value it receives. The caller decides the next
            // isChecked from the onClick call alone and passes it back in.
            CustomSwitch(
                isChecked,
                onCheckedChange = {
                    onClick()
                },
                modifier = Modifier.size(34.dp.scale(), 20.dp.scale())
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackupBottom(
    modifier: Modifier = Modifier,
    list: List<BackBean> = emptyList(),
    onClick: (BackBean) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // skipPartiallyExpanded = true makes the sheet open straight to full height, so hide() goes
    // directly from expanded to hidden.
    val deleteSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    // hide() suspends until the hide animation ends. invokeOnCompletion then checks isVisible, so
    // onDismissRequest runs only if the sheet really ended up hidden. If the hide is cancelled
    // while the sheet is still showing, the caller is not told. The same callback is given to
    // BottomDialog for its own dismiss requests.
    val onDismiss: () -> Unit = {
        scope.launch {
            deleteSheetState.hide()
        }.invokeOnCompletion {
            if (!deleteSheetState.isVisible) {
                onDismissRequest()
            }
        }
    }
    BottomDialog(
        sheetState = deleteSheetState,
        onDismissRequest = onDismiss
    ) {
        // The caller's modifier is applied first, then full width, 14 dp horizontal padding and a
        // fixed 559 dp height. The list scrolls inside whatever height is left. Because BackupItem
        // adds its own 14 dp horizontal padding, each card sits 28 dp in from the sheet edge.
        Column(
            modifier = modifier
                .then(Modifier.fillMaxWidth())
                .padding(
                    horizontal = 14.dp
                )
                .height(559.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(24.dp))
            val backupTitle = LanguageUtils.getUiString(R.string.a_wallet_backup)
            BottomTopBar(
                onBack = {

                },
                title = backupTitle,
                subTitle = "",
                actionIco = R.drawable.ic_back,
                onAction = {
                }
            )
            Spacer(modifier = Modifier.height(16.dp))
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Each item's key is its hashCode(), so the list needs items whose hash codes
                // differ from one another for LazyColumn to keep them apart. The index is not
                // used.
                itemsIndexed(list, key = { _, item ->
                    item.hashCode()
                }) { index, item ->
                    BackupItem(
                        backBean = item,
                        onClick = {
                            onClick(item)
                        }
                    )
                }
            }
        }
    }
}


@Composable
fun BackupItem(
    modifier: Modifier = Modifier,
    backBean: BackBean,
    onClick: () -> Unit,
) {
    // The order of modifiers matters. The outer 14 dp padding comes first and acts as a margin,
    // then the height is fixed at 64 dp. Clipping to the 10.crdp rounded shape happens before
    // clickable and background, so the ripple and the white fill both follow the rounded corners.
    // The last 12 dp padding leaves 40 dp of height for the content (64 − 2×12).
    Row(
        modifier = modifier
            .then(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp)
                    .height(64.dp)
                    .clip(RoundedCornerShape(10.crdp()))
                    .clickable {
                        onClick()
                    }
                    .background(localTheme.current.white)
                    .padding(12.dp)
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,

                ) {
                // The name is capped at 178 dp, kept to one line and cut with an ellipsis, so the
                // "no backup" badge next to it stays in the row.
                Text(
                    text = backBean.name,
                    modifier = Modifier.widthIn(max = 178.dp),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        color = localTheme.current.fontT1,
                    ),
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // The badge appears only when backState is false. Its 4 dp spacer appears with it,
                // so a backed-up wallet shows just its name. The badge's background is fontRed at
                // 10% alpha behind fontRed text.
                if (!backBean.backState) {
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = LanguageUtils.getUiString(R.string.tips_noBackup),
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(color = localTheme.current.fontRed.copy(0.1f))
                            .padding(horizontal = 4.dp),
                        style = TextStyle(
                            fontSize = 11.sp,
                            fontWeight = FontWeight(500),
                            color = localTheme.current.fontRed,
                            textAlign = TextAlign.Center,
                        )
                    )
                }

            }
            // The amount is shown exactly as stored, with a literal "$" in front. No number
            // formatting is done here.
            Text(
                text = "$"+backBean.amount, style = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight(500),
                    color = localTheme.current.fontT5,
                )
            )
        }

        // This trailing arrow uses a fixed 20 dp size without scale(), unlike the arrow in the
        // settings rows.
        Image(
            painter = painterResource(R.drawable.icon_group_list_next),
            contentDescription = "",
            modifier = Modifier.size(20.dp)
        )
    }
}
