/*
 * Parcelable holder pairing a nullable chat_id with an at_message_list of strings, empty by
 * default.
 */
package com.im.halochat.sdk.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SessionAtListUpdated(
    var chat_id: String? = "",
    val at_message_list: List<String> = arrayListOf()
) : Parcelable
