/*
 * Holds one token's chain and contract data, plus mutable state that is set after construction:
 * price, holder address, RPC and key settings, local logo and balance. fetchTokenValue multiplies
 * the balance by the price. transformHomeTokenBean copies both the fixed fields and this state
 * into a HomeTokenBean. equals and hashCode cover the fixed fields plus balance and price only.
 */
package com.fenrovio.chat.wallet.sdk.model

import java.io.Serializable
import java.math.BigDecimal

data class TokenListBean(
    val id: Long,
    //主链ID
    val chain_id: Long,
    //主链名称
    val chain_name: String,
    //主链种类
    val chain_type: String,
    //主链Logo
    val chain_logo: String,
    //TOKEN符号
    val symbol: String,
    //token合约地址
    val contract_address: String,
    //合约小数点
    val decimal: Int,
    val token_logo: String,
    val memo: Int,
    //是否显示钱包页
    var show: Int,
    //是否是优选token (0否 1是)
    var is_trending: Int,
    //tokepocket token id
    val tp_id: Long
):Serializable{

    /**
     * Stays null until price data is attached; every price-derived value then falls back to "0" or
     * "".
     */
    var priceBean: TokenPriceBean? = null
    var tokenAddress: String = ""//用户的token地址

    var tokenRpcUrl:String = ""//所属主链对应的RPC接口
    var tokenAppKey:String = "" //所属主链对应的MoralisKey

    var chainLocalLogo:Int = -1//主链本地图片

    @Deprecated("只能赋值，不能取值")
    var tokenBalance: String? = ""

    /**
     * Turns a null tokenBalance into an empty string, which fetchTokenValue then treats as zero.
     */
    val fetchTokenBalance: String
        get() = tokenBalance?:""

    //币种本位币数值
    fun fetchTokenValue():String{
        // An empty balance becomes "0" so that BigDecimal gets a number.
        val balance = fetchTokenBalance.takeIf { it.isNotEmpty() }?:"0"
        // A price of "--", "" or null counts as "0". For example, balance "2.5" and price "3" give
        // "7.5", while balance "1.00" with no price gives "0.00", because the product keeps the
        // balance's scale.
        return BigDecimal(balance).multiply(BigDecimal(priceBean?.price?.takeIf { it != "--" && it.isNotEmpty()}?:"0")).toString().takeIf { it.isNotEmpty() }?:"0"

    }

    /**
     * 根据tokenbean转换成hometokenbean
     */
    fun transformHomeTokenBean():HomeTokenBean{
        // The arguments are positional, so their order must match HomeTokenBean's constructor;
        // each price field becomes "" when priceBean is null.
        return HomeTokenBean(
            id,
            chain_id,
            chain_name,
            chain_type,
            chain_logo,
            symbol,
            contract_address,
            decimal,
            token_logo,
            memo,
            show,
            is_trending,
            tp_id,
            tokenAddress,tokenRpcUrl,tokenAppKey,chainLocalLogo,fetchTokenBalance,fetchTokenValue(),priceBean?.price?:"",priceBean?.percent_change_24h?:"",priceBean?.market_cap?:"",priceBean?.fully_diluted_valuation?:"",priceBean?.circulating_supply?:"",priceBean?.total_supply?:"",priceBean?.max_supply?:""
        )
    }

    //只需要检查Token数据是否一致
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TokenListBean
        // tokenAddress, tokenRpcUrl, tokenAppKey and chainLocalLogo are not compared, so entries
        // that differ only in those fields are equal.
        return id == other.id
                && chain_id == other.chain_id
                && chain_name == other.chain_name
                && chain_type == other.chain_type
                && chain_logo == other.chain_logo
                && symbol == other.symbol
                && contract_address == other.contract_address
                && decimal == other.decimal
                && token_logo == other.token_logo
                && memo == other.memo
                && show == other.show
                && is_trending == other.is_trending
                && tp_id == other.tp_id
                && tokenBalance == other.tokenBalance
                && priceBean == other.priceBean
    }

    override fun hashCode(): Int {
        // Sums the hashes of exactly the fields equals compares, so equal objects always get equal
        // hash codes.
        var result = id.hashCode()
        result += chain_id.hashCode()
        result += chain_name.hashCode()
        result += chain_type.hashCode()
        result += chain_logo.hashCode()
        result += symbol.hashCode()
        result += contract_address.hashCode()
        result += decimal.hashCode()
        result += token_logo.hashCode()
        result += memo.hashCode()
        result += show.hashCode()
        result += is_trending.hashCode()
        result += tp_id.hashCode()
        result += (tokenBalance?.hashCode() ?: 0)
        result += (priceBean?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Any.toString gives the class name and the hex of the overridden hashCode, and
        // tokenAddress is appended to that.
        return super.toString() + tokenAddress
    }
}
