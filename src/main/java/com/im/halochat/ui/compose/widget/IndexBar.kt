/*
 * Overlays a touchable vertical letter column on the right edge of the caller's content. As the
 * finger moves on the column, the touch height is mapped to a character and onSelect is reported.
 * While the finger is down, the column is tinted and a large preview of the current character is
 * shown. On release or cancel, both are cleared. Separately, selectIndex scrolls the column so an
 * externally chosen letter's position is brought into view.
 */
package com.im.halochat.ui.compose.widget

import android.view.MotionEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.im.halochat.theme.HaloRed
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun IndexBar(
    modifier: Modifier = Modifier,
    chars: List<Char> = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray().asList(),
    onSelect: (Char) -> Unit = {},
    touchColor: Color = HaloRed,
    charText: @Composable (String) -> Unit = { DefaultIndexBarCharText(it) },
    selectText: @Composable (BoxScope.(String) -> Unit) = { DefaultIndexBarSelectText(it) },
    selectIndex: Int,
    content: @Composable BoxScope.() -> Unit
) {
    // Set on every non-ending touch event and cleared on ACTION_UP or ACTION_CANCEL; it drives the
    // column's background tint.
    var touch by remember { mutableStateOf(false) }
    // Null whenever no finger is down, which also hides the preview overlay.
    var selected by remember { mutableStateOf<Char?>(null) }
    // Filled by onSizeChanged, which sits after padding in the modifier chain, so it is the height
    // inside the vertical padding, the same area the touch filter's y coordinates refer to.
    var height by remember { mutableIntStateOf(0) }
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    Box(modifier = modifier) {
        content()
        // Re-created only when chars or onSelect change; the state it writes goes through the
        // delegates, so it always reads the latest height.
        val onTouchEvent: (MotionEvent) -> Boolean = remember(chars, onSelect) {
            {
                when (it.action) {
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        touch = false
                        selected = null
                    }

                    else -> {
                        touch = true
                        // Before the first layout the height is 0, and dividing by it would give
                        // Infinity or NaN.
                        if (height != 0) {
                            // Map the touch position to the character under the finger
                            val index = ((it.y / height) * chars.size)
                                .toInt()
                                .coerceAtLeast(0)
                                .coerceAtMost(chars.size - 1)
                            // Flooring, not rounding: with height 540, 27 chars and y = 270, 0.5 ×
                            // 27 = 13.5 floors to 13, giving 'N'. The clamps keep drags above or
                            // below the bar on the first or last char.
                            val char = chars[index]
                            // Reports only on a change of character, so dragging within one
                            // letter's band does not repeat onSelect.
                            if (selected == null || char != selected) {
                                selected = char
                                onSelect(char)
                            }
                        }
                    }
                }
                // Consuming every event keeps the rest of the gesture, including later moves,
                // flowing to this filter.
                true
            }
        }
        // SpaceBetween spreads the letters over the full height, which is what makes the
        // proportional y-to-index mapping line up with the drawn letters.
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .fillMaxHeight()
                .background(color = if (touch) touchColor else Color.Transparent)
                .padding(vertical = 16.dp)
                .align(Alignment.CenterEnd)
                .onSizeChanged { height = it.height }
                .pointerInteropFilter(onTouchEvent = onTouchEvent),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            // Drawn in list order, matching the index the touch handler computes.
            chars.forEach {
                charText(it.toString())
            }
        }
        // Runs when the selected index or the bar size changes.
        LaunchedEffect(selectIndex, height, chars.size) {
            // With height 540, 27 chars and selectIndex 13, integer math gives 13 × 540 / 27 = 260
            // px. The coercion avoids division by zero for an empty list.
            scrollState.scrollTo(selectIndex * height / chars.size.coerceAtLeast(1))
        }
        // Emitted last in the Box, so the preview draws above both content and column.
        selected?.let {
            selectText(it.toString())
        }
    }
}

@Composable
fun DefaultIndexBarCharText(text: String) {
    // The fixed 36 dp width keeps the column equally wide for every character.
    Text(
        text = text,
        modifier = Modifier.width(36.dp),
        textAlign = TextAlign.Center,
    )
}

@Composable
fun BoxScope.DefaultIndexBarSelectText(text: String) {
    // Being a BoxScope extension, it centers an 80 dp translucent square within the IndexBar's
    // Box.
    Box(
        modifier = Modifier
            .size(80.dp)
            .align(Alignment.Center)
            .background(color = Color.Black.copy(alpha = 0.4f)),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text)
    }
}
