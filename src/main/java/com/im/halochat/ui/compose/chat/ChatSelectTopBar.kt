/*
 * Draws the two bars shown while chat messages are being selected: a top bar with a close button,
 * a title that shows the selection count and a clear-chat button, and a bottom bar with forward,
 * combine-forward and delete actions. Both composables hold no state of their own. The caller
 * passes in the count and the forward flag and gets each tap back through a callback. The only
 * value they read is the theme from localTheme, which sets their colours.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale

/**
 * The title depends only on selectedNum, so the caller must recompose with a new count after each
 * selection change for the text to update.
 */
@Composable
fun ChatSelectTopBar(
    onBackClick: () -> Unit,
    selectedNum: Int,
    onClearClick: () -> Unit
) {
    val theme = localTheme.current
    // The background comes before statusBarsPadding, so the gradient also fills the area under the
    // status bar. The padding that follows only pushes the three buttons below that inset.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(theme.background, theme.generalBgColor)))
            .statusBarsPadding()
            .padding(horizontal = 16.dp)
            .padding(bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The clickable modifier wraps padding(10.dp), so the tap area includes the 10dp ring
        // around the icon and not just the drawn glyph.
        Surface(
            modifier = Modifier.size(scale(44.dp)),
            shape = CircleShape,
            elevation = 2.dp,
            color = theme.white.copy()
        ) {
            Image(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier
                    .clickable(onClick = { onBackClick() })
                    .padding(10.dp),
            )
        }
        // weight(1f) gives the title pill all the width left after the close and clear buttons.
        // The padding is applied inside that weighted slot, which leaves a 24dp gap between the
        // pill and each neighbour.
        Surface(
            modifier = Modifier
                .height(scale(44.dp))
                .weight(1f)
                .padding(horizontal = 24.dp),
            shape = CircleShape,
            color = theme.white.copy(),
            elevation = 2.dp
        ) {
            Box(contentAlignment = Alignment.Center) {
                // A positive count picks the formatted string; for example, 3 is passed as "3"
                // into a_member_selected. A count of zero or below falls back to the
                // a_select_messages prompt.
                Text(
                    text = if (selectedNum > 0) LanguageUtils.getUiString(R.string.a_member_selected, selectedNum.toString()) else LanguageUtils.getUiString(R.string.a_select_messages),
                    color = theme.fontColor, fontSize = scale(17.sp), fontWeight = FontWeight.SemiBold
                )
            }
        }
        // Only the height is fixed here, so this pill's width follows its label plus 10dp on each
        // side and changes with the language in use.
        Surface(
            modifier = Modifier.height(scale(44.dp)),
            shape = CircleShape,
            elevation = 2.dp,
            color = theme.white.copy()
        ) {
            Box(
                modifier = Modifier
                    .clickable { onClearClick() }
                    .padding(horizontal = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_clear_chat),
                    color = theme.fontColor, fontSize = scale(15.sp), fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

/**
 * canForward defaults to true, so callers that never block forwarding can leave it out.
 */
@Composable
fun ChatSelectBottomBar(
    canForward: Boolean = true,
    onForwardClick: (Boolean) -> Unit,
    onDeleteClick: () -> Unit
) {
    val theme = localTheme.current
    Box(
        modifier = Modifier
            .navigationBarsPadding()
            .padding(top = 16.dp, bottom = 24.dp)
            .padding(horizontal = 21.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = CircleShape,
            color = theme.white,
            elevation = 1.dp
        ) {
            // All three columns use weight(1f), so each action gets an equal third of the bar's
            // width whatever its label length.
            Row(verticalAlignment = Alignment.Top) {
                val textStyle = TextStyle(color = theme.fontColor, fontSize = scale(12.sp))
                // The forward callback carries a flag: this one-by-one column passes false and the
                // combine column below passes true. The receiver uses the flag to tell the two
                // modes apart.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(enabled = canForward) {
                            onForwardClick.invoke(false)
                        }
                        .padding(vertical = 6.dp)
                        .alpha(if (canForward) 1f else 0.5f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_forward), contentDescription = null,
                        modifier = Modifier.size(scale(28.dp))
                    )
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_one_by_one),
                        style = textStyle
                    )
                }
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(enabled = canForward) {
                            onForwardClick.invoke(true)
                        }
                        .padding(vertical = 6.dp)
                        .alpha(if (canForward) 1f else 0.5f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_forward_combine), contentDescription = null,
                        modifier = Modifier.size(scale(28.dp))
                    )
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_combine),
                        style = textStyle
                    )
                }
                // Delete is not tied to canForward, so it stays tappable and fully opaque even
                // when both forward actions are disabled.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable { onDeleteClick() }
                        .padding(vertical = 6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_del), contentDescription = null,
                        modifier = Modifier.size(scale(28.dp))
                    )
                    // The label reuses the shared 12sp style and only changes its colour to
                    // theme.fontRed, which keeps its size in line with the other two labels.
                    Text(
                        text = LanguageUtils.getUiString(R.string.action_delete),
                        style = textStyle.copy(color = theme.fontRed)
                    )
                }
            }
        }
    }
}
