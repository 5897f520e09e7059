/*
 * Builds the web page "more" sheet: it shows the page's host in a note, lays out six action tiles
 * in rows of five, and ends with a close button. Each tile and the button only call the matching
 * callback passed in by the caller, so all real behaviour lives with the caller. Sizes go through
 * scale(), and colours come from localTheme.
 */
package com.im.halochat.ui.compose.web

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale

// Dialog of web page actions: the host note, a grid of action items and a dismiss button.
@Composable
fun WebMoreDialog(
    url: String,
    onDismiss: () -> Unit,
    onShare: () -> Unit,
    onRefresh: () -> Unit,
    onOpenInBrowser: () -> Unit,
    onMinimize: () -> Unit,
    onCopy: () -> Unit,
    onReport: () -> Unit
) {
    // Keyed on url, so the host is parsed again only when the url changes. A url with a scheme and
    // host shows just the host. A string with no host, or one that makes parsing throw, is shown
    // whole.
    val host = remember(url) {
        try {
            Uri.parse(url).host.takeIf { it?.isNotEmpty() == true } ?: url.takeIf { it.startsWith("http") } ?: url
        } catch (e: Exception) {
            url
        }
    }
    
    // Modifier order matters here: the outer scaled padding sits outside the rounded background,
    // clip trims content to the same 24dp corners, and the inner padding insets the content.
    Column(
        modifier = 16.dp.scale().let { padding -> 
            Modifier
                .padding(padding)
                .fillMaxWidth()
                .background(
                    localTheme.current.background.copy(alpha = 0.96f),
                    RoundedCornerShape(24.dp.scale())
                )
                .clip(RoundedCornerShape(24.dp.scale()))
                .padding(16.dp.scale())
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The host string is passed as the format argument of the localized note.
        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_this_page_is_provided_by_domai, host),
            style = MaterialTheme.typography.bodySmall.copy(
                color = localTheme.current.secondaryText,
                fontSize = 12.sp.scale()
            ),
            modifier = Modifier.padding(bottom = 24.dp.scale())
        )

        // Each DialogAction is given a localized label, an icon resource and the callback to run
        // on tap. List order sets grid order, left to right and then row by row.
        val actions = listOf(
            DialogAction(LanguageUtils.getUiString(R.string.a_share_to_chat), R.drawable.ic_web_share, onShare),
            DialogAction(LanguageUtils.getUiString(R.string.a_refresh), R.drawable.ic_web_refresh, onRefresh),
            DialogAction(LanguageUtils.getUiString(R.string.action_copy), R.drawable.ic_web_copy, onCopy),
            DialogAction(LanguageUtils.getUiString(R.string.a_open_in_browser), R.drawable.ic_web_browser, onOpenInBrowser),
            DialogAction(LanguageUtils.getUiString(R.string.a_minimize), R.drawable.ic_web_minimize, onMinimize),
            DialogAction(LanguageUtils.getUiString(R.string.a_report), R.drawable.ic_web_report, onReport)
        )

        // Splitting six actions into chunks of five gives one full row and one row with a single
        // tile.
        val chunkedActions = actions.chunked(5)
        // The index is kept only to tell which row is the last one.
        chunkedActions.forEachIndexed { index, rowActions ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Each tile takes weight 1, so a full row splits the width into five equal
                // columns.
                rowActions.forEach { action ->
                    val interactionSource = remember { MutableInteractionSource() }
                    // The indication is null, so a tap gives no ripple or press effect; it only
                    // calls the action's callback.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .clickable(interactionSource = interactionSource, indication = null) { action.onClick() },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Newlines are swapped for spaces so the accessibility label reads as one
                        // phrase even if the visible label breaks onto two lines.
                        Image(
                            painter = painterResource(id = action.icon),
                            contentDescription = action.label.replace("\n", " "),
                            modifier = Modifier.size(48.dp.scale())
                        )
                        Spacer(modifier = Modifier.height(8.dp.scale()))
                        // A label may wrap to two lines; lineHeight is fixed so tiles with one and
                        // two lines stay aligned.
                        Text(
                            text = action.label,
                            style = MaterialTheme.typography.labelSmall.copy(
                                color = localTheme.current.secondaryText,
                                fontSize = 10.sp.scale(),
                                textAlign = TextAlign.Center,
                                lineHeight = 12.sp.scale()
                            ),
                            maxLines = 2
                        )
                    }
                }
                // 补齐空位
                repeat(5 - rowActions.size) {
                    // A weighted spacer fills each empty slot. In the second row, four spacers
                    // keep the lone tile at one fifth of the width under the first column, instead
                    // of stretching across the row.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
            // The 16dp gap goes only between rows, not after the last one, so the 24dp gap below
            // is the only space before the button.
            if (index < chunkedActions.size - 1) {
                Spacer(modifier = Modifier.height(16.dp.scale()))
            }
        }

        Spacer(modifier = Modifier.height(24.dp.scale()))

        // The button only calls onDismiss; closing the dialog is up to the caller.
        Button(
            onClick = onDismiss,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp.scale()),
            shape = RoundedCornerShape(24.dp.scale()),
            colors = ButtonDefaults.buttonColors(
                containerColor = localTheme.current.tertiaryText.copy(alpha = 0.5f),
                contentColor = localTheme.current.fontT1
            ),
            elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp)
        ) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_close),
                style = MaterialTheme.typography.titleMedium.copy(
                    fontSize = 16.sp.scale(),
                    fontWeight = FontWeight.Bold,
                    color = localTheme.current.fontT1
                ),
                textAlign = TextAlign.Center
            )
        }
        // This adds bottom space inside the rounded card, below the button, on top of the inner
        // padding.
        Spacer(modifier = Modifier.height(16.dp.scale()))
    }
}
