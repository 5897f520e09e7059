/*
 * Holds the state of a lucky box detail screen: the box message passed in, the claim status with
 * its receiver records, and helpers that turn them into amount, duration and status strings.
 * Construction sends LoadData, which emits Loading, and setParams must then be called to emit
 * LoadEnd and fill the state. setParams uses a JSON string cached in MsgUtils.luckyBoxDataList
 * once, if present, and otherwise fetches the grab list on the IO dispatcher and writes the result
 * on Main. Until then, the getters fall back to empty text, "0", or the box's own fields.
 */
package com.im.halochat.ui.compose.luckybox

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.compose.chat.chatWidgets.msg.LuckBoxMsgData
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.MsgUtils
import com.im.halochat.utils.NetTimeUtil
import java.lang.reflect.Type
import java.math.BigDecimal
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class LuckyBoxDetailViewModel @Inject constructor(

) : BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    /**
     * A Compose snapshot list, so clear and addAll trigger recomposition; items exposes it
     * read-only.
     */
    private val _items = mutableStateListOf<LuckyBoxUser>()
    val items: List<LuckyBoxUser> = _items

    var luckyBoxData by mutableStateOf<LuckBoxMsgData?>(null)
    /**
     * Stays null until a response parses with code 1 and non-null data; the getters then treat it
     * as having no records.
     */
    var luckyBoxStatus by mutableStateOf<LuckyBoxUserList?>(null)

    init {
        // The Loading state emitted here lasts until setParams emits LoadEnd.
        sendAction(CommonScreenAction.LoadData)
    }

    override fun onAction(
        action: CommonScreenAction,
        currentState: CommonScreenState?
    ) {
        when (action) {
            CommonScreenAction.LoadData -> {
                emitState { CommonScreenState.Loading }
            }

            is CommonScreenAction.OnButtonClicked -> {
                emitEffect {
                    CommonScreenEffect.ShowToast(
                        LanguageUtils.getUiStringCommon(
                            com.im.halochat.R.string.a_clicked, action.id
                        )
                    )
                }
            }
        }
    }

    fun setParams(luckyBoxData: LuckBoxMsgData) {
        this.luckyBoxData = luckyBoxData
        emitState { CommonScreenState.LoadEnd }

        // The cached string, when non-blank, replaces the network request: it is cleared
        // afterwards and the method returns, so it is used only once.
        if(MsgUtils.luckyBoxDataList.isNullOrBlank().not()){
            // A parse failure is logged and becomes null, which leaves luckyBoxStatus and the list
            // unchanged.
            val parsed: Any? = try {
                val type: Type = object : TypeToken<CommonResult<LuckyBoxUserList>>() {}.type
                JSONUtil.toBean(MsgUtils.luckyBoxDataList, type)
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->${e.message}")
                null
            }
            (parsed as CommonResult<LuckyBoxUserList>?)
                ?.takeIf { it.code == 1 && it.data!=null }?.let { res ->

                luckyBoxStatus = res.data
                // Clearing first makes the records replace the list rather than append to it.
                _items.clear()
                // 全部领取完且 boxType 为 2 时，标记金额最高的用户
                if(res.data!!.claimed_count == luckyBoxData.quantity
                    && luckyBoxData.boxType == 2){

                    // Best-luck marking happens only on this cached path, once every box is
                    // claimed and boxType is 2; the network path adds records unmarked.
                    _items.addAll(res.data!!.records.markBestLuckUsers())
                }else{
                    _items.addAll(res.data!!.records)
                }

            }
            // Cleared even when parsing failed, so a bad cache is not retried.
            MsgUtils.luckyBoxDataList = null
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            // A null packetNo is sent as "0"; offset 0 and limit 2000 ask for up to 2000 records
            // in one page.
            val responseData = AccountHelper.getInstance(HaloUtils.getUserId())
                .connectionsManager.haloGet(
                    "/api/v1/luckybox/coin-packet/grab",
                    mapOf(
                        "packetno" to (luckyBoxData.packetNo ?: 0).toString(),
                        "offset" to "0",
                        "limit" to "2000"
                    )
                )
            // Two checks apply: transport code 0 here, then code 1 inside the parsed body.
            if (responseData.code == 0) {
                val body = responseData.data
                val parsed: Any? = try {
                    val type: Type = object : TypeToken<CommonResult<LuckyBoxUserList>>() {}.type
                    JSONUtil.toBean(body, type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->${e.message}")
                    null
                }
                    (parsed as CommonResult<LuckyBoxUserList>?)?.let { res ->
                        if (res.code == 1 && res.data != null) {
                            // Snapshot state read by the UI is changed on the main thread.
                            withContext(Dispatchers.Main) {
                                luckyBoxStatus = res.data
                                _items.clear()
                                _items.addAll(res.data!!.records)
                            }
                        }
                    }
            }
        }
    }

    // 将金额等于最高金额的用户全部标记为 best
    fun List<LuckyBoxUser>.markBestLuckUsers(): List<LuckyBoxUser> {

        // The maximum is found on the numeric value, with unparsable amounts counted as 0.
        // Matching below compares strings, so for "1.5", "2" and "2.0" the best is "2" (the first
        // maximum) and "2.0" is not marked.
        val best = maxByOrNull { it.amount?.toDoubleOrNull() ?: 0.0 }
        best?.amount?.let { maxAmount ->
            return map { user ->
                if (user.amount == maxAmount) {
                    user.copy(isBestLuck = true)
                } else {
                    user.copy(isBestLuck = false)
                }
            }
        }
        // An empty list, or a best user with a null amount, is returned unchanged.
        return this

    }

    fun getGrabCurrency(showUnit:Boolean=true):String{
        val grabRecords = luckyBoxStatus?.records
        // Returns "" when there are no records or when the current user is not among the
        // receivers.
        if(grabRecords.isNullOrEmpty())  return ""
        grabRecords.find { it.receiver_id == HaloUtils.getUserId() }?.let {
            if(showUnit)return "${it.amount}${getCurrency()}"
            return "${it.amount}"
        }
        return ""
    }
    fun getGrabAllCurrency(showUnit:Boolean=true):String{

        // Once every box is claimed, the box's stated amount is shown instead of the summed
        // records.
        if(isClaimed()){
           return getTotalAccount(showUnit)
        }

        val grabRecords = luckyBoxStatus?.records
        if(grabRecords.isNullOrEmpty())  return "0"

        // BigDecimal keeps decimal sums exact, and stripping zeros trims the result: "0.10" plus
        // "0.20" gives "0.3". Unparsable amounts add 0.
        val sum =grabRecords.fold(BigDecimal.ZERO) { acc, item ->
            acc + (item.amount?.toBigDecimalOrNull() ?: BigDecimal.ZERO)
        }.stripTrailingZeros().toPlainString()

        if(showUnit)return "${sum}${getCurrency()}"
        return sum
    }
    fun getTotalAccount(showUnit: Boolean=true):String{
        val total = luckyBoxData?.amount ?: 0
        if(showUnit)return "${total}${getCurrency()}"
        return "${total}"
    }

    /**
     * Falls back to "SOL" when the box has no symbol.
     */
    fun getCurrency():String{ return  luckyBoxData?.symbol ?: "SOL"}

    fun getStatusText(): String {
        // Only when the current user is the sender does the text include the claimed-of-total
        // amounts.
        return getStatusText(
            luckyBoxStatus?.claimed_count?:0,
            luckyBoxData?.quantity ?: 0,
            getGrabAllCurrency(false),
            getTotalAccount(false), luckyBoxData?.senderId == HaloUtils.getUserId()
        )
    }

    fun isExpired():Boolean{
        // With no box data the deadline is 0, so the box reads as expired.
        return (luckyBoxData?.deadline ?: 0) < NetTimeUtil.currentTimeMillis()
    }

    fun isClaimedAndNoGrab():Boolean{
        val grabRecords = luckyBoxStatus?.records
        // Empty records give false even if the counts match, for example 0 of 0.
        if(grabRecords.isNullOrEmpty())  return false
        // True when every box is claimed and the current user has no record.
        return luckyBoxStatus?.claimed_count == luckyBoxData?.quantity && luckyBoxStatus?.records?.find { it.receiver_id == HaloUtils.getUserId() } == null
    }
    fun isClaimed():Boolean{
        val grabRecords = luckyBoxStatus?.records
        if(grabRecords.isNullOrEmpty())  return false
        return luckyBoxStatus?.claimed_count == luckyBoxData?.quantity
    }

    fun getClaimedTime():String{
        luckyBoxStatus?.let {
          return  it.finished_duration.formatDuration()
        }
        return ""
    }

    fun Long.formatDuration(): String {
        return when {
            // For example, 45_000 gives "45s", 125_000 gives "2m 5s", 120_000 gives "2m",
            // 3_660_000 gives "1h 1m", and 3_605_000 gives "1h" because seconds are dropped.
            this < 60_000 -> "${this / 1000}s"
            this < 3_600_000 -> {
                val m = this / 60_000
                val s = (this % 60_000) / 1000
                if (s > 0) "${m}m ${s}s" else "${m}m"
            }
            else -> {
                val h = this / 3_600_000
                val m = (this % 3_600_000) / 60_000
                if (m > 0) "${h}h ${m}m" else "${h}h"
            }
        }
    }
    private fun getStatusText(claimNum: Int, totalNum: Int, claim: String, total: String,isSelf:Boolean): String {
        // Parts are appended in order: count, then the sender's totals, then the claim time or the
        // expiry note. The last two never both appear, since expiry is only added when not fully
        // claimed.
        val builder = AnnotatedString.Builder()

        builder.append(
            LanguageUtils.getUiStringCommon(
                com.im.halochat.R.string.a_luckybox_tip_num,
                claimNum,
                totalNum
            )
        )
        if (isSelf){
            builder.append(
                LanguageUtils.getUiStringCommon(
                    com.im.halochat.R.string.a_luckybox_tip_total,
                    claim, total, getCurrency()
                )
            )
        }
        if (isClaimed()){
            builder.append(
                LanguageUtils.getUiStringCommon(
                    com.im.halochat.R.string.a_luckybox_tip_time,
                    getClaimedTime()
                )
            )
        }
        if (isClaimed().not() && isExpired()){
            builder.append(
                LanguageUtils.getUiStringCommon(
                    com.im.halochat.R.string.a_luckybox_tip_expired
                )
            )
        }

        // No styles are applied, so only the plain text is returned.
        return builder.toAnnotatedString().text
    }

}
