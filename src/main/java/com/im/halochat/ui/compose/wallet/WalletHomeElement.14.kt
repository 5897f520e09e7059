/*
 * Renders one wallet address entry as a fixed-height white row with a leading icon slot, a name
 * followed by a tag label, the address text, and a copy control pinned to the right edge. The
 * caller owns the expanded state: this composable only reads expanded to pick the toggle label and
 * arrow direction, and reports taps through onToggle. When expandable is false, the toggle row is
 * left out and the row is shorter.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.widget.copy.CopyBox

// Draws a single wallet address row with its icon, name, address, copy
// control and an optional expand toggle.
@Composable
fun AddressItem(
    modifier: Modifier = Modifier,
    showIcon: Boolean = false,
    expandable: Boolean = false,
    expanded: Boolean = false,
    onToggle: () -> Unit = {},
    data: WalletAddressData = WalletAddressData()
) {
    // All colors in this row come from the theme provided through the LocalTheme composition
    // local.
    val theme = LocalTheme.current
    // The height is fixed rather than measured: 103 units when the toggle row is shown and 90
    // otherwise. Because animateContentSize comes before height in the chain, switching expandable
    // animates between the two sizes.
    Box(
        modifier
            .fillMaxWidth()
            .animateContentSize()
            .height(if (expandable) 103.cdp else 90.cdp)
            .background(theme.white),
        contentAlignment = Alignment.CenterStart
    ) {
        Column {
            Row(
                Modifier.padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With showIcon false, an empty spacer of the same 36-unit size holds the slot, so
                // the name and address start at the same offset as in rows that show an icon.
                if (showIcon) {
                    AsyncImage(
                        model = data.icon, contentDescription = "", Modifier
                            .size(36.cdp)
                            .clip(CircleShape)
                    )
                } else {
                    Spacer(
                        Modifier
                            .size(36.cdp)
                            .clip(CircleShape)
                    )
                }
                Spacer(Modifier.width(10.dp))
                Column {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = data.name, style = TextStyle(
                                color = theme.fontT1,
                                fontSize = 14.sp,
                                fontWeight = FontWeight(600)
                            )
                        )
                        Spacer(Modifier.width(4.dp))
                        // This tag label is shown on every row, whatever the data holds, with its
                        // text taken from the localized string resource.
                        Text(
                            text = LanguageUtils.getUiString(R.string.wallet_my_wallet_taproot),
                            Modifier
                                .clip(RoundedCornerShape(4.crdp))
                                .background(theme.taprootBG)
                                .padding(horizontal = 4.dp, vertical = 1.dp),
                            style = TextStyle(
                                color = theme.fontT5,
                                fontSize = 10.sp,
                                fontWeight = FontWeight(500),
                            )
                        )
                    }
                    Spacer(Modifier.height(1.dp))
                    // The 34 dp end padding keeps a long address from running under the copy
                    // control, which is overlaid on the Box rather than laid out in this row.
                    Text(
                        text = data.address, Modifier.fillMaxWidth()
                            .padding(end = 34.dp), style = TextStyle(
                            color = theme.fontT3,
                            fontSize = 12.sp,
                            fontWeight = FontWeight(500),
                        ),
                    )
                }
            }
            if (expandable) {
                Spacer(Modifier.height(8.dp))
                // The start padding equals the row's 12 dp padding plus the 10 dp gap plus the
                // 36-unit icon slot (22 dp + 36 units), so the toggle lines up with the left edge
                // of the name and address. The tap goes straight to onToggle.
                Row(
                    Modifier
                        .padding(start = 22.dp + 36.cdp)
                        .notIndicationClick { onToggle() }, verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label only reflects the expanded flag passed in; tapping does not change
                    // it here until the caller recomposes with a new value.
                    Text(
                        text = if (expanded) "Show Less" else "Show All",
                        style = TextStyle(
                            color = theme.fontT5,
                            fontSize = 11.sp,
                            fontWeight = FontWeight(500),
                        )
                    )
                    Spacer(Modifier.width(4.dp))
                    // When expanded, the arrow is rotated 180 degrees to flip its direction. The
                    // graphicsLayer rotation changes only drawing, not layout, so the row keeps
                    // its width.
                    Image(
                        painter = painterResource(id = R.drawable.icon_arrow),
                        contentDescription = "", Modifier
                            .size(10.cdp)
                            .graphicsLayer(
                                rotationZ = if (expanded) 180f else 0f
                            )
                    )
                }
            }
        }
        // Declared after the Column, CopyBox is drawn on top and is centered on the whole Box
        // height, including the toggle area when expandable. It receives the same address string
        // that is displayed.
        CopyBox(
            Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 12.dp)
                .size(16.cdp), data.address
        )
    }
}
