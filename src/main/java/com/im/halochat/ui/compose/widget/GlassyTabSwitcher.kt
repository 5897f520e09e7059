/*
 * Draws a pill-shaped segmented switcher over a generic list of tabs, with a white indicator that
 * slides to the selected tab. It stores no selection of its own: the caller passes `selectedTab`
 * and changes it in `onTabSelected`, and each new value retargets the animated indicator offset.
 * Tab cells and the indicator get equal widths from the inner width, so the two stay aligned only
 * while the padding used in the arithmetic matches the padding applied to the overlay box.
 */
package com.im.halochat.ui.compose.widget

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.unit.sp

import com.im.halochat.ui.compose.ext.scale

/**
 * Tabs are matched by `==`, so equal items in `tabs` are all drawn bold, and the indicator goes to
 * the first of them.
 */
@Composable
fun <T> GlassyTabSwitcher(
    tabs: List<T>,
    selectedTab: T,
    onTabSelected: (T) -> Unit,
    modifier: Modifier = Modifier,
    labelExtractor: (T) -> String = { it.toString() },
    containerWidth: Dp = scale(260.dp),
) {
    // Returning early draws nothing and keeps `tabWidth` from dividing by a zero tab count.
    if (tabs.isEmpty()) return

    val density = LocalDensity.current

    // We need to calculate the offset for the indicator
    val selectedIndex = tabs.indexOf(selectedTab).coerceAtLeast(0)

    // `padding` has two jobs: it is the inset of the overlay box, and it is added to the indicator
    // target. Changing one without the other misaligns the indicator.
    val containerHeight = scale(40.dp)
    // Example: with a 260dp container, 4dp padding and three tabs, the inner width is 252dp and
    // each tab is 84dp. Selecting index 2 targets 2*84+4 = 172dp. Inside the padded overlay this
    // becomes x = 168dp, the left edge of the third cell.
    val padding = scale(4.dp)

    // Tabs share the inner width equally
    val tabWidth = if (tabs.isNotEmpty()) (containerWidth - (padding * 2)) / tabs.size else 0.dp

    // Animate the indicator's offset
    // activeIndex * tabWidth + padding
    val indicatorOffset by animateDpAsState(
        targetValue = (selectedIndex * tabWidth) + padding,
        animationSpec = tween(durationMillis = 300),
        label = "TabIndicator"
    )

    // Children are stacked in declaration order: the blurred translucent fill, then the tinted
    // bordered overlay holding the indicator and labels. The outer shadow uses the same fully
    // rounded shape as the layers it sits behind.
    Box(
        modifier = modifier
            .width(containerWidth)
            .height(containerHeight)
            .shadow(
                elevation = scale(28.dp),
                spotColor = Color(0x14000000),
                ambientColor = Color(0x14000000),
                shape = RoundedCornerShape(100.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Blur background
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(100.dp))
                .blur(
                    scale(16.dp),
                    scale(16.dp)
                )
                .background(Color(0x66FFFFFF))
        )

        // Glassy overlay
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(100.dp))
                .background(Color(0x66A3A3A3))
                .border(scale(1.dp), Color(0x4DFFFFFF), RoundedCornerShape(100.dp))
                .padding(padding),
            contentAlignment = Alignment.CenterStart
        ) {
            // Active Indicator
            Box(
                modifier = Modifier
                    .offset(x = indicatorOffset - padding) // Shift back by padding since parent has padding
                    .width(tabWidth)
                    .fillMaxHeight()
                    .shadow(
                        elevation = scale(4.dp),
                        spotColor = Color(0x0F000000),
                        ambientColor = Color(0x0F000000),
                        shape = RoundedCornerShape(100.dp)
                    )
                    .background(Color.White, RoundedCornerShape(100.dp))
            )

            // Tabs Layout
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each cell takes `weight(1f)` of the padded Row. These equal shares give the same
                // width as the computed `tabWidth`, which is why the indicator lines up with the
                // cells.
                tabs.forEach { tab ->
                    val isSelected = tab == selectedTab
                    // With `indication = null` there is no ripple, so the sliding indicator is the
                    // only feedback for a tap. A tap only reports the tab, and nothing moves until
                    // the caller passes it back as `selectedTab`.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = { onTabSelected(tab) }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The label text comes from `labelExtractor`, which defaults to
                        // `toString()`. Only the font weight changes with selection. If
                        // `selectedTab` is not in `tabs`, every label is Normal while the
                        // indicator sits on the first tab.
                        Text(
                            text = labelExtractor(tab),
                            style = TextStyle(
                                color = Color(0xFF1A1A1A),
                                fontSize = scale(13.sp),
                                fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal
                            )
                        )
                    }
                }
            }
        }
    }
}
