/*
 * Parcelable group status pairing a group id with a status code; Parcelize generates the parcel
 * code.
 */
package com.im.halochat.ui.compose.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GroupStatusBean(
        val group_id: String? = "",
        val status: Int = 0,
) : Parcelable {
    /**
     * The status field's default of 0 equals GROUP_STATUS_ON.
     */
    companion object {
        // as GroupInfoBean.status: 0 normal, 1 blocked
        const val GROUP_STATUS_ON = 0
        const val GROUP_STATUS_OFF = 1
    }
}
