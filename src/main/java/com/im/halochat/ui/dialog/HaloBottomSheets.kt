/*
 * Builds two sheet-style UIs. AccountExistsContent switches between ExistsContent and
 * CreateContent. ExistsContent offers to sync the existing account or start a new one, and
 * CreateContent warns about losing the old account before the caller's create callback runs. Both
 * pages read colours from LocalTheme and strings from LanguageUtils. showBottomSheetDialog comes
 * in two overloads: the string-based one wraps its headings in a composable and hands off to the
 * other, which builds a HaloBottomDialog holding a glass-styled column of indexed item rows and an
 * optional Cancel row, then shows it on the activity's fragment manager. The private glass
 * modifier gives that column its look, sampling a LayerBackdrop when one is passed and drawing a
 * gradient rim otherwise.
 */
package com.im.halochat.ui.dialog

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.kyant.backdrop.backdrops.LayerBackdrop
import com.kyant.backdrop.drawBackdrop
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.lens
import com.kyant.backdrop.effects.vibrancy

/**
 * Draws exactly one of the two pages at a time and adds no frame, padding or background of its own
 * around them.
 */
@Composable
fun AccountExistsContent(
    onClose: () -> Unit,
    onSyncCloud: () -> Unit,
    onCreateNew: () -> Unit
) {
    // Which page is showing is kept in saveable state, so it survives activity recreation. Only
    // the Continue button on the create page reaches the caller's onCreateNew; the row on the
    // exists page just switches pages.
    var isCreateAccount = rememberSaveable { mutableStateOf(false) }
    // Switching pages removes one composable from composition and adds the other. Anything
    // remembered inside ExistsContent, such as its interaction sources, is therefore created anew
    // each time the exists page comes back.
    if(!isCreateAccount.value){
        ExistsContent(
            onClose = onClose,
            onSyncCloud = onSyncCloud,
            onCreateNew = {
                isCreateAccount.value = true
            }
        )
    }else{
        // Back and Cancel both return to the exists page without closing the sheet; only the
        // exists page's close button calls onClose.
        CreateContent(
            onBack = {
                isCreateAccount.value = false
            },
            onCancel = {
                isCreateAccount.value = false
            },
            onCreateNew = onCreateNew
        )
    }

}

/**
 * Lays out, from top to bottom, a start-aligned close button, an illustration, a title, a
 * description and a white card with two tappable rows separated by a divider. The close button
 * calls onClose, the first row calls onSyncCloud and the second row calls onCreateNew. Nothing
 * else here is clickable.
 */
