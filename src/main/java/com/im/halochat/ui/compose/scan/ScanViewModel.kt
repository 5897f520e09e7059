/*
 * Turns a scanned QR code string into a single navigation effect for the scan screen. onResult
 * tries three routes in order. A wallet receive link whose address the wallet SDK accepts leads to
 * a transfer. A code containing "/a/ql" leads to login. Anything else is looked up through the
 * share API on the IO dispatcher, which ends in a chat, group or failure effect. checkWallet
 * records the matched chain in chainType, and goToTransfer then reads it, so the two must run in
 * that order.
 */
package com.im.halochat.ui.compose.scan

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.event.ChatMessageEvent
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.chat.bean.QrCodeBeanMsg
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UrlParser
import com.im.halochat.utils.UserUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScanViewModel @Inject constructor() : BaseViewModle<ScanAction, ScanState, ScanEffect>(), ChatMessageEvent {

    var showScan by mutableStateOf(true)

    /**
     * On construction the view model queues LoadData and registers itself as the message event
     * listener of the current user's message manager.
     */
    init {
        sendAction(ScanAction.LoadData)
        AccountHelper.getInstance(HaloUtils.getUserId())
            .messageManager.setMessageEvent(this)
    }

    override fun onAction(action: ScanAction, currentState: ScanState?) {
        when (action) {
            // LoadData only resets the state to Empty.
            ScanAction.LoadData -> { emitState { ScanState.Empty }
            }
        }
    }

    var isGoToAddress by mutableStateOf(false)
    /**
     * checkWallet sets this to "Tron", "Ethereum" or "Wiko" on a match and leaves it unchanged
     * otherwise, so a non-wallet scan keeps the previous scan's value.
     */
    var chainType = ""

    fun onResult(code: String) {
        val address = checkWallet(code)
        LogUtils.e("onResult --> address: $address chainType:$chainType")
        if (address.isNotEmpty()) {
            hapticFeedback()
            goToTransfer(address)
        } else if (code.contains("/a/ql")) {
            hapticFeedback()
            scanLogin(code)
        } else {
            // Any other code is treated as a share link, and its last path segment is sent as the
            // "u" parameter to the share endpoint.
            val qrId = UrlParser.getLastPathSegment(code)
            viewModelScope.launch(Dispatchers.IO) {
                val apiResult = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloGet("/api/v1/user/share", mapOf("u" to qrId))

                // A failed request, a JSON parse error or a response code other than 1 all become
                // null, which leads to the network error toast below.
                val commonResult = apiResult.takeIf { it.isSuccess }
                    ?.data?.let {
                        try {
                            val type = object : TypeToken<CommonResult<QrCodeBeanMsg>>() {}.type
                            JSONUtil.toBean<CommonResult<QrCodeBeanMsg>>(it, type)
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->" + e.message)
                            null
                        }
                    }?.takeIf { it.code == 1 }

                val shareBeanMsg = commonResult?.data
                if (shareBeanMsg != null) {
                    val userId = shareBeanMsg.user.user_id
                    val gid = shareBeanMsg.group.gid
                    // userId may be null or empty, but gid is only tested for emptiness. When both
                    // are present, the user id wins over the group id.
                    if (userId.isNullOrEmpty() && gid.isEmpty()) {
                        emitEffect { ScanEffect.ScanFail("") }
                        // The toast is switched to the Main dispatcher because this coroutine runs
                        // on IO.
                        withContext(Dispatchers.Main) {
                            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_user_not_find))
                        }
                    } else if (!userId.isNullOrEmpty()) {
                        hapticFeedback()
                        // When local user info is found, its username and avatar replace the ones
                        // from the share response before navigating.
                        val userBean = UserUtils.getUserInfo(userId)
                        userBean?.let {
                            shareBeanMsg.user.username = it.username
                            shareBeanMsg.user.avatar = it.avatar
                        }
                        emitEffect { ScanEffect.NavigateToSingle(shareBeanMsg) }
                    } else if (gid.isNotEmpty()) {
                        hapticFeedback()
                        emitEffect { ScanEffect.NavigateToGroup(shareBeanMsg.group) }
                    } else {
                        emitEffect { ScanEffect.ScanFail("") }
                        withContext(Dispatchers.Main) {
                            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_user_not_find))
                        }
                    }
                } else {
                    emitEffect { ScanEffect.ScanFail("") }
                    withContext(Dispatchers.Main) {
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
                    }
                }
            }
        }
    }


     /**
      * Vibrates once for 100 ms at default amplitude, using the context held in Constance.
      */
     fun hapticFeedback() {
        (Constance.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(
            VibrationEffect.createOneShot(
                100,
                VibrationEffect.DEFAULT_AMPLITUDE
            )
        )
    }

    /**
     * Only the first element of the parsed receive path is checked, as Tron, then Ethereum, then
     * Solana. The first chain that accepts it sets chainType, and a Solana match records "Wiko".
     * An empty string is returned when there is no path or no chain accepts the address.
     */
    private fun checkWallet(res: String?): String {
        val walletReceivePath = UrlParser.parseWalletReceivePath(res ?: "")
        if (walletReceivePath.isNotEmpty()) {
            val address = walletReceivePath[0]
            val successTron =
                HaloWalletSdk.getInstance().checkAddress(address, "Tron")
            LogUtils.e("checkWallet --> successTron: $successTron")
            if (successTron) {
                chainType = "Tron"
                return address
            } else {
                val successEth =
                    HaloWalletSdk.getInstance().checkAddress(address, "Ethereum")
                if (successEth) {
                    chainType = "Ethereum"

                    return address
                }else{
                    val successWiko =
                        HaloWalletSdk.getInstance().checkAddress(address, "Solana")
                    if (successWiko) {
                        chainType = "Wiko"
                        return address
                    }
                }
            }
        }
        return ""
    }

    private fun goToTransfer(address: String) {
        // A non-null pair is passed as (second, first) to NavigateToTransfer. A null result emits
        // ScanFail and shows a plain toast, and this runs on the caller's thread, not IO.
        val pair = HaloWalletSdk.getInstance().checkTransferParams(address, chainType)
        if (pair != null) {
            emitEffect { ScanEffect.NavigateToTransfer(pair.second, pair.first) }
        } else {
            emitEffect { ScanEffect.ScanFail("") }
            ToastUtil.show("unSupport address type")

        }
    }

    /**
     * The raw scanned string is handed unchanged to the login effect.
     */
    fun scanLogin(res: String){
        emitEffect { ScanEffect.NavigateToLogin(res) }
    }


}
