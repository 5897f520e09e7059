/*
 * Renders a collapsible section: a header row with a label and an arrow toggles an expanded flag,
 * and while the flag is true a labelled text block showing the string from dataState appears
 * below. The states are created elsewhere and shared. The header click writes expandedState, which
 * both the effect and the content branch read. The content block reports its measured height into
 * widthState, which the effect then uses as a scroll distance. rotationState only turns the arrow.
 */
package com.im.halochat.ui.compose.walletnew.web

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale

// Expandable "advanced" section: a clickable header row that toggles
// the data section below it.
@Composable
private fun TransferWebApproveContent(
    expandedState: MutableState<Boolean>,
    scrollState: ScrollState,
    theme: AppThemeState,
    widthState: MutableIntState,
    rotationState: State<Float>,
    dataState: MutableState<String>
) {
    // Outer padding scales with the app's size factor, as do all dp and sp values here except the
    // data text's lineHeight.
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp.scale()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .notIndicationClick(
                    onClick = {
                        val current = isExpanded(expandedState)
                        setExpanded(expandedState, !current)
                    }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Keyed on the expanded flag, so the effect restarts on every toggle. It only scrolls
            // when the new value is true. Collapsing launches it too, but it does nothing.
            LaunchedEffect(isExpanded(expandedState)) {
                // Bring the opened data section into view
                if (isExpanded(expandedState)) {
                    // Scrolls forward by the value last stored in widthState. For example, with
                    // scroll position 200 and a stored 300, it animates to 500.
                    scrollState.animateScrollTo(scrollState.value + widthState.intValue)
                }
            }

            // weight(1f) lets the label take the leftover width, which pushes the arrow to the
            // row's end.
            Text(
                text = LanguageUtils.getUiString(R.string.a_advanced),
                modifier = Modifier.weight(1f),
                color = theme.fontT3,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.W500
            )

            // The arrow's angle comes from rotationState through rotationOf, so its animation is
            // driven outside this function.
            Image(
                painter = painterResource(id = R.drawable.ic_wallet_arrow_down),
                contentDescription = "expand",
                modifier = Modifier
                    .size(24.dp.scale())
                    .rotate(rotationOf(rotationState))
            )
        }

        // Content
        if (isExpanded(expandedState)) {
            Spacer(modifier = Modifier.height(12.dp.scale()))
            // This column is composed only while expanded, so widthState is updated only then.
            // After a collapse it keeps the last measured height.
            Column(
                modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    setWidth(widthState, coordinates.size.height)
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Data:",
                    color = theme.fontT3,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.W500
                )
                Spacer(modifier = Modifier.height(8.dp.scale()))
                // The data string is read during composition, so a change in dataState recomposes
                // this text.
                val data = readData(dataState)
                Text(
                    text = data,
                    color = theme.fontT1,
                    fontSize = 13.sp.scale(),
                    fontWeight = FontWeight.W400,
                    lineHeight = 18.sp
                )
            }
        }
    }
}
