/*
 * Receives wallet signing requests tied to a trace id and shows a bottom-sheet dialog for either a
 * transaction or a message signature. handleWalletSignData dispatches on the request's method to a
 * show function. That function replaces any open dialog, resets both loading flags and stores the
 * request in currentSignData and walletSignDataState. Confirm picks one of three signing paths,
 * each of which hands a non-blank signature to submitSignResult. While either loading flag is set,
 * button taps are ignored. handleCancelWalletSignData closes the dialog only when its trace id
 * matches the stored request.
 */
package com.im.halochat.ui.compose.walletnew.web

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentActivity
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.formattingAddress
import com.fenrovio.chat.wallet.sdk.internal.GsonTools
import com.im.halochat.sdk.bean.WalletCancelSignData
import com.im.halochat.sdk.bean.WalletSignData
import com.im.halochat.theme.haloB2
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import com.im.halochat.ui.dialog.HaloBottomWalletDialog
import com.im.halochat.utils.ToastUtil
import com.org.tokenup.sdk.bean.EvmProviderSignMessageParams
import com.org.tokenup.sdk.bean.SolProviderSignMessageParams
import com.org.tokenup.sdk.bean.TronProviderSignMessageParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

object TransferWebManager {

    private const val TAG = "TransferWebManager"
    const val SIGN_TRANSACTION_METHOD = "signTransaction"
    const val SIGN_MESSAGE_METHOD = "signMessage"

    /**
     * Pairs the address for one chain with its stored private key, which signMessageInternal
     * decrypts with the user's password before signing.
     */
    private data class WalletInfo(
        val address: String,
        val privateKey: String,
    )

    /**
     * Holds the dialog now on screen; the show functions dismiss it before assigning a new one, so
     * this field refers to at most one dialog.
     */
    private var currentSignDialog: HaloBottomWalletDialog? = null
    /**
     * Holds the request behind the current dialog; handleCancelWalletSignData compares its
     * trace_id with incoming cancels.
     */
    private var currentSignData: WalletSignData? = null

    /**
     * Compose-observable copy of the active request, set alongside currentSignData and cleared
     * with it in clearCurrentData.
     */
    val walletSignDataState = mutableStateOf<WalletSignData?>(null)
    val isCancelLoading = mutableStateOf(false)
    val isConfirmLoading = mutableStateOf(false)

    /**
     * onCancelClick and onConfirmClick return without acting while this is true.
     */
    val isAnyLoading: Boolean
        get() = isCancelLoading.value || isConfirmLoading.value

    /**
     * Handle incoming WalletSignData
     */
    fun handleWalletSignData(signData: WalletSignData) {
        Log.e(TAG, "siganData-->${signData}")

        // A null jsonContent gives a null method, which falls to the unknown branch and shows
        // nothing.
        val method = signData.jsonContent?.method
        Log.d(TAG, "handleWalletSignData: method=$method")

        when (method) {
            SIGN_TRANSACTION_METHOD -> showSignTransaction(signData)
            SIGN_MESSAGE_METHOD -> showSignMessage(signData)
            else -> Log.w(TAG, "Unknown method: $method")
        }
    }

    /**
     * Handle cancel WalletSignData
     */
    fun handleCancelWalletSignData(cancelData: WalletCancelSignData) {
        Log.d(TAG, "handleCancelWalletSignData: traceId=${cancelData.trace_id}")

        // Only a cancel whose trace id matches the stored request closes the dialog; the stored
        // request and flags are not cleared here.
        if (currentSignData?.trace_id == cancelData.trace_id) {
            dismissCurrentDialog()
        }
    }

