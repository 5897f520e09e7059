/*
 * Renders a confirmation screen for a token approval: a header, an amount card with a numeric
 * keypad in place below it, then fee and address details and an advanced section, with Cancel and
 * Confirm buttons at the bottom. ApproveConfirmationScreen owns the showData toggle and passes it,
 * together with the caller's callbacks, down to ApproveInformationCards. ApproveInformationCards
 * owns the typed amount and the switch from the keypad to the detail cards. Every composable
 * collects ThemeManager.themeState for its colors, so a theme change recomposes them. The typed
 * amount stays inside ApproveInformationCards: none of the caller's callbacks receives it.
 */
package com.im.halochat.ui.compose.walletnew.interaction

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Backspace
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.scale

/**
 * The defaults let the preview call this with no arguments. The top bar's back icon and the bottom
 * Cancel button both call onCancel, so the two exits behave the same.
 */
@Composable
fun ApproveConfirmationScreen(
    domain: String = "swapx.org",
    approveAmount: String = "1.152",
    approveToken: String = "Wiko",
    networkFee: String = "0.00015 XOC ($32.25)",
    currentAddress: String = "0xEB017eBb8dbd8c735fE3A8f83Fb96d5s8fs9a3",
    approveAddress: String = "0xEB017eBb8dbd8c735fE3A8f83Fb96d5s8fs9a3",
    data: String = "",
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit = {},
    onEditAmount: () -> Unit = {},
) {
    // Collected as Compose state, so the screen recomposes whenever the theme flow emits a new
    // value.
    val colors by ThemeManager.themeState.collectAsState()
    // This flag lives at screen level and flips on each advanced click; remember keeps it across
    // recompositions but not after the screen leaves composition.
    var showData by remember { mutableStateOf(false) }

    HaloScaffold(
        containerColor = colors.background,
        topBar = {
            HaloTopBar(
                title = "",
                leftImage = R.mipmap.ic_interaction_back,
                onLeftClick = onCancel
            )
        },
        bottomBar = {
            ApproveConfirmationBottomButtons(
                onCancel = onCancel,
                onConfirm = onConfirm
            )
        }
    ) {
        // verticalScroll lets the content scroll when the keypad or the cards are taller than the
        // space left between the top and bottom bars.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(top = 56.dp.scale()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
                // The name is fixed to "Approve"; only the domain comes from the caller.
                ContractHeader(
                    icon = R.mipmap.ic_interaction_signature_icon,
                    name = "Approve",
                    domain = domain
                )
            // The cards only read showData and report clicks through onAdvancedClick, which
            // toggles it here.
            ApproveInformationCards(
                approveAmount = approveAmount,
                approveToken = approveToken,
                networkFee = networkFee,
                currentAddress = currentAddress,
                approveAddress = approveAddress,
                showData = showData,
                data = data,
                onEditAmount = onEditAmount,
                onAdvancedClick = { showData = !showData }
            )
        }
    }
}

@Composable
private fun ApproveInformationCards(
    approveAmount: String,
    approveToken: String,
    networkFee: String,
    currentAddress: String,
    approveAddress: String,
    showData: Boolean,
    data: String,
    onEditAmount: () -> Unit,
    onAdvancedClick: () -> Unit
) {
    // While showKeypad is true, the keypad takes the place of the details and advanced cards.
    // The keypad's Confirm sets it to false.
    var showKeypad by remember { mutableStateOf(true) }
    // Keypad input starts empty and is separate from approveAmount, which the amount card shows
    // until something is typed.
    // Because it uses remember, it resets when this composable leaves composition.
    var amount by remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp.scale(), vertical = 0.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp.scale()),
        horizontalAlignment = Alignment.Start
    ) {

        // The typed value wins once it is non-empty. For example, with nothing typed the card
        // shows "1.152"; typing 5 shows "5"; pressing DEL once brings back "1.152".
        ApproveAmountCard(amount = amount.ifEmpty { approveAmount }, token = approveToken, onEditClick = onEditAmount)
        // Nothing in this file sets showKeypad back to true, so after Confirm the detail cards
        // stay until this composable leaves composition and re-enters with fresh state.
        if(showKeypad)
        {
            // Every key arrives as its label string, so the "DEL" and "." checks below must match
            // the labels in BottomKeypadArea's key list.
            BottomKeypadArea(
                onKeyPress = {
                    if (it == "DEL") {
                        // The length check means DEL on an empty amount does nothing.
                        if (amount.isNotEmpty()) amount = amount.dropLast(1)
                    } else if(it == ".") {
                        // This allows only one decimal point: after "1.5", a further "." is
                        // ignored. A point can still be the first character, giving ".5".
                        if (!amount.contains(".")){
                            amount += it
                        }
                    }
                    else {
                        // The cap counts the whole string, point included. The point branch above
                        // has no length check, so ten digits followed by "." make eleven
                        // characters.
                        if (amount.length < 10) amount += it
                    }
                },
                onConfirm = {
                    println("Confirmed: $amount")
                    showKeypad = false
                }
            )
        }
        else{
            // Shown only after the keypad's Confirm, taking the keypad's place in the column.
            ApproveDetailsCard(
                networkFee = networkFee,
                currentAddress = currentAddress,
                approveAddress = approveAddress
            )
            // The data and its visibility are passed straight through; the click goes back up to
            // the screen, which owns showData.
            AdvancedCard(data = data, showData = showData, onClick = onAdvancedClick)
        }
    }
}

