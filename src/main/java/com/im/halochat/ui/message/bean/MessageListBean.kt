/*
 * Holds one chat or message entry, including group members and call details, and turns it into an
 * Android Parcel and back so it can travel between components. writeToParcel writes each field in
 * declaration order, the Parcel constructor reads them back in that same order, and the CREATOR
 * companion hands that constructor to the framework. Booleans travel as 1 or 0 ints. The nullable
 * msgCount and groupMembers are each preceded by a presence flag.
 */
package com.im.halochat.ui.message.bean

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.im.halochat.ui.calls.bean.MemberListBean
import java.util.ArrayList

/**
 * isGroup is the only property without a default, so every caller must pass it explicitly.
 */
data class MessageListBean(
    var chatID: String = "",
    var messageID: String? = "",
    var msgSeq: Int = 0,
    var msgExpire: String? = "0",
    var msgAction: Int = 0,
    var linkMsgID: String? = "",
    var payload: String? = "",
    var payloadType: Int = 0,
    var userId: String? = "",
    var targetId: String? = "",
    var createdAt: Long = 0L,
    var name: String? = "",
    var msgCount: Int? = 0,
    var isVideo: Boolean = false,
    var isSender: Boolean = false,
    var clientId: Long = 0L,
    var callingTime: Long = 0L,
    var showCount: Boolean = true,
    var linkedMsgClientId: Long = 0,
    var msgStatus: Int = -1,
    var isGroup: Boolean,
    var category: Int = 0,
    var unReadCount: Long = 0L,
    var avatar: String = "",
    var progress: Int = 0,
    var groupMembers: List<MemberListBean>? = null,
    var groupMemberIds: List<String>? = null,
    var t_group_id: String? = "",
    var autoJoin: Boolean = false,
    var expireDuration: Long = 7 * 24 * 60 * 60 * 1000L, // default 7 days
    var userName: String = "",
    var is_encryption: String = "0"
) : Parcelable {
    /**
     * Reads must follow writeToParcel exactly: moving or dropping one read shifts every later
     * value. chatID, avatar, userName and is_encryption are non-null properties and so are always
     * written non-null, which is what the !! reads rely on; a null string in those slots would
     * throw here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        // presence flag followed by the value
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readInt(),
        // presence flag, then size and the members
        if (parcel.readInt() != 0) {
            // The size follows the presence flag; for two members the parcel holds 1, 2, then each
            // member's fields.
            val size = parcel.readInt()
            ArrayList<MemberListBean>(size).apply {
                // Each member is rebuilt through its own creator, which must consume exactly what
                // member.writeToParcel emits, or the following fields go out of step.
                repeat(size) { add(parcelableCreator<MemberListBean>().createFromParcel(parcel)) }
            }
        } else null,
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * flags is passed on unchanged to each group member's writeToParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chatID)
        parcel.writeString(messageID)
        parcel.writeInt(msgSeq)
        parcel.writeString(msgExpire)
        parcel.writeInt(msgAction)
        parcel.writeString(linkMsgID)
        parcel.writeString(payload)
        parcel.writeInt(payloadType)
        parcel.writeString(userId)
        parcel.writeString(targetId)
        parcel.writeLong(createdAt)
        parcel.writeString(name)
        // Copying to a local lets the null check smart-cast; msgCount 5 writes 1 then 5, while
        // null writes only 0.
        val count = msgCount
        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(count)
        }
        parcel.writeInt(if (isVideo) 1 else 0)
        parcel.writeInt(if (isSender) 1 else 0)
        parcel.writeLong(clientId)
        parcel.writeLong(callingTime)
        parcel.writeInt(if (showCount) 1 else 0)
        parcel.writeLong(linkedMsgClientId)
        parcel.writeInt(msgStatus)
        parcel.writeInt(if (isGroup) 1 else 0)
        parcel.writeInt(category)
        parcel.writeLong(unReadCount)
        parcel.writeString(avatar)
        parcel.writeInt(progress)
        // A null list writes 0, while an empty list writes 1 then size 0, so the two stay distinct
        // after reading.
        val members = groupMembers
        if (members == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(members.size)
            for (member in members) {
                member.writeToParcel(parcel, flags)
            }
        }
        // writeStringList records a null list itself, and createStringArrayList reads that back as
        // null, so no separate flag is needed here.
        parcel.writeStringList(groupMemberIds)
        parcel.writeString(t_group_id)
        parcel.writeInt(if (autoJoin) 1 else 0)
        parcel.writeLong(expireDuration)
        parcel.writeString(userName)
        parcel.writeString(is_encryption)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR so the framework can find it; newArray returns an array of
     * the requested size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<MessageListBean> {
        override fun createFromParcel(parcel: Parcel): MessageListBean = MessageListBean(parcel)
        override fun newArray(size: Int): Array<MessageListBean?> = arrayOfNulls(size)
    }
}
