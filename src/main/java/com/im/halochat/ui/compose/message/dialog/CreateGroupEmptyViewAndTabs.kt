/*
 * Renders two pieces of Compose UI: an empty-state column that shows an image over a localized
 * message, and a capsule-shaped tab row with a sliding white indicator. TabSwitcher does not hold
 * a selection of its own. The caller passes activeIndex and receives taps through
 * onActiveIndexChanged. The private helpers write a tapped index or an edited search value into
 * MutableIntState or MutableState holders, which makes Compose recompose whatever reads them.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale

@Composable
internal fun EmptyView(
    modifier: Modifier,
    str: String,
) {
    // The theme comes from the composition local, so the message color follows whichever theme the
    // enclosing tree provides.
    val theme = LocalTheme.current
    Column(
        modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        HaloImageView(
            modifier = Modifier
                .size(
                    width = scale(159.15f.dp),
                    height = scale(114.5f.dp)
                ),
            source = ImageSource.DrawableRes(R.drawable.bg_filter_empty),
        )
        // The string resource is formatted with str as its argument, so the caller supplies only
        // the noun that fills the template.
        Text(
            modifier = Modifier.padding(top = 20.dp),
            text = LanguageUtils.getUiString(R.string.a_there_were_no_x, str),
            style = TextStyle(
                fontSize = scale(13.sp),
                color = theme.fontT4,
            ),
        )
    }
}

@Composable
internal fun TabSwitcher(
    modifier: Modifier,
    titles: Collection<String>,
    activeIndex: Int,
    onActiveIndexChanged: (Int) -> Unit,
) {
    val theme = LocalTheme.current
    // The row is clipped to CircleShape, and with a 37dp height that gives a pill over a 6%-alpha
    // black background.
    TabRow(
        modifier = modifier
            .height(scale(37.dp))
            .clip(CircleShape),
        selectedTabIndex = activeIndex,
        backgroundColor = theme.black.copy(alpha = 0.06f),
        indicator = {
            if (it.isEmpty()) return@TabRow
            Box(
                modifier = with(TabRowDefaults) {
                    // The indicator takes the position and width of the tab at activeIndex. That
                    // index must lie in 0 until titles.size or the lookup fails. The earlier
                    // isEmpty return only skips the case where there are no tab positions.
                    Modifier.tabIndicatorOffset(it[activeIndex])
                }
                    .padding(4.dp)
                    .fillMaxHeight()
                    .clip(CircleShape)
                    .background(Color.White),
            )
        },
        divider = {},
    ) {
        // Each Tab is disabled, so Tab's own onClick is never delivered. zIndex(2f) draws the tabs
        // above the white indicator box so the titles stay visible.
        titles.forEachIndexed { index, title ->
            Tab(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .clip(CircleShape)
                    .zIndex(2f),
                selected = activeIndex == index,
                enabled = false,
                onClick = { onActiveIndexChanged(index) },
                selectedContentColor = Color.Transparent,
                text = {
                    Text(
                        modifier = Modifier.notIndicationClick {
                            // Selection is reported only from a tap on the title text. Tapping the
                            // second title, for example, passes 1, and the caller must feed that
                            // value back as activeIndex to move the indicator.
                            onActiveIndexChanged(index)
                        },
                        text = title,
                        style = TextStyle(
                            fontSize = scale(14.sp),
                            color = theme.fontColor,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                        )
                    )
                },
            )
        }
    }
}

// Reports the inverted checked state of a group item.
private fun toggleGroupItem(onToggle: (Boolean) -> Unit, checked: Boolean) {
    onToggle(!checked)
}

// Checkbox callback: ignores the new value and reports the inverted current state.
private fun toggleGroupItemOnCheckedChange(onToggle: (Boolean) -> Unit, checked: Boolean, newChecked: Boolean) {
    onToggle(!checked)
}

private fun setSearchKey(key: MutableState<TextFieldValue>, it: TextFieldValue) {
    // Assigning to value makes every composable that reads key recompose with the new text and
    // selection.
    key.value = it
}

private fun selectTab(tabSelectedIndex: MutableIntState, it: Int) {
    // Writing intValue updates the hoisted index, which is meant to be passed back into
    // TabSwitcher as activeIndex.
    tabSelectedIndex.intValue = it
}
