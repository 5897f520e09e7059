/*
 * Shows the add-wallet screen as two tappable option cards, each of which pushes a navigation
 * route when tapped. A bottom sheet listing two import methods is composed only while a remembered
 * flag is true. When dismissed, the sheet animates itself hidden before it calls back to clear
 * that flag. CreateWalletItem and ImportWalletItem draw the same card layout: an icon, a title and
 * subtitle column, and a forward arrow. Strings come from LanguageUtils by resource id, and
 * colours come from LocalTheme.current.
 */
package com.im.halochat.ui.compose.wallet.add

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.BottomDialog
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.navhost.Destinations
import kotlinx.coroutines.launch

/**
 * Renders AddWalletScreen inside PreviewFunc for the IDE preview pane.
 */
@Preview
@Composable
fun AddWalletScreenPreview(modifier: Modifier = Modifier) {
    PreviewFunc {
        AddWalletScreen()
    }
}

/**
 * Composes the two option cards and, conditionally, the import-method sheet, routing every tap
 * through the navigation controller read from LocalNavController.
 */
@Composable
fun AddWalletScreen(modifier: Modifier = Modifier) {
    val navController = LocalNavController.current
    // Remembered across recompositions; the sheet block below is composed only while this is true,
    // and its dismiss callback sets it back to false.
    var showSheet by remember { mutableStateOf(false) }

    // An empty lambda is passed as headerSection, and the two cards are handed over as content
    // with the theme's background colour.
    WithoutBackgroundTemplate(Modifier.fillMaxSize(), headerSection = { }, backgroundTheme = LocalTheme.current.background) {
        // The same string resource feeds both header and title, so the small label above the card
        // and the bold title inside it show identical text.
        CreateWalletItem(
            header = LanguageUtils.getUiString(R.string.wallet_add_wallet_create_title),
            title = LanguageUtils.getUiString(R.string.wallet_add_wallet_create_title),
            subtitle = LanguageUtils.getUiString(R.string.wallet_add_wallet_create_details),
        ) {
            // Tapping this card pushes the ImportWalletScreen route through the push extension.
            navController.push(Destinations.ImportWalletScreen.route)
        }
        CreateWalletItem(
            header = LanguageUtils.getUiString(R.string.wallet_add_wallet_import_title),
            title = LanguageUtils.getUiString(R.string.wallet_add_wallet_import_title),
            subtitle = LanguageUtils.getUiString(R.string.wallet_add_wallet_import_details)
        ) {
            // Tapping this card pushes the ImportKeyWalletScreen route.
            navController.push(Destinations.ImportKeyWalletScreen.route)
        }
    }
    if (showSheet) {
        // Both options push ImportKeyWalletScreen, and neither callback changes showSheet, so the
        // flag is reset only through onDismissRequest.
        SelectImportBottom(
            seedPhraseClick = {
                navController.push(Destinations.ImportKeyWalletScreen.route)
            },
            importClick = {
                navController.push(Destinations.ImportKeyWalletScreen.route)
            },
            onDismissRequest = { showSheet = false }
        )
    }
}


/**
 * Shows a modal sheet with a centred heading and two option cards, each forwarding its tap to the
 * matching caller lambda; on dismiss it hides the sheet with animation and only afterwards calls
 * onDismissRequest.
 */
@Composable
fun SelectImportBottom(
    modifier: Modifier = Modifier,
    seedPhraseClick: () -> Unit = {},
    importClick: () -> Unit = {},
    onDismissRequest: () -> Unit,
) {
    // This scope is tied to the composition, so a hide animation still running is cancelled if the
    // sheet leaves composition.
    val scope = rememberCoroutineScope()
    // The sheet state is remembered, so the same instance is shared by BottomDialog and by the
    // hide call in the dismiss handler.
    val sheetState = rememberModalBottomSheetState()
    BottomDialog(sheetState = sheetState, onDismissRequest = {
        // Hide the sheet first, then report the dismissal once it is gone
        scope.launch { sheetState.hide() }.invokeOnCompletion {
            // invokeOnCompletion also runs if the hide job is cancelled, so this check ensures the
            // caller's flag is cleared only when the sheet really ended up hidden.
            if (!sheetState.isVisible) {
                onDismissRequest()
            }
        }
    }, scrimColor = LocalTheme.current.fontT2, content = {
        Spacer(modifier = Modifier.height(16.dp))
        Text(text = LanguageUtils.getUiString(R.string.wallet_add_wallet_import_method), modifier = Modifier.fillMaxWidth(), style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight(700), color = LocalTheme.current.fontT1, textAlign = TextAlign.Center))
        Spacer(modifier = Modifier.height(2.dp))

        com.im.halochat.ui.compose.wallet.add.CreateWalletItem(
            icon = R.drawable.icon_seed_phrase,
            header = LanguageUtils.getUiString(R.string.wallet_add_wallet_create_title),
            title = LanguageUtils.getUiString(R.string.wallet_add_wallet_create_title),
            subtitle = LanguageUtils.getUiString(R.string.wallet_add_wallet_create_details)
        ) {
            // Taps are only forwarded here; closing the sheet is left to the caller or the dismiss
            // path.
            seedPhraseClick()
        }
        com.im.halochat.ui.compose.wallet.add.CreateWalletItem(
            icon = R.drawable.icon_import_existing,
            header = LanguageUtils.getUiString(R.string.wallet_add_wallet_create_title),
            title = LanguageUtils.getUiString(R.string.wallet_add_wallet_create_title),
            subtitle = LanguageUtils.getUiString(R.string.wallet_add_wallet_create_details)
        ) {
            importClick()
        }
    })
}

