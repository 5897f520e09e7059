/*
 * Carries a bot's security login notice (title, app name, time, location, device, device count,
 * warning, body and action buttons) across an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order, because a Parcel is a
 * flat stream with no field names. Nullable numbers and the action list get an int presence flag,
 * while strings rely on Parcel's own null handling.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

data class BotSecLoginBean(
    val title: String? = "",
    val app_name: String? = "",
    val time: Long? = 0L,
    val location_reference: String? = "",
    val device: String? = "",
    val login_device_count: Int? = 0,
    val warn_content: String? = "",
    val content: String? = "",
    val actions: List<BotActionBean>? = null,
) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(app_name)
        // nullable values are prefixed with a presence flag
        if (time == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(time)
        }
        parcel.writeString(location_reference)
        parcel.writeString(device)
        if (login_device_count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(login_device_count)
        }
        parcel.writeString(warn_content)
        parcel.writeString(content)
        // A null list writes only 0, and a list of two actions writes 1, then 2, then both actions
        // back to back. An empty list writes 1 then 0, so it reads back as an empty list rather
        // than null.
        if (actions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(actions.size)
            for (bean in actions) {
                bean.writeToParcel(parcel, flags)
            }
        }
    }


    companion object CREATOR : Parcelable.Creator<BotSecLoginBean> {
        override fun createFromParcel(parcel: Parcel): BotSecLoginBean {
            return BotSecLoginBean(
                parcel.readString(),
                parcel.readString(), if (parcel.readInt() == 0) null else {
                    parcel.readLong()
                }, parcel.readString(),
                parcel.readString(), if (parcel.readInt() == 0) null else {
                    parcel.readInt()
                }, parcel.readString(),
                parcel.readString(), if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    // Each action reads its fields straight from the shared stream with no length
                    // marker of its own, so BotActionBean's reader must consume exactly what its
                    // writeToParcel wrote.
                    ArrayList<BotActionBean>(count).apply {
                        for (index in 0 until count) {
                            add(BotActionBean.createFromParcel(parcel))
                        }
                    }
                })
        }

        override fun newArray(size: Int): Array<BotSecLoginBean?> {
            return arrayOfNulls(size)
        }
    }
}
