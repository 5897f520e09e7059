/*
 * Compose pieces for profile screens: an animated audio-playback pill, a recording prompt, gender
 * and age badges, a divider, titled card containers and a full-height bottom-sheet editor. In
 * PlayAnimation, an effect keyed on runState advances a shared bar index that each VerticalBar
 * compares with its own position to decide whether to stretch. EditBioBottom keeps the bio text in
 * local state and hands it to EditUserInfoStyleBottom, which draws a close, title and done row
 * above the caller's content. Colours come from LocalTheme, and most sizes pass through scale or
 * roundedScale.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.ReasonBox
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

import kotlin.random.Random

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun VerticalBar(
    modifier: Modifier = Modifier,
    checkable: Boolean = false
) {
        // Each bar gets a random offset of 1 to 3, saved with rememberSaveable so it stays the
        // same across recompositions and saved-state restores. The bar height is 10.dp minus the
        // offset, so 7, 8 or 9 dp; an offset of 2 gives 8 dp.
        val heightState = rememberSaveable { mutableIntStateOf((1..3).random(Random)) }
        // Animates between 1 and 1.8 whenever checkable flips, so an active 8 dp bar grows to
        // about 14.4 dp and eases back when it is released.
        val heightAnim by animateFloatAsState(
            targetValue = if (checkable) 1.8f else 1f,
            label = "heightFactor"
        )

        Box(
            modifier = Modifier
                .width(2.dp)
                .height(10.dp - heightState.intValue.dp)
                .graphicsLayer {
                    // Scaling inside graphicsLayer stretches only the drawing, around the centre
                    // by default, so the Row layout and the neighbouring bars do not move while a
                    // bar grows.
                    scaleY = heightAnim
                }
                .background(
                    LocalTheme.current.verticalBarActive,
                    shape = RoundedCornerShape(10.dp)
                ),
        )
}

/**
 * 录音播放动画
 */
