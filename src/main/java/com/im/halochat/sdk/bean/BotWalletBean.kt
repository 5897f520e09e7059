/*
 * Holds an on-chain transfer record (chain id and type, transaction id, token symbol and decimals,
 * sender, amount and receiver) and flattens it into an Android Parcel. Both sides walk the fields
 * in one fixed order. chain_id and decimals carry an int presence flag before their value, so a
 * null chain_id takes one int and a present one takes an int plus a long.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

data class BotWalletBean(
    val chain_id: Long? = 0L,
    val chain_type: String? = "",
    val tx_id: String? = "",
    val symbol: String? = "",
    val decimals: Int? = 0,
    val sender_address: String? = "",
    val amount: String? = "0",
    val receiver_address: String? = "",
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // nullable values are prefixed with a presence flag
        if (chain_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(chain_id)
        }
        parcel.writeString(chain_type)
        parcel.writeString(tx_id)
        parcel.writeString(symbol)


        // Same flag scheme as chain_id: null writes 0, and a value of 6 writes 1 then 6.
        if(decimals == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(decimals)
        }
        parcel.writeString(sender_address)
        parcel.writeString(amount)
        parcel.writeString(receiver_address)
    }


    companion object CREATOR : Parcelable.Creator<BotWalletBean> {
        override fun createFromParcel(parcel: Parcel): BotWalletBean {
            // The arguments are positional, so their order must track writeToParcel exactly, and
            // each readInt check consumes one presence flag before its value.
            return BotWalletBean(
             if (parcel.readInt() == 0) null else {
                 parcel.readLong()
             }   ,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    parcel.readInt()
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),

            )
        }

        override fun newArray(size: Int): Array<BotWalletBean?> {
            return arrayOfNulls(size)
        }
    }
}
