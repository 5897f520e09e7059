/*
 * Holds one group member's fields and copies them through an Android Parcel by hand. writeToParcel
 * writes the fields in a fixed order, and createFromParcel in the companion reads them back in
 * that same order to build a new instance. Strings go through writeString/readString, while the
 * nullable numbers and booleans go through writeValue/readValue. Those calls tag each value's
 * type, so a null written out comes back as null. Adding, removing or reordering a field means
 * changing both methods in step.
 */
package com.im.halochat.ui.compose.message.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 群成员，由引擎 fetchGroupMembers / GroupMembersChanged 返回。
 * role / role_level: 成员在群里的角色；state: 用户状态
 */
data class GroupMember(
    var group_id: String? = "",
    var is_tmp_member: Int? = 0,
    var user_id: String? = "",
    var name: String? = "",
    var avatar: String? = "",
    var avatar_color: String? = "",
    var username: String? = "",
    var first_name: String? = "",
    var last_name: String? = "",
    var remark_first_name: String? = "",
    var remark_last_name: String? = "",
    var role: Int? = 0,
    var role_level: Int? = 0,
    var status: Int? = 0,
    var state: Int? = 0,
    var joined_at: Long? = 0,
    var have_user_key: Boolean? = false,
    var have_group_key: Boolean? = false,
    var join_mode: Int? = 0, // 入群方式：1 链接/二维码，2 邀请
    var invite_uid: String? = "", // 邀请人
    var operation_type: Int? = 0, // 增量变更：1 新增，2 更新，3 移除
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Field order here is the wire format. Each write must line up with the read at the same
     * position in createFromParcel, or later fields are read into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(group_id)
        // writeValue is used rather than writeInt because it keeps a null Int intact, which
        // writeInt cannot represent.
        parcel.writeValue(is_tmp_member)
        parcel.writeString(user_id)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(avatar_color)
        parcel.writeString(username)
        parcel.writeString(first_name)
        parcel.writeString(last_name)
        parcel.writeString(remark_first_name)
        parcel.writeString(remark_last_name)
        parcel.writeValue(role)
        parcel.writeValue(role_level)
        parcel.writeValue(status)
        parcel.writeValue(state)
        // joined_at is read back with a cast to Long?, so this field must stay a Long for that
        // cast to succeed.
        parcel.writeValue(joined_at)
        parcel.writeValue(have_user_key)
        parcel.writeValue(have_group_key)
        parcel.writeValue(join_mode)
        parcel.writeString(invite_uid)
        parcel.writeValue(operation_type)
    }

    companion object CREATOR : Parcelable.Creator<GroupMember> {
        /** Role of one who is no longer a member; used as the input state of a closed group. */
        const val GROUP_MEMBER_ROLE_DEL = 0

        override fun createFromParcel(parcel: Parcel): GroupMember {
            val loader = GroupMember::class.java.classLoader
            // Kotlin evaluates named arguments in the order they are written, so listing them in
            // writeToParcel's order is what makes each read line up with its write.
            return GroupMember(
                group_id = parcel.readString(),
                is_tmp_member = parcel.readValue(loader) as Int?,
                user_id = parcel.readString(),
                name = parcel.readString(),
                avatar = parcel.readString(),
                avatar_color = parcel.readString(),
                username = parcel.readString(),
                first_name = parcel.readString(),
                last_name = parcel.readString(),
                remark_first_name = parcel.readString(),
                remark_last_name = parcel.readString(),
                role = parcel.readValue(loader) as Int?,
                role_level = parcel.readValue(loader) as Int?,
                status = parcel.readValue(loader) as Int?,
                state = parcel.readValue(loader) as Int?,
                joined_at = parcel.readValue(loader) as Long?,
                have_user_key = parcel.readValue(loader) as Boolean?,
                have_group_key = parcel.readValue(loader) as Boolean?,
                join_mode = parcel.readValue(loader) as Int?,
                invite_uid = parcel.readString(),
                operation_type = parcel.readValue(loader) as Int?,
            )
        }

        override fun newArray(size: Int): Array<GroupMember?> = arrayOfNulls(size)
    }
}
