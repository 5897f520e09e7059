/*
 * Holds the data for a shared card (a web link, user, group or document) and flattens it into an
 * Android Parcel so it can be passed between components. writeToParcel writes every field in a
 * fixed order, and Creator.createFromParcel reads them back in that same order. Nullable Int and
 * Boolean fields are written as a 0/1 presence flag, followed by the value only when the flag is
 * 1.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import android.os.Parcel
import android.os.Parcelable

data class ShareCardData(
    val type: Int,
    val name: String? = null,
    val username: String? = null,
    val avatar: String? = null,
    val member_num: Int? = null,
    val group_status: Int? = null,
    val title: String? = null,
    val desc: String? = null,
    val icon: String? = null,
    val img: String? = null,
    val id: String? = null,
    val auth: Int? = null,
    val status: String? = null,
    val permission: String? = null,
    val target_permission: String? = null,
    val permissions: List<String>? = null,
    val doc_type: String? = null,
    var url: String? = null,
    val isDelete: Boolean? = false
): Parcelable {

    /**
     * TYPE_* constants are the values expected in type; the class itself never checks that type is
     * one of them.
     */
    companion object {
        const val TYPE_WEB = 1
        const val TYPE_USER = 2
        const val TYPE_GROUP = 3
        const val TYPE_DOC = 4

        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<ShareCardData> = Creator()
    }

    class Creator : Parcelable.Creator<ShareCardData> {
        override fun createFromParcel(parcel: Parcel): ShareCardData {
            // The argument order must match writeToParcel exactly: one missing or swapped read
            // shifts every later field.
            return ShareCardData(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            )
        }

        /**
         * newArray is used by the framework when it unparcels arrays of cards.
         */
        override fun newArray(size: Int): Array<ShareCardData?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(name)
        dest.writeString(username)
        dest.writeString(avatar)

        // For example, member_num = 5 writes 1 then 5, while null writes only 0, so the reader
        // tests the flag before reading a value.
        if (member_num == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(member_num)
        }

        if (group_status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(group_status)
        }

        dest.writeString(title)
        dest.writeString(desc)
        dest.writeString(icon)
        dest.writeString(img)
        dest.writeString(id)

        if (auth == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(auth)
        }

        dest.writeString(status)
        dest.writeString(permission)
        dest.writeString(target_permission)
        // Paired with createStringArrayList on read, so a null list comes back as null, not an
        // empty list.
        dest.writeStringList(permissions)
        dest.writeString(doc_type)
        dest.writeString(url)

        // false is written as 1 then 0 and reads back as false, while null is written as 0 alone
        // and reads back as null.
        if (isDelete == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isDelete) 1 else 0)
        }
    }
}
