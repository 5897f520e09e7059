/*
 * Exposes the wallet's JavaScript operations as typed Kotlin calls that report through success and
 * error callbacks. init asks WebManager to set up and load the wallet page, then records whether
 * it initialized. Every operation then goes through execute. execute rejects calls made before
 * that flag is set, hands the method name and parameters to WebManager.executeJs, and turns the
 * returned JSON into the caller's result type with Gson. Errors reach callers as integer codes,
 * either raised here or passed through from WebManager.
 */
package com.fenrovio.chat.wallet.sdk.internal

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.internal.web.WebManager
import com.fenrovio.chat.wallet.sdk.model.Account
import com.fenrovio.chat.wallet.sdk.model.ChangePasswordParams
import com.fenrovio.chat.wallet.sdk.model.CheckAccountPassword
import com.fenrovio.chat.wallet.sdk.model.CheckAddressParams
import com.fenrovio.chat.wallet.sdk.model.CorrectAddressResult
import com.fenrovio.chat.wallet.sdk.model.CreateAccountParams
import com.fenrovio.chat.wallet.sdk.model.CreatedWallet
import com.fenrovio.chat.wallet.sdk.model.DeleteAccountParams
import com.fenrovio.chat.wallet.sdk.model.GetCorrectAddressParams
import com.fenrovio.chat.wallet.sdk.model.GetMnemonicParams
import com.fenrovio.chat.wallet.sdk.model.GetPrivateKeyParams
import com.fenrovio.chat.wallet.sdk.model.ImportWalletByMnemonicParams
import com.fenrovio.chat.wallet.sdk.model.ImportWalletByPrivateKeyParams
import com.fenrovio.chat.wallet.sdk.model.InitDataParams
import com.fenrovio.chat.wallet.sdk.model.MnemonicResult
import com.fenrovio.chat.wallet.sdk.model.PrivateKeyItem
import com.fenrovio.chat.wallet.sdk.model.ReencryptAccountsParams
import com.fenrovio.chat.wallet.sdk.model.SignMessageParams
import com.fenrovio.chat.wallet.sdk.model.SignMessageResult

object JsBridge {

    /**
     * Set only inside WebManager's init callback, so it stays false while loading and after a load
     * that reports failure.
     */
    private var initialized: Boolean = false

    /**
     * Callers arriving after a successful init get true at once. Otherwise the callback is
     * registered before any load is started, so the result of that load can reach it.
     */
    fun init(callback: ((Boolean) -> Unit)? = null) {
        if (initialized) {
            callback?.invoke(true)
            return
        }
        WebManager.setInitCallback { inited ->
            initialized = inited
            callback?.invoke(inited)
        }
        // A load already started is not started again; this caller waits for its result through
        // the callback set just above.
        if (WebManager.loadStarted) return
        WebManager.initWeb()
        WebManager.loadWallet()
    }

    /**
     * Reflects only the flag, so false means either still loading or failed.
     */
    fun isReady(): Boolean = initialized

    private fun checkInit(onError: ((Int) -> Unit)? = null): Boolean {
        if (!initialized) {
            // -1111: the wallet web page has not finished initializing
            onError?.invoke(-1111)
            return false
        }
        return true
    }

    /**
     * Shared path for every public operation. Calls made before init succeeds fail with -1111 and
     * never reach WebManager, while error codes from WebManager go to onError unchanged.
     */
    private inline fun <reified T : Any> execute(
        method: String,
        params: Any?,
        noinline onSuccess: (T) -> Unit,
        noinline onError: (Int) -> Unit
    ) {
        if (!checkInit(onError)) return
        WebManager.executeJs(method, params, { json ->
            try {
                // The reified T and the anonymous TypeToken keep generic arguments such as
                // List<Account> at runtime, which Gson needs to build the right element types.
                val result = Gson().fromJson<T>(json, object : TypeToken<T>() {}.type)
                // Because onSuccess runs inside the try, an exception thrown by the caller's own
                // callback is also reported as 401.
                onSuccess(result)
            } catch (e: Exception) {
                // 401: the JS result could not be parsed
                onError(401)
            }
        }, onError)
    }

