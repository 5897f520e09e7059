/*
 * Draws a white rounded card for receiving assets, driven by state holders that the caller owns.
 * It reads the chosen address, the QR payload and the theme from those holders and writes only the
 * visibility flag. One qrContentState string feeds the QR image, the visible text and the copy
 * action, so all three show the same value after each recomposition. Tapping the currency selector
 * sets visibleState to true, and tapping the bottom row navigates to the history route. Small
 * private helpers read or write each holder's value.
 */
package com.im.halochat.ui.compose.user

import com.im.halochat.ui.compose.common.Address
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.common.QrSelectCurrency
import com.im.halochat.ui.compose.common.QrCodeWidget
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.widget.copy.CopyBox

// Builds the body of the wallet receive card: the title, the currency
// selector, the QR code, the address row and the payment record entry.
@Composable
internal fun walletQrcodeContentBody(
    controller: NavController,
    addressState: MutableState<Address>,
    visibleState: MutableState<Boolean>,
    qrContentState: MutableState<String>,
    themeState: State<AppThemeState>
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(12.dp)
            )
    ){

        // The title and the bottom row take their colors from the composition-local theme, while
        // the address text below uses the themeState parameter instead.
        var walletText = LanguageUtils.getUiString(R.string.a_wallet_receive_assets)
        val walletTheme = localTheme.current
        Spacer(modifier = Modifier.height(16.dp))
        Text(text = walletText , style = TextStyle (color = walletTheme.fontT1 ,
            fontSize = 16.sp,
            fontWeight = FontWeight(700),
            textAlign = TextAlign.Center)
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Both reads return the same Address within one composition, and reading the value
        // subscribes this composable, so a new address redraws the name and icon.
        QrSelectCurrency(
                currency = walletQrcodeAddressOf(addressState).name,
                icon = walletQrcodeAddressOf(addressState).icon,
            ) {
                // Only sets the flag to true; nothing in this composable resets it, so hiding is
                // left to other holders of visibleState.
                walletQrcodeSetVisible(visibleState, true)
            }

        Spacer(modifier = Modifier.height(16.dp))

        // The QR encodes exactly the qrContentState string, drawn at 260dp with 8.cdp() horizontal
        // padding on each side.
        QrCodeWidget(content = walletQrcodeContentText(qrContentState),
            modifier = Modifier
                .padding(horizontal = 8.cdp())
                .size(260.dp),
        )

        // Modifier order matters: the 20dp top and 24dp side paddings come before the background,
        // so the white fill sits inside that inset, and the last 8dp padding insets the children
        // within the fill.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp)
                .padding(horizontal = 24.dp)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(horizontal = 8.dp)

        ){
            // 中间内容，占满写一行
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = walletQrcodeContentText(qrContentState), color = walletQrcodeThemeOf(themeState).fontT1,
                    fontSize = scale(14.sp), fontWeight = FontWeight.Normal)
            }

            // 右侧图标，宽度由内容决定
            Icon(
                painter = painterResource(id = R.drawable.icon_wallet_qr_change),
                contentDescription = "",
                modifier = Modifier.size(scale(16.dp)).clickable{
                }
            )
            // Fixed 10dp gap between the change icon and the copy button.
            Spacer(modifier = Modifier.width(10.dp))
            // Copies the same string that the QR and the text show, so the copied value always
            // matches what is on screen.
            CopyBox(
                copyValue = walletQrcodeContentText(qrContentState),
                modifier = Modifier.size(20.dp)
            ) {
                Image(painter = painterResource(id = R.drawable.icon_copy), contentDescription = "")
            }
        }


        // This Spacer acts as a divider. The top padding comes before the height and the
        // background, so only a 1dp strip is colored fontT2, with a 16dp gap above it.
        Spacer(modifier = Modifier.fillMaxWidth().padding(top = 16.dp).height(1.dp).background(color = localTheme.current.fontT2))

        var recoderText = LanguageUtils.getUiString(R.string.a_extracted_payment_record)

        // The clip comes before the clickable, so the press ripple is cut to the 10dp bottom
        // corners. The padding comes after it, so the whole padded row is tappable.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 10.dp, bottomStart = 10.dp))
                .clickable(onClick = {
                    controller.push(Destinations.HistoryScreen.route)
                })
                .padding(16.dp)
        ){
            Text(text = recoderText  , style = TextStyle (color =walletTheme.fontT1 ,
                fontSize = 14.sp,
                fontWeight = FontWeight(600))
            )
            Image(painter = painterResource(id = R.drawable.icon_setting_action) , contentDescription = "")
        }

    }
}

/**
 * Reading the value inside a composable registers a dependency, so a change to the address
 * recomposes the caller.
 */
private fun walletQrcodeAddressOf(state: MutableState<Address>): Address = state.value

private fun walletQrcodeSetVisible(state: MutableState<Boolean>, value: Boolean) {
    // Writing the value notifies every composable that reads this state, which then recomposes.
    state.value = value
}

/**
 * An empty string flows unchanged into the QR code, the text and the copy action.
 */
private fun walletQrcodeContentText(state: MutableState<String>): String = state.value

/**
 * Read on each composition, so a theme change updates the address text color.
 */
private fun walletQrcodeThemeOf(state: State<AppThemeState>): AppThemeState = state.value