@Composable
fun PlayAnimation(
    modifier: Modifier = Modifier,
    currentTime: String = "0:09",
    runState: Boolean = false,
    onClick: () -> Unit = {}
) {

    // Index of the stretched bar within a group of six, from 0 to 5; with plain remember it
    // restarts at 0 when the pill leaves composition.
    val checkIndex = remember { mutableIntStateOf(0) }

    // When runState changes, the running effect is cancelled at its next delay and a new one
    // starts. With runState false it returns at once, so the bars freeze on the last index instead
    // of resetting.
    LaunchedEffect(runState) {
        if(!runState) return@LaunchedEffect
        delay(150)
        while (true) {
             // The modulo wraps the index from 5 back to 0, so one pass over six bars takes 6 ×
             // 150 ms = 900 ms.
             checkIndex.intValue = (checkIndex.intValue+1)%6
             delay(150)
        }
    }
    Row(
        modifier = Modifier
            .height(28.dp)
            .width(149.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(
                LocalTheme.current.audioPlayBg
            ).border(width = 1.dp, LocalTheme.current.audioBorder,
                shape = RoundedCornerShape(28.dp)
            ).clickable(onClick = onClick)
        ,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(4.dp))
        Image(
            painter = painterResource(id = R.drawable.icon_audio_play), contentDescription = "",
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        // All three groups compare against the same index, so three bars (one per group) are
        // raised together and the wave repeats across the pill. The 18 bars take 18 × (2 + 3) dp =
        // 90 dp of the 149 dp width.
        for (index in 0 until  6) {
            VerticalBar(
                checkable = checkIndex.intValue==index
            )
            Spacer(modifier = Modifier.width(3.dp))
        }
        for (index in 0 until  6) {
            VerticalBar(
                checkable = checkIndex.intValue==index
            )
            Spacer(modifier = Modifier.width(3.dp))
        }
        for (index in 0 until  6) {
            VerticalBar(
                checkable = checkIndex.intValue==index
            )
            Spacer(modifier = Modifier.width(3.dp))
        }

        Spacer(modifier = Modifier.width(4.dp))

        // The time is shown exactly as passed in; no formatting or ticking happens here.
        Text(currentTime, style = TextStyle(
            color = LocalTheme.current.audioText,
            fontSize = 11.sp,
            fontWeight = FontWeight(500),
        ))

        Spacer(modifier = Modifier.width(4.dp))
    }

}



/**
 * 录音组件
 */
@Composable
fun RecordingElement(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    Column(
        modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The counter text is fixed at 00:00; nothing in this composable updates it.
        Text("00:00", style = TextStyle(
            color = LocalTheme.current.recordingText,
            fontSize = 13.sp,
            fontWeight = FontWeight(500),
            textAlign = TextAlign.Center
        ))
        IconButton(
            onClick = onClick,
        ) {
            Image(
                painter = painterResource(R.drawable.icon_start_record), contentDescription = "",
                modifier = Modifier.size(28.dp)
            )
        }

        Text(LanguageUtils.getUiString(R.string.a_personal_click_to_record), style = TextStyle(
            color = LocalTheme.current.recordingHint,
            fontSize = 12.sp,
            fontWeight = FontWeight(500),
            textAlign = TextAlign.Center
        ))

        Spacer(modifier = Modifier.height(7.dp))

        Text(LanguageUtils.getUiString(R.string.a_personal_minimum_seconds), style = TextStyle(
            color = LocalTheme.current.recordingMinText,
            fontSize = 10.sp,
            fontWeight = FontWeight(400),
            textAlign = TextAlign.Center
        ))

    }
}


@Composable
fun SettingsItemSpa() {
    // A divider one scaled dp tall, inset 46 dp from the start edge, drawn in the content
    // background colour.
    Spacer(modifier = Modifier
        .fillMaxWidth()
        .padding(start = 46.dp)
        .height(scale(1.dp))
        .background(LocalTheme.current.contentBg))
}


@Composable
fun GenderBox(
    modifier: Modifier = Modifier,
    gender: String?,
    age: String,
) {
    Row(
        modifier = modifier
            .clip(
                RoundedCornerShape(19.dp)
            )
            .widthIn(24.dp)
            .heightIn(18.dp)
            .background(
                when {
                    // The first matching branch wins. A null gender with an age gives a fixed
                    // purple pill; null with no age falls back to zise50; "1" and "2" use the male
                    // and female colours; any other string, including an empty one, uses the other
                    // colour.
                    gender == null&&age.isNotEmpty() -> {
                        Color(0xCC703EFF)
                    }

                    gender == null -> LocalTheme.current.zise50
                    gender == "1" -> LocalTheme.current.genderMaleStateColor
                    gender == "2" -> LocalTheme.current.genderFemaleStateColor
                    else -> LocalTheme.current.genderOtherStateColor
                }
            )
            .padding(
                horizontal = 3.5.dp, vertical = 1.5.dp
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is drawn only for a non-null gender, and any value other than "1" or "2" gets
        // the other icon.
        if(gender!=null) {
            Image(
                painter = painterResource(
                    id = when {
                        gender == "2" -> {
                            R.drawable.icon_sex_woman
                        }

                        gender == "1" -> {
                            R.drawable.icon_sex_man
                        }

                        else -> {
                            R.drawable.icon_sex_other
                        }
                    }
                ),
                contentDescription = "",
                modifier = Modifier.size(scale(12.dp))
            )
        }
        // This gap appears only when both the icon and the age text are drawn, so a badge showing
        // just one of them has no extra spacing.
        if(gender != null&&age.isNotEmpty())
        Spacer(modifier = Modifier.size(1.dp))
        if(age.isNotEmpty()) {
            Spacer(modifier = Modifier.width(1.2.dp))
            // The Age prefix is added only when there is no icon. A null gender with age 25 shows
            // "Age 25" on purple, while gender "1" with age 25 shows the icon and "25".
            Text(
                "${if(gender==null)"Age " else ""}$age",
                style = TextStyle(
                    color = LocalTheme.current.white,
                    fontSize = scale(11.25.sp),
                    fontWeight = FontWeight(600)
                )
            )
            Spacer(modifier = Modifier.width(2.5.dp))
        }
    }
}


/**
 * 修改简介弹窗
 */
@Composable
fun EditBioBottom(
    modifier: Modifier = Modifier,
    currentBio: String = "",
    onDismissRequest:()->Unit,
    onDone:(String)->Unit,
) {
    val padScope = rememberCoroutineScope()
    val textFocusRequester = remember { FocusRequester() }
    // Focus is requested 500 ms after the first composition: the sheet composes its content in its
    // own window later, and a requester not yet attached to the box takes no focus.
    LaunchedEffect(Unit) {
        // padScope belongs to this composable, so the pending focus request is also cancelled if
        // the sheet leaves composition before the 500 ms delay ends.
        padScope.launch {
            delay(500)
            textFocusRequester.requestFocus()
        }
    }
    // skipPartiallyExpanded makes the sheet open straight to full height, with no half-height
    // stop.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    // Selection and composition both sit at the end of the bio, so for "hello" the cursor starts
    // at index 5. The state is remembered without a key, so a different currentBio passed after
    // the first composition does not replace what the user has typed.
    val textValue = remember {
        mutableStateOf(
            TextFieldValue(
                currentBio,
                TextRange(currentBio.length),
                TextRange(currentBio.length)
            )
        )
    }

    // doneState is fixed to true, so the done label is always drawn in doneColor.
    EditUserInfoStyleBottom(
        title = LanguageUtils.getUiString(R.string.profile_bio),
        doneColor = LocalTheme.current.audioBorder,
        sheetState = sheetState,
        onDismissRequest = {
            onDismissRequest()
        },
        doneState = true,
        onDone = {
            onDone(textValue.value.text.trim())
        },
        content = {
            Spacer(modifier = Modifier.height(8.dp))
            ReasonBox(
                modifier = Modifier
                    .height(scale(210.dp))
                    .focusRequester(textFocusRequester),
                maxValueCount = 300,
                value = textValue.value,
                onValueChange = {
                    textValue.value = it
                },
            )
        }
    )
}


/**
 * 标题样式弹窗
 */
@Composable
fun EditUserInfoStyleBottom(
    modifier: Modifier = Modifier,
    title: String = "",
    sheetState: SheetState,
    height: Float = 0.95f,
    showDragHandle: Boolean = false,
    onDismissRequest:()->Unit,
    doneColor: Color = Color(0xFF1A1A1A),
    doneState: Boolean = true,
    doneText: String = LanguageUtils.getUiString(R.string.a_done),
    onDone:()->Unit,
    customTitle:(@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable (ColumnScope.() -> Unit)
){
    // The IME, status-bar and navigation-bar paddings keep the sheet and its text box clear of the
    // keyboard and system bars. Passing null as dragHandle removes the handle entirely instead of
    // leaving an empty slot.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier.imePadding().statusBarsPadding().navigationBarsPadding(),
        sheetState = sheetState,
        containerColor = Color(0xFFF7F7F7),
        dragHandle = if(showDragHandle) { { BottomSheetDefaults.DragHandle() } } else{null}
    ) {
        // The height fraction is taken of the space the sheet offers; the default of 0.95 leaves a
        // small gap at the top.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .fillMaxHeight(height),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A customTitle replaces the whole default row, close and done actions included, so a
            // caller that supplies one must provide its own dismiss and done controls.
            if(customTitle==null) Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = if (showDragHandle) 0.dp else 16.dp)
                    .height(scale(22.dp)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(painter = painterResource(R.drawable.icon_delete), contentDescription = "",
                    modifier = Modifier
                        .size(scale(20.dp))
                        .clickable {
                            // Tapping the close icon only calls onDismissRequest; the sheetState
                            // is not animated closed here.
                            onDismissRequest()
                        }
                )
                Text(
                    text = title,
                    style = TextStyle(
                        color = Color(0xFF1A1A1A),
                        fontSize = scale(16.sp),
                        fontWeight = FontWeight(700),
                        textAlign = TextAlign.Center
                    ),
                )
                // doneState changes only the colour, with grey A3A3A3 when it is false; the label
                // stays clickable and calls onDone either way.
                Text(
                    text = doneText,
                    modifier = Modifier
                        .clickable {
                            onDone()
                        },
                    style = TextStyle(
                        color = if(doneState) doneColor else Color(0xFFA3A3A3),
                        fontSize = scale(14.sp),
                        fontWeight = FontWeight(600),
                        textAlign = TextAlign.Center
                    ),
                )
            } else {
                customTitle()
            }
            content()
        }
    }
}