/**
 * The card has a fixed height of 60dp before scaling, so the 24sp bold amount and token sit on one
 * centered line.
 */
@Composable
private fun ApproveAmountCard(
    amount: String,
    token: String,
    onEditClick: () -> Unit
) {
    val colors by ThemeManager.themeState.collectAsState()

    Card(
        modifier = Modifier.fillMaxWidth().height(60.dp.scale()),
        shape = RoundedCornerShape(26.dp.scale()),
        colors = CardDefaults.cardColors(containerColor = colors.cardBackground)
    ) {
        // SpaceBetween pushes the amount group to the start and the edit icon to the end.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp.scale(), vertical = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp.scale()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = amount,
                    color = colors.primaryText,
                    fontSize = 24.sp.scale(),
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = token,
                    color = colors.secondaryText,
                    fontSize = 24.sp.scale(),
                    fontWeight = FontWeight.Bold
                )
            }

            // A click goes to the caller's onEditAmount; it does not touch showKeypad, so it never
            // brings the keypad back.
            HaloImageView(
                source =ImageSource.DrawableRes( R.drawable.icon_wallet_menu_edit),
                contentDescription = "Edit",
                modifier = Modifier
                    .size(24.dp.scale())
                    .clickable { onEditClick() }
            )
        }
    }
}

/**
 * Stacks the fee row and the two address rows, separated by thin dividers, inside one rounded
 * card.
 */
@Composable
private fun ApproveDetailsCard(
    networkFee: String,
    currentAddress: String,
    approveAddress: String
) {
    val colors by ThemeManager.themeState.collectAsState()
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(26.dp.scale()),
        colors = CardDefaults.cardColors(containerColor = colors.cardBackground)
    ) {
        Column(
            modifier = Modifier.padding(16.dp.scale()),
            verticalArrangement = Arrangement.spacedBy(16.dp.scale()),
            horizontalAlignment = Alignment.Start
        ) {
            NetworkFeeRow(networkFee = networkFee)
            HorizontalDivider(
                thickness = 0.8.dp,
                color = Color(4294111986)
            )
            AddressRow(title = "Current Address", address = currentAddress)
            HorizontalDivider(
                thickness = 0.8.dp,
                color = Color(4294111986)
            )
            AddressRow(title = "Approve Address", address = approveAddress)
        }
    }
}

/**
 * Shows a fixed chain label above the fee string the caller passes in.
 */
@Composable
private fun NetworkFeeRow(networkFee: String) {
    val colors by ThemeManager.themeState.collectAsState()
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp.scale()),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "[Xone Chain] Network Fee",
            color = colors.secondaryText,
            fontSize = 14.sp.scale()
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the fee text all the width the icon leaves, so a long fee wraps
            // rather than pushing the arrow off the row.
            Text(
                text = networkFee,
                modifier = Modifier.weight(1f),
                color = colors.primaryText,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.SemiBold
            )
            HaloImageView(
                source = ImageSource.DrawableRes(R.drawable.ic_add_arrow_forward),
                contentDescription = "Expand",
                modifier = Modifier.rotate(0f)
            )
        }
    }
}

