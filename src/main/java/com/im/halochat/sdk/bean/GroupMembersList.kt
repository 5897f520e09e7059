/*
 * Carries a group id and its member list across Android Parcel boundaries. writeToParcel writes
 * the id, then a count, then each member; CREATOR reads them back in that exact order, so the two
 * sides must change together.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable
import com.im.halochat.ui.compose.message.bean.GroupMember

data class GroupMembersList(
    var group_id: String? = "",
    var increment: List<GroupMember> = mutableListOf()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(group_id)
        // The count tells the reader how many members follow; an empty list writes 0 and reads
        // back as an empty list.
        parcel.writeInt(increment.size)
        increment.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<GroupMembersList> {
        override fun createFromParcel(parcel: Parcel): GroupMembersList {
            val groupId = parcel.readString()
            val size = parcel.readInt()
            val memberList = ArrayList<GroupMember>(size)
            repeat(size) {
                // Each member consumes its own fields from the shared parcel position, so members
                // must be read one after another.
                memberList.add(GroupMember.CREATOR.createFromParcel(parcel))
            }
            return GroupMembersList(groupId, memberList)
        }

        override fun newArray(size: Int): Array<GroupMembersList?> {
            return arrayOfNulls(size)
        }
    }

}