@Composable
fun ExistsContent(
    onClose: () -> Unit,
    onSyncCloud: () -> Unit,
    onCreateNew: () -> Unit
) {
    // The theme is read once for the whole page: fontT1 for headings and body text, fontT5 for row
    // subtitles and generalGray for the divider.
    val localTheme = LocalTheme.current
    // Each row gets its own interaction source and no indication, so a tap gives no ripple and one
    // row's press state never affects the other.
    val interactionSource = remember { MutableInteractionSource() }
    val createinteractionSource = remember { MutableInteractionSource() }

    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = scale(20.dp), vertical = scale(20.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A full-width box with CenterStart pins the close button to the start edge, even though
        // the surrounding column centres its children horizontally.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterStart
        ) {
            // clip comes before background, so the white fill is drawn as a circle of 36dp.
            Box(
                modifier = Modifier
                    .size(scale(36.dp))
                    .clip(CircleShape)
                    .background(Color.White)
                    .clickable { onClose() },
                contentAlignment = Alignment.Center
            ) {
                // The 44dp icon is larger than its 36dp circular box, so the clip trims it to the
                // circle.
                Image(
                    painter = painterResource(R.drawable.ic_close_top_login),
                    contentDescription = "Close",
                    modifier = Modifier.size(scale(44.dp))
                )
            }
        }

        // The illustration is a fixed 120dp square and is not tappable.
        Image(
            painter = painterResource(R.drawable.ic_account_exists),
            contentDescription = null,
            modifier = Modifier
                .width(scale(120.dp))
                .height(scale(120.dp))
        )

        Spacer(modifier = Modifier.height(scale(8.dp)))

        // 2. 标题文字
        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_account_already_exists),
            style = TextStyle(
                color = localTheme.fontT1,
                fontSize = scale(20.sp),
                fontWeight = FontWeight.W700
            )
        )

        Spacer(modifier = Modifier.height(scale(8.dp)))

        // 3. 描述文字
        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_we_detected_an_existing_accoun),
            modifier = Modifier
                .padding(horizontal = scale(16.dp)),
            style = TextStyle(
                color = localTheme.fontT1,
                fontSize = scale(14.sp),
                fontWeight = FontWeight.Medium,
            ),
            textAlign = TextAlign.Center,
        )

        Spacer(modifier = Modifier.height(scale(24.dp)))

        // The white rounded background is applied before the 4dp vertical padding, so that padding
        // lies inside the card, above the first row and below the last.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(scale(16.dp))
                )
                .padding(vertical = scale(4.dp)),
            horizontalAlignment = Alignment.Start
        ) {
            // clickable comes before padding, so the whole padded row, including its 16dp and 12dp
            // margins, responds to taps.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(interactionSource = interactionSource, indication = null) {
                        onSyncCloud()
                    }
                    .padding(horizontal = scale(16.dp), vertical = scale(12.dp)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_refresh),
                    contentDescription = null,
                    modifier = Modifier
                        .size(scale(20.dp))
                )
                Spacer(modifier = Modifier.width(scale(12.dp)))
                // weight(1f) gives the text column all the width left after the icon, spacers and
                // arrow. The arrow stays at the end edge, and long text wraps instead of pushing
                // the arrow out.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // 标题文本
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_extracted_synced_try_again),
                        style = TextStyle(
                            color = localTheme.fontT1,
                            fontSize = scale(16.sp),
                            fontWeight = FontWeight.Bold,
                        )
                    )
                    Spacer(modifier = Modifier.height(scale(4.dp)))
                    // 副标题文本
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_extracted_you_can_sync_your_data_from_yo),
                        style = TextStyle(
                            color = localTheme.fontT5,
                            fontSize = scale(13.sp),
                            fontWeight = FontWeight.Medium,
                        )
                    )
                }

                Spacer(modifier = Modifier.width(scale(12.dp)))

                // 右侧箭头图标
                Image(
                    painter = painterResource(R.drawable.ic_add_arrow_forward),
                    contentDescription = null,
                    modifier = Modifier
                        .width(scale(16.dp))
                        .height(scale(16.dp))
                )
            }

            // The divider is inset from the start so it begins past the row icon rather than at
            // the card edge.
            HorizontalDivider(
                modifier = Modifier
                    .padding(start = scale(52.dp), end = scale(16.dp)),
                thickness = scale(1.dp),
                color = localTheme.generalGray
            )

            // In AccountExistsContent, this row's onCreateNew only switches to the create page.
            // The caller's own onCreateNew is not called from here.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(interactionSource = createinteractionSource, indication = null) {
                        onCreateNew()
                    }
                    .padding(horizontal = scale(16.dp), vertical = scale(12.dp)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.icon_create_new),
                    contentDescription = null,
                    modifier = Modifier
                        .size(scale(20.dp))
                )
                Spacer(modifier = Modifier.width(scale(12.dp)))
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // 标题文本
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_create_account),
                        style = TextStyle(
                            color = localTheme.fontT1,
                            fontSize = scale(16.sp),
                            fontWeight = FontWeight.Bold,
                        )
                    )
                    Spacer(modifier = Modifier.height(scale(4.dp)))
                    // 副标题文本
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_create_account_desc),
                        style = TextStyle(
                            color = localTheme.fontT5,
                            fontSize = scale(13.sp),
                            fontWeight = FontWeight.Medium,
                        )
                    )
                }

                Spacer(modifier = Modifier.width(scale(12.dp)))

                // 右侧箭头图标
                Image(
                    painter = painterResource(R.drawable.ic_add_arrow_forward),
                    contentDescription = null,
                    modifier = Modifier
                        .width(scale(16.dp))
                        .height(scale(16.dp))
                )
            }
        }
    }
}

