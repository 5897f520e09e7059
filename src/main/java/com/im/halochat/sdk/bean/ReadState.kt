/*
 * Holds mutable read and total counts, both zero by default, and implements Parcelable so they can
 * be passed between Android components.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

data class ReadState(
    var read_count: Int = 0,
    var total_count: Int = 0
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeInt(read_count)
        parcel.writeInt(total_count)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReadState> {
        override fun createFromParcel(parcel: Parcel): ReadState {
            // Reads follow the write order: read_count first, then total_count.
            return ReadState(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<ReadState?> {
            return arrayOfNulls(size)
        }
    }
}
