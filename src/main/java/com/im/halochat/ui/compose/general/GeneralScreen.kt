/*
 * Builds the general settings page, which has a chat-bubble preview, a switch for system text
 * size, a text-size slider, a corner-rounding slider and a choice between two and three lines per
 * chat-list row. GeneralScreenPage stacks GeneralSettings and ChatSettings inside a vertically
 * scrolling template, with the background colour taken from ThemeManager's theme state. Each
 * setting is written twice: to LocalDataHelper under a string key, and into a shared holder
 * (ThemeManager.updateTheme, FontScaleManager or RoundedScaleManager). The text-size slider keeps
 * its position in local state and commits only when a drag ends, while the corner slider commits
 * on every change. The preview composables take an integer scale and size their content through
 * GeneralScale, and their corners through roundedScale.
 */
package com.im.halochat.ui.compose.general

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CustomSwitch
import com.im.halochat.ui.compose.common.ImageCheckBox
import com.im.halochat.ui.compose.common.ScalePlate
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.FontScaleManager
import com.im.halochat.ui.compose.compositionLocal.RoundedScaleManager
import com.im.halochat.ui.compose.compositionLocal.localRoundedScale
import com.im.halochat.ui.compose.compositionLocal.localScale
import com.im.halochat.ui.compose.ext.GeneralScale
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import kotlin.math.round

@Composable
fun GeneralScreen(model: GeneralViewModel = hiltViewModel()) {
    StateEffectScaffold(model, sideEffect = { _, effect ->
        when (effect) {
            is GeneralEffect.NavigateTo -> {}
            is GeneralEffect.ShowToast -> {}
        }
    }) { _, _ -> }
}

@Composable
fun GeneralScreenPage() {
    // The scroll state is remembered, so the scroll position survives recomposition; it reaches
    // the template as its verticalScroll modifier.
    val state = rememberScrollState()
    val themeState by ThemeManager.themeState.collectAsState()

    // The background colour comes from the collected themeState, so a theme update recolours this
    // page on the next recomposition.
    WithoutBackgroundTemplate(
        androidx.compose.ui.Modifier.verticalScroll(state), {}, themeState.generalBgColor)
    {
        GeneralSettings()
        ChatSettings()
    }
}

