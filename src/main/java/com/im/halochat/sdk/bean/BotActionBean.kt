/*
 * Makes a bot action (id, style, content and nested action) Parcelable. The writer and the reader
 * must use the same field order: the id string, then a presence flag and the style, then a flag
 * and the content, then a flag and the action detail. The nested beans read and write their own
 * fields at the current parcel position.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

data class BotActionBean(
    val id: String? = null,
    val style: Int? = 0,
    val content: BotContentBean? = null,
    val action: BotActionDetailBean? = null
): Parcelable
{
    companion object CREATOR : Parcelable.Creator<BotActionBean> {
        override fun createFromParcel(parcel: Parcel): BotActionBean {
            return BotActionBean(
                 parcel.readString(),
                 if (parcel.readInt() != 0) parcel.readInt() else null,
                 if (parcel.readInt() != 0) BotContentBean.createFromParcel(parcel) else null,
                 if (parcel.readInt() != 0) BotActionDetailBean.createFromParcel(parcel) else null )
        }

        override fun newArray(size: Int): Array<BotActionBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // nullable values are preceded by a presence flag (0 = null, 1 = set)
        dest.writeString(this.id)
        if (this.style == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.style)
        }

        if (this.content == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // content is a val, so the null check smart-casts it and the call needs no '!!'.
            this.content.writeToParcel(dest, flags)
        }

        if (this.action == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.action.writeToParcel(dest, flags)
        }
    }
}
