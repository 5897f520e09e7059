/*
 * Carries one token's display data (logo, symbol, contract address, amount, converted value,
 * currency and chain) as a Parcelable so it can pass through an Android Parcel. writeToParcel
 * writes eight strings and then a long in declaration order. CREATOR rebuilds the object by
 * reading them back in that same order, so the two lists must change together. currencyCode
 * defaults to the SDK's currencySign at the moment the object is built.
 */
package com.fenrovio.chat.wallet.sdk.model

import android.os.Parcel
import android.os.Parcelable

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk

data class TokenDetails(
    //Token 图标
    val tokenLogo: String,
    //Token 名称
    val symbol: String,
    //Token 合约地址
    val tokenAddress: String,
    //TOKEN 数量
    val amount: String,
    //币种换算本位币的值
    val balanceValue: String,
    //币种
    val currencyCode: String = HaloWalletSdk.instance.currencySign,
    //主链名称
    val chanName: String = "",
    //主链类型
    val chainType: String = "",
    //主链ID
    val chainId: Long = 0,
 ):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tokenLogo)
        dest.writeString(symbol)
        dest.writeString(tokenAddress)
        dest.writeString(amount)
        dest.writeString(balanceValue)
        dest.writeString(currencyCode)
        dest.writeString(chanName)
        dest.writeString(chainType)
        dest.writeLong(chainId)
    }

    companion object{
        @JvmField
        val CREATOR = object : Parcelable.Creator<TokenDetails> {
            // The non-null assertions hold for parcels written by writeToParcel, since every
            // string written there comes from a non-null property.
            override fun createFromParcel(parcel: Parcel): TokenDetails {
                return TokenDetails(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<TokenDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

}