@Composable
fun GeneralSettings(modifier: Modifier = Modifier) {
    // The current localScale is read only as a seed: remember has no key, so later changes to
    // localScale do not move the slider while this composable stays in composition.
    val initScale = localScale.current
    val sliderScale = remember { mutableFloatStateOf(initScale) }
    val themeState by ThemeManager.themeState.collectAsState()
    // This state is seeded once from the theme, where 1 means on. After that, the switch callback
    // keeps the local value, the stored "open_scale" flag and the theme in step.
    val systemSizeState = remember { mutableStateOf(themeState.isSysTemSize == 1) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 18.dp),
    ) {

        Text(
            text = com.im.halochat.launage.LanguageUtils.getUiString(R.string.general_screen_title),
            style = TextStyle(
                color = GeneralColor.secondaryText,
                fontSize = scale(12.sp),
                fontWeight = FontWeight.W500
            )
        )
        Spacer(modifier = Modifier.height(8.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(roundedScale(14.dp)))
                .background(GeneralColor.cardBackground),
        ) {
            // The preview box has a scaled fixed height and a 1dp inset, so the clipped background
            // image sits just inside the card's rounded edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(scale(252.dp))
                    .padding(scale(1.dp))
                    .clip(RoundedCornerShape(roundedScale(14.dp)))
            ) {
                Image(
                    painter = painterResource(R.drawable.bg_general),
                    contentDescription = "",
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth,
                )

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(GeneralColor.yellowOverlay)
                        .padding(vertical = 14.dp),
                    verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The preview truncates the slider's float with toInt, while the committed
                    // value is rounded. For example, a thumb at 3.7 during a drag previews at
                    // scale 3, but on release FontScaleManager gets 4.0.
                    LeftMsg(Modifier.fillMaxWidth().padding(start = 15.dp), sliderScale.floatValue.toInt())
                    Spacer(modifier = Modifier.height(14.dp))
                    RightMsg(Modifier.fillMaxWidth().padding(end = 15.dp), sliderScale.floatValue.toInt())
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(14.dp),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = com.im.halochat.launage.LanguageUtils.getUiString(R.string.general_use_system_text_size),
                    style = TextStyle(
                        color = GeneralColor.primaryText,
                        fontSize = scale(13.sp),
                        fontWeight = FontWeight.W600
                    )
                )
                // The toggle updates three places in order: local state for the switch and for the
                // slider's enabled flag, the persisted "open_scale" int (1 or 0), and a copy of
                // the collected themeState with isSysTemSize changed. The copy is made from the
                // state captured at the last recomposition.
                CustomSwitch(
                    checked = systemSizeState.value,
                    onCheckedChange = {
                        systemSizeState.value = it
                        val helper = LocalDataHelper.getInstance(Constance.context)
                        helper.putInt("open_scale", if (it) 1 else 0)

                        ThemeManager.updateTheme(
                            themeState.copy(
                                isSysTemSize = if (it) 1 else 0
                            )
                        )
                    },
                    modifier = Modifier.size(width = scale(34.dp), height = scale(20.dp)),
                )
            }

            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 14.dp)
                    .height(scale(1.dp))
                    .background(GeneralColor.divider)
            )

            // The slider is enabled only while the system-size switch is on, through ScalePlate's
            // disable = !enabled. It spans 1 to 7 with 7 ticks. Drags change only sliderScale; the
            // release callback rounds the value before passing it to FontScaleManager, so 4.4
            // becomes 4.0, and it stores sliderScale's float under "font_scale".
            TextSizeScalePlate(
                title = com.im.halochat.launage.LanguageUtils.getUiString(R.string.general_text_size),
                enabled = systemSizeState.value,
                steps = 7,
                value = sliderScale.floatValue,
                range = 1F..7F,
                onValueChangeFinished = {
                    val curScale = round(sliderScale.floatValue).toFloat()
                    FontScaleManager.setFontScale(curScale)
                    val helper = LocalDataHelper.getInstance(Constance.context)
                    helper.putFloat("font_scale", sliderScale.floatValue)
                },
                onValueChange = { sliderScale.floatValue = it }
            )

            // This slider has no local state. Its position is read from localRoundedScale on each
            // composition, and every change calls RoundedScaleManager.setFontScale and writes
            // "rounded_scale". It spans 0.5 to 1.5 with 5 ticks and is always enabled.
            TextSizeScalePlate(
                title = com.im.halochat.launage.LanguageUtils.getUiString(R.string.general_message_corners),
                enabled = true,
                steps = 5,
                value = localRoundedScale.current,
                range = .5F..1.5F,
                onValueChange = {
                    RoundedScaleManager.setFontScale(it)
                    val helper = LocalDataHelper.getInstance(Constance.context)
                    helper.putFloat("rounded_scale", it)
                }
            )
        }
    }
}


/**
 * A titled wrapper around ScalePlate that turns enabled into ScalePlate's disable flag and passes
 * steps as tickCount. With the defaults, it is disabled over a 0 to 1 range.
 */
@Composable
fun TextSizeScalePlate(
    modifier: Modifier = Modifier,
    title: String = "",
    enabled: Boolean = false,
    steps: Int = 7,
    value: Float = 0f,
    range: ClosedFloatingPointRange<Float> = 0f..1f,
    onValueChangeFinished: () -> Unit = {},
    onValueChange: (Float) -> Unit = {},
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(14.dp)
    ) {
        Text(
            text = title,
            style = TextStyle(
                color = GeneralColor.primaryText,
                fontSize = scale(13.sp),
                fontWeight = FontWeight.W600
            )
        )
        ScalePlate(
            tickCount = steps,
            disable = !enabled,
            sliderPosition = value,
            valueRange = range,
            onSliderPositionChange = onValueChange,
            onValueChangeFinished = onValueChangeFinished
        )
    }
}

/**
 * This is the incoming row of the preview: an avatar on the left, then a bubble. Both are sized
 * from the integer scale, which defaults to 4 when no slider value is given.
 */
