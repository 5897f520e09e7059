/*
 * Makes a bot image's type, content, width and height Parcelable. Each nullable Int is written as
 * a presence flag and then its value. The content string is written directly, because
 * Parcel.writeString can hold null. The reader must follow the same order: type, content, width,
 * height.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

data class BotImageBean(
    val type: Int? = 0,
    val content: String? = "",
    val width: Int? = 0,
    val height: Int? = 0
): Parcelable
{
    companion object CREATOR : Parcelable.Creator<BotImageBean> {
        override fun createFromParcel(parcel: Parcel): BotImageBean {
            return BotImageBean(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null )
        }

        override fun newArray(size: Int): Array<BotImageBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // nullable values are preceded by a presence flag (0 = null, 1 = set)
        if (this.type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.type)
        }

        dest.writeString(this.content)

        if (this.width == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.width)
        }

        if (this.height == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.height)
        }
    }
}