/**
 * Shows the create-account warning page: a start-aligned close button, an illustration, a title, a
 * white card with two bulleted warnings, and a row with Cancel and Continue buttons. onBack,
 * onCancel and onCreateNew are separate callbacks, so a host can treat them differently.
 * AccountExistsContent gives onBack and onCancel the same handler.
 */
@Composable
fun CreateContent(
    onBack: () -> Unit,
    onCancel: () -> Unit,
    onCreateNew: () -> Unit
) {
    val localTheme = LocalTheme.current
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = scale(20.dp), vertical = scale(20.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The same full-width CenterStart box as on the exists page keeps the close button at the
        // start edge inside the centred column.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterStart
        ) {
            // This close button goes back to the exists page through onBack; it does not dismiss
            // the sheet.
            Box(
                modifier = Modifier
                    .size(scale(36.dp))
                    .clip(CircleShape)
                    .background(Color.White)
                    .clickable { onBack() },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_close_top_login),
                    contentDescription = "Close",
                    modifier = Modifier.size(scale(44.dp))
                )
            }
        }

        Image(
            painter = painterResource(R.drawable.ic_new_account),
            contentDescription = null,
            modifier = Modifier
                .width(scale(112.dp))
                .height(scale(112.dp))
        )

        Spacer(modifier = Modifier.height(scale(8.dp)))

        // 2. 标题文字
        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_create_new_account),
            style = TextStyle(
                color = localTheme.fontT1,
                fontSize = scale(20.sp),
                fontWeight = FontWeight.W700
            )
        )

        Spacer(modifier = Modifier.height(scale(16.dp)))

        // The card's rounded background has no padding of its own; the 16dp inset comes from the
        // inner column.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(scale(16.dp))
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.padding(scale(16.dp)),
                horizontalAlignment = Alignment.Start
            ) {
                // With top alignment, the dot stays beside the first line when the warning wraps
                // onto several lines, rather than being centred on the whole block.
                Row(verticalAlignment = Alignment.Top) {
                    // The 7dp top padding centres the 5dp dot on the first 20sp text line: 7 + 2.5
                    // = 9.5, close to half of 20. Change lineHeight or the dot size together with
                    // this.
                    Box(
                        modifier = Modifier
                            .padding(top = scale(7.dp))
                            .size(scale(5.dp))
                            .background(localTheme.fontT3, CircleShape)
                    )
                    Spacer(modifier = Modifier.width(scale(12.dp)))
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_you_re_about_to_lose_access_to_your_old_account_and_all_its_data_forever_once_you_create_a_new_one_there_s_no_way_to_recover_it),
                        style = TextStyle(
                            color = localTheme.fontT1,
                            fontSize = scale(16.sp),
                            fontWeight = FontWeight.Medium,
                            lineHeight = scale(20.sp)
                        )
                    )
                }

                // The divider below starts 17dp in, the 5dp dot plus the 12dp spacer, so it lines
                // up with the start of the warning text rather than with the dot.
                Spacer(modifier = Modifier.height(scale(16.dp)))

                // 分割线
                HorizontalDivider(
                    modifier = Modifier
                        .padding(start = scale(17.dp)),
                    thickness = scale(1.dp),
                    color = localTheme.generalGray

                )

                Spacer(modifier = Modifier.height(scale(16.dp)))

                // 第二条信息
                Row(verticalAlignment = Alignment.Top) {
                    // This dot repeats the first bullet's geometry, so the two bullets line up. A
                    // change to one dot's padding or size needs the same change here.
                    Box(
                        modifier = Modifier
                            .padding(top = scale(7.dp))
                            .size(scale(5.dp))
                            .background(localTheme.fontT3, CircleShape)
                    )
                    Spacer(modifier = Modifier.width(scale(12.dp)))
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_back_up_your_data_before_you_continue),
                        style = TextStyle(
                            color = localTheme.fontT1,
                            fontSize = scale(16.sp),
                            fontWeight = FontWeight.Medium,
                            lineHeight = scale(20.sp)
                        )
                    )
                }

            }
        }
        // The 32dp gap separates the warning card from the action buttons.
        Spacer(modifier = Modifier.height(scale(32.dp)))

        // 6. 底部按钮
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Cancel 按钮
            GradientButton(
                text = LanguageUtils.getUiString(R.string.a_cancel),
                modifier = Modifier
                    .weight(1f)
                    .height(scale(48.dp)),
                gradientColors = listOf(Color.White, Color.White),
                fontColor = localTheme.fontT1,
                fontSize = scale(16.sp),
                cornerRadius = roundedScale(24.dp),
                borderWidth = scale(0.dp),
                borderColor = localTheme.generalGray,
                contentPadding = PaddingValues(horizontal = scale(12.dp)),
                onClick = onCancel,
            )

            // Both buttons take weight(1f), so the weighted children use up all the width left
            // over and SpaceEvenly has nothing to spread. This 16dp spacer is the only gap between
            // the buttons.
            Spacer(modifier = Modifier.width(scale(16.dp)))

            // Continue 按钮
            GradientButton(
                text = LanguageUtils.getUiString(R.string.a_continue),
                modifier = Modifier
                    .weight(1f)
                    .height(scale(48.dp)),
                gradientColors = listOf(Color(0xFF703EFF), Color(0xFF703EFF)),
                fontColor = localTheme.white,
                fontSize = scale(16.sp),
                cornerRadius = roundedScale(24.dp),
                contentPadding = PaddingValues(horizontal = scale(12.dp)),
                onClick = onCreateNew,
            )
        }
    }
}

