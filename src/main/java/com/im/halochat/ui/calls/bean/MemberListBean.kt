/*
 * Holds one member's fields; @Parcelize generates the code that writes it to and reads it from a
 * Parcel.
 */
package com.im.halochat.ui.calls.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MemberListBean(
    val id: String? = "",
    val gid: String? = "",
    var member_uid: String = "",
    val group_position: Int = 0,
    val group_nickname: String = "",
    val member_head: String = "",
    var user_name: String = "",
    var avatar: String = "",
    var isSelect: Boolean = false,
    var tag: String = "",
    var user_username: String = "",
    var type: Int = 2,
    var isRemoved: Int = 0
) : Parcelable
