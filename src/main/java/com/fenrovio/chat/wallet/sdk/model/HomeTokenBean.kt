/*
 * Holds one token's chain details, balance and market figures, works out a displayed value from
 * balance and price, and passes itself between Android components as a Parcelable. writeToParcel
 * and createFromParcel depend on each other: both walk the fields in constructor order, so the two
 * must stay in step.
 */
package com.fenrovio.chat.wallet.sdk.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

//这是个代币实体类
data class HomeTokenBean(
    val id: Long,
    val chain_id: Long,                 //chain_id
    val chain_name: String,             //chain_name
    val chain_type: String,             //链类型
    val chain_logo: String,             //"chain_logo",
    val symbol: String,                 //"symbol",
    val contract_address: String,       //"contract_address",
    val decimal: Int,                   //"decimal",
    val token_logo: String,             //" token_logo",
    val memo: Int,                      //memo
    var show: Int,
    val is_trending: Int,
    val tp_id: Long,
    var tokenAddress: String = "",     //代币地址
    var tokenRpcUrl: String = "",      //代币的RPC
    var tokenAppKey: String = "",      //代币的 链的 appkey
    var chainLocalLogo: Int = -1,      //代币链的本地logo
    var tokenBalance: String = "",     //代币的余额
    var tokenValue: String = "",       //代币的余额对应的价值
    var price: String = "",             //代币价格
    var percent_change_24h: String = "",
    var market_cap: String? = "",
    var fully_diluted_valuation: String? = "",
    var circulating_supply: String? = "",
    var total_supply: String? = "",
    var max_supply: String? = "",
) : Parcelable {

    /**
     * 计算价值,相当于 价格 * 余额
     */
    /**
     * Tokens the user shows come first in the list.
     */
    fun isShowByUi(): Boolean = show == 1

    /**
     * Multiplies balance by price with BigDecimal, so no floating-point rounding. A balance of
     * "-1" or a price of "-1000" gives "0". An empty balance counts as 0, and a price of "--" or
     * empty counts as 0. Example: balance "2.5" and price "4" give "10.0". Any other text that is
     * not a number makes BigDecimal throw NumberFormatException.
     */
    fun fetchValue(): String {
        val value = if ((tokenBalance != "-1") && (price != "-1000")){
            BigDecimal(tokenBalance.ifEmpty { "0" })
                .multiply(BigDecimal(price.takeIf { it != "--" && it.isNotEmpty() } ?: "0"))
                .toString()
                .ifEmpty { "0" }
        }else{
            "0"
        }
        return value
    }

    /**
     * Writes every field in constructor order; createFromParcel reads them back by position in
     * this same sequence, so adding or moving a field means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(chain_id)
        parcel.writeString(chain_name)
        parcel.writeString(chain_type)
        parcel.writeString(chain_logo)
        parcel.writeString(symbol)
        parcel.writeString(contract_address)
        parcel.writeInt(decimal)
        parcel.writeString(token_logo)
        parcel.writeInt(memo)
        parcel.writeInt(show)
        parcel.writeInt(is_trending)
        parcel.writeLong(tp_id)
        parcel.writeString(tokenAddress)
        parcel.writeString(tokenRpcUrl)
        parcel.writeString(tokenAppKey)
        parcel.writeInt(chainLocalLogo)
        parcel.writeString(tokenBalance)
        parcel.writeString(tokenValue)
        parcel.writeString(price)
        parcel.writeString(percent_change_24h)
        // These five nullable strings are the only ones read back without a non-null assertion, so
        // null survives the round trip here.
        parcel.writeString(market_cap)
        parcel.writeString(fully_diluted_valuation)
        parcel.writeString(circulating_supply)
        parcel.writeString(total_supply)
        parcel.writeString(max_supply)
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<HomeTokenBean> {
        override fun createFromParcel(parcel: Parcel): HomeTokenBean {
            // Arguments follow writeToParcel's order. The !! on the non-null string fields throws
            // if the parcel holds null where a required string was expected.
            return HomeTokenBean(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Gives a null-filled array of the requested size for parcelled arrays of this type.
         */
        override fun newArray(size: Int): Array<HomeTokenBean?> {
            return arrayOfNulls(size)
        }
    }
}
