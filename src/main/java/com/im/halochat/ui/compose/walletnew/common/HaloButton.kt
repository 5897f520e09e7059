/*
 * Draws two tappable toolbar buttons in Compose. One is a 44dp colored circle holding a 24dp icon
 * over a shadow image. The other is a rounded surface showing a round icon followed by a down
 * arrow. Both hand taps to the caller's onClick and pass null for the interaction source and
 * indication, so no ripple is drawn. The menu button's sizes go through the cdp, scale and
 * roundedScale helpers, while the plain button uses fixed dp.
 */
package com.im.halochat.ui.compose.walletnew.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.im.halochat.R
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

/**
 * Callers must pass either a nonzero drawable id or a non-null url, because with res 0 and url
 * null the non-null assertion throws during composition.
 */
@Composable
fun HaloButton(
    res: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = LocalTheme.current.white,
    url: String? = null,
    userCircleShape: Boolean = false
) {
    // The 56x54 outer box matches the shadow image's size, so the 44dp button sits centered inside
    // the shadow's margin.
    Box (
        modifier = modifier.size(56.dp, 54.dp), contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.icon_toolbar_shadow),
            contentDescription = "",
            modifier = Modifier.size(56.dp, 54.dp)
        )
        // A 22dp corner radius on a 44dp square makes a full circle, and only this inner circle
        // takes clicks, not the shadow around it.
        Box(modifier = Modifier
            .size(44.dp)
            .background(backgroundColor, RoundedCornerShape(22.dp))
            .clickable(interactionSource = null, indication = null) { onClick() },
            contentAlignment = Alignment.Center
        ) {
            // A resource id of 0 means the icon is loaded from the url instead
            val source = if (res != 0) ImageSource.DrawableRes(res) else ImageSource.Url(url!!)
            // The icon is clipped to a circle only when userCircleShape is true, for example for
            // avatar images; otherwise it keeps its own shape.
            HaloImageView(
                source,
                Modifier
                    .size(24.dp)
                    .then(if (userCircleShape) Modifier.clip(CircleShape) else Modifier )
            )
        }
    }

}

@Composable
fun HaloMenuButton(
    res: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = LocalTheme.current.background,
) {
    Surface(
        color = backgroundColor,
        modifier = modifier
            .size(60.cdp(), 44.cdp())
            .clickable(interactionSource = null, indication = null) { onClick() },
        shape = RoundedCornerShape(20.dp.roundedScale()),
        elevation = 1.dp.scale()
    ) {
        // Each child overrides the box's TopStart with CenterStart, so both are vertically
        // centered and placed horizontally only by start padding.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(res),
                contentDescription = "",
                modifier = Modifier.align(Alignment.CenterStart)
                    .padding(start = 6.dp)
                    .size(24.dp.scale())
                    .clip(CircleShape)
            )

            // With a scale of 1, the icon spans from 6dp to 30dp, so a 30dp start puts the arrow
            // right after it.
            Icon(
                imageVector = Icons.Default.KeyboardArrowDown,
                contentDescription = "",
                modifier = Modifier.align(Alignment.CenterStart)
                    .padding(start = 30.dp)
                    .size(24.dp.scale()),
                tint = LocalTheme.current.black
            )
        }
    }
}

/**
 * Previews the menu button with a chain icon and an empty click handler.
 */
@Preview
@Composable
fun HaloMenuButtonPreView() {
    HaloMenuButton(
        res = R.drawable.ic_chain_all_net,
        onClick = {}
    )
}
