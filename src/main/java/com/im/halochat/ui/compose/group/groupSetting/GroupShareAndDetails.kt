/*
 * Renders a rounded white card for group settings, with a share-link section on top and a
 * description section below, separated by SettingsItemSpa. The composable holds no state of its
 * own. The caller supplies the link text, the description and the callbacks, and every tap is
 * reported upward through those lambdas, so the parent decides what copying, QR sharing or editing
 * actually does. The canEdit flag controls two things together: whether the description row
 * accepts taps, and whether it shows a trailing arrow.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.ExpandableTextV2
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.ClickUtils

/**
 * The same shape is used for both the clip and the background, so the content and the white fill
 * share identical corners. The caller's modifier is applied before everything else, so it sits
 * outside the card's outer margin.
 */
@Composable
fun GroupShareAndDetails(
    modifier: Modifier = Modifier,
    shareLink: String,
    details: String = "",
    canEdit: Boolean = false,
    onEditDescription: () -> Unit = {},
    onCopyClick: () -> Unit = {},
    shape: Shape = RoundedCornerShape(roundedScale(10.dp)),
    onShareQrClick: () -> Unit = {}
) {
    // Modifier order matters here. The first 14dp horizontal padding comes before clip and
    // background, so it acts as an outer margin that stays transparent. The later 12dp/14dp
    // padding comes after the background, so it becomes white inner spacing around the content.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .clip(shape)
            .background(LocalTheme.current.white, shape = shape)
            .padding(horizontal = 12.dp, vertical = 14.dp)
    ) {
        // The header row has a fixed 38dp height. SpaceBetween pushes the QR icon to the far
        // right, and Top alignment keeps that icon level with the title line rather than centred
        // on the two-line text.
        Row(
            modifier = Modifier
                .height(38.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // This inner row fills the 38dp height so the icon and the title/link column share the
            // same top edge.
            Row(
                Modifier.fillMaxHeight(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Image(
                    modifier = Modifier.size(26.dp),
                    painter = painterResource(id = R.drawable.icon_share),
                    contentDescription = "",
                )
                Spacer(Modifier.width(10.dp))
                Column(Modifier.fillMaxHeight()) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.profile_shareLink),
                        style = TextStyle(
                            color = LocalTheme.current.fontT1,
                            fontSize = 14.sp,
                            fontWeight = FontWeight(600),
                            textAlign = TextAlign.Center,
                        )
                    )
                    Spacer(Modifier.height(2.dp))
                    // The 3dp clip keeps the click ripple rounded to the link text's bounds.
                    Text(
                        modifier = Modifier
                            .clip(RoundedCornerShape(3.dp))
                            .clickable {
                                // ClickUtils.isFastClick decides whether the tap is dropped as a
                                // fast repeat. Only the copy action goes through this check.
                                if (!ClickUtils.isFastClick()) {
                                    onCopyClick()
                                }
                            },
                        text = shareLink,
                        style = TextStyle(
                            color = LocalTheme.current.linkColor,
                            fontSize = 12.sp,
                            fontWeight = FontWeight(500),
                            textAlign = TextAlign.Center,
                            textDecoration = TextDecoration.Underline,
                        )
                    )
                }
            }
            // The QR icon calls onShareQrClick on every tap, with no repeat check.
            Image(
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .clickable { onShareQrClick() },
                painter = painterResource(id = R.drawable.icon_scan),
                contentDescription = "",
            )
        }
        // The same 14dp gap is used above and below SettingsItemSpa, so the two sections are
        // spaced evenly.
        Spacer(Modifier.height(14.dp))
        SettingsItemSpa()
        Spacer(Modifier.height(14.dp))
        // clickable(canEdit) passes canEdit as the enabled flag. When canEdit is false the row
        // ignores taps, so onEditDescription is never called. When it is true, the whole row width
        // is the tap target, not just the arrow.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(canEdit) {
                    onEditDescription()
                },
        ) {
            Image(
                modifier = Modifier.size(26.dp),
                painter = painterResource(id = R.drawable.icon_group_notice),
                contentDescription = "",
            )
            Spacer(Modifier.width(10.dp))
            // weight(1f) gives this column all the width left after the 26dp icon and the 10dp
            // spacer, so the arrow lands at the card's right edge.
            Column(modifier = Modifier.weight(1f)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.chatSettings_description),
                        style = TextStyle(
                            color = LocalTheme.current.fontT1,
                            fontSize = 14.sp,
                            fontWeight = FontWeight(600),
                            textAlign = TextAlign.Center,
                        )
                    )
                    // The arrow appears under the same condition that enables the row's click, so
                    // it only appears on a row that responds to taps.
                    if (canEdit) {
                        Image(
                            modifier = Modifier.size(scale(14.dp)),
                            painter = painterResource(id = R.drawable.ic_arrow_right),
                            contentDescription = null,
                        )
                    }
                }
                Spacer(Modifier.height(2.dp))
                // Only an exact empty string, which is the default, falls back to the placeholder
                // in fontT3. A description made only of spaces still counts as non-empty and is
                // passed to ExpandableTextV2 with maxLines = 3.
                if (details.isNotEmpty()) {
                    ExpandableTextV2(
                        text = details,
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(
                            color = LocalTheme.current.fontT1,
                            fontSize = scale(13.sp),
                            fontWeight = FontWeight(500),
                        ),
                        maxLines = 3,
                        textColor = LocalTheme.current.zise
                    )
                } else {
                    // The placeholder uses the same scaled 13sp size and weight as the description
                    // text, so switching between the two does not change the row's text metrics.
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_extracted_no_description_818099),
                        style = TextStyle(
                            color = LocalTheme.current.fontT3,
                            fontSize = scale(13.sp),
                            fontWeight = FontWeight(500),
                        )
                    )
                }
            }
        }
    }
}
