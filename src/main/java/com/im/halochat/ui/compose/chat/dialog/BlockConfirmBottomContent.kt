/*
 * Shows a bottom-anchored panel that asks the user to confirm blocking someone, built from the
 * caller's userName and two callbacks. Taps outside the panel and the cancel row both go to
 * onDismissRequest, and only the block row calls onBlock. The panel never hides itself, so whoever
 * handles those callbacks must close it. Strings come from LanguageUtils and colours from the
 * current theme.
 */
package com.im.halochat.ui.compose.chat.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale

/**
 * 拉黑确认弹窗（底部展开，从最下端弹出）
 */
@Composable
fun BlockConfirmBottomContent(
    userName: String,
    onDismissRequest: () -> Unit,
    onBlock: () -> Unit,
) {
    // Read once per composition: fontT1 colours the title and both button labels, and fontT5
    // colours the secondary line.
    val state = LocalTheme.current
    // A tap that lands on this box but not on the panel inside it counts as a request to dismiss.
    // That includes the side and bottom padding.
    Box(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = 14.dp)
            .padding(bottom = 16.dp)
            .notIndicationClick { onDismissRequest() },
        contentAlignment = Alignment.BottomCenter
    ) {

        // The parent's BottomCenter alignment keeps this panel on the bottom edge however tall the
        // box is.
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    color = Color(0xFFF5F5F5),
                    shape = RoundedCornerShape(34.dp)
                )
                // 拦截点击，避免点到内容区域时关闭弹窗
                .clickable(
                    interactionSource = remember {
                        // Remembered so the same source survives recomposition. With indication
                        // set to null the tap shows no ripple, and the empty onClick only consumes
                        // the tap so it never reaches the outer box.
                        MutableInteractionSource()
                    }, indication = null, onClick = {}
                )
            , horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(20.dp.scale()))

            // userName is passed as a format argument to the resource string. With maxLines 1 and
            // Ellipsis, a long name is cut off instead of making the panel taller.
            Text(
                text = LanguageUtils.getUiString(R.string.a_block_user_title,userName),
                modifier = Modifier.padding(horizontal = 24.dp),
                color = state.fontT1,
                fontSize = 18.sp.scale(),
                fontWeight = FontWeight.W700,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.height(8.dp.scale()))

            // Uses the same single-line truncation as the title, so a long userName is cut off
            // here too.
            Text(
                text = LanguageUtils.getUiString(R.string.a_block_confirm_title,userName),
                modifier = Modifier.padding(horizontal = 24.dp),
                color = state.fontT5,
                fontSize = 13.sp.scale(),
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            Spacer(modifier = Modifier.height(20.dp.scale()))

            //拉黑
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(26.dp)
                    )
                    .clickable { onBlock() }
                    .padding(vertical = 14.dp.scale()),
                contentAlignment = Alignment.Center
            ) {
                // The whole white row calls onBlock, not just this label. Because clickable comes
                // before padding in the chain, the 14 vertical padding is part of the touch area.
                Text(
                    text = LanguageUtils.getUiString(R.string.a_block),
                    color = state.fontT1,
                    fontSize = 17.sp.scale(),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            // The cancel row mirrors the block row, but it calls onDismissRequest, the same
            // callback used for taps outside the panel.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(26.dp)
                    )
                    .clickable { onDismissRequest() }
                    .padding(vertical = 14.dp.scale()),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_cancel),
                    color = state.fontT1,
                    fontSize = 17.sp.scale(),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                )
            }

            // Adds space at the bottom inside the panel's rounded background. The outer box's
            // 16.dp bottom padding adds separate space below the panel.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
