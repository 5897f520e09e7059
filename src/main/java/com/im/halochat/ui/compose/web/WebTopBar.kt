/*
 * Draws a single-row header for a web view screen and routes each tap to a callback that the
 * caller supplies, so the bar holds no state of its own. The row reads its background color from
 * LocalTheme, and all of its sizes go through the scale extension. The row is laid out left to
 * right: a fixed-size back circle, a weighted title pill, an optional animated wallet circle, and
 * a fixed capsule. Because only the title pill carries a weight, it takes whatever width the other
 * pieces leave. It therefore grows or shrinks as the wallet button appears or disappears.
 */
package com.im.halochat.ui.compose.web

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

// Top bar of the web screen: back button, title, optional wallet button,
// and a capsule with the more and close controls.
@Composable
fun WebTopBar(
    title: String,
    showWalletButton: Boolean = false,
    onWalletClick: () -> Unit = {},
    onBack: () -> Unit,
    onClose: () -> Unit,
    onMore: () -> Unit
) {
    // Reading the CompositionLocal here means the bar recomposes with the new background whenever
    // an ancestor provides a different theme.
    val theme = LocalTheme.current

    // Arrangement.Start has no visible effect while the weighted title pill is present, because
    // that pill consumes all spare width. It would only matter if the weight were removed.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(theme.background)
            .padding(horizontal = 16.dp.scale, vertical = 12.dp.scale),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // LEFT: Back arrow (circular)
        Surface(
            onClick = onBack,
            shape = CircleShape,
            color = Color.White,
            modifier = Modifier
                .size(40.dp.scale)
                .shadow(
                    elevation = 6.dp.scale,
                    shape = CircleShape,
                    clip = false,
                    ambientColor = Color.Black.copy(alpha = 0.08f),
                    spotColor = Color.Black.copy(alpha = 0.08f)
                )
        ) {
            // The icon keeps 8 of padding on each side inside the 40 circle, which leaves 24 for
            // the glyph in the unscaled numbers. That matches the explicit 24 size of the capsule
            // icons. The AutoMirrored arrow flips to point the other way in right-to-left layouts.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = LanguageUtils.getUiString(R.string.a_extracted_back_button),
                modifier = Modifier.padding(8.dp.scale),
                tint = Color.Black
            )
        }

        // MIDDLE: Title inside a pill
        Surface(
            modifier = Modifier
                .weight(1f)
                .height(40.dp.scale)
                .padding(horizontal = 12.dp.scale, vertical = 0.dp)
                .shadow(
                    elevation = 6.dp.scale,
                    shape = RoundedCornerShape(20.dp.scale),
                    clip = false,
                    ambientColor = Color.Black.copy(alpha = 0.08f),
                    spotColor = Color.Black.copy(alpha = 0.08f)
                ),
            shape = RoundedCornerShape(20.dp.scale),
            color = Color.White
        ) {
            // The padding is applied before the shadow, so both the shadow and the pill sit 12 in
            // from each neighbour. The 20 corner radius is half the 40 height, which turns the
            // pill's ends into full semicircles. The inner 12 padding keeps the text clear of
            // those curved ends.
            Box(
                modifier = Modifier
                    .padding(horizontal = 12.dp.scale, vertical = 0.dp),
                contentAlignment = Alignment.Center
            ) {
                // The Text wraps its own width, so the centering Box places a short title in the
                // middle of the pill. A long title fills the inner width and is cut to one line
                // ending in an ellipsis, so the bar's height never changes.
                Text(
                    text = title,
                    color = Color.Black,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 14.sp.scale,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        }

        // RIGHT: Wallet button and a capsule with the more and close controls
        // Wallet button, shown while showWalletButton is set
        AnimatedVisibility(
            visible = showWalletButton,
            enter = fadeIn() + scaleIn(),
            exit = fadeOut() + scaleOut(),
            modifier = Modifier.padding(end = 12.dp.scale)
        ) {
            // AnimatedVisibility keeps this circle laid out while its scale-and-fade exit is
            // running. Once the exit finishes, the 40 width plus the 12 end padding are handed
            // back to the weighted title. Like the back button, it uses Surface's onClick, so
            // presses show the Surface's default feedback.
            Surface(
                onClick = onWalletClick,
                shape = CircleShape,
                color = Color.White,
                modifier = Modifier
                    .size(40.dp.scale)
                    .shadow(
                        elevation = 6.dp.scale,
                        shape = CircleShape,
                        clip = false,
                        ambientColor = Color.Black.copy(alpha = 0.08f),
                        spotColor = Color.Black.copy(alpha = 0.08f)
                    )
            ) {
                // The contentDescription is looked up through LanguageUtils on every composition
                // of this slot, just like the other icons in the bar.
                Icon(
                    imageVector = Icons.Default.AccountBalanceWallet,
                    contentDescription = LanguageUtils.getUiString(R.string.a_extracted_wallet_s_page_button),
                    modifier = Modifier.padding(8.dp.scale),
                    tint = Color.Black
                )
            }
        }

        // The capsule has no onClick of its own; its two Boxes handle the taps. In the unscaled
        // numbers its width is 4 + 40 + 40 + 4 = 88 and its height is 40. With the 20 radius, that
        // gives a stadium shape, and the shadow is drawn with that same shape.
        Surface(
            shape = RoundedCornerShape(20.dp.scale),
            color = Color.White,
            modifier = Modifier
                .height(40.dp.scale)
                .shadow(
                    elevation = 6.dp.scale,
                    shape = RoundedCornerShape(20.dp.scale),
                    clip = false,
                    ambientColor = Color.Black.copy(alpha = 0.08f),
                    spotColor = Color.Black.copy(alpha = 0.08f)
                )
        ) {
            // Each Box in this Row remembers its own MutableInteractionSource at its own call
            // site. With indication set to null, neither Box shows press feedback, unlike the
            // Surface-based back and wallet buttons.
            Row(
                modifier = Modifier.padding(horizontal = 4.dp.scale, vertical = 0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 3 dots
                Box(
                    modifier = Modifier
                        .size(40.dp.scale)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onMore
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The 24 icon is centered inside a 40 Box, so the tappable area is larger than
                    // the visible dots.
                    Icon(
                        imageVector = Icons.Default.MoreHoriz,
                        contentDescription = LanguageUtils.getUiString(R.string.a_more),
                        modifier = Modifier.size(24.dp.scale),
                        tint = Color.Black
                    )
                }

                // Close
                Box(
                    modifier = Modifier
                        .size(40.dp.scale)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onClose
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // onClose is separate from onBack, so the caller decides how closing the whole
                    // web screen differs from stepping back.
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = LanguageUtils.getUiString(R.string.a_extracted_close),
                        modifier = Modifier.size(24.dp.scale),
                        tint = Color.Black
                    )
                }
            }
        }
    }
}
