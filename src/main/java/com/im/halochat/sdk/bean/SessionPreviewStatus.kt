/*
 * Parcelable record with nullable cli_msg_id and chat_id, both defaulting to empty, and a status
 * defaulting to 0.
 */
package com.im.halochat.sdk.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SessionPreviewStatus(
    var cli_msg_id: String? = "",
    var chat_id: String? = "",
    var status: Int = 0
) : Parcelable