@Composable
fun LeftMsg(modifier: Modifier = Modifier, scale: Int = 4) {
    Row(
        modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The avatar's base size of 28dp goes through GeneralScale with the same integer scale as
        // the bubble text, so the avatar and the text grow together as the slider moves.
        Image(
            painter = painterResource(R.drawable.avatar_left),
            contentDescription = "",
            modifier = Modifier
                .size(28.dp.GeneralScale(scale))
                .clip(shape = CircleShape),
            contentScale = ContentScale.FillWidth
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The bubble takes 85% of the width left after the avatar and the 8dp gap. isLeft = true
        // selects the incoming style, which includes the quoted-reply strip.
        MessageItem(scale, Modifier.fillMaxWidth(.85F), true)

    }
}


/**
 * This is the outgoing row, mirrored from LeftMsg: the bubble comes first and the avatar last, the
 * row is arranged toward the end, and the same avatar drawable is used.
 */
@Composable
fun RightMsg(modifier: Modifier = Modifier, scale: Int = 4) {

    Row(
        modifier,
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // isLeft = false gives the outgoing bubble colour, leaves out the quoted-reply strip and
        // adds the read-receipt icon.
        MessageItem(scale, Modifier.fillMaxWidth(.85F), false)
        Spacer(modifier = Modifier.width(8.dp))
        Image(
            painter = painterResource(R.drawable.avatar_left),
            contentDescription = "",
            modifier = Modifier
                .size(28.dp.GeneralScale(scale))
                .clip(shape = CircleShape),
            contentScale = ContentScale.FillWidth
        )

    }
}

/**
 * Draws one preview bubble. Its corners use roundedScale, so the corner slider changes the
 * preview. Text, icon and strip sizes go through GeneralScale(scale), while paddings and gaps stay
 * at fixed dp, so only the content grows with the text-size setting.
 */
@Composable
fun MessageItem(scale: Int = 4, modifier: Modifier = Modifier, isLeft: Boolean = false) {
    Column(
        modifier
            .clip(RoundedCornerShape(roundedScale(10.dp)))
            .background(if (isLeft) GeneralColor.cardBackground else GeneralColor.chatCellBackground)
            .padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Incoming message shows a quoted photo reply above the text
        if (isLeft) {
            // The quoted-reply strip has a scaled fixed height of 46. Its thin coloured bar,
            // thumbnail and two text lines all use that same scale.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp.GeneralScale(scale))
                    .clip(RoundedCornerShape(roundedScale(8.dp)))
                    .background(GeneralColor.lightGreenBackground),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // fillMaxHeight makes this bar span the strip's full scaled height, and only its
                // 3dp base width is scaled.
                Spacer(
                    modifier = Modifier
                        .width(3.dp.GeneralScale(scale))
                        .fillMaxHeight()
                        .background(GeneralColor.greenAccent)
                )
                Image(
                    painter = painterResource(R.drawable.avatar_left),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(6.dp)
                        .clip(RoundedCornerShape(roundedScale(8.dp)))
                        .size(34.dp.GeneralScale(scale)),
                    contentScale = ContentScale.FillWidth
                )
                // The column's height matches the thumbnail's scaled 34, so SpaceBetween puts the
                // name at the top edge of the thumbnail and the label at its bottom edge.
                Column(
                    modifier = Modifier.height(34.dp.GeneralScale(scale)),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = com.im.halochat.launage.LanguageUtils.getUiString(R.string.general_olivia),
                        style = TextStyle(
                            color = GeneralColor.greenAccent,
                            fontSize = 13.sp.GeneralScale(scale),
                            fontWeight = FontWeight.W600
                        )
                    )
                    Text(
                        text = com.im.halochat.launage.LanguageUtils.getUiString(R.string.general_photo),
                        style = TextStyle(
                            color = GeneralColor.secondaryText,
                            fontSize = 12.sp.GeneralScale(scale),
                            fontWeight = FontWeight.W500
                        )
                    )
                }
            }
        }

        // This fixed gap also comes before the message text in outgoing bubbles, even though they
        // have no reply strip.
        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = com.im.halochat.launage.LanguageUtils.getUiString(R.string.general_collaboration_message),
            style = TextStyle(
                color = GeneralColor.primaryText,
                fontSize = 14.sp.GeneralScale(scale),
                fontWeight = FontWeight.W500
            )
        )

        // The footer is arranged toward the end, so the time and icons sit in the bubble's
        // bottom-right corner.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = com.im.halochat.launage.LanguageUtils.getUiString(R.string.general_time_remaining),
                style = TextStyle(
                    color = GeneralColor.secondaryText,
                    fontSize = 11.sp.GeneralScale(scale),
                    fontWeight = FontWeight.W400
                )
            )
            Spacer(modifier = Modifier.width(4.dp))
            Image(
                painter = painterResource(R.drawable.icon_bubble),
                contentDescription = "",
                modifier = Modifier
                    .size(12.dp.GeneralScale(scale)),
            )

            // The read-receipt icon appears only on outgoing bubbles and follows the bubble icon
            // after another 4dp gap.
            if (!isLeft) {
                Spacer(modifier = Modifier.width(4.dp))
                Image(
                    painter = painterResource(R.drawable.ic_message_readed),
                    contentDescription = "",
                    modifier = Modifier
                        .size(12.dp.GeneralScale(scale)),
                )
            }
        }
    }
}

