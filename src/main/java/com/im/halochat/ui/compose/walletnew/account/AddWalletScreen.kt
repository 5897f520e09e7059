/*
 * Draws the add-wallet page in Jetpack Compose as one rounded card with two tappable rows. The
 * create row calls HaloWalletSdkExt.createWallet, shows a success or failure toast from the
 * callback, then pops the page. The import row pushes the import-key route. Each row keeps its own
 * last-tap timestamp in remembered state and ignores taps that come within 600 ms of the last
 * accepted one. CreateWalletItem and ImportWalletItem are reusable card rows that take their
 * colors from LocalTheme and pass clicks to a caller-supplied lambda.
 */
package com.im.halochat.ui.compose.walletnew.account

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import com.im.halochat.utils.ToastUtil

/**
 * Renders AddWalletScreen in light mode inside a Pixel 6 system-UI frame, wrapped in PreviewFunc.
 */
@Preview(
    showSystemUi = true,
    uiMode = Configuration.UI_MODE_NIGHT_NO,
    device = "id:pixel_6"
)
@Composable
fun AddWalletScreenPreview(){
    PreviewFunc{
        AddWalletScreen()
    }
}

/**
 * Add wallet page
 */
@Composable
fun AddWalletScreen(){
    // The same controller is used by pop in the top bar and the create callback, and by push in
    // the import row.
    val navController = LocalNavController.current
    // The theme state is collected as Compose state, so any change to it recomposes this screen
    // with the new colors.
    val themeItem by ThemeManager.themeState.collectAsState()
    // Time in milliseconds of the last accepted create tap. It starts at 0, so the first tap is
    // always far more than 600 ms later and passes. Being remembered, it survives recomposition
    // but resets once the screen leaves composition.
    val createWalletClickTime = remember {
        mutableStateOf(0L)
    }
    // A separate timestamp for the import row, so a tap on one row never blocks a tap on the
    // other.
    val importWalletClickTime =  remember {
        mutableStateOf(0L)
    }
    HaloScaffold(
        containerColor = themeItem.background,
        topBar = {
            CustomTopBar(
                LanguageUtils.getUiString(R.string.a_add_wallet),
                leftIconRes = R.drawable.ic_wallet_top_back,
                onLeftClick = {
                    pop(navController)
                }
            )
        }
    ) {
        // Padding comes before clip and background, so the 16dp sides and 32dp top gap sit outside
        // the white area. Clip and background use the same 26dp shape, which keeps the corners
        // matching.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    top = 32.dp
                )
                .clip(RoundedCornerShape(26.dp))
                .background(themeItem.white, RoundedCornerShape(26.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Passing a remembered source with a null indication makes the row clickable with no
            // ripple or pressed highlight.
            val interactionSource = remember { MutableInteractionSource() }
            Row(
                modifier = Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = null // Remove click effect
                ){
                    // Worked case: if the last accepted tap was at 10000, a tap at 10400 gives 400
                    // < 600 and returns early. A tap at 10600 gives exactly 600, passes, and
                    // becomes the new timestamp.
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - createWalletClickTime.value  < 600){
                        return@clickable
                    }
                    // The timestamp is stored before createWallet is called, so the 600 ms window
                    // counts from the accepted tap, not from when the callback arrives.
                    createWalletClickTime.value = currentTimeMillis
                    // The callback result decides the toast: a non-null value picks the success
                    // string and null picks the failure string. Both come from getUiStringCommon,
                    // while the rest of the page uses getUiString.
                    HaloWalletSdkExt.createWallet(""){
                        ToastUtil.show(
                            if (it!=null){
                                LanguageUtils.getUiStringCommon(R.string.a_wallet_created_successfully)
                            }else{
                                LanguageUtils.getUiStringCommon(R.string.a_failed_to_create_wallet)
                            }
                        )
                        // Pop runs on both outcomes, so the page closes after a failed creation as
                        // well as after a successful one.
                        pop(navController)
                    }
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                // Leading inset and icon with a 12dp gap. The Row itself has no padding, so these
                // spacers provide the horizontal offsets.
                Spacer(modifier = Modifier.width(16.dp))
                HaloImageView(
                    source = ImageSource.DrawableRes(R.drawable.ic_wallet_create),
                    modifier = Modifier.size(30.dp)
                )
                Spacer(modifier = Modifier.width(12.dp))

                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The 16dp spacers above and below the text give the row its vertical padding
                    // and set the tappable height.
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_create_new_wallet),
                        style = TextStyle(
                            color = themeItem.fontT1,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_create_a_new_seed_phrase_wallet),
                        style = TextStyle(
                            color = themeItem.fontT5,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }

            }
            // Thin themed separator between the two rows. Its start is inset by 68dp, and its end
            // by 16dp.
            HorizontalDivider(modifier = Modifier.padding(start = 68.dp, end = 16.dp), thickness = 0.5.dp, color = themeItem.taprootBG)
            // A second remembered source gives the import row the same ripple-free click as the
            // create row.
            val interactionSource2 = remember { MutableInteractionSource() }
            Row(
                modifier = Modifier.clickable(
                    interactionSource = interactionSource2,
                    indication = null // Remove click effect
                ){
                    // Same 600 ms rule as the create row, checked against importWalletClickTime.
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - importWalletClickTime.value  < 600){
                        return@clickable
                    }
                    importWalletClickTime.value = currentTimeMillis
                    // Hands the route string of Destinations.ImportKeyWalletScreen to push
                    // together with the shared controller. Unlike the create row, this row shows
                    // no toast and does not pop.
                    push(
                        navController,
                        Destinations.ImportKeyWalletScreen.route
                    )
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                Spacer(modifier = Modifier.width(16.dp))
                HaloImageView(
                    source = ImageSource.DrawableRes(R.drawable.ic_wallet_import),
                    modifier = Modifier.size(30.dp)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_import_an_existing_wallet),
                        style = TextStyle(
                            color = themeItem.fontT1,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    )

                    Spacer(modifier = Modifier.height(6.dp))

                    Text(
                        text = LanguageUtils.getUiString(R.string.a_import_an_existing_wallet_using_a_seed_phrase_or_private_key),
                        style = TextStyle(
                            color = themeItem.fontT5,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }

            }

        }

    }
}