    /**
     * Show transaction signing dialog
     */
    private fun showSignTransaction(signData: WalletSignData) {
        // A FragmentActivity is required because the dialog is shown through its
        // supportFragmentManager; without one the request is dropped and no state changes.
        val activity = ActivityTaskManager.getInstance().getCurrentShowActivity() as? FragmentActivity
        if (activity == null) {
            Log.e(TAG, "showSignTransaction: No activity available")
            return
        }

        // Any earlier dialog is closed and its request overwritten below, so a newer request
        // replaces an older one.
        dismissCurrentDialog()

        // Resetting the flags keeps a loading state left by the previous request from blocking the
        // new dialog's buttons.
        isCancelLoading.value = false
        isConfirmLoading.value = false
        currentSignData = signData
        walletSignDataState.value = signData

        val receiver = signData.jsonContent?.jsonBusinessParams?.receiver
        // A null or empty receiver selects the contract screen; any non-empty receiver selects the
        // plain transfer screen.
        val isContractTransaction = receiver.isNullOrEmpty()
        Log.d(
            TAG,
            "showSignTransaction: receiver=$receiver, isEmpty=$isContractTransaction"
        )

        val dialog = HaloBottomWalletDialog(backgroundColor = haloB2, content = { dismiss ->
            if (isContractTransaction) {
                TransferWebContractScreen(
                    signData = signData,
                    onBack = { onCancelClick(signData.trace_id ?: "") },
                    onConfirm = { onConfirmClick(signData.trace_id ?: "", signData) })
            } else {
                TransferWebScreen(
                    signData = signData,
                    onBack = { onCancelClick(signData.trace_id ?: "") },
                    onConfirm = { onConfirmClick(signData.trace_id ?: "", signData) })
            }
        })

        currentSignDialog = dialog
        dialog.show(activity.supportFragmentManager, "signTransaction")
    }

    /**
     * Show message signing dialog
     */
    private fun showSignMessage(signData: WalletSignData) {
        val activity = ActivityTaskManager.getInstance().getCurrentShowActivity() as? FragmentActivity
        if (activity == null) {
            Log.e(TAG, "showSignMessage: No activity available")
            return
        }

        dismissCurrentDialog()

        isCancelLoading.value = false
        isConfirmLoading.value = false
        currentSignData = signData
        walletSignDataState.value = signData

        // Message requests always use the signature screen, with no receiver check.
        val dialog = HaloBottomWalletDialog(backgroundColor = haloB2, content = { _ ->
            TransferWebSignatureScreen(
                signData = signData,
                onBack = { onCancelClick(signData.trace_id ?: "") },
                onConfirm = { onConfirmClick(signData.trace_id ?: "", signData) })
        })

        currentSignDialog = dialog
        dialog.show(activity.supportFragmentManager, "signMessage")
    }

    /**
     * Handle cancel button click
     */
    fun onCancelClick(traceId: String) {
        if (isAnyLoading) {
            return;
        }
        clickCancel(traceId)
    }
    /**
     * Handle confirm button click
     */
    fun onConfirmClick(traceId: String, signData: WalletSignData) {
        if (isAnyLoading) {
            return;
        }
        clickConfirm(traceId, signData)
    }

    /**
     * With no dialog open this does nothing; it leaves currentSignData and the loading flags
     * untouched, and clearCurrentData resets those separately.
     */
    internal fun dismissCurrentDialog() {
        currentSignDialog?.dismiss()
        currentSignDialog = null
    }

    /**
     * Resets the request and both flags together, so the buttons of the next dialog start enabled.
     */
    internal fun clearCurrentData() {
        currentSignData = null
        walletSignDataState.value = null
        isCancelLoading.value = false
        isConfirmLoading.value = false
    }

    //--------------------click button event -------------------------------------------------------
    /**
     * Handle sign result submission
     */
    internal fun submitSignResult(traceId: String, signature: String) {
        // The upload, its result check and the dialog/state handling are in
        // submitSignResultCoroutine.
        GlobalScope.launch(Dispatchers.IO) {
            // Arguments go in as signature, then trace id, the reverse of this function's
            // parameter order.
            submitSignResultCoroutine(signature, traceId)
        }
    }
    private fun clickCancel(traceId: String){
        // The flag is set before launching so that repeated taps are ignored by onCancelClick
        // while the request runs.
        isCancelLoading.value = true
        // CancelTransferRequest posts the cancel and closes the dialog and clears the state
        // whatever the outcome.
        GlobalScope.launch(Dispatchers.IO) {
            CancelTransferRequest(traceId).run()
        }
    }
    private fun clickConfirm(traceId: String, signData: WalletSignData){
        // The checks run in order: message requests first, then batch transactions, and anything
        // else is signed as a single transaction.
        if (signData.jsonContent?.method == SIGN_MESSAGE_METHOD) {
            clickConfirmSignMessage(traceId, signData)
            return
        }
        if (signData.shouldHandleBatchSignTransaction()) {
            clickConfirmBatchSignTransaction(traceId, signData)
            return
        }
        clickConfirmSingleTransaction(traceId, signData)
    }