/**
 * The callbacks are empty, but tapping the create row in an interactive preview still switches to
 * the create page, because that switch happens inside AccountExistsContent.
 */
@Preview
@Composable
fun PreviewDeleteAccountNextScreen() {

    PreviewFunc {
        // The preview starts on the exists page because the page flag begins as false.
        AccountExistsContent(
            onClose = {},
            onSyncCloud = {},
            onCreateNew = {}
        )
    }
}

// ============= 内部Glass扩展函数 =============
private fun Modifier.glass(
    bgColor: Color = Color(0x80262626),
    shape: Shape = CircleShape,
    backdrop: LayerBackdrop? = null
): Modifier {
    // With a backdrop, the card samples what is behind it (vibrancy, 4dp blur, lens) and paints
    // bgColor over it. Without one, a static white gradient rim around a bgColor fill stands in
    // for the glass.
    return if (backdrop != null) {
        // The trailing 1dp padding insets everything after glass by the same amount as in the
        // fallback branch, so content is laid out the same with or without a backdrop.
        drawBackdrop(
            backdrop = backdrop,
            shape = { shape },
            effects = {
                this.vibrancy()
                this.blur(4.dp.toPx())
                this.lens(16.dp.toPx(), 32.dp.toPx())
            },
            onDrawSurface = { drawRect(bgColor) },
        ).padding(1.dp)

    } else {
        // The alphas go 0.4, 0, 0.2 along the diagonal, so one corner of the rim is brighter than
        // the opposite corner and the middle fades out.
        val c = listOf(
            Color.White.copy(alpha = 0.4f),
            Color.Transparent,
            Color.White.copy(alpha = 0.2f),
        )
        // Clipping comes first so the gradient stays inside the shape. The 1dp padding then insets
        // the bgColor fill, so the gradient shows only as a 1dp rim around the card.
        clip(shape)
            .drawBehind {
                // 水平优先对角线
                val w = size.width
                // Width and height are in pixels of the area that clip(shape) has already trimmed.
                val h = size.height
                // Pushes the shorter side's endpoints outward so the gradient runs along the
                // diagonal of a square centred on the box, giving a 45° sweep whatever the aspect
                // ratio. For w = 300 and h = 100, offset = 100, so the gradient runs from (0,
                // -100) to (300, 200), a 300 × 300 span.
                val (start, end) = if (w > h) {
                    // For a wide box, the vertical endpoints move beyond the top and bottom edges
                    // by half the difference between width and height.
                    val offset = (w - h) / 2
                    Offset(0f, -offset) to Offset(w, h + offset)
                } else {
                    // For w = 100 and h = 300, offset = 100, so the gradient runs from (-100, 0)
                    // to (200, 300). A square box takes this branch with an offset of 0, so the
                    // gradient runs corner to corner.
                    val offset = (h - w) / 2
                    Offset(-offset, 0f) to Offset(w + offset, h)
                }
                // drawRect with no size given fills the whole drawing area, and the earlier clip
                // confines it to the shape.
                drawRect(Brush.linearGradient(c, start, end))
            }
            .padding(1.dp)
            .background(bgColor, shape)
    }
}


