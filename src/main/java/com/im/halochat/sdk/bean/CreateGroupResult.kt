/*
 * Carries a group creation result as a Parcelable: the session, the total invite count and the
 * failed group ids.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * need parcelable.
 */
data class CreateGroupResult(
    val session: Session,
    /**
     * 邀请总数
     */
    val invite_total_count: Int,
    /**
     * 失败的群组列表
     */
    val fail_group_ids: MutableList<String>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match the read order in createFromParcel, or fields will be read
        // misaligned.
        session.writeToParcel(parcel, flags)
        parcel.writeInt(invite_total_count)
        parcel.writeStringList(fail_group_ids)
    }

    companion object CREATOR : Parcelable.Creator<CreateGroupResult> {
        override fun createFromParcel(parcel: Parcel): CreateGroupResult {
            // Reads back session, count, then ids; the !! throws if the list was absent.
            return CreateGroupResult(
                Session.CREATOR.createFromParcel(parcel),
                parcel.readInt(), parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<CreateGroupResult?> {
            return arrayOfNulls(size)
        }
    }
}
