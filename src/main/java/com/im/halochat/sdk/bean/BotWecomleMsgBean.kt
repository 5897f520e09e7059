/*
 * Holds a bot welcome message (entity strings, background URL, content, title and action buttons)
 * and serializes it to an Android Parcel. createFromParcel reads the fields back in the same order
 * that writeToParcel writes them.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

data class BotWecomleMsgBean(
    val entities: List<String>? = null,
    val background_url: String? = null,
    val content: String? = null,
    val title: String? = null,
    val actions:List<BotActionBean>? = null,

    ) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel's string-list writer stores its own length and writes -1 for null, which
        // createStringArrayList turns back into null.
        parcel.writeStringList(entities)
        parcel.writeString(background_url)
        parcel.writeString(content)
        parcel.writeString(title)
        // Actions get a presence flag and then a count, so null and an empty list stay distinct
        // after a round trip.
        if(actions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(actions.size)
            for(bean in actions) {
                bean.writeToParcel(parcel,flags)
            }
        }
    }


    companion object CREATOR : Parcelable.Creator<BotWecomleMsgBean> {
        override fun createFromParcel(parcel: Parcel): BotWecomleMsgBean {
            return BotWecomleMsgBean(
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    ArrayList<BotActionBean>(count).apply {
                        for(index in 0 until count) {
                            add(BotActionBean.createFromParcel(parcel))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<BotWecomleMsgBean?> {
            return arrayOfNulls(size)
        }
    }
}