/**
 * Item rows are addressed by index: each index from 0 until itemSize gets its text from
 * getItemText. If getItemTextStyle is given, it receives the index and the default style and
 * returns the style to use. A tap passes the index to getItemTextClick.
 */
fun showBottomSheetDialog(
    activity: AppCompatActivity,
    getTitleStr: @Composable (() -> String)? = null,
    getSubTitleStr: @Composable (() -> String)? = null,
    itemSize: Int,
    getItemText: @Composable (Int) -> String,
    getItemTextStyle: @Composable ((Int, androidx.compose.ui.text.TextStyle) -> androidx.compose.ui.text.TextStyle)? = null,
    getItemTextClick: (Int) -> Unit,
    showCancel: Boolean = true,
    onDismissCallback: () -> Unit = {},
    tag: String? = null,
    backdrop: LayerBackdrop? = null
) {
    // Turns the optional title and subtitle strings into one title block for the overload below.
    // When both are null the block still exists but draws nothing.
    val title: @Composable (() -> Unit) =
        @Composable {
            val titleMod: Modifier = Modifier
            val subTitleMod: Modifier = Modifier
            Column(
                horizontalAlignment = Alignment.Start
            ) {
                // The title block is built from whichever heading lambdas are non-null. Each Text
                // is centred across the full width.
                getTitleStr?.let {
                    Text(
                        text = getTitleStr(),
                        modifier = titleMod
                            .padding(top = 4.dp)
                            .fillMaxWidth(),
                        style = androidx.compose.ui.text.TextStyle(
                            color = LocalTheme.current.fontColor,
                            fontSize = scale(17.sp),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                        )
                    )
                }
                // The subtitle's top padding is 8dp only when a title sits above it. On its own,
                // the subtitle starts flush with the top of the block.
                getSubTitleStr?.let {
                    Text(
                        text = getSubTitleStr(),
                        modifier = subTitleMod
                            .padding(top = if (getTitleStr != null) 8.dp else 0.dp)
                            .fillMaxWidth(),
                        style = androidx.compose.ui.text.TextStyle(
                            color = LocalTheme.current.fontColor,
                            fontSize = scale(14.sp),
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                        )
                    )
                }
                // The spacer before the items appears only when some heading text is present, so a
                // sheet without headings starts straight at its items.
                if (getTitleStr != null || getSubTitleStr != null) {
                    // Inside this Column, size(8.dp) contributes an 8dp gap in height before the
                    // items.
                    Spacer(
                        modifier = Modifier.size(8.dp)
                    )
                }
            }
        }
    // Delegates to the overload that takes a ready-made title composable, passing every other
    // argument through unchanged.
    return showBottomSheetDialog(
        activity, title, itemSize, getItemText, getItemTextStyle, getItemTextClick, showCancel, onDismissCallback, tag, backdrop
    )
}

