/*
 * Shows bottom-sheet dialogs that ask the user to approve a dapp's signature, transaction or
 * token-approval request, and suspends the calling coroutine until the user answers. Only one
 * confirmation dialog and one pending continuation are kept at a time, and a new request settles
 * any older one that is still waiting. Compose-observable loading flags and optional retry
 * callbacks let code outside these dialogs drive the buttons after the first answer has been
 * given. finishConfirmFlow closes everything and can show an error sheet. noticeStatus and
 * prepareDappGasState run background work for the top status banner and the gas estimate.
 */
package com.im.halochat.ui.compose.web.injectjs

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentActivity
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.WalletSignData
import com.im.halochat.theme.haloB2
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.navhost.HaloNavControllerHolder
import com.im.halochat.ui.compose.walletnew.common.HaloErrorDialog
import com.im.halochat.ui.compose.walletnew.dapp.window.DappTopGlassNotice
import com.im.halochat.ui.compose.walletnew.dapp.window.DappTopGlassState
import com.im.halochat.ui.compose.walletnew.dapp.window.DappTopGlassWindow
import com.im.halochat.ui.compose.walletnew.transfer.TransactionStatusQueryManager
import com.im.halochat.ui.compose.walletnew.transfer.TransactionStatusResult
import com.im.halochat.ui.compose.walletnew.web.TransferWebApproveScreen
import com.im.halochat.ui.compose.walletnew.web.TransferWebContractScreen
import com.im.halochat.ui.compose.walletnew.web.TransferWebSignatureScreen
import com.im.halochat.ui.dialog.HaloBottomWalletDialog
import com.im.halochat.utils.FloatWebManager
import java.math.BigDecimal
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object DappConfirmManager {

    /**
     * The current confirmation sheet; each confirm function dismisses it and puts a new one here,
     * and dismiss() sets it to null.
     */
    private var dialog: HaloBottomWalletDialog? = null
    /**
     * The current error sheet; cleared whenever a new confirmation starts, so an old error never
     * stays on top of a new request.
     */
    private var errorDialog: HaloBottomWalletDialog? = null

    /**
     * Amount chosen in the approval screen; reset to null when confirmApprove starts and read
     * through queryApproveAmount, which turns null into zero.
     */
    private var approveAmount: BigDecimal? = null

    /**
     * Read by the confirmation screens; every confirm function resets both flags to false so a new
     * sheet starts idle.
     */
    val isConfirmLoading = mutableStateOf(false)
    val isCancelLoading = mutableStateOf(false)

    /**
     * Run by a dialog button only once its continuation is no longer active, so a second press
     * runs follow-up work instead of resuming twice, which would throw IllegalStateException.
     */
    private var retryConfirmAction: (() -> Unit)? = null
    private var retryCancelAction: (() -> Unit)? = null

    /**
     * Continuation of the request whose sheet is currently shown, kept so a newer request can
     * settle it.
     */
    private var pendingConfirm: CancellableContinuation<Boolean>? = null

    /**
     * Resumes the replaced continuation with false if it is still active, so its caller does not
     * wait forever; the identity check keeps it from resuming the new one.
     */
    private fun replacePendingConfirm(cont: CancellableContinuation<Boolean>) {
        val previous = pendingConfirm
        pendingConfirm = cont
        if (previous != null && previous !== cont && previous.isActive) previous.resume(false)
    }

    /**
     * A var because dismiss() cancels it and a cancelled scope cannot launch again, so a fresh
     * scope replaces it.
     */
    private var mainScope = MainScope()
    /**
     * SupervisorJob keeps one failed child from cancelling the others, and dismiss() never cancels
     * this scope, so status polling outlives the dialogs.
     */
    private val noticeScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // 签名确认
    suspend fun confirmSignature(signData: WalletSignData): Boolean {
        // Returns true if confirm is pressed first, and false on cancel, when no FragmentActivity
        // is showing, or when a newer request replaces this one.
        return suspendCancellableCoroutine { cont ->
            val activity = ActivityTaskManager.getInstance().getCurrentShowActivity() as? FragmentActivity
            // Without a FragmentActivity no sheet can be shown, so the request is refused at once.
            if (activity == null) {
                cont.resume(false)
                return@suspendCancellableCoroutine
            }

            isConfirmLoading.value = false
            isCancelLoading.value = false
            errorDialog?.dismiss()
            errorDialog = null
            // The old sheet is only dismissed here; its continuation is settled by
            // replacePendingConfirm below.
            dialog?.dismiss()

            dialog = HaloBottomWalletDialog(
                backgroundColor = Color.Transparent,
                content = {
                    val onCancel = remember<() -> Unit>(cont) {
                        {
                            // The sheet is dismissed before the result is delivered, so the caller
                            // resumes with it already closing.
                            dialog?.dismiss()
                            if (cont.isActive) cont.resume(false) else retryCancelAction?.invoke()
                        }
                    }
                    val onConfirm = remember<() -> Unit>(cont) {
                        {
                            // The first press resumes with true; later presses, with the
                            // continuation done, go to retryConfirmAction if one is set.
                            if (cont.isActive) cont.resume(true) else retryConfirmAction?.invoke()
                        }
                    }
                    TransferWebSignatureScreen(
                        signData,
                        true,
                        onBack = onCancel,
                        onConfirm = onConfirm
                    )
                }
            )
            // Registered before show, so a request that arrives while this sheet is opening still
            // finds and settles it.
            replacePendingConfirm(cont)
            dialog?.show(activity.supportFragmentManager, "DappSignature")
        }
    }

    // 交易确认
    suspend fun confirmTransaction(signData: WalletSignData): Boolean {
        // Same flow as confirmSignature, but shows the contract screen under the tag
        // "DappTransaction".
        return suspendCancellableCoroutine { cont ->

            val activity = ActivityTaskManager.getInstance().getCurrentShowActivity() as? FragmentActivity
            if (activity == null) {
                cont.resume(false)
                return@suspendCancellableCoroutine
            }

            isConfirmLoading.value = false
            isCancelLoading.value = false
            errorDialog?.dismiss()
            errorDialog = null
            dialog?.dismiss()

            dialog = HaloBottomWalletDialog(
                backgroundColor = Color.Transparent,
                content = {
                    val onCancel = remember<() -> Unit>(cont) {
                        {
                            dialog?.dismiss()
                            if (cont.isActive) cont.resume(false) else retryCancelAction?.invoke()
                        }
                    }
                    val onConfirm = remember<() -> Unit>(cont) {
                        {
                            // Logs whether a retry confirm action is set at the moment of the
                            // press.
                            Log.e(
                                "xxy",
                                (retryConfirmAction == null)
                                    .toString()
                            )
                            if (cont.isActive) cont.resume(true) else retryConfirmAction?.invoke()
                        }
                    }
                    TransferWebContractScreen(
                        signData,
                        true,
                        onBack = onCancel,
                        onConfirm =
                            onConfirm,
                    )
                }
            )

            replacePendingConfirm(cont)
            dialog?.show(activity.supportFragmentManager, "DappTransaction")
        }
    }

    // EVM 交易确认
    suspend fun confirmEVMTransaction(signData: WalletSignData): Boolean {
        // Follows the same steps, screen and fragment tag as confirmTransaction.
        return suspendCancellableCoroutine { cont ->
            val activity = ActivityTaskManager.getInstance().getCurrentShowActivity() as? FragmentActivity
            if (activity == null) {
                cont.resume(false)
                return@suspendCancellableCoroutine
            }

            isConfirmLoading.value = false
            isCancelLoading.value = false
            errorDialog?.dismiss()
            errorDialog = null
            dialog?.dismiss()

            dialog = HaloBottomWalletDialog(
                backgroundColor = Color.Transparent,
                content = {
                    val onCancel = remember<() -> Unit>(cont) {
                        {
                            dialog?.dismiss()
                            if (cont.isActive) cont.resume(false) else retryCancelAction?.invoke()
                        }
                    }
                    val onConfirm = remember<() -> Unit>(cont) {
                        {
                            if (cont.isActive) cont.resume(true) else retryConfirmAction?.invoke()
                        }
                    }
                    TransferWebContractScreen(
                        signData,
                        true,
                        onBack = onCancel,
                        onConfirm =
                            onConfirm,

                        )
                }
            )

            replacePendingConfirm(cont)
            dialog?.show(activity.supportFragmentManager, "DappTransaction")
        }
    }

    // 授权确认
    suspend fun confirmApprove(signData: WalletSignData): Boolean {
        // Returns true once the user confirms an amount, which is then readable through
        // queryApproveAmount.
        return suspendCancellableCoroutine { cont ->
            approveAmount = null

            // approveAmount is already cleared above, so even a refused request leaves no stale
            // amount from an earlier approval.
            val activity = ActivityTaskManager.getInstance().getCurrentShowActivity() as? FragmentActivity
            if (activity == null) {
                cont.resume(false)
                return@suspendCancellableCoroutine
            }

            isConfirmLoading.value = false
            isCancelLoading.value = false
            errorDialog?.dismiss()
            errorDialog = null
            dialog?.dismiss()

            dialog = HaloBottomWalletDialog(
                backgroundColor = Color.Transparent,
                content = {
                    val onCancel = remember<() -> Unit>(cont) {
                        {
                            dialog?.dismiss()
                            if (cont.isActive) cont.resume(false) else retryCancelAction?.invoke()
                        }
                    }
                    val onConfirm = remember<(BigDecimal) -> Unit>(cont) {
                        { amount: BigDecimal ->
                            approveAmount = amount
                            // The amount is stored before resuming, so a caller that reads
                            // queryApproveAmount right after resuming sees it.
                            if (cont.isActive) cont.resume(true) else retryConfirmAction?.invoke()
                        }
                    }

                    TransferWebApproveScreen(
                        signData = signData,
                        fromDapp = true,
                        onBack = onCancel,
                        onConfirm = onConfirm,
                        )
                    }
            )

            replacePendingConfirm(cont)
            dialog?.show(activity.supportFragmentManager, "DappApprove")
        }
    }

    /**
     * Cancelling mainScope stops any gas loading still running. A new scope replaces it so later
     * prepareDappGasState calls can launch.
     */
    fun dismiss() {
        mainScope.cancel()
        mainScope = MainScope()
        clearRetryActions()
        DappGasDataManager.clear()
        isConfirmLoading.value = false
        isCancelLoading.value = false
        dialog?.dismiss()
        dialog = null
    }

    /**
     * confirm=true sets the confirm spinner, false sets the cancel spinner; the other flag is left
     * unchanged.
     */
    fun setLoading(confirm: Boolean, loading: Boolean) {
        if (confirm) {
            isConfirmLoading.value = loading
        } else {
            isCancelLoading.value = loading
        }
    }

    /**
     * Turns the cancel spinner off so both buttons never show as loading together.
     */
    fun startConfirmLoading() {
        isCancelLoading.value = false
        isConfirmLoading.value = true
    }

    /**
     * Runs on the main dispatcher through noticeScope, so it may be called from any thread. A null
     * or blank message closes the sheet without an error.
     */
    fun finishConfirmFlow(showErrorMessage: String? = null) {
        noticeScope.launch {
            dismiss()
            if (!showErrorMessage.isNullOrBlank()) {
                // Waits 120 ms after the dismissal before the error sheet is opened.
                delay(120)
                showErrorDialog(showErrorMessage)
            }
        }
    }

    /**
     * Both values are replaced on every call, so passing only one of them clears the other.
     */
    fun setRetryActions(onRetryConfirm: (() -> Unit)? = null, onRetryCancel: (() -> Unit)? = null) {
        retryConfirmAction = onRetryConfirm
        retryCancelAction = onRetryCancel
    }

    // 清除重试动作
    fun clearRetryActions() {
        retryConfirmAction = null
        retryCancelAction = null
    }

    /**
     * Returns silently if no FragmentActivity is showing; an empty title falls back to the
     * localized wallet error string, and both buttons just dismiss.
     */
    fun showErrorDialog(message: String, title: String = "") {
        val activity = ActivityTaskManager.getInstance().getCurrentShowActivity() as? FragmentActivity ?: return
        errorDialog?.dismiss()

        errorDialog = HaloBottomWalletDialog(
            backgroundColor = Color.Transparent,
            content = { onDismiss ->
                HaloErrorDialog(
                    title = title.ifEmpty { LanguageUtils.getUiString(R.string.a_wallet_error) },
                    message = message,
                    backgroundColor = localTheme.current.background,
                    confirmText = LanguageUtils.getUiString(R.string.a_wallet_ok),
                    onDismissRequest = onDismiss,
                    onCancel = androidx.compose.runtime.remember(onDismiss) { { onDismiss() } },
                    onConfirm = androidx.compose.runtime.remember(onDismiss) { { onDismiss() } }
                )
            }
        )

        errorDialog?.show(activity.supportFragmentManager, "DappConfirmError")
    }


    // dapp 顶部悬浮窗提示交易
    fun noticeStatus(
        chainId: Long,
        chainType: String,
        address: String,
        hash: String,
        isApprove: Boolean
    ) {
        // With a blank hash there is nothing to poll, so no banner is shown at all.
        if (hash.isBlank()) return

        // The explorer URL and click action are worked out once here and shared by the success and
        // failure banners.
        val finalNoticeBuilder = buildFinalNotice(
            chainId = chainId,
            chainType = chainType,
            txHash = hash,
            isApprove = isApprove
        )

        // 正在提交
        DappTopGlassWindow.enqueue(
            DappTopGlassNotice(
                state = DappTopGlassState.SUBMITTING,
                title = if (isApprove) "Approval Submitted" else "Transaction Submitted",
                subtitle = "",
                durationMillis = 5000
            )
        )

        // Only Success and Failed results add a second banner; any other result leaves just the
        // 5000 ms "Submitted" banner.
        noticeScope.launch {
            val result = TransactionStatusQueryManager.waitForFinalStatus(
                chainId = chainId,
                chainType = chainType,
                txHash = hash
            )
            when (result) {
                is TransactionStatusResult.Success -> {
                    DappTopGlassWindow.enqueue(
                        finalNoticeBuilder(
                            DappTopGlassState.SUCCESS,
                            if (isApprove) "Approval Successful" else "Transaction Successful"
                        )
                    )
                }

                is TransactionStatusResult.Failed -> {
                    DappTopGlassWindow.enqueue(
                        finalNoticeBuilder(
                            DappTopGlassState.FAILED,
                            if (isApprove) "Approval Failed" else "Transaction Failed"
                        )
                    )
                }

                else -> {}
            }
        }
    }

    /**
     * 准备Gas数据并更新UI状态
     */
    fun prepareDappGasState(
        chainId: Long,
        chainType: String,
        fallbackSymbol: String,
        rpcUrl: String,
        from: String,
        to: String,
        value: String,
        data: String
    ) {
        // Runs on IO, so the SDK token lookup and the gas request stay off the main thread.
        mainScope.launch(Dispatchers.IO) {
            try {
                // The flag is set again after clear(), so it reads true for the whole load
                // whatever clear() does to it.
                DappGasDataManager.isGasLoading.value = true
                DappGasDataManager.clear()
                DappGasDataManager.isGasLoading.value = true

                // The native coin is the first local token with the same chain id and type and an
                // empty contract address.
                val nativeToken = HaloWalletSdk.getInstance().localTokenList
                    .firstOrNull {
                        it.chain_id == chainId &&
                                it.chain_type == chainType &&
                                it.contract_address.isEmpty()
                    }

                // When no such token exists, the caller's symbol, 18 decimals and an empty price
                // are used.
                val symbol = nativeToken?.symbol ?: fallbackSymbol
                val decimal = nativeToken?.decimal ?: 18
                val price = nativeToken?.priceBean?.price ?: ""

                DappGasDataManager.updateTokenInfo(symbol, decimal, price)
                val gasResult = HaloWalletSdk.getInstance().loadProviderEvmGas(
                    rpcUrl,
                    from,
                    to,
                    value,
                    data,
                )

                DappGasDataManager.putGasResult(gasResult)
            } finally {
                DappGasDataManager.isGasLoading.value = false
                isConfirmLoading.value = false
            }
        }
    }


    // 构建最后的通知Builder
    private fun buildFinalNotice(
        chainId: Long,
        chainType: String,
        txHash: String,
        isApprove: Boolean
    ): (DappTopGlassState, String) -> DappTopGlassNotice {
        // 预先构建跳转链接
        val explorerUrl = buildExploreUrl(chainId, chainType, txHash)

        // A click action exists only when an explorer URL could be built. It pops the current
        // destination and opens the URL in the web screen, and does nothing if no nav controller
        // is held.
        val action = if (!explorerUrl.isNullOrBlank()) {
            {
                val nav = HaloNavControllerHolder.navController
                if (nav != null) {
                    val dappInfo = FloatWebManager.makeDappInfo(
                        explorerUrl,
                        LanguageUtils.getUiStringCommon(R.string.a_transaction_explorer)
                    )
                    nav.pop()
                    FloatWebManager.jumpToWebScreen(nav, dappInfo)
                }
                Unit
            }
        } else {
            null
        }

        // 返回构建器
        return { state, title ->
            DappTopGlassNotice(
                state = state,
                title = title,
                subtitle = "Check on explore",
                targetUrl = explorerUrl.orEmpty(),
                durationMillis = 5000,
                onClick = action
            )
        }
    }
    /**
     * Zero when no approval was confirmed since the last confirmApprove call.
     */
    fun queryApproveAmount(): BigDecimal {
        return approveAmount ?: BigDecimal.ZERO
    }
    /**
     * Gives null for an unknown chain; otherwise explore_url plus tx_path with "{hash}" replaced,
     * e.g. "E" + "/tx/{hash}" with hash "0xab" gives "E/tx/0xab", and a null tx_path leaves
     * explore_url alone.
     */
    private fun buildExploreUrl(chainId: Long, chainType: String, txHash: String): String? {
        val chain = TransactionStatusQueryManager.findChainBean(chainId, chainType) ?: return null
        return chain.explore_url + (chain.tx_path ?: "").replace("{hash}", txHash)
    }
}
