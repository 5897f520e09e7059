/*
 * Shows a bottom-anchored delete sheet for a message in the image and video viewer, with a
 * delete-for-everyone option, a delete-for-me option and a cancel button. Each delete option calls
 * dismiss first and then passes its choice to ImageVideoController.deleteReal, along with the
 * message, the viewer action model and the message list. The for-everyone row and its divider
 * appear only when myMessage is non-null and MsgUtils.isCanDeleteEveryOne accepts it. The
 * delete-for-me row is always shown, even when the message is null.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.imageviewer.ImageViewerActionViewModel
import com.im.halochat.utils.MsgUtils

/**
 * Holds the data that invoke needs, so callers can render the sheet by calling the instance like a
 * function, as in content(dismiss).
 */
class ImageVideoDeleteContent(
    private val myMessage: MessageItemBean?,
    private val controller: ImageVideoController,

    private val viewerActions: ImageViewerActionViewModel,
    private val list: List<com.im.halochat.sdk.bean.MessageItemBean>
) {
    /**
     * Calls dismiss from the backdrop tap, from the cancel button, and before each delete action.
     */
    @androidx.compose.runtime.Composable
    operator fun invoke(dismiss: () -> Unit) {
        // The click has null indication, so tapping the empty area around the options closes the
        // sheet without a ripple. Taps on the option rows are handled by their own clickables,
        // which sit inside this Box.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 0.dp)
                .clickable(interactionSource = null, indication = null) { dismiss() },
            contentAlignment = Alignment.BottomCenter
        ) {

            // The parent Box uses BottomCenter alignment, so this wrap-height column of options,
            // gap and cancel button sits at the bottom of the available space.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {

                // 上面：两个按钮
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .background(
                            Color.White,
                            shape = RoundedCornerShape(10.dp)
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Column(
                        modifier = Modifier
                            .wrapContentHeight()
                            .background(
                                Color.White,
                                shape = RoundedCornerShape(10.dp)
                            ),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // When myMessage is null, only the delete-for-me row is built. Inside this
                        // branch, the null check lets myMessage be used as non-null.
                        if(myMessage != null) {
                            // 实际业务逻辑：delete for everyone操作
                            if(MsgUtils.isCanDeleteEveryOne(myMessage)){
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 16.dp)
                                        .clickable{
                                            dismiss()
                                            // A first argument of true selects the
                                            // delete-for-everyone path, and the delete-for-me row
                                            // passes false. Because dismiss runs first, the sheet
                                            // is asked to close before the deletion is started.
                                            controller.deleteReal(true, myMessage, viewerActions, list)
                                        },
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = LanguageUtils.getUiString(R.string.chat_deleteMessagesForEveryone),
                                        color = localTheme.current.fontRed,
                                        fontSize = 16.sp.scale,
                                        fontWeight = androidx.compose.ui.text.font.FontWeight.W500
                                    )
                                }
                            }

                            // 分割线
                            if(MsgUtils.isCanDeleteEveryOne(myMessage)) {
                                // This uses the same isCanDeleteEveryOne check as the row above.
                                // The divider therefore appears only when two rows are stacked,
                                // and a lone delete-for-me row has no stray line above it.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(1.dp)
                                        .background(
                                            localTheme.current.chatDivider
                                        )
                                )
                            }
                        }

                        // 实际业务逻辑：delete操作
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 16.dp)
                                .clickable{
                                    dismiss()
                                    // Here myMessage is passed even when it is null, so deleteReal
                                    // must accept a null message on the delete-for-me path.
                                    controller.deleteReal(false, myMessage, viewerActions, list)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = LanguageUtils.getUiString(R.string.a_del_me),
                                color = localTheme.current.fontRed,
                                fontSize = 16.sp.scale,
                                fontWeight = androidx.compose.ui.text.font.FontWeight.W500
                            )
                        }
                    }
                }

                // This gap keeps the white options card visually separate from the cancel button.
                // A tap on the gap dismisses the sheet, because nothing here handles the click and
                // it falls through to the outer Box.
                Spacer(modifier = Modifier.height(8.dp))

                // 下面：cancel按钮
                GradientButton(
                    text = LanguageUtils.getUiString(R.string.buttons_cancel),
                    gradientColors = listOf(Color.White, Color.White),
                    textColor = localTheme.current.fontT1,
                    onClick = dismiss,
                    cornerRadius = 10.dp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(54.dp.scale),
                    fontWeight = androidx.compose.ui.text.font.FontWeight.W500
                )
            }
        }
    }
}
