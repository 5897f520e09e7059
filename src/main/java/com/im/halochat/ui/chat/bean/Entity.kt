/*
 * Carries a text span given by offset, length and type, with an optional link and user, and writes
 * itself into a Parcel by hand.
 */
package com.im.halochat.ui.chat.bean

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class Entity(
    val length: Int,
    var offset: Int,
    val type: String,
    var url: String? = null,
    val user: User? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Entity> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(length)
        dest.writeInt(offset)
        dest.writeString(type)
        dest.writeString(url)
        // A 0 or 1 flag tells the reader whether user data follows, so it knows to read it or
        // leave user null.
        if (user == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            user.writeToParcel(dest, flags)
        }
    }


    class Creator : Parcelable.Creator<Entity> {
        override fun createFromParcel(source: Parcel): Entity {
            // Reads values in exactly the order writeToParcel writes them, so changing either side
            // needs the same change in the other.
            return Entity(source.readInt(), source.readInt(), source.readString()!!, source.readString(), if (source.readInt() == 0) null else parcelableCreator<User>().createFromParcel(source))
        }

        override fun newArray(size: Int): Array<Entity?> {
            return arrayOfNulls(size)
        }
    }
}
