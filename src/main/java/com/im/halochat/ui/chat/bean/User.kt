/*
 * Holds a user's name and id, with an optional group-membership flag. Parcelize generates the
 * Parcelable code so a User can be passed in Android bundles.
 */
package com.im.halochat.ui.chat.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class User(
    val name: String,
    val user_id: String,
    var isGroupMember: Boolean? = true, // 添加 isGroupMember 属性，默认值为 true
) : Parcelable