    /**
     * The only operation that builds its parameters here, wrapping the chain type in a one-entry
     * map keyed chainType.
     */
    fun createWallet(chainType: String, onSuccess: (CreatedWallet) -> Unit, onError: (Int) -> Unit) =
        execute("createWallet", mapOf("chainType" to chainType), onSuccess, onError)

    fun initData(params: InitDataParams, onSuccess: (Boolean) -> Unit, onError: (Int) -> Unit) =
        execute("initData", params, onSuccess, onError)

    fun checkPassword(params: CheckAccountPassword, onSuccess: (Boolean) -> Unit, onError: (Int) -> Unit) =
        execute("checkPassword", params, onSuccess, onError)

    fun reencryptAccounts(params: ReencryptAccountsParams, onSuccess: (List<Account>) -> Unit, onError: (Int) -> Unit) =
        execute("reencryptAccounts", params, onSuccess, onError)

    /**
     * Accepts any parameter object and passes it on as given.
     */
    fun sha256(params: Any?, onSuccess: (String) -> Unit, onError: (Int) -> Unit) =
        execute("sha256", params, onSuccess, onError)

    fun getCorrectAddress(params: GetCorrectAddressParams, onSuccess: (CorrectAddressResult) -> Unit, onError: (Int) -> Unit) =
        execute("getCorrectAddress", params, onSuccess, onError)

    fun checkAddress(params: CheckAddressParams, onSuccess: (Boolean) -> Unit, onError: (Int) -> Unit) =
        execute("checkAddress", params, onSuccess, onError)

    fun createAccount(params: CreateAccountParams, onSuccess: (Account) -> Unit, onError: (Int) -> Unit) =
        execute("createAccount", params, onSuccess, onError)

    /**
     * Takes no parameters, so null is passed as params.
     */
    fun getAccounts(onSuccess: (List<Account>) -> Unit, onError: (Int) -> Unit) =
        execute("getAccounts", null, onSuccess, onError)

    fun deleteAccount(params: DeleteAccountParams, onSuccess: (Boolean) -> Unit, onError: (Int) -> Unit) =
        execute("deleteAccount", params, onSuccess, onError)

    fun importWalletsByPrivateKey(params: ImportWalletByPrivateKeyParams, onSuccess: (Account) -> Unit, onError: (Int) -> Unit) =
        execute("importWalletsByPrivateKey", params, onSuccess, onError)

    fun importWalletsByMnemonic(params: ImportWalletByMnemonicParams, onSuccess: (Account) -> Unit, onError: (Int) -> Unit) =
        execute("importWalletsByMnemonic", params, onSuccess, onError)

    fun changePassword(params: ChangePasswordParams, onSuccess: (List<Account>) -> Unit, onError: (Int) -> Unit) =
        execute("changePassword", params, onSuccess, onError)

    fun getMnemonic(params: GetMnemonicParams, onSuccess: (MnemonicResult) -> Unit, onError: (Int) -> Unit) =
        execute("getMnemonic", params, onSuccess, onError)

    fun getPrivateKey(params: GetPrivateKeyParams, onSuccess: (List<PrivateKeyItem>) -> Unit, onError: (Int) -> Unit) =
        execute("getPrivateKey", params, onSuccess, onError)

    /**
     * Same parameter and result types as getPrivateKey, but it calls a separately named script
     * method.
     */
    fun getPrivateKeyList(params: GetPrivateKeyParams, onSuccess: (List<PrivateKeyItem>) -> Unit, onError: (Int) -> Unit) =
        execute("getPrivateKeyList", params, onSuccess, onError)

    fun signMessage(params: SignMessageParams, onSuccess: (SignMessageResult) -> Unit, onError: (Int) -> Unit) =
        execute("signMessage", params, onSuccess, onError)
}
