package com.im.halochat.ui.compose.widget

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.BlurOverlay
import com.im.halochat.ui.compose.ext.dpToPx
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

@Composable
fun StickerCollectionDialog(
    onDismissRequest: () -> Unit
) {
    // Passing false keeps the partially expanded state, so the sheet can rest at its half-height
    // position.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    // The dialog must be hosted in an Activity, because this cast throws for any other context.
    val activity = LocalContext.current as Activity
    val themeState by ThemeManager.themeState.collectAsState()

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.45f)
        ) {
            // Added first in the Box, this layer sits behind the header, the grid and the button.
            BlurOverlay(
                activity = activity,
                modifier = Modifier.fillMaxSize(),
                color = Color.White.copy(alpha = 0.9f).toArgb()
            )

            // Both flags are remembered inside the sheet content, so they reset to false each time
            // the sheet is shown again.
            var showMenu by remember { mutableStateOf(false) }
            // The button only flips this flag; that switches the label, the text colour and the
            // container colour between the add and remove looks.
            var isAdded by remember { mutableStateOf(false) }

            Column(modifier = Modifier.fillMaxWidth()) {
                Row (
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(66.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_sticker_dialog_close),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxHeight()
                            .aspectRatio(1f)
                            .clickable(
                                onClick = onDismissRequest
                            )
                    )
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_extracted_ducks),
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .wrapContentHeight(Alignment.CenterVertically),
                        style = TextStyle(
                            color = themeState.fontColor,
                            fontSize = 16.sp.scale(),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    )
                    Image(
                        painter = painterResource(R.drawable.ic_sticker_dialog_menu),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxHeight()
                            .aspectRatio(1f)
                            .wrapContentWidth(Alignment.End)
                            .clickable(
                                onClick = {
                                    showMenu = true
                                }
                            )
                    )
                }
                // Adaptive fits as many 59dp columns as the width allows. On a 360dp-wide sheet:
                // 360 − 32 padding = 328dp; (328 + 12) / (59 + 12) = 4 columns, each (328 − 3 ×
                // 12) / 4 = 73dp wide, so each 59dp image leaves spare space in its cell.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(59.dp),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 66.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // 0..29 is inclusive, giving 30 items. This must stay equal to the count in
                    // the button label.
                    for (i in 0..29) {
                        item {
                            Image(
                                painter = painterResource(R.drawable.tip_gift),
                                contentDescription = "Sticker",
                                modifier = Modifier.size(59.dp)
                            )
                        }
                    }
                }
            }

            // This is declared after the Column inside the same Box, so it draws on top of the
            // grid and stays fixed at the bottom while the grid scrolls.
            Button(
                onClick = { isAdded = !isAdded },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(16.dp),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isAdded) Color.White.copy(alpha = 0.8f) else themeState.primary
                ),
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = 3.dp,
                    pressedElevation = 3.dp,
                    disabledElevation = 3.dp,
                    focusedElevation = 3.dp,
                    hoveredElevation = 3.dp
                ),
                contentPadding = PaddingValues(vertical = 14.5.dp)
            ) {
                Text(if (isAdded) "Remove 30 Stickers" else "Add 30 Stickers", color = if (isAdded) Color(0xFFFF3B3B) else Color.White)
            }

            if (showMenu) {
                Popup(
                    alignment = Alignment.TopEnd,
                    offset = IntOffset(-dpToPx(16.dp).toInt(), dpToPx(17.dp).toInt()),
                    onDismissRequest = { showMenu = false },
                    properties = PopupProperties(focusable = true)
                ) {
                    Column(
                        modifier = Modifier
                            .width(200.dp.scale())
                            .clip(RoundedCornerShape(24.dp.roundedScale()))
                            .border(1.dp, Color.White, RoundedCornerShape(24.dp.roundedScale()))
                            .background(themeState.containerBackground.copy(alpha = 0.95f))
                            .padding(horizontal = 16.dp)
                    ) {
                        Row(
                            modifier = Modifier
                                .padding(vertical = 14.dp)
                                .fillMaxWidth()
                                .clickable { },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_sticker_dialog_share),
                                contentDescription = "",
                                modifier = Modifier.size(20.dp.scale())
                            )
                            Text(
                                text = LanguageUtils.getUiStringCommon(R.string.a_share),
                                modifier = Modifier.padding(10.dp),
                                style = TextStyle(
                                    color = themeState.fontColor,
                                    fontSize = 14.sp.scale(),
                                    fontWeight = FontWeight.Medium
                                )
                            )
                        }
                        HorizontalDivider()
                        Row(
                            modifier = Modifier
                                .padding(vertical = 14.dp)
                                .fillMaxWidth()
                                .clickable { },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_sticker_dialog_link),
                                contentDescription = "",
                                modifier = Modifier.size(20.dp.scale())
                            )
                            Text(
                                text = LanguageUtils.getUiStringCommon(R.string.tips_copyLink),
                                modifier = Modifier.padding(10.dp),
                                style = TextStyle(
                                    color = themeState.fontColor,
                                    fontSize = 14.sp.scale(),
                                    fontWeight = FontWeight.Medium
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * 1080 × 2340 px at 440 dpi previews at about 393 × 851 dp.
 */
@Preview(
    name = "预览",
    showBackground = true,
    device = "spec:width=1080px,height=2340px,dpi=440"
)
@Composable
fun PreviewStickerCollectionDialog() {
    StickerCollectionDialog(
        onDismissRequest = {}
    )
}