/**
 * Builds the sheet content and shows it at once. Each call creates a new HaloBottomDialog with a
 * transparent background and passes onDismissCallback and the content lambda, which receives the
 * dialog's dismiss function.
 */
fun showBottomSheetDialog(
    activity: AppCompatActivity,
    title: @Composable (() -> Unit)? = null,
    itemSize: Int,
    getItemText: @Composable (Int) -> String,
    getItemTextStyle: @Composable ((Int, androidx.compose.ui.text.TextStyle) -> androidx.compose.ui.text.TextStyle)? = null,
    getItemTextClick: (Int) -> Unit,
    showCancel: Boolean = true,
    onDismissCallback: () -> Unit = {},
    tag: String? = null,
    backdrop: LayerBackdrop? = null
) {
    // The outer 8dp padding sits outside the glass shape and gives a margin around it. The 24dp by
    // 16dp padding sits inside the glass and insets the title and rows.
    val halobottomDialog = HaloBottomDialog(
        backgroundColor = Color.Transparent,
        onDismissCallback = onDismissCallback,
        content = { dismiss ->
            val state = LocalTheme.current
            val modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth()
                .glass(
                    bgColor = Color.White.copy(alpha = 0.9f),
                    shape = RoundedCornerShape(roundedScale(34.dp)),
                    backdrop = backdrop,
                )
                .padding(horizontal = 24.dp, vertical = 16.dp)
            Column(
                modifier = modifier,
                horizontalAlignment = Alignment.Start
            ) {
                // The string-based overload always passes a non-null title, so it is skipped only
                // when this overload is called directly without one.
                title?.invoke()
                // Items default to fontRed. Cancel copies this style with only the colour changed,
                // so the sizes of all rows stay in step.
                val textStyle = TextStyle(
                    color = state.fontRed,
                    fontSize = scale(17.sp),
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )
                // This modifier is chained after clickable through then(). Its grey pill
                // background and 12.5dp vertical padding therefore sit inside the tap area. The
                // 12dp top padding placed before clip and clickable lies outside it, so the gaps
                // between rows do not respond to taps.
                val itemModifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = Color.Black.copy(alpha = 0.06f),
                        shape = CircleShape
                    )
                    .padding(vertical = 12.5.dp)
                // With itemSize of zero, no items are drawn and only the title and, if enabled,
                // Cancel remain.
                repeat(itemSize) { index ->
                    Text(
                        text = getItemText(index),
                        modifier = Modifier.padding(top = 12.dp).clip(CircleShape)
                            .clickable(
                                onClick = {
                                    dismiss()
                                    getItemTextClick(index)
                                }
                            ).then(itemModifier),
                        style = getItemTextStyle?.invoke(index, textStyle) ?: textStyle
                    )
                }
                // Only the Cancel row carries a 20dp bottom padding. With showCancel false, the
                // last item ends with just the glass column's 16dp inner padding below it.
                if (showCancel) {
                    // Cancel only dismisses; onDismissCallback is the sole notice the caller gets.
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_cancel),
                        style = textStyle.copy(color = state.fontColor),
                        modifier = Modifier.padding(top = 12.dp, bottom = 20.dp).clip(CircleShape)
                            .clickable(
                                onClick = {
                                    dismiss()
                                }
                            ).then(itemModifier),
                    )
                }
            }

        },
    )
    // The tag is handed to the fragment manager as is; a null tag means the sheet cannot be looked
    // up by tag later.
    halobottomDialog.show(activity.supportFragmentManager, tag)
}
