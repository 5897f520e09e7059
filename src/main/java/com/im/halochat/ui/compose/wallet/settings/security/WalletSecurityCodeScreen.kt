/*
 * Shows the wallet security code settings screen: a top bar whose close icon pops the navigation
 * stack, and one white rounded row that opens the screen for setting a new security code. Both
 * actions go through the NavController taken from LocalNavController. Colours come from
 * LocalTheme, and labels come from LanguageUtils string lookups. The screen keeps no state that
 * reaches its layout, and the preview simply renders it inside PreviewFunc.
 */
package com.im.halochat.ui.compose.wallet.settings.security

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.navhost.Destinations

/**
 * IDE preview entry that renders the real screen through the PreviewFunc wrapper instead of
 * calling it directly.
 */
@Composable
@Preview(showBackground = true)
fun SendScreenPreView(modifier: Modifier = Modifier) {
    PreviewFunc {
        WalletSecurityCodeScreen()
    }
}

@Composable
fun WalletSecurityCodeScreen(modifier: Modifier = Modifier) {
    var isSwitchChecked by remember { mutableStateOf(false) }
    // Read once per composition and captured by both the close lambda and the row's click lambda.
    val navController = LocalNavController.current

    // The template gets the top bar and body as slots, and its container colour is set to the
    // theme background so the white row stands out.
    WithoutBackgroundTemplate(
        modifier = Modifier
            .fillMaxSize(),
        topBar = {
            CustomTopBar(
                title = LanguageUtils.getUiString(R.string.a_wallet_security_code),
                rightIconRes = R.drawable.ic_top_close,
                onRightClick = {
                    navController.pop()
                }
            )
        },
        containerColor = LocalTheme.current.background,
        content = {
            Spacer(Modifier.height(16.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp)
                    .clip(RoundedCornerShape(10.crdp()))
                    .clickable {
                        // The row's whole 48dp height is tappable. Clip comes before clickable and
                        // background, so both the touch feedback and the white fill follow the 10
                        // rounded corners. The outer 14dp padding sits outside the clip and stays
                        // transparent, while the inner 12dp insets the content.
                        navController.push(Destinations.SetSecurityCodeScreen.route)
                    }
                    .background(LocalTheme.current.white)
                    .padding(horizontal = 12.dp)
                    .height(48.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With SpaceBetween, this label sits at the start of the row and the arrow at the
                // end.
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_change_security_code),
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight(600),
                        textAlign = TextAlign.Center,
                        lineHeight = 13.sp,
                        color = LocalTheme.current.fontT1
                    )
                )
                // The trailing arrow is sized with cdp rather than the dp used for the paddings,
                // so it scales by that helper.
                Image(
                    painterResource(R.drawable.icon_group_list_next), contentDescription = "",
                    modifier = Modifier.size(20.cdp())
                )
            }
            Spacer(Modifier.height(16.dp))
        }
    )
}