/**
 * 标题样式 + 圆角边框
 */
@Composable
fun TitleAndRoundedTrench(
    itemTitle:String,
    horizontalState:Boolean = true,
    content: @Composable (ColumnScope.() -> Unit)
) {
    // horizontalState switches the 14 dp side padding off, so the card can span the full width.
    Column(
        modifier = Modifier.fillMaxWidth().padding(
            horizontal = if(horizontalState) 14.dp else 0.dp,
            vertical = 8.dp
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ){
        Text(itemTitle, style = TextStyle(
            color = LocalTheme.current.titleText,
            fontSize = scale(12.sp),
            fontWeight = FontWeight(500)
        ))

        // Clip comes before background so that the card fill follows the rounded corners; in the
        // other order the fill would be drawn square.
        Column(
            modifier = Modifier
                .padding(vertical = 8.dp)
                .clip(shape = RoundedCornerShape(roundedScale(10.dp)))
                .background(LocalTheme.current.cardBackground),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            content()
        }
    }
}

@Composable
fun RoundedContainer(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Padding is applied before clip and background, so the white rounded card is inset 14 dp from
    // each side instead of filling the padding.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .clip(shape = RoundedCornerShape(roundedScale(12.dp)))
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        content()
    }
}

/**
 * 获取性别纯文字
 */
@Composable
fun GenderItem(
    gender: String,
    showText:Boolean = true
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if(showText){
            // Known genders show only the icon; other values are shown as text
            val text = when(gender){
                "2"->{
                    null
                }
                "1"->{
                    null
                }else->{
                    // Any other value is shown as text next to the icon, so "3" displays "3"
                    // beside the other icon. An empty string gives an empty padded Text.
                    gender
                }
            }
            if(text!=null) {
                Text(
                    text,
                    modifier = Modifier
                        .padding(horizontal = 6.dp),
                    color = LocalTheme.current.fontT5,
                    fontSize = scale(13.sp),
                    fontWeight = FontWeight.W500,
                )
            }
        }
        // The icon uses the same codes as the text: "2" female, "1" male, and anything else the
        // other icon. It is drawn whatever showText is.
        Image(
            painter = painterResource(
                id = when(gender){"2"->{
                    R.drawable.setting_action_female
                }
                    "1"->{
                        R.drawable.setting_action_male
                    }else->{
                        R.drawable.setting_action_other
                }
                }
            ), contentDescription = "",
            modifier = Modifier.size(scale(26.dp)),
            contentScale = ContentScale.FillWidth
        )
    }
}
