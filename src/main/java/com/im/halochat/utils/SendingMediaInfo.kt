/*
 * Describes one outgoing share item: a content Uri or text, flagged by kind.
 */
package com.im.halochat.utils

import android.net.Uri

data class SendingMediaInfo(
    var uri: Uri? = null,
    var isImage: Boolean = false,
    var isVideo: Boolean = false,
    var isFile: Boolean = false,
    var text: String? = null
)
