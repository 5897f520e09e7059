/*
 * Wraps one nullable mutable list named media_call, which has no default.
 */
package com.im.halochat.ui.call.bean

data class MediaStatusBean(val media_call: MutableList<String>?)
