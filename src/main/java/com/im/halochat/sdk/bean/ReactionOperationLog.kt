/*
 * Records which user performed a reaction operation and when, and implements Parcelable so the
 * pair can be passed between Android components.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

data class ReactionOperationLog(
    val user_id: String,
    val operation_at: Long
) : Parcelable {
    /**
     * Fields are written string first, then long, the same order createFromParcel reads them back
     * in.
     */
    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeString(user_id)
        parcel.writeLong(operation_at)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReactionOperationLog> {
        override fun createFromParcel(parcel: Parcel): ReactionOperationLog {
            // The non-null assertion makes this throw if the parcel holds a null user_id.
            return ReactionOperationLog(parcel.readString()!!, parcel.readLong())
        }

        override fun newArray(size: Int): Array<ReactionOperationLog?> {
            return arrayOfNulls(size)
        }
    }
}
