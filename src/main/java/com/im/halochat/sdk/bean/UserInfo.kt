/*
 * Carries one user's record as nullable fields, with uid and userId both reading user_id.
 * Parcelable is implemented by hand so the record can travel in Intents and Bundles. writeToParcel
 * writes the eleven String fields with writeString and the six Boolean and Int fields with
 * writeValue. CREATOR reads them back positionally in the same order, so any added, removed or
 * reordered field must change both lists together.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户信息（引擎 resolveUsersInfo / ContactInfoListChanged 返回的用户数据）
 * state: 0 正常 2 已删除 3 禁用 4 受限; is_blocked: 1 已屏蔽
 */
data class UserInfo(
    var avatar: String? = "", //头像
    var avatar_color: String? = "", //头像颜色
    var name: String? = "", //名称
    var remark_name: String? = "", //备注名
    var user_id: String? = "", //用户id
    var username: String? = "", //用户名
    var first_name: String? = "",
    var last_name: String? = "",
    var remark_first_name: String? = "",
    var remark_last_name: String? = "",
    var account_type: String? = "", //账号类型 robot 机器人
    var have_user_key: Boolean? = false,
    var have_group_key: Boolean? = false,
    var state: Int? = 0, //账号状态
    var identifier_type: Int? = 0,
    var is_blocked: Int? = 0, //是否屏蔽
    var bot_kind: Int? = 0 //机器人类型
) : Parcelable {

    /**
     * Alias with no storage of its own; it always equals user_id, like userId below.
     */
    val uid: String? get() = user_id

    val userId: String? get() = user_id

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(parcel: Parcel): UserInfo {
                // Arguments are positional constructor parameters, so their order must match
                // writeToParcel exactly. A swap of two String reads would silently put values in
                // the wrong fields.
                return UserInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
                    parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
                    parcel.readValue(Int::class.java.classLoader) as Int?,
                    parcel.readValue(Int::class.java.classLoader) as Int?,
                    parcel.readValue(Int::class.java.classLoader) as Int?,
                    parcel.readValue(Int::class.java.classLoader) as Int?
                )
            }

            // Lets the framework build typed arrays when unparcelling arrays of users.
            override fun newArray(size: Int): Array<UserInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 0: none of the fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(avatar)
        dest.writeString(avatar_color)
        dest.writeString(name)
        dest.writeString(remark_name)
        dest.writeString(user_id)
        dest.writeString(username)
        dest.writeString(first_name)
        dest.writeString(last_name)
        dest.writeString(remark_first_name)
        dest.writeString(remark_last_name)
        dest.writeString(account_type)
        // writeValue records null as well as a value, which writeInt cannot, so a null state or
        // flag comes back as null through readValue.
        dest.writeValue(have_user_key)
        dest.writeValue(have_group_key)
        dest.writeValue(state)
        dest.writeValue(identifier_type)
        dest.writeValue(is_blocked)
        dest.writeValue(bot_kind)
    }
}
