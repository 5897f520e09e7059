/*
 * Builds a wallet receive screen with four parts: a QR body hosted in its own ComposeView through
 * AndroidView, an optional received-amount line, save-image and set-amount buttons, and an address
 * picker overlay. The outer column owns the remembered State objects and passes them into
 * walletQrcodeContentBody, so the hosted body and this column read and write the same address,
 * picker visibility and QR content. The factory stores the created ComposeView, and the save
 * button later draws that view into a bitmap and passes it to the view model to store in the
 * gallery.
 */
package com.im.halochat.ui.compose.user

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.drawToBitmap
import com.im.halochat.R
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.Address
import com.im.halochat.ui.compose.common.AddressType
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.common.SwitchAddress
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.user.viewmodel.UserQrcodeViewModel

@Composable
fun WalletQrcodeContent(vm: UserQrcodeViewModel) {
    // The collected theme State is passed as a whole into the hosted body, while the buttons below
    // read its current value for their colours.
    val themeState = ThemeManager.themeState.collectAsState()
    val controller = LocalNavController.current
    val context = LocalContext.current

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Stays null until the AndroidView factory runs, so the save handler must check it before
        // drawing.
        val composeViewRef = remember { mutableStateOf<ComposeView?>(null) }
        // The screen starts on the BTC legacy address until SwitchAddress reports a different
        // choice through addressChange.
        val selectedAddress = remember { mutableStateOf(Address(R.drawable.icon_btc, "BTC", AddressType.legacy)) }
        val isSwitchAddressVisible = remember { mutableStateOf(false) }
        // Starts empty, so the receive row below stays hidden until this holds text.
        val receiveAmount = remember { mutableStateOf("") }
        val qrCodeContent = remember { mutableStateOf("ertghjkjgfdgh") }

        // The factory captures the same State objects as the outer column, so changes made inside
        // the hosted ComposeView recompose readers out here, and changes made out here reach the
        // hosted body.
        val createView =
            remember(themeState, controller) {
                { ctx: Context ->
                    ComposeView(ctx).apply {
                        setContent {
                            walletQrcodeContentBody(
                                controller = controller,
                                addressState = selectedAddress,
                                visibleState = isSwitchAddressVisible,
                                qrContentState = qrCodeContent,
                                themeState = themeState
                            )
                        }
                    }.let {
                        val composeView = it
                        // Kept so the save action can capture the rendered view
                        composeViewRef.value = composeView
                        composeView
                    }
                }
            }

        // AndroidView calls createView with the local context to build the hosted ComposeView.
        AndroidView(factory = createView)
        if (receiveAmount.value.isNotEmpty()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                val localTheme = LocalTheme.current
                Text(
                    buildAnnotatedString {
                        append("Receive ")
                        // Only the amount span gets the red, semi-bold style; the text around it
                        // uses fontT1 from the TextStyle below.
                        withStyle(SpanStyle(color = localTheme.fontRed, fontWeight = FontWeight(600))) {
                            append(receiveAmount.value)
                        }
                        append(receiveAmount.value)
                        append("ETH ")
                    },
                    style = TextStyle(
                        color = localTheme.fontT1,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(600),
                        textAlign = TextAlign.Center,
                    )
                )
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            val saveText = LanguageUtils.getUiString(R.string.a_save_image)
            val saveIconPainter = painterResource(R.drawable.ic_qr_save)
            // The lambda reads composeViewRef.value when clicked rather than when it is
            // remembered, so it picks up the view even if the factory ran after this lambda was
            // created.
            val handleSaveClick = remember(vm, context) {
                {
                    val composeView = composeViewRef.value
                    // Nothing is saved until the view model's userUrl holds non-blank text.
                    val hasContent = vm.userUrl.value.isNotBlank()
                    // A width or height of zero means the view has not been laid out yet, and
                    // drawing it would give no usable image, so the click does nothing in that
                    // case.
                    if (hasContent && composeView != null && composeView.width != 0 && composeView.height != 0) {
                        // Draw the captured view over a white background before saving
                        val source = Bitmap.createBitmap(composeView.drawToBitmap())
                        val saveBitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(saveBitmap)
                        // JPEG has no alpha channel, so filling with white first makes transparent
                        // areas of the capture come out white instead of black.
                        canvas.drawColor(context.getColor(R.color.white))
                        canvas.drawBitmap(source, 0f, 0f, null)
                        // The source is no longer needed once it has been drawn onto saveBitmap;
                        // only saveBitmap goes to the view model.
                        source.recycle()
                        // The millisecond timestamp gives each save a different file name.
                        vm.saveBitmapToGallery(context, saveBitmap, "halo_${System.currentTimeMillis()}.jpg")
                    }
                }
            }
            // The save button uses a flat white fill (both gradient stops are the same) with a
            // one-dp zise border, so it looks secondary next to the set-amount button.
            GradientButton(
                text = saveText,
                modifier = Modifier.weight(1f).height(scale(48.dp)),
                fontSize = scale(14.sp),
                fontColor = themeState.value.fontT1,
                leftIcon = saveIconPainter,
                spacing = 7.dp,
                cornerRadius = roundedScale(10.dp),
                gradientColors = listOf(themeState.value.white, themeState.value.white),
                borderWidth = 1.dp,
                borderColor = themeState.value.zise,
                contentPadding = PaddingValues(horizontal = 12.dp),
                onClick = handleSaveClick

            )
            Spacer(modifier = Modifier.width(16.dp))
            val amountText = LanguageUtils.getUiString(R.string.a_set_amount)
            val amountIconPainter = painterResource(R.drawable.icon_set_amount)
            // Keyed on controller, so a new nav controller produces a handler that pushes onto the
            // right back stack.
            val handleSetAmountClick = remember(controller) {
                {
                    controller.push(Destinations.SetAmountScreen.route)
                }
            }

            // Both gradient stops are zise, which gives a solid filled button with white text.
            GradientButton(
                text = amountText,
                modifier = Modifier.weight(1f).height(scale(48.dp)),
                fontSize = scale(14.sp),
                fontColor = themeState.value.white,
                leftIcon = amountIconPainter,
                spacing = 7.dp,
                cornerRadius = roundedScale(10.dp),
                gradientColors = listOf(themeState.value.zise, themeState.value.zise),
                contentPadding = PaddingValues(horizontal = 12.dp),
                onClick = handleSetAmountClick
            )
        }
        // The picker is composed only while the shared flag is true, and dismissing it sets the
        // flag back to false.
        if (isSwitchAddressVisible.value) {
            val addressValue = selectedAddress.value
            // The lambda writes straight into the shared State, so the hosted QR body sees the
            // newly chosen address too.
            val addressChange = remember {
                { address: Address -> selectedAddress.value = address }
            }
            val dismissSwitch = remember {
                { isSwitchAddressVisible.value = false }
            }
            SwitchAddress(
                currentAddress = addressValue,
                onCurrentAddressChange = addressChange,
                onDismissRequest = dismissSwitch,
            )

        }
    }
}
