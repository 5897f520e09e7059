/*
 * Renders the empty-result state of the forward search as a column that holds an illustration
 * above a centred hint text. Colours come from the theme in LocalTheme, and the text is fetched
 * through LanguageUtils. Every dp and sp size is passed through scale() before use.
 */
package com.im.halochat.ui.compose.share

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
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

// Placeholder shown when the forward search has no results: an illustration and a hint text.
@Composable
fun ForwardEmptySearch(
    modifier: Modifier = Modifier
) {
    // Read once per composition; only fontT3 is used, as the hint colour.
    val theme = LocalTheme.current
    // The caller's modifier comes first in the chain, so any padding it adds sits outside the
    // fixed 100 dp top offset and the full-width fill.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 100.dp.scale()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The fixed size keeps the illustration at 120 dp before scaling.
        HaloImageView(
            source = ImageSource.DrawableRes(R.drawable.search_empty),
            modifier = Modifier.size(120.dp.scale())
        )
        // Sets a 24 dp gap before scaling between the image and the hint.
        Spacer(modifier = Modifier.height(24.dp.scale()))
        // 支持多语言
        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_there_were_no_results_try_a_ne),
            modifier = Modifier
                .padding(horizontal = 40.dp.scale()),
            style = TextStyle(
                color = theme.fontT3,
                fontSize = 14.sp.scale(),
                textAlign = TextAlign.Center
            )
        )
    }
}
