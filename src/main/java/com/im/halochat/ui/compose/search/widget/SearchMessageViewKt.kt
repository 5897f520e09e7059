/*
 * Builds highlighted search-result text and holds small helpers for the message search widgets. A
 * click helper starts the message-open call in a coroutine, and a few readers unwrap Compose State
 * values. Matching is case-insensitive, but the displayed characters come from the original text,
 * so their casing is kept.
 */
package com.im.halochat.ui.compose.search.widget

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import kotlinx.coroutines.launch

// Click handler of MessageSearchItem: opens the message in a coroutine.
private fun launchMessageSearchItem(scope: kotlinx.coroutines.CoroutineScope, controller: androidx.navigation.NavController, session: com.im.halochat.sdk.bean.Session, info: com.im.halochat.sdk.bean.SearchMessageInfo, isRtl: Boolean) {
    // launch returns at once, so the click handler does not wait; cancelling scope also cancels
    // the open.
    scope.launch { performMessageSearchItemClick(info, session, controller, isRtl) }
}

// MARK: - Getter Functions (Pure Logic)

fun getHighlightedText(text: String, query: String): AnnotatedString {
    // An empty query would match at every index without advancing, so the loop below would never
    // end.
    if (query.isEmpty()) return AnnotatedString(text)
    
    return buildAnnotatedString {
        // We use lowercase for search but original text for display
        val lowerText = text.lowercase()
        val lowerSearch = query.lowercase()
        
        var currentIndex = 0
        // Example: text "Hello hello", query "LO" gives matches at 3 and 9, producing "Hel", bold
        // "lo", " hel", bold "lo", then "".
        while (true) {
            val start = lowerText.indexOf(lowerSearch, currentIndex)
            if (start == -1) {
                append(text.substring(currentIndex))
                break
            }
            
            append(text.substring(currentIndex, start))
            
            withStyle(
                SpanStyle(
                    color = Color(0xFF7F56D9),
                    fontWeight = FontWeight.Bold
                )
            ) {
                append(text.substring(start, start + query.length))
            }
            
            // Jumping past the whole match keeps matches from overlapping: "aaa" with "aa"
            // highlights only the first two characters.
            currentIndex = start + query.length
        }
    }
}

private fun sessionFromState(s: State<Session?>): Session? = s.value

private fun sessionFromStateChat(s: State<Session?>): Session? = s.value

private fun userInfoFromState(s: State<UserInfo?>): UserInfo? = s.value

private fun titleFromState(state: State<String>): String = state.value
