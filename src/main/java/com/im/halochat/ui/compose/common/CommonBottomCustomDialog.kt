/*
 * Shows a dialog anchored to the bottom of the screen, with the caller's content in a rounded card
 * and an optional cancel button below it. Tapping outside the card, pressing the cancel button or
 * a system dismiss all call onDismissRequest. Nothing here hides the dialog itself, so the caller
 * must stop composing it in response to that callback.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.layout.PaddingValues
import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale

@SuppressLint("SuspiciousIndentation")
@Composable
fun CommonBottomCustomDialog(
    onDismissRequest: () -> Unit,
    cancelText: String = LanguageUtils.getUiString(R.string.buttons_cancel),
    showCancel: Boolean = true,
    radius: Dp = 10.dp,
    background: Color = Color.White,
    itemCornerRadius: Dp = 10.dp,
    padding: Dp = 20.dp,
    content: @Composable () -> Unit,
) {
    // Setting usePlatformDefaultWidth to false lets the Box fill the whole window rather than the
    // platform's narrower dialog width. The sheet then spans the screen, minus the horizontal
    // padding set below.
    Dialog(
        onDismissRequest = { onDismissRequest.invoke() },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = true
        )
    ) {
       // The radius parameter is used here only as horizontal inset; the card corners come from
       // itemCornerRadius. This full-screen Box receives taps outside the card and dismisses, and
       // BottomCenter alignment pushes the sheet to the bottom.
       Box(modifier = Modifier
           .fillMaxSize()
           .padding(horizontal = radius)
           .clickable {
               onDismissRequest.invoke()
           },
           contentAlignment = Alignment.BottomCenter
       ) {
           Column(
               modifier = Modifier
                   .fillMaxWidth()
                   .wrapContentHeight(),
               verticalArrangement = Arrangement.Top,
               horizontalAlignment = Alignment.Start,
           ) {
               // The card only wraps its content's height. The clip comes before background so the
               // fill takes the rounded shape.
               Column(modifier = Modifier
                   .wrapContentHeight()
                   .clip(shape = RoundedCornerShape(itemCornerRadius))
                   .background(background)
                   // swallows taps so they don't reach the dismissing Box
                   .notIndicationClick {

                   },
                   verticalArrangement = Arrangement.Top,
                   horizontalAlignment = Alignment.CenterHorizontally) {
                   content()
               }
               // This 8dp gap is added even when showCancel is false.
               Spacer(modifier = Modifier.height(8.dp))
               if (showCancel) {
                   // The padding parameter is used only here, as horizontal content padding. The
                   // button calls onDismissRequest directly, so cancelling behaves exactly like
                   // dismissing.
                   GradientButton(
                       text = cancelText,
                       modifier = Modifier
                           .fillMaxWidth()
                           .height(54.dp.scale()),
                       borderWidth = 1.dp,
                       borderColor = LocalTheme.current.fontT1,
                       contentPadding = PaddingValues(horizontal = padding, vertical = 10.dp),
                       gradientColors = listOf(Color.White,Color.White),
                       fontWeight = FontWeight.W500,
                       onClick = onDismissRequest
                   )
               }
           }
       }
   }
}
