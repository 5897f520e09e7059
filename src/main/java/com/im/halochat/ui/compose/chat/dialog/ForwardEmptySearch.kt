/*
 * Shows the placeholder for a forward search with no results: a column 100 dp below the top,
 * centred horizontally, holding a search-empty image, a gap and a localized hint. A private helper
 * hands the view model's forward messages and combine flag to a caller's callback in one call.
 * Every size goes through scale().
 */
package com.im.halochat.ui.compose.chat.dialog

import com.im.halochat.sdk.bean.MessageItemBean
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.chat.dialog.viewmodel.MessageForwardViewModel
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale

// Passes the messages to forward and the combine flag to the callback.
private fun forwardContactListCallback(
    function: (List<MessageItemBean>,Boolean) -> Unit,
    viewModel: MessageForwardViewModel
) = function(viewModel.forwardMessages, viewModel.forwardCombine)

// Placeholder shown when the forward search finds nothing.
@Composable
fun ForwardEmptySearch(modifier: Modifier = Modifier) {
    // Reading the composition local ties this composable to theme changes; only fontT3 is used,
    // for the hint colour.
    val theme = localTheme.current
    // The caller's modifier comes first, so the full width and top padding are added after
    // whatever it sets.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 100.dp.scale()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image is a square of 120 scaled dp.
        HaloImageView(
            source = ImageSource.DrawableRes(R.drawable.search_empty),
            modifier = Modifier.size(120.dp.scale())
        )
        // Puts 24 scaled dp between the image and the hint.
        Spacer(modifier = Modifier.height(24.dp.scale()))
        // The Column centres only the Text box, so TextAlign.Center is what centres wrapped lines,
        // and the 40 dp side padding keeps them off the edges.
        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_there_were_no_results_try_a_ne),
            modifier = Modifier.padding(horizontal = 40.dp.scale()),
            style = TextStyle(color = theme.fontT3, fontSize = 14.sp.scale(), textAlign = TextAlign.Center)
        )
    }
}
