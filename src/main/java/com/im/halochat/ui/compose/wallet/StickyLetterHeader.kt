/*
 * Renders the letter this header was built with as a text label in a lazy list item, with its
 * color taken from the current LocalTheme.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.csp

private class StickyLetterHeader(private val letter: Char) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // FontWeight(500) is the Medium weight; the padding puts 14dp above the letter, 8dp below
        // it and 2dp at its start.
        Text(
            text = letter.toString(),
            style = TextStyle(
                fontSize = 12.csp(),
                fontWeight = FontWeight(500),
                color = LocalTheme.current.zise,
            ),
            modifier = Modifier
                .padding(start = 2.dp, top = 14.dp, bottom = 8.dp)
        )
    }
}