/**
 * A labelled card row: a caption, then a white rounded card holding an icon, a text column of
 * secondTitle and details, and a forward arrow. A click anywhere on the card calls onclick. Colors
 * are read from LocalTheme, not from ThemeManager.
 */
@Composable
fun CreateWalletItem(
    modifier: Modifier = Modifier,
    icon:Int = R.drawable.icon_add_wallet,
    title: String = "Import an existing wallet",
    secondTitle:String = "Create new wallet",
    details: String = "Create a new mnemonic wallet",
    onclick: () -> Unit = {}
) {
    // The caller's modifier is applied here and again as the base of the card Row below, so
    // whatever the caller passes affects both the outer column and the card.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(
            modifier = Modifier.height(14.dp)
        )
        Text(
            text = title,
            style = TextStyle(
                color = LocalTheme.current.fontT5,
                fontSize = 12.sp,
                fontWeight = FontWeight(500)
            )
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Order matters here. The chain clips, fills and makes the card clickable before adding
        // the 14dp inner padding, so the tap area covers the whole rounded card including that
        // padding, and the ripple stays inside the corners.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.crdp()))
                .background(LocalTheme.current.white)
                .clickable {
                    onclick()
                }
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon sits in its own Row with 4dp padding around a 20.cdp() image.
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(icon),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(4.dp)
                        .size(20.cdp())
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // The text column has a fixed width of 255.cdp(). With SpaceBetween, whatever width is
            // left sits around it, which pushes the arrow toward the end.
            Column(
                modifier = Modifier.width(255.cdp()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = secondTitle,
                    style = TextStyle(
                        color = LocalTheme.current.fontT1,
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600)
                    )
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = details,
                    style = TextStyle(
                        color = LocalTheme.current.fontT5,
                        fontSize = 12.sp,
                        fontWeight = FontWeight(500)
                    )
                )
            }
            // Trailing arrow. Its empty contentDescription matches the icon above.
            Image(
                painter = painterResource(R.drawable.ic_add_arrow_forward),
                contentDescription = "",
                modifier = Modifier.size(16.cdp())
            )
        }
    }
}

/**
 * The same card as CreateWalletItem with no caption text. Two spacers keep the same 22dp gap above
 * the card.
 */
@Composable
fun ImportWalletItem(
    modifier: Modifier = Modifier,
    icon:Int = R.drawable.icon_add_wallet,
    secondTitle: String = "Create new wallet",
    details: String = "Create a new mnemonic wallet",
    onclick: () -> Unit = {}
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 14dp plus 8dp adds up to the 22dp that CreateWalletItem's two spacers take up, minus the
        // caption's own height.
        Spacer(modifier = Modifier.height(14.dp))
        Spacer(modifier = Modifier.height(8.dp))
        // As in CreateWalletItem, the caller's modifier is reused here, and the card is clipped,
        // filled and made clickable before its 14dp padding.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.crdp()))
                .background(LocalTheme.current.white)
                .clickable {
                    onclick()
                }
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(icon),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(4.dp)
                        .size(20.cdp())
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            Column(
                modifier = Modifier.width(255.cdp()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = secondTitle,
                    style = TextStyle(
                        color = LocalTheme.current.fontT1,
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600)
                    )
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = details,
                    style = TextStyle(
                        color = LocalTheme.current.fontT5,
                        fontSize = 12.sp,
                        fontWeight = FontWeight(500)
                    )
                )
            }
            Image(
                painter = painterResource(R.drawable.ic_add_arrow_forward),
                contentDescription = "",
                modifier = Modifier.size(16.cdp())
            )
        }
    }
}
