/*
 * Lays out a placeholder column holding a fixed-size drawable above a caption, whose default text
 * comes from a localized string lookup and whose color comes from the current theme.
 */
package com.im.halochat.ui.compose.search.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale

// Empty-state view shown when a search returns no messages.
@Composable
private fun EmptySearchMessageView(
    text: String = LanguageUtils.getUiString(R.string.filter_noResults)
) {
    // Content fills the available space but stacks from the top, so the scaled top padding sets
    // where the image sits.
    Column(
        Modifier
            .fillMaxSize()
            .padding(top = 60.dp.scale())
        ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 78.dp size is not passed through scale(), unlike the padding and font size.
        HaloImageView(
            source = ImageSource.DrawableRes(R.drawable.ic_search_empty),
            modifier = Modifier.size(78.dp)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Center alignment matters when a long caption wraps across several lines.
        Text(
            text = text,
            color = localTheme.current.fontT4,
            fontSize = 13.sp.scale(),
            textAlign = TextAlign.Center
        )
    }
}
