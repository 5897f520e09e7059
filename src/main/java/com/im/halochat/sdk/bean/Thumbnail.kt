/*
 * Wraps a single thumbnail string in its own data class.
 */
package com.im.halochat.sdk.bean

data class Thumbnail(val thumbnail: String)
