/*
 * A wallet search field that keeps its own TextFieldValue, reports only the plain text to the
 * caller, and resyncs when the caller's query changes. Edits update local state first and then
 * reach the caller through onQueryChange. A change to query from outside rewrites the local value
 * through an effect. A hint row is handed to HaloSearchViewWallet as a composable argument, inside
 * a 44dp rounded box.
 */
package com.im.halochat.ui.compose.walletnew.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.LaunchedEffect

import com.im.halochat.R
import com.im.halochat.theme.haloT5
import com.im.halochat.theme.halloZi
import com.im.halochat.ui.compose.common.HaloSearchViewWallet
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.roundedScale

@Composable
fun WalletSearchInput(
    modifier: Modifier = Modifier,
    query: String,
    onQueryChange: (String) -> Unit,
    hint: String,
    backgroundColor: Color = localTheme.current.spacerColor,
) {
    // Remembered without keys, so query seeds the value only once; TextFieldValue also holds
    // selection and cursor, which a bare String would lose.
    var textValue by remember { mutableStateOf(TextFieldValue(query)) }

    // Keep the local field in sync when the query changes from outside
    LaunchedEffect(query) {
        // When the caller just echoes back typed text, the strings match and nothing is replaced,
        // so the user's cursor and selection are not reset.
        if (textValue.text != query) {
            textValue = TextFieldValue(query)
        }
    }

    // A composable lambda that is rebuilt on each recomposition, so it always shows the current
    // hint.
    val textSearchianlog = @Composable {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(Modifier.width(20.dp))
            Text(
                text = hint, style = TextStyle(
                    color = haloT5, fontSize = 16.sp,
                    fontWeight = FontWeight(510),
                    textAlign = TextAlign.Start
                )
            )
        }
    }

    // clip comes before background, so the fill follows the rounded corners instead of drawing a
    // square behind them.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(RoundedCornerShape(22.dp.roundedScale()))
            .background(backgroundColor)
            .padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        HaloSearchViewWallet(
            Modifier.fillMaxWidth(),
            textValue,
            {
                // Local state is set first so the field shows the edit even if the caller never
                // updates query; the caller receives only the text.
                textValue = it
                onQueryChange(it.text)
            },
            { textSearchianlog() },
            {},
            SolidColor(halloZi),
            R.drawable.ic_wallet_input_clear
        ) {}
    }
}