/**
 * The title goes above the address, and a copy icon sits at the end of the row.
 */
@Composable
private fun AddressRow(title: String, address: String) {
    val colors by ThemeManager.themeState.collectAsState()
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp.scale()),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = colors.secondaryText,
            fontSize = 14.sp.scale()
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) keeps the copy icon in view; a long address wraps, with the line height
            // set to 1.2 times the font size.
            Text(
                text = address,
                modifier = Modifier.weight(1f),
                color = colors.primaryText,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.SemiBold,
                lineHeight = 16.8.sp.scale()
            )
            HaloImageView(
                source = ImageSource.DrawableRes(R.drawable.icon_wallet_copy),
                contentDescription = "Copy"
            )
        }
    }
}


/**
 * Both buttons take weight(1f), so they split the row equally after the 16dp gap; the 100dp corner
 * radius on a 48dp height gives fully rounded ends.
 */
@Composable
fun ApproveConfirmationBottomButtons(
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    val colors by ThemeManager.themeState.collectAsState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp.scale(), vertical = 40.dp.scale()),
        horizontalArrangement = Arrangement.spacedBy(16.dp.scale()),
        verticalAlignment = Alignment.Top
    ) {
        OutlinedButton(
            onClick = onCancel,
            modifier = Modifier.weight(1f).height(48.dp.scale()),
            shape = RoundedCornerShape(100.dp.scale()),
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = colors.white.copy(alpha = 0.63f)
            )
        ) {
            Text(
                text = "Cancel",
                color = colors.black,
                fontSize = 16.sp.scale(),
                fontWeight = FontWeight.SemiBold
            )
        }
        Button(
            onClick = onConfirm,
            modifier = Modifier.weight(1f).height(48.dp.scale()),
            shape = RoundedCornerShape(100.dp.scale()),
            colors = ButtonDefaults.buttonColors(
                containerColor = colors.zise.copy(alpha = 0.9f)
            )
        ) {
            Text(
                text = "Confirm",
                color = colors.white,
                fontSize = 16.sp.scale(),
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * Draws the keypad as a white panel with rounded top corners, with a Confirm button under the
 * grid.
 */
@Composable
fun BottomKeypadArea(onKeyPress: (String) -> Unit, onConfirm: () -> Unit) {
    val colors by ThemeManager.themeState.collectAsState()
    // With three columns, this order lays out 1-2-3, 4-5-6, 7-8-9, then ".", "0" and DEL on the
    // last row.
    val keys = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "DEL")

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(colors.white)
            .padding(bottom = 30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The grid needs a fixed height because it sits inside the screen's verticalScroll column,
        // and a lazy grid cannot be measured with unbounded height.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            // Four 60dp rows, three 16dp gaps and 20dp top and bottom padding.
            modifier = Modifier.fillMaxWidth().height(328.dp),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            items(keys) { key ->
                KeypadButton(key = key, onClick = { onKeyPress(key) })
            }
        }

        // This Confirm only reports through onConfirm; the bottom bar's Confirm is a separate
        // button wired to the screen's own callback.
        Button(
            onClick = onConfirm,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .height(56.dp),
            shape = RoundedCornerShape(28.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = colors.zise,
                contentColor = Color.White
            )
        ) {
            Text("Confirm", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Each key is a 60dp-tall clickable cell; clip comes before clickable so the press ripple follows
 * the rounded corners.
 */
@Composable
fun KeypadButton(key: String, onClick: () -> Unit) {
    val colors by ThemeManager.themeState.collectAsState()
    Box(
        modifier = Modifier
            .height(60.dp)
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Only the "DEL" label is drawn as a backspace icon; every other label is drawn as text.
        if (key == "DEL") {
            Icon(
                imageVector = Icons.AutoMirrored.Outlined.Backspace,
                contentDescription = "Backspace",
                modifier = Modifier.size(24.dp),
                tint = colors.fontT5
            )
        } else {
            Text(
                text = key,
                color = colors.fontT5,
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * Wraps the screen, using all its default arguments, in PreviewFunc.
 */
@Composable
fun ApproveConfirmationScreenPreview() {
    PreviewFunc {
        ApproveConfirmationScreen()
    }
}
