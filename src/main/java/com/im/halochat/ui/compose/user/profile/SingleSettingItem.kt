/*
 * Builds one white settings row whose corner rounding comes from RadiusPosition, so that rows
 * stacked in a group can read as one card. SingleSettingItem maps the position to a clip shape. It
 * applies that shape before the background, so the white fill follows the corners. The whole
 * column takes clicks only when onClick is given, and hasAction only adds the arrow.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.LocalTheme

/**
 * Which corners of a settings row are rounded, by its place in a group of rows.
 */
enum class RadiusPosition {
    TOP,
    BOTTOM,
    /**
     * TOP_BOTTOM and ALL fall into the same branch below, so both round all four corners.
     */
    TOP_BOTTOM,
    ALL,
    /**
     * NONE is the default position and gives a 0.dp corner shape, so the row has square corners.
     */
    NONE
}

/**
 * One profile settings row: title with an optional description on the left, content on the right,
 * an arrow when the row leads somewhere, and a divider below when showBorder is set.
 */
@Composable
fun SingleSettingItem(
    title: String,
    desc1: String? = null,
    position: RadiusPosition = RadiusPosition.NONE,
    hasAction: Boolean = false,
    showBorder: Boolean = false,
    titleTxtColor: Color = Color.Unspecified,
    titleTxtSize: TextUnit = 15.sp,
    titleTxtWeight: Int = 500,
    titleMaxLines: Int = 1,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit = {},
) {
    // The radius applies only to the corners that the position selects. For example, TOP rounds
    // topStart and topEnd by 12.dp and leaves both bottom corners square.
    val radius = 12.dp
    val shape = when (position) {
        RadiusPosition.TOP -> RoundedCornerShape(topStart = radius, topEnd = radius)
        RadiusPosition.BOTTOM -> RoundedCornerShape(bottomStart = radius, bottomEnd = radius)
        RadiusPosition.TOP_BOTTOM, RadiusPosition.ALL -> RoundedCornerShape(radius)
        RadiusPosition.NONE -> RoundedCornerShape(0.dp)
    }
    // The theme is read once here and used for both the default title colour and the description
    // colour.
    val theme = LocalTheme.current
    // clip comes before background and clickable, so the white fill and the ripple are both cut to
    // the shape. When onClick is null, then(Modifier) adds nothing, so the row takes no clicks.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color.White)
            .then(if (onClick != null) Modifier.clickable { onClick() } else Modifier)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column only the width left after content and the arrow, so
            // a long title ellipsizes instead of pushing them off the row.
            Column(modifier = Modifier.weight(1f)) {
                // Color.Unspecified works as the "use theme default" value here, and the title
                // then falls back to theme.fontT1.
                Text(
                    text = title,
                    maxLines = titleMaxLines,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(
                        color = if (titleTxtColor == Color.Unspecified) theme.fontT1 else titleTxtColor,
                        fontSize = titleTxtSize,
                        fontWeight = FontWeight(titleTxtWeight)
                    )
                )
                // A null desc1 and an empty desc1 both skip the description and its 3.dp spacer.
                if (!desc1.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.height(3.dp))
                    Text(text = desc1, style = TextStyle(color = theme.fontT3, fontSize = 11.sp))
                }
            }
            // The caller's content sits between the text column and the arrow, at the row's end.
            content()
            // The arrow and its 6.dp gap appear only when hasAction is true.
            if (hasAction) {
                Spacer(modifier = Modifier.width(6.dp))
                Image(
                    painter = painterResource(R.drawable.ic_add_arrow_forward),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp)
                )
            }
        }
        if (showBorder) {
            // The divider starts 16.dp in, to line up with the row's text padding. It sits inside
            // the clipped column, so a BOTTOM row cuts its ends at the rounded corners.
            HorizontalDivider(modifier = Modifier.padding(start = 16.dp), thickness = 0.5.dp)
        }
    }
}
