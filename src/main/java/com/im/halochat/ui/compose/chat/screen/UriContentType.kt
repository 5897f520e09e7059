/*
 * Gives every item the one content type "media"; an out-of-range index still throws.
 */
package com.im.halochat.ui.compose.chat.screen

import android.net.Uri

class UriContentType(
    private val items: List<Uri>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        items[index].let { "media" }
}
