/*
 * Draws one wallet account as a fixed-height rounded card: a left column with the name, an
 * optional warning badge and the balance, and a right row with two icons. Three local boolean
 * flags drive the overlays. Tapping the first icon opens a dropdown, and each menu item closes it
 * before raising either the rename flag or the delete flag. While a flag is true, the matching
 * overlay is composed after the row, and its dismiss or cancel callback lowers the flag again. The
 * edited name is kept in its own remembered field state, apart from accountData.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp

// Account row with its name, balance, backup badge and the more, rename and delete menus.
@Composable
fun EditAccountItem(
    modifier: Modifier = Modifier,
    accountData: AccountData,
    onClick: () -> Unit,
) {
    // The whole card is clickable and forwards to onClick. Clipping before background keeps the
    // white fill inside the rounded corners, and padding comes last so the touch area spans the
    // full width, not just the inset content.
    val wrapperModifier = Modifier
        .fillMaxWidth()
        .height(cdp(64))  // 固定功能宽高为屏幕宽度和指定高度
        .clip(RoundedCornerShape(crdp(10)))
        .background(LocalTheme.current.white)
        .clickable { onClick.invoke() }
        .padding(horizontal = 12.dp)

    // These flags are remembered, so they survive recomposition but reset when this item leaves
    // the composition.
    var menuOpen by remember {
        mutableStateOf(false)
    }
    var renameOpen by remember {
        mutableStateOf(false)
    }
    var deleteOpen by remember {
        mutableStateOf(false)
    }
    // The caret is placed after the last character: a 7-character name gives TextRange(7), a
    // collapsed selection at the end. remember has no key, so this is computed only on first
    // composition.
    var accountName by remember {
        mutableStateOf(
            TextFieldValue(accountData.name, selection = TextRange(accountData.name.length))
        )
    }
    // SpaceBetween pushes the text column to the start and the icon row to the end.
    Row(
        modifier = wrapperModifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The name is capped at 178.dp and one line, so a long name ends in an ellipsis
                // instead of pushing the badge or icons aside.
                Text(
                    text = accountData.name,
                    modifier = Modifier.widthIn(max = 178.dp),
                    style = TextStyle(
                        color = LocalTheme.current.fontT1,
                        fontSize = csp(14),
                        fontWeight = FontWeight(600)
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.width(4.dp))
                // The badge appears only when the account is not backed up. Its fill is the red
                // font color at 10% alpha, behind fully red text.
                if (!accountData.isBackup) {
                    Text(
                        text = "No Backup",
                        modifier = Modifier
                            .clip(RoundedCornerShape(crdp(4)))
                            .background(LocalTheme.current.fontRed.copy(alpha = 0.1f))
                            .padding(horizontal = 4.dp),
                        style = TextStyle(
                            color = LocalTheme.current.fontRed,
                            fontSize = csp(11),
                            fontWeight = FontWeight(500),
                            textAlign = TextAlign.Center
                        ),
                    )
                }
            }
            Spacer(modifier = Modifier.height(2.5.dp))
            // Symbol and amount are joined with no separator, so "$" and "12.5" render as "$12.5".
            Text(
                text = "${accountData.symbol}${accountData.amount}",
                style = TextStyle(
                    color = LocalTheme.current.fontT5,
                    fontSize = csp(12),
                    fontWeight = FontWeight(500),
                ),
            )
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The Box wraps the icon together with the DropdownMenu so the menu anchors to the
            // icon's position.
            Box(
                contentAlignment = Alignment.TopStart,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.icon_wallet_more),
                    contentDescription = "",
                    modifier = Modifier
                        .size(cdp(20))
                        .clip(RoundedCornerShape(3.dp))
                        .clickable {
                            menuOpen = true
                        }
                )
                // Visibility follows menuOpen, and tapping outside the menu triggers
                // onDismissRequest, which clears it.
                DropdownMenu(
                    modifier = Modifier.clip(RoundedCornerShape(crdp(10))),
                    expanded = menuOpen,
                    onDismissRequest = { menuOpen = false },
                ) {
                    // Each item clears menuOpen before setting its own flag, so the dropdown does
                    // not stay open under the rename or delete overlay.
                    DropdownMenuItem(
                        text = { Text(text = "Rename") },
                        onClick = {
                            menuOpen = false
                            renameOpen = true
                        },
                    )
                    DropdownMenuItem(
                        text = { Text(text = "Delete") },
                        onClick = {
                            menuOpen = false
                            deleteOpen = true
                        },
                    )
                }
            }
            Spacer(Modifier.width(20.dp))
            Image(
                painter = painterResource(id = R.drawable.icon_wallet_menu),
                contentDescription = "",
                modifier = modifier
                    .size(cdp(20))
                    .clip(RoundedCornerShape(3.dp))
                    .clickable {

                    }
            )
        }
    }

    // The rename overlay is composed only while renameOpen is true. Edits come back through
    // onValueChange into accountName, and the recomposition reads the new value into fieldState,
    // so the field shows each keystroke.
    if (renameOpen) {
        val fieldState = accountName
        RenamePage(
            value = fieldState,
            onConfirm = {

            },
            onDismiss = {
                renameOpen = false
            },
            onValueChange = {
                accountName = it
            },

            )
    }
    // The delete sheet exists only while deleteOpen holds. Cancel clears the flag, which removes
    // it from composition.
    if (deleteOpen) {
        DeleteAccountBottom(
            onDelete = {

            },
            onCancel = {
                deleteOpen = false
            },
        )
    }
}