    private fun clickConfirmSignMessage(traceId: String, signData: WalletSignData) {
        // The password arrives as it; loading starts only once it is delivered, so the flag stays
        // false while any prompt is open.
        HaloWalletSdkExt.isNeedInputPass {
            isConfirmLoading.value = true
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val sign = signMessageInternal(signData, it)
                    // A null or blank signature, for example from an unknown chain or a blank
                    // decrypted key, shows a toast and re-enables the buttons instead of
                    // submitting.
                    if (sign.isNullOrBlank()) {
                        isConfirmLoading.value = false
                        ToastUtil.show("sign error")
                        return@launch
                    }
                    submitSignResult(traceId, sign)
                } catch (e: Exception) {
                    Log.e(TAG, "clickConfirmSignMessage error: ${e.message}", e)
                    isConfirmLoading.value = false
                    ToastUtil.show(e.message ?: "sign error")
                }
            }
        }
    }

    private fun clickConfirmSingleTransaction(traceId: String, signData: WalletSignData) {
        // Missing fields become empty strings, and the request's transaction field is passed in
        // the amount position.
        val chainType = signData.jsonContent?.chainType ?: ""
        val accountId = signData.jsonContent?.accountId ?: ""
        val amount = signData.jsonContent?.transaction ?: ""

        HaloWalletSdkExt.signTransaction(chainType, accountId, "", amount, null) { sign ->
            isConfirmLoading.value = true
            // An empty signature clears the flag that was just set and shows a toast; a non-empty
            // signature is submitted.
            if (sign.isEmpty()) {
                isConfirmLoading.value = false
                ToastUtil.show("sign error")
                return@signTransaction
            }
            submitSignResult(traceId, sign)
        }
    }

    private fun clickConfirmBatchSignTransaction(traceId: String, signData: WalletSignData) {
        HaloWalletSdkExt.isNeedInputPass {
            isConfirmLoading.value = true
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val signature = signBatchTransactionsInternal(signData, it)
                    if (signature.isNullOrBlank()) {
                        isConfirmLoading.value = false
                        ToastUtil.show("sign error")
                        return@launch
                    }
                    submitSignResult(traceId, signature)
                } catch (e: Exception) {
                    Log.e(TAG, "clickConfirmMultiSignTransaction error: ${e.message}", e)
                    isConfirmLoading.value = false
                    ToastUtil.show(e.message ?: "sign error")
                }
            }
        }
    }

    /**
     * Batch handling applies only to Solana and Wiko requests with a non-empty transactions list.
     * Both sides of the comparison go through formattingAddress, so the match is on its output.
     * For example, Tron with transactions returns false and takes the single-transaction path.
     */
    private fun WalletSignData.shouldHandleBatchSignTransaction(): Boolean {
        val jsonContent = this.jsonContent ?: return false
        val chainType = formattingAddress(jsonContent.chainType.orEmpty())
        if (chainType == formattingAddress("Solana") || chainType == formattingAddress("Wiko")) {
            return !jsonContent.transactions.isNullOrEmpty()
        }

        return false
    }

    internal suspend fun signMessageInternal(
        signData: WalletSignData,
        password: String,
    ): String? {
        // Missing content, wallet info or a blank decrypted key all return null rather than
        // throwing, so callers report them as a sign error.
        val jsonContent = signData.jsonContent ?: return null
        val chainType = jsonContent.chainType.orEmpty()
        val message = jsonContent.message.orEmpty()
        val accountId = jsonContent.accountId.orEmpty()
        val walletInfo = resolveWalletInfo(accountId, chainType) ?: return null
        val privateKey = HaloWalletSdk.getInstance().decrypt(password, walletInfo.privateKey)
        if (privateKey.isBlank()) {
            return null
        }

        // Unlike shouldHandleBatchSignTransaction, chain names here are matched exactly as given,
        // and any other chain returns null. Each branch takes the signature from a successful
        // result, or null on failure.
        return when (chainType) {
            "Ethereum" -> {
                HaloWalletSdk.getInstance().providerSignMessage(
                    EvmProviderSignMessageParams(
                        privateKey = privateKey,
                        address = walletInfo.address,
                        message = message,
                        messageType = jsonContent.messageType ?: 0,
                    )
                ).getOrNull()?.signature
            }

            "Tron" -> {
                HaloWalletSdk.getInstance().providerSignMessage(
                    TronProviderSignMessageParams(
                        privateKey = privateKey,
                        address = walletInfo.address,
                        messageHex = message,
                    )
                ).getOrNull()?.signature
            }

            "Solana", "Wiko" -> {
                HaloWalletSdk.getInstance().providerSignMessage(
                    SolProviderSignMessageParams(
                        privateKey = privateKey,
                        messageBase58 = message,
                    )
                ).getOrNull()?.signature
            }

            else -> null
        }
    }

    internal suspend fun signBatchTransactionsInternal(
        signData: WalletSignData,
        password: String,
    ): String? {
        val jsonContent = signData.jsonContent ?: return null
        val chainType = jsonContent.chainType.orEmpty()
        val accountId = jsonContent.accountId.orEmpty()
        // Blank entries are dropped first; if none remain, null is returned without signing
        // anything.
        val transactions = (jsonContent.transactions ?: emptyList()).filter { it.isNotBlank() }
        if (transactions.isEmpty()) {
            return null
        }

        val walletSdk = HaloWalletSdk.getInstance()
        val signatures = mutableListOf<String>()

        // Transactions are signed in list order. A blank signature from any one aborts the whole
        // batch with null, so no partial list is returned.
        for (transaction in transactions) {
            val signature = walletSdk.signTransaction(chainType, accountId, password, transaction)
            if (signature.isBlank()) {
                return null
            }
            signatures.add(signature)
        }

        // Signatures are serialized as a JSON array in input order; for example, two transactions
        // yield a two-element array.
        return GsonTools.toJson(signatures)
    }

    /**
     * Searches every wallet's derivedWallets for the first sub-account with this id, then takes
     * its entry for chainType. Returns null when nothing matches or when the address or key is
     * blank.
     */
    private fun resolveWalletInfo(accountId: String, chainType: String): WalletInfo? {
        val walletSdk = HaloWalletSdk.getInstance()
        val subAccount = walletSdk.getWalletListAccount()
            ?.asSequence()
            ?.flatMap { it.derivedWallets.asSequence() }
            ?.firstOrNull { it.id == accountId }

        val walletAddress = subAccount?.seriesWallets?.get(chainType)
        val walletAddressValue = walletAddress?.walletAddress.orEmpty()
        val privateKeyValue = walletAddress?.privateKey.orEmpty()
        if (walletAddressValue.isBlank() || privateKeyValue.isBlank()) {
            return null
        }

        return WalletInfo(
            walletAddressValue,
            privateKeyValue
        )
    }

    /**
     * Solana and Wiko map to SOL, Tron maps to TRX, and any other value, including empty, maps to
     * ETH.
     */
    private fun resolveMainCoinSymbol(chainType: String): String {
        return when (formattingAddress(chainType)) {
            formattingAddress("Solana"), formattingAddress("Wiko") -> "SOL"
            formattingAddress("Tron") -> "TRX"
            else -> "ETH"
        }
    }
    /**
     * Returns an empty string when no wallet info resolves for the account and chain.
     */
    private fun resolveWalletAddress(accountId: String, chainType: String): String {
        return resolveWalletInfo(accountId, chainType)?.address.orEmpty()
    }


}
