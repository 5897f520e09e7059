/*
 * Wraps a non-null list of gid strings; callers must always supply it.
 */
package com.im.halochat.ui.call.bean

data class MediaCallingBean(
    val gids: List<String>
)
