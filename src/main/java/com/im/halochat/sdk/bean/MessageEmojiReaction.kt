/*
 * Carries one emoji's reaction records across a Parcel. The log list is written as its count
 * followed by each entry, then emoji_id, and the private constructor reads them back in that same
 * order.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * reaction_log (type: List) - 对 emoji 表情的操作记录
 * emoji_id (type: String) - 表情 ID
 */
data class MessageEmojiReaction(val reaction_log:List<ReactionOperationLog>,
                                val emoji_id:String) : Parcelable {
    private constructor(parcel: Parcel) : this(
        mutableListOf<ReactionOperationLog>().apply {
            // The count read first tells repeat how many entries to rebuild. Each entry's creator
            // must consume exactly what its writeToParcel wrote, or emoji_id is read from the
            // wrong place.
            val size = parcel.readInt()
            repeat(size){
            add(ReactionOperationLog.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(reaction_log.size)
        reaction_log.forEach {
            it.writeToParcel(parcel,flags)
        }
        parcel.writeString(emoji_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageEmojiReaction> {
        override fun createFromParcel(parcel: Parcel): MessageEmojiReaction {
            return MessageEmojiReaction(parcel)
        }

        override fun newArray(size: Int): Array<MessageEmojiReaction?> {
            return arrayOfNulls(size)
        }
    }
}
