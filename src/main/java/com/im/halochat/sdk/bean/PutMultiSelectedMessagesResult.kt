/*
 * Holds one file_id string, which is empty unless a value is passed.
 */
package com.im.halochat.sdk.bean

data class PutMultiSelectedMessagesResult(
    val file_id: String = ""
)
