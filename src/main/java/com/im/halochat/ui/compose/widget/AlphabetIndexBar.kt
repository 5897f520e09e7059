package com.im.halochat.ui.compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale

@Composable
fun AlphabetIndexBar(
    letters: List<String>,
    selectIndex: Int,
    modifier: Modifier,
    onLetterSelected: (String) -> Unit
) {
    val theme = localTheme.current
    // The drag block below starts once, so it reads the latest letters, callback and letter size
    // through these.
    val currentLetters by rememberUpdatedState(letters)
    val currentOnLetterSelected by rememberUpdatedState(onLetterSelected)
    val letterSize by rememberUpdatedState(16.dp.scale())

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
        modifier = modifier
            .width(24.dp)
            .fillMaxHeight()
            .padding(vertical = 8.dp)
            .pointerInput(Unit) {
                // Fires on every drag move, so the same letter may be reported many times.
                detectDragGestures { change, _ ->
                    // The letters are a stack of equal cells centred in the bar, so y is counted in
                    // cells from the stack's top. For example, with 26 letters of 20px in a bar of
                    // 600px, the stack starts at 40px and y=170 gives 6.5, so index 6. Above the
                    // stack this gives 0, below it 26.
                    val cell = letterSize.roundToPx().toFloat()
                    val y = change.position.y - (size.height - cell * currentLetters.size) / 2
                    val activeIndex = (y / cell).coerceIn(0f, currentLetters.size.toFloat()).toInt()
                    // letters.size is outside the indices, so it maps to the last letter. A bar
                    // with no letters reports nothing.
                    val letter =
                        if (activeIndex in currentLetters.indices) currentLetters[activeIndex]
                        else currentLetters.lastOrNull() ?: return@detectDragGestures
                    currentOnLetterSelected(letter)
                }
            }
    ) {
        letters.forEachIndexed { i, letter ->
            val selected =
                i == selectIndex ||
                        // selectIndex 等于 letters.size 时选中最后一个
                        (selectIndex == letters.size && i == letters.size - 1)
            // Background follows clip, so the highlight and click ripple are circular.
            Text(
                text = letter,
                fontSize = 11.sp.scale(),
                textAlign = TextAlign.Center,
                color = if (selected) theme.white else theme.fontT3,
                modifier = Modifier
                    .size(letterSize)
                    .clip(CircleShape)
                    .clickable { onLetterSelected(letter) }
                    .then(
                        if (selected) Modifier.background(theme.zise)
                        else Modifier
                    )
            )
        }
    }
}