@Composable
fun ChatSettings() {
    // The collected theme state holds the current line count. It decides which option looks
    // checked and is the base for the copy made on each click.
    val themeState by ThemeManager.themeState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
    ) {
        Text(
            text = com.im.halochat.launage.LanguageUtils.getUiString(R.string.general_chat_settings),
            style = TextStyle(
                color = GeneralColor.secondaryText,
                fontSize = scale(12.sp),
                fontWeight = FontWeight.W500
            )
        )

        Spacer(modifier = Modifier.height(8.dp))
        // The two options split this row equally through weight(1F), with a fixed 24dp gap between
        // them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(roundedScale(14.dp)))
                .background(GeneralColor.chatBgWhite)
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // The checked flag is worked out again on each recomposition from chatListCellLines.
            // If the stored value is neither 2 nor 3, neither option shows as checked.
            var checkedOne = themeState.chatListCellLines == 2
            // Clicking persists "SESSION_LINE" as 2 and updates the theme. The recomposition that
            // follows then moves the check mark, since nothing here keeps local selection state.
            ChatSettingsItem(
                Modifier.weight(1F),
                com.im.halochat.launage.LanguageUtils.getUiString(R.string.general_two_lines),
                checkedOne,
                true,
                onItemCheck = {
                    LocalDataHelper.getInstance(com.im.halochat.utils.Constance.context)
                        .putInt("SESSION_LINE", 2)
                    ThemeManager.updateTheme(
                        themeState.copy(
                            chatListCellLines = 2
                        )
                    )
                }
            )
            Spacer(
                Modifier.width(24.dp)
            )
            // Same flow as the two-line option, but with the value 3. The false argument makes
            // LinesItem show the three-line images.
            var checkedTwo = themeState.chatListCellLines == 3
            ChatSettingsItem(
                Modifier.weight(1F),
                com.im.halochat.launage.LanguageUtils.getUiString(R.string.general_three_lines),
                checkedTwo,
                false,
                onItemCheck = {
                    LocalDataHelper.getInstance(com.im.halochat.utils.Constance.context)
                        .putInt("SESSION_LINE", 3)
                    ThemeManager.updateTheme(
                        themeState.copy(
                            chatListCellLines = 3
                        )
                    )
                }
            )
        }
    }
}

/**
 * One selectable option card. The whole column is clickable and calls onItemCheck. The checkbox
 * gets an empty onCheckedChange, so what it shows comes only from checked.
 */
@Composable
fun ChatSettingsItem(
    modifier: Modifier = Modifier,
    details: String,
    checked: Boolean,
    twoLines: Boolean,
    onItemCheck: () -> Unit,
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(roundedScale(12.dp)))
            .clickable { onItemCheck() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // twoLines picks which pair of preview images to use, and checked picks the highlighted or
        // plain image within that pair.
        LinesItem(Modifier.fillMaxWidth(), checked, twoLines)
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ImageCheckBox(checked, onCheckedChange = {}, modifier = Modifier.size(scale(14.dp)))
            Spacer(modifier = Modifier.width(8.dp))
            // The label uses the primary text colour when checked and the grey colour otherwise,
            // matching the checkbox state.
            Text(
                text = details,
                style = TextStyle(
                    color = if (checked) GeneralColor.primaryText else GeneralColor.secondaryGreayText,
                    fontSize = scale(13.sp),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}

@Composable
fun LinesItem(
    modifier: Modifier = Modifier,
    checked: Boolean = false,
    twoLines: Boolean = false
) {
    // Line-count preview picks the two- or three-line image, highlighted when checked
    val checkedOne = if (checked) R.drawable.icon_two_check else R.drawable.icon_two_uncheck
    // Both candidate drawables are resolved first, and twoLines then picks between them. For
    // example, checked = true with twoLines = false shows icon_three_check.
    val checkedTwo = if (checked) R.drawable.icon_three_check else R.drawable.icon_three_uncheck

    // The preview image has a scaled fixed height of 90, and FillHeight lets its width follow the
    // drawable's aspect ratio.
    Image(
        painter = painterResource(if (twoLines) checkedOne else checkedTwo),
        contentDescription = "",
        modifier = Modifier.height(scale(90.dp)),
        contentScale = ContentScale.FillHeight
    )
}