/**
 * Draws a small header label above a rounded, white, clickable card that contains the icon, the
 * title and subtitle, and a trailing arrow; the whole card invokes onClick.
 */
@Composable
fun CreateWalletItem(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int = R.drawable.icon_add_wallet,
    header: String = "Import an existing wallet",
    title: String = "Create new wallet",
    subtitle: String = "Create a new mnemonic wallet",
    onClick: () -> Unit = {}
) {
    // The caller's modifier is applied to this Column and again to the inner Row, so anything it
    // adds, such as padding, takes effect on both.
    Column(modifier.fillMaxWidth().padding(horizontal = 14.dp)) {
        Spacer(modifier = Modifier.height(14.dp))
        // The header sits outside the clickable card, so tapping it does nothing.
        Text(text = header, style = TextStyle(color = LocalTheme.current.fontT5, fontSize = 12.sp, fontWeight = FontWeight(500)))
        Spacer(modifier = Modifier.height(8.dp))

        // The modifier order matters: clip comes before background so the white fill has rounded
        // corners, and clickable comes before padding so the 14dp inset is part of the tap target.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .clip(shape = RoundedCornerShape(10.crdp))
                .background(LocalTheme.current.white)
                .clickable { onClick() }
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The icon gets 4dp of padding around its 20.cdp size inside its own row.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(id = icon), contentDescription = "", modifier = Modifier
                        .padding(4.dp)
                        .size(20.cdp)
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // The text column has a fixed width, so long titles or subtitles wrap inside it rather
            // than pushing the arrow off the card.
            Column(Modifier.width(255.cdp)) {
                Text(text = title, style = TextStyle(color = LocalTheme.current.fontT1, fontSize = 14.sp, fontWeight = FontWeight(600)))
                Spacer(modifier = Modifier.height(2.dp))
                Text(text = subtitle, style = TextStyle(color = LocalTheme.current.fontT5, fontSize = 12.sp, fontWeight = FontWeight(500)))
            }
            // As the last child under SpaceBetween, the arrow is placed at the card's far end.
            Image(
                painter = painterResource(id = R.drawable.ic_add_arrow_forward), contentDescription = "", modifier = Modifier.size(16.cdp)
            )

        }
    }
}

/**
 * Draws the same card as CreateWalletItem, but without the header label; icon, title, subtitle and
 * onClick behave identically.
 */
@Composable
fun ImportWalletItem(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int = R.drawable.icon_add_wallet,
    title: String = "Create new wallet",
    subtitle: String = "Create a new mnemonic wallet",
    onClick: () -> Unit = {}
) {
    Column(modifier.fillMaxWidth().padding(horizontal = 14.dp)) {
        Spacer(modifier = Modifier.height(14.dp))
        // With no header text, these two spacers leave a plain 14 + 8 = 22dp gap above the card.
        Spacer(modifier = Modifier.height(8.dp))

        // This uses the same modifier order as CreateWalletItem: the rounded white background is
        // clipped first, and the padded area is included in the click target.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .clip(shape = RoundedCornerShape(10.crdp))
                .background(LocalTheme.current.white)
                .clickable { onClick() }
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(id = icon), contentDescription = "", modifier = Modifier
                        .padding(4.dp)
                        .size(20.cdp)
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // The fixed text width here matches CreateWalletItem, so cards of both kinds line up
            // when stacked.
            Column(Modifier.width(255.cdp)) {
                Text(text = title, style = TextStyle(color = LocalTheme.current.fontT1, fontSize = 14.sp, fontWeight = FontWeight(600)))
                Spacer(modifier = Modifier.height(2.dp))
                Text(text = subtitle, style = TextStyle(color = LocalTheme.current.fontT5, fontSize = 12.sp, fontWeight = FontWeight(500)))
            }
            Image(
                painter = painterResource(id = R.drawable.ic_add_arrow_forward), contentDescription = "", modifier = Modifier.size(16.cdp)
            )

        }
    }
}
