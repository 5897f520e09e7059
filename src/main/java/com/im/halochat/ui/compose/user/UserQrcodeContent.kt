/*
 * Builds the user QR code screen from two columns stacked in one Box: a branded card that is only
 * recorded into a GraphicsLayer, and the visible QR area, profile link row and action buttons
 * drawn over it. The view model supplies the profile URL and the user record, and a deleted user
 * turns copy, save and share into a toast. Save and share hand the same recorded layer, coroutine
 * scope, context and view model to helper functions. Because recording happens during drawing, the
 * layer holds the card only after that column has been drawn at least once.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.user.viewmodel.UserQrcodeViewModel
import com.im.halochat.utils.ClickUtils
import com.im.halochat.utils.ToastType
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils

// Lays out the QR code card, the profile link row with its copy action, and the save and share buttons.
// The first card is recorded into a graphics layer so it can be saved or shared as an image.
@Composable
fun UserQrcodeContent(vm: UserQrcodeViewModel) {
    // collectAsState turns the theme flow into state, so a theme change recomposes the buttons
    // that read themeState.
    val themeState by ThemeManager.themeState.collectAsState()
    // Any coroutine started in this scope is cancelled when the composable leaves composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The layer is remembered across recompositions, so the layer the card records into is the
    // same one later passed to the save and share helpers.
    val graphicsLayer = rememberGraphicsLayer()
    // A Box draws later children above earlier ones, and both columns start at the top-left
    // corner, so the second column is painted over the first.
    Box(modifier = Modifier.Companion, contentAlignment = Alignment.TopStart) {

        // drawWithContent comes first in the modifier chain, so its drawContent includes the white
        // background and the 30dp padding, and the captured image keeps that white margin.
        Column(
            Modifier
                .drawWithContent {
                    // The lambda records drawContent but never calls drawLayer, so the card's
                    // pixels go into graphicsLayer rather than onto the screen; the recording is
                    // redone on every draw pass.
                    graphicsLayer.record {
                        this@drawWithContent.drawContent()
                    }
                }
                .fillMaxWidth()
                .background(Color.White)
                .padding(30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This call passes true as the second argument, unlike the call in the visible column.
            QrCodeArea(vm, true)
            Row(Modifier.padding(top = 16.dp), Arrangement.Start, Alignment.CenterVertically) {
                // The 44dp size includes the 8dp end padding, which leaves a 36dp-wide drawing
                // area for the logo, and the padding also serves as the gap before the text.
                Image(
                    painter = painterResource(R.drawable.ic_qrcode_save_app_logo),
                    contentDescription = "",
                    modifier = Modifier
                        .size(44.dp)
                        .padding(end = 8.dp),
                )
                // The app name and the tagline stack beside the logo and are vertically centred
                // against it by the enclosing Row.
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.app_name),
                        color = LocalTheme.current.fontColor,
                        fontSize = scale(16.sp),
                        fontWeight = FontWeight.W600
                    )

                    Text(
                        text = LanguageUtils.getUiString(R.string.a_extracted_encrypt_all_keep_privacy),
                        color = LocalTheme.current.grayText,
                        fontSize = scale(12.sp),
                        fontWeight = FontWeight.W500
                    )
                }
            }

        }


        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            QrCodeArea(vm)

            // This Spacer plus the link row's 16dp top padding puts 32dp between the QR area and
            // the link row.
            Spacer(Modifier.height(16.dp))
            Row(
                Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(12.dp))
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                Arrangement.Start,
                Alignment.CenterVertically
            ) {
                // weight(1f) gives the text column all the row width left after the scaled 20dp
                // copy icon, so a long URL wraps instead of pushing the icon out.
                Column(
                    Modifier.weight(1f),
                    Arrangement.Top,
                    Alignment.Start
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_link_to_profile),
                        fontSize = scale(12.sp),
                        color = LocalTheme.current.fontT3,
                        fontWeight = FontWeight.Normal
                    )
                    // The URL is read through .value during composition, so if userUrl is Compose
                    // state, a change to it recomposes this text.
                    Text(
                        text = vm.userUrl.value,
                        fontSize = scale(14.sp),
                        color = LocalTheme.current.fontT1,
                        fontWeight = FontWeight.Normal
                    )
                }
                Image(
                    painter = painterResource(R.drawable.ic_qr_copy),
                    contentDescription = "",
                    modifier = Modifier
                        .size(scale(20.dp))
                        .clickable(onClick = {
                            if(ClickUtils.isFastClick())return@clickable

                            if (vm.userUrl.value.isNotBlank()) {
                                // The checks run in this order: a fast repeat tap is dropped, a
                                // blank URL does nothing, a deleted user gets a toast, and only
                                // then is the link copied.
                                if(UserUtils.isDelete(vm.userInfoBean)){
                                    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_user_has_been_deleted), ToastType.Normal)
                                }else{
                                    // The copied text is the chat_userShareLink string filled with
                                    // the user's real name and then the URL, and the invite-link
                                    // string is passed as the third argument.
                                    Tools.copy(
                                        LanguageUtils.getUiStringCommon(
                                            R.string.chat_userShareLink, UserUtils.getRealName(vm.userInfoBean), vm.userUrl.value
                                        ), context, LanguageUtils.getUiStringCommon(R.string.a_invite_link)
                                    )
                                }

                            }
                        })
                )
            }

            Spacer(Modifier.height(24.dp))

            // Both buttons take weight 1f around a 16dp Spacer, so they split the rest equally; a
            // 360dp-wide row gives each (360 - 16) / 2 = 172dp.
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceEvenly, Alignment.Top) {
                // Save uses a white fill with a 1dp border in the theme's zise colour, while Share
                // below is filled with zise and has no border.
                GradientButton(
                    text = LanguageUtils.getUiString(R.string.a_save_image),
                    modifier = Modifier
                        .weight(1f)
                        .height(scale(48.dp)),
                    fontSize = scale(14.sp),
                    fontColor = themeState.fontT1,
                    leftIcon = painterResource(R.drawable.ic_qr_save),
                    spacing = 7.dp,
                    cornerRadius = roundedScale(10.dp),
                    gradientColors = listOf(themeState.white, themeState.white),
                    borderWidth = 1.dp,
                    borderColor = themeState.zise,
                    contentPadding = PaddingValues(horizontal = 12.dp),
                    onClick = {
                        if(UserUtils.isDelete(vm.userInfoBean)){
                            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_user_has_been_deleted))
                        }else{
                            // The helper receives the layer recorded by the hidden card column,
                            // not the visible QR area.
                            userQrcodeContentLaunchSave(scope, graphicsLayer, context, vm)
                        }

                    },
                )
                Spacer(Modifier.width(16.dp))
                GradientButton(
                    text = LanguageUtils.getUiString(R.string.a_share),
                    modifier = Modifier
                        .weight(1f)
                        .height(scale(48.dp)),
                    fontSize = scale(14.sp),
                    fontColor = themeState.white,
                    spacing = 7.dp,
                    cornerRadius = roundedScale(10.dp),
                    leftIcon = painterResource(R.drawable.ic_share_qr),
                    gradientColors = listOf(themeState.zise, themeState.zise),
                    contentPadding = PaddingValues(horizontal = 12.dp),
                    onClick = {

                        if(UserUtils.isDelete(vm.userInfoBean)){
                            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_user_has_been_deleted))
                        }else{
                            // Share gets exactly the same inputs as save; only the helper that is
                            // called differs.
                            userQrcodeContentLaunchShare(scope, graphicsLayer, context, vm)
                        }
                    },
                )


            }

        }

    }
}
