/*
 * Serves the app's wallet operations: creating, importing, deleting and renaming accounts,
 * encrypting keys, signing, checking addresses and fees, listing chains, tokens and prices, and
 * reading transaction history. Account changes follow one pattern: read the stored
 * WalletAccountBean, change it in place, stamp it with nowVersion, then store it, either through
 * putWalletAccount or through HaloWalletSdkExt.updateLocalWalletInfo. The create and import flows
 * then register addresses with the history service, give the new account trending chains, call
 * HaloWalletSdkExt.addImWallet, answer on the main thread and start a cloud sync. Chain, token and
 * per-account edit settings are kept as JSON in key-value storage and parsed again on each read.
 * Most failures come back as null, empty or false rather than as exceptions.
 */
package com.fenrovio.chat.wallet.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.fenrovio.chat.wallet.sdk.checkAccountIsNew as checkAccountIsNewExt
import com.fenrovio.chat.wallet.sdk.checkMnemonicIsAdd as checkMnemonicIsAddExt
import com.fenrovio.chat.wallet.sdk.checkPrivateKeyIsAdd as checkPrivateKeyIsAddExt
import com.fenrovio.chat.wallet.sdk.generateWalletAccountBean as generateWalletAccountBeanExt
import com.fenrovio.chat.wallet.sdk.internal.GsonTools
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.fenrovio.chat.wallet.sdk.model.BaseBean
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.fenrovio.chat.wallet.sdk.model.ChainEditBean
import com.fenrovio.chat.wallet.sdk.model.CurrencyBean
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.fenrovio.chat.wallet.sdk.model.GasResult
import com.fenrovio.chat.wallet.sdk.model.HistoryBean
import com.fenrovio.chat.wallet.sdk.model.HistoryRequestBean
import com.fenrovio.chat.wallet.sdk.model.JoinBean
import com.fenrovio.chat.wallet.sdk.model.SeriesWalletsBean
import com.fenrovio.chat.wallet.sdk.model.SubAccountBean
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.fenrovio.chat.wallet.sdk.model.TokenMetaData
import com.fenrovio.chat.wallet.sdk.model.TokenPriceRequest
import com.fenrovio.chat.wallet.sdk.model.TokenPriceResult
import com.fenrovio.chat.wallet.sdk.model.TronTransactionCost
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.fenrovio.chat.wallet.sdk.model.WalletParams
import com.fenrovio.chat.wallet.sdk.net.ApiProxy
import com.fenrovio.chat.wallet.sdk.net.WalletApi
import com.fenrovio.chat.wallet.sdk.net.WalletRequestProxy
import com.fenrovio.chat.wallet.sdk.utils.NetTimeUtilWallet
import com.im.halochat.R
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import com.im.halochat.ui.compose.walletnew.updateAccountChainSuspend
import com.org.tokenup.sdk.WalletSdk
import com.org.tokenup.sdk.bean.BlockchainType
import com.org.tokenup.sdk.bean.EstimatedTransactionParams
import com.org.tokenup.sdk.bean.EvmParsedTxData
import com.org.tokenup.sdk.bean.EvmProviderSignMessageParams
import com.org.tokenup.sdk.bean.EvmProviderSignTransactionParams
import com.org.tokenup.sdk.bean.ProviderSignAllTransactionsResult
import com.org.tokenup.sdk.bean.ProviderSignAndSendResult
import com.org.tokenup.sdk.bean.ProviderSignMessageResult
import com.org.tokenup.sdk.bean.ProviderSignTransactionResult
import com.org.tokenup.sdk.bean.SolProviderSignAllTransactionsParams
import com.org.tokenup.sdk.bean.SolProviderSignAndSendTransactionParams
import com.org.tokenup.sdk.bean.SolProviderSignMessageParams
import com.org.tokenup.sdk.bean.SolProviderSignTransactionParams
import com.org.tokenup.sdk.bean.TronProviderSignMessageParams
import com.org.tokenup.sdk.bean.TronProviderSignTransactionParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.web3j.utils.Convert
import org.web3j.utils.Numeric
import java.math.BigDecimal
import java.math.BigInteger
import java.security.MessageDigest

/**
 * Entry point of the wallet: accounts and keys (through [WalletAccountManager] and tokenup's
 * [WalletSdk]), chain/node/token lists and prices (wallet-market API), balances, gas and signing
 * (chain RPC), and history (history API). Local state lives in MMKV (see DataApi.kt).
 */
class HaloWalletSdk private constructor() {

    /**
     * One supported chain. A chain with copyFrom shares the keys and address of that chain
     * (Wiko is a Solana fork).
     */
    data class ChainConfig(
        val chainType: String,
        val blockchainType: BlockchainType,
        val copyFrom: String? = null,
        val isPrimary: Boolean = false,
    )

    companion object {
        private const val TAG = "HaloWalletSdk"

        /**
         * Built on first access under a lock, so every caller shares one object.
         */
        @get:JvmName("instanceValue")
        val instance: HaloWalletSdk by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HaloWalletSdk() }

        fun getInstance(): HaloWalletSdk = instance

        @SuppressLint("StaticFieldLeak")
        private var mContext: Context? = null

        val context: Context
            /**
             * Throws until setContext has run, because mContext is dereferenced with !!.
             */
            @JvmName("contextValue") get() = mContext!!

        fun setContext(context: Context) {
            // The application context is kept, so no Activity is held by this static field. The
            // given context is used only when it has no application context.
            mContext = context.applicationContext ?: context
        }

        fun getContext(): Context = context

        // The primary chain comes first: its mnemonic is the wallet's mnemonic.
        val CHAIN_CONFIGS: List<ChainConfig> = listOf(
            ChainConfig("Solana", BlockchainType.SOLANA, isPrimary = true),
            ChainConfig("Ethereum", BlockchainType.EVM),
            ChainConfig("Tron", BlockchainType.TORN),
            ChainConfig("Wiko", BlockchainType.SOLANA, copyFrom = "Solana"),
        )

        /**
         * Chain names in CHAIN_CONFIGS order: Solana, Ethereum, Tron, Wiko.
         */
        val SUPPORT_CHAINS: List<String> = CHAIN_CONFIGS.map { it.chainType }

        /**
         * Null for an unknown or null chain type. Callers turn that into null, false, empty or a
         * failure.
         */
        fun getChainConfig(chainType: String?): ChainConfig? =
            CHAIN_CONFIGS.firstOrNull { it.chainType == chainType }

        fun getBlockchainType(chainType: String?): BlockchainType? = getChainConfig(chainType)?.blockchainType
    }

    /**
     * Wallet-market API (chain, token and fiat lists, prices) and history API. They are read from
     * system properties so that a run or test can point them at this machine.
     */
    var wallet_base_url: String = System.getProperty("halo.wallet.base_url") ?: "https://wallet-market.example/"
    /**
     * Falls back to the base URL when no history property is set.
     */
    var wallet_history_base_url: String = System.getProperty("halo.wallet.history_base_url") ?: wallet_base_url
    var wallet_api_key: String = System.getProperty("halo.wallet.api_key") ?: ""

    // ---------------------------------------------------------------- accounts

    val walletAccount: WalletAccountBean?
        @JvmName("walletAccountValue") get() = getWalletAccount()

    /**
     * All account reads and writes go through WalletAccountManager; this class keeps no copy of
     * its own.
     */
    fun getWalletAccount(): WalletAccountBean? = WalletAccountManager.getWalletAccount()

    fun putWalletAccount(wallet: WalletAccountBean) {
        WalletAccountManager.putWalletAccount(wallet)
    }

    val walletListAccount: List<AccountBean>?
        @JvmName("walletListAccountValue") get() = getWalletListAccount()

    fun getWalletListAccount(): List<AccountBean>? = WalletAccountManager.getWalletListAccount()

    val defaultAccount: AccountBean?
        @JvmName("defaultAccountValue") get() = getDefaultAccount()

    fun getDefaultAccount(): AccountBean? = WalletAccountManager.getDefaultAccount()

    val currentWalletId: String
        @JvmName("currentWalletIdValue") get() = getCurrentWalletId()

    fun getCurrentWalletId(): String = WalletAccountManager.getCurrentWalletId()

    fun updateCurrentWalletId(id: String) = WalletAccountManager.updateCurrentWalletId(id)

    val currentAccountId: String
        @JvmName("currentAccountIdValue") get() = getCurrentAccountId()

    fun getCurrentAccountId(): String = WalletAccountManager.getCurrentAccountId()

    fun updateCurrentAccountId(id: String) = WalletAccountManager.updateCurrentAccountId(id)

    val currentAccount: SubAccountBean?
        @JvmName("currentAccountValue") get() = getCurrentAccount()

    /**
     * The selected derived account, or the default wallet's first one.
     */
    fun getCurrentAccount(): SubAccountBean? {
        val accounts = getWalletListAccount() ?: return null
        val walletId = getCurrentWalletId()
        val accountId = getCurrentAccountId()
        // If the selected wallet or account id no longer matches, for example after a deletion,
        // the default wallet's first account is used. The result is null when neither exists.
        return accounts.firstOrNull { it.id == walletId }?.derivedWallets?.firstOrNull { it.id == accountId }
            ?: accounts.firstOrNull { it.isDefault }?.derivedWallets?.firstOrNull()
    }

    fun updateOldAccount(account: AccountBean, isNeedDefaultName: Boolean) {
        WalletAccountManager.updateAccount(account, isNeedDefaultName)
    }

    /**
     * Output of WalletSdk.encrypt; decrypt below is its inverse for the same password.
     */
    fun encrypt(password: String, plaintext: String): String = WalletSdk.encrypt(password, plaintext)

    /**
     * Empty when the password is wrong or the text is not ciphertext.
     */
    fun decrypt(password: String, ciphertext: String): String {
        if (ciphertext.isEmpty()) return ""
        // Any exception from WalletSdk.decrypt becomes an empty string, so callers test isEmpty
        // instead of catching.
        return try {
            WalletSdk.decrypt(password, ciphertext)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The password is right when it decrypts the first wallet's mnemonic (or, for a private-key
     * wallet, its first key).
     */
    fun checkPassword(password: String): Boolean {
        val account = getWalletListAccount()?.firstOrNull() ?: return false
        // An empty mnemonic counts as absent. A private-key wallet is then checked with its first
        // derived account's first chain key.
        val cipher = account.mnemonic?.takeIf { it.isNotEmpty() }
            ?: account.derivedWallets.firstOrNull()?.seriesWallets?.values?.firstOrNull()?.privateKey
            ?: return false
        return decrypt(password, cipher).isNotEmpty()
    }

    /**
     * Re-encrypts every key and mnemonic from oldPwd to newPwd. Null when one of them fails.
     */
    suspend fun reencryptAccounts(accounts: List<AccountBean>, newPwd: String, oldPwd: String): List<AccountBean>? {
        val newList = mutableListOf<AccountBean>()
        // ReencryptAccountsCall fills newList. Only a Unit result counts as success; any other
        // result returns null and newList is discarded.
        val result = ReencryptAccountsCall(accounts.toMutableList(), this, oldPwd, newPwd, newList)()
        return if (result is Unit) newList else null
    }

    /**
     * The text is encoded as UTF-8 and each digest byte becomes two lowercase hex digits, so the
     * result always has 32 characters.
     */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * Name of the user's backup file in the cloud folder.
     */
    fun generateFileName(fileName: String, id: String): String = WalletSdk.sha256("$fileName/$id")

    /**
     * The first wallet of a new user, with a random password.
     */
    fun generateWalletAccountBean(): WalletAccountBean? = generateWalletAccountBeanExt()

    /**
     * Whether a wallet of this mnemonic is already in the local wallet.
     */
    fun checkMnemonicIsAdd(mnemonic: String): Boolean = checkMnemonicIsAddExt(mnemonic)

    /**
     * Chain types on which this private key's address is already in the local wallet.
     */
    fun checkPrivateKeyIsAdd(privateKey: String): List<String> = checkPrivateKeyIsAddExt(privateKey)

    /**
     * Every change sets t to the net time and increments edited_version, so a stored copy records
     * when it was last edited and how often.
     */
    private fun nowVersion(wallet: WalletAccountBean) {
        wallet.t = NetTimeUtilWallet.currentTimeMillis()
        wallet.edited_version += 1
    }

    /**
     * Creates a new mnemonic wallet encrypted with password and adds it to the local wallet.
     */
    suspend fun createWallet(password: String, callback: (AccountBean?) -> Unit) {
        val wallet = getWalletAccount()
        // The default name counts the existing wallets: with two wallets, the new one is named
        // Wallet 3.
        val account = if (wallet == null) null
        else WalletAccountManager.addWallet(password, "Wallet ${wallet.accounts.size + 1}")
        // Null is reported on the main thread when there is no stored wallet or creation failed.
        if (wallet == null || account == null) {
            withContext(Dispatchers.Main) { callback(null) }
            return
        }
        // The account is appended and the version bumped before storing, so the stored copy
        // already includes it.
        wallet.accounts = wallet.accounts + account
        nowVersion(wallet)
        putWalletAccount(wallet)
        // walletJoinAll runs in the background; the callback does not wait for it.
        walletJoinAll()
        account.derivedWallets.firstOrNull()?.let {
            updateTrending(it.id)
            HaloWalletSdkExt.addImWallet(it.seriesWallets)
        }
        withContext(Dispatchers.Main) { callback(account) }
        // The sync starts after the callback has been posted, so the caller sees the new wallet
        // before any cloud merge.
        HaloWalletSdkExt.launchSyncWithMergeToast(wallet)
    }

    /**
     * Derives the next account of wallet walletId. mnemonic is the wallet's (encrypted) mnemonic.
     * Returns the updated wallet (not yet stored) and the new account.
     */
    suspend fun createAccount(walletId: String, mnemonic: String, password: String): Pair<WalletAccountBean?, SubAccountBean?>? {
        val wallet = getWalletAccount() ?: return null
        val account = wallet.accounts.firstOrNull { it.id == walletId } ?: return null
        // The stored mnemonic is tried first and the passed one second. If the password opens
        // neither, the result is null.
        val plain = decrypt(password, account.mnemonic ?: mnemonic).ifEmpty { decrypt(password, mnemonic) }
        if (plain.isEmpty()) return null
        // nextAddressIndex is only ever raised here, and only after a successful derivation. After
        // indices 0 and 1 the next is 2, even if account 1 was deleted.
        val index = account.nextAddressIndex
        // The name counts derived accounts: with 3 already present, the new one is Account 04.
        val sub = WalletAccountManager.addAccount(
            index, plain, password, "Account %02d".format(account.derivedWallets.size + 1)
        ) ?: return null
        account.derivedWallets = account.derivedWallets + sub
        account.nextAddressIndex = index + 1
        nowVersion(wallet)
        return wallet to sub
    }

    suspend fun createAccount(walletId: String, mnemonic: String, password: String, callback: (SubAccountBean?) -> Unit) {
        val result = createAccount(walletId, mnemonic, password)
        val wallet = result?.first
        val sub = result?.second
        if (wallet == null || sub == null) {
            withContext(Dispatchers.Main) { callback(null) }
            return
        }
        // createAccount only returned the changed wallet; it is stored here.
        HaloWalletSdkExt.updateLocalWalletInfo(wallet)
        walletJoinAll()
        updateTrending(sub.id)
        HaloWalletSdkExt.addImWallet(sub.seriesWallets)
        withContext(Dispatchers.Main) { callback(sub) }
        HaloWalletSdkExt.launchSyncWithMergeToast(wallet)
    }

    suspend fun importWalletMnemonic(mnemonic: String, password: String, callback: (WalletAccountBean?) -> Unit) {
        val wallet = getWalletAccount()
        // An invalid mnemonic gives null without touching the wallet.
        val account = if (wallet == null || !WalletSdk.isValidMnemonic(mnemonic)) null
        else WalletAccountManager.importMnemonicWallet(mnemonic.trim(), password, "Wallet ${wallet.accounts.size + 1}")
        if (wallet == null || account == null) {
            withContext(Dispatchers.Main) { callback(null) }
            return
        }
        wallet.accounts = wallet.accounts + account
        nowVersion(wallet)
        HaloWalletSdkExt.updateLocalWalletInfo(wallet)
        walletJoinAll()
        account.derivedWallets.firstOrNull()?.let {
            updateTrending(it.id)
            HaloWalletSdkExt.addImWallet(it.seriesWallets)
        }
        // The callback receives the whole wallet, not the new account.
        withContext(Dispatchers.Main) { callback(wallet) }
        HaloWalletSdkExt.launchSyncWithMergeToast(wallet)
    }

    /**
     * Imports a key for one chain into the "Private Wallet" (created on first use). Returns the
     * updated wallet (not yet stored) and the new account.
     */
    suspend fun importWalletPrivateKey(privateKey: String, password: String, chainType: String): Pair<WalletAccountBean?, SubAccountBean?>? {
        val wallet = getWalletAccount() ?: return null
        // The key is imported before anything else is changed, so a bad key leaves the wallet
        // untouched.
        val sub = WalletAccountManager.importPrivateKeyWallet(privateKey.trim(), chainType, password) ?: return null
        // Imported keys share one holder account of type privateKey. It is created on the first
        // import, without a mnemonic.
        var holder = wallet.accounts.firstOrNull { it.type == "privateKey" }
        if (holder == null) {
            holder = AccountBean(
                id = getUuid(), isDefault = false, name = WalletAccountManager.DEFAULT_PRIVATE_KEY_WALLET_NAME,
                uid = "", clientUid = "", mnemonic = null, nextAddressIndex = 0, type = "privateKey",
            )
            // The new holder is added to the wallet here; later imports find it and reuse it.
            wallet.accounts = wallet.accounts + holder
        }
        holder.derivedWallets = holder.derivedWallets + sub
        nowVersion(wallet)
        return wallet to sub
    }

    suspend fun importWalletPrivateKey(privateKey: String, password: String, chainType: String, callback: (WalletAccountBean?) -> Unit) {
        val pair = importWalletPrivateKey(privateKey, password, chainType)
        val wallet = pair?.first
        if (wallet == null) {
            withContext(Dispatchers.Main) { callback(null) }
            return
        }
        HaloWalletSdkExt.updateLocalWalletInfo(wallet)
        walletJoinAll()
        pair?.second?.let {
            updateTrending(it.id)
            HaloWalletSdkExt.addImWallet(it.seriesWallets)
        }
        withContext(Dispatchers.Main) { callback(wallet) }
        HaloWalletSdkExt.launchSyncWithMergeToast(wallet)
    }

    /**
     * Chains a private key is valid for.
     */
    fun getPrivateKeySupportChains(privateKey: String): List<String> {
        // Only chains with keys of their own are tested. A copyFrom chain is added when its source
        // is valid, so a key valid for Solana gives Solana and Wiko.
        val valid = CHAIN_CONFIGS.filter { it.copyFrom == null && WalletSdk.isValidPrivateKey(privateKey.trim(), it.blockchainType) }
            .map { it.chainType }
        return CHAIN_CONFIGS.filter { it.chainType in valid || it.copyFrom in valid }.map { it.chainType }
    }

    /**
     * Returns the wallet without the given wallet (not yet stored), or null when it is unknown.
     */
    fun deleteWallet(accountId: String): WalletAccountBean? {
        val wallet = getWalletAccount() ?: return null
        // An unknown id returns null without bumping the version.
        if (wallet.accounts.none { it.id == accountId }) return null
        wallet.accounts = wallet.accounts.filter { it.id != accountId }
        // The id goes into deleted_wallets, so the stored wallet keeps a record of the deletion.
        wallet.deleted_wallets = wallet.deleted_wallets + accountId
        nowVersion(wallet)
        return wallet
    }

    /**
     * Returns the wallet without the given derived account (not yet stored), or null.
     */
    fun deleteAccount(accountId: String, subAccountId: String): WalletAccountBean? {
        val wallet = getWalletAccount() ?: return null
        val account = wallet.accounts.firstOrNull { it.id == accountId } ?: return null
        if (account.derivedWallets.none { it.id == subAccountId }) return null
        account.derivedWallets = account.derivedWallets.filter { it.id != subAccountId }
        wallet.deleted_accounts = wallet.deleted_accounts + subAccountId
        nowVersion(wallet)
        return wallet
    }

    fun updateWalletName(walletId: String, name: String) {
        val wallet = getWalletAccount() ?: return
        wallet.accounts.firstOrNull { it.id == walletId }?.name = name
        nowVersion(wallet)
        putWalletAccount(wallet)
    }

    fun updateAccountName(walletId: String, subAccountId: String, name: String) {
        val wallet = getWalletAccount() ?: return
        wallet.accounts.firstOrNull { it.id == walletId }?.derivedWallets?.firstOrNull { it.id == subAccountId }?.name = name
        nowVersion(wallet)
        putWalletAccount(wallet)
    }

    /**
     * Derives the chainType address of a mnemonic account at addressIndex.
     */
    fun updateChainAccount(addressIndex: Int, mnemonic: String, chainType: String, password: String): SeriesWalletsBean? {
        val config = getChainConfig(chainType) ?: return null
        // A copied chain derives through its source and only renames the result: Wiko gets the
        // Solana address under chain type Wiko.
        config.copyFrom?.let { source ->
            return updateChainAccount(addressIndex, mnemonic, source, password)?.copy(chainType = chainType)
        }
        return WalletAccountManager.updateChainAccount(addressIndex, mnemonic, config.blockchainType, chainType, password)
    }

    suspend fun updateAccountChain(password: String, chainType: String, accountId: String, callback: (Boolean) -> Unit) {
        // The work is done by updateAccountChainSuspend; this method only forwards its arguments.
        updateAccountChainSuspend(password, chainType, accountId, callback)
    }

    /**
     * After a switch: the new account gets its chain settings and the current chain stays one it
     * can select.
     */
    suspend fun switchAccountCheck() {
        updateTrending(getCurrentAccountId())
        val current = getCurrentChain()
        val list = getCanSelectChainList()
        // The current chain is kept only if the new account can select it. Otherwise the first
        // selectable chain becomes current, and an empty list leaves the current chain as it is.
        if (current == null || list.none { it.chain_id == current.chain_id && it.chain_type == current.chain_type }) {
            list.firstOrNull()?.let { updateCurrentChain(it) }
        }
    }

    /**
     * Accounts the cloud copy could not use are reported once.
     */
    fun judgeShowToast() {
        val invalid = getWalletAccount()?.invalidAccounts
        if (!invalid.isNullOrEmpty()) {
            Log.e(TAG, "invalid accounts: ${invalid.map { it.id }}")
        }
    }

    fun logOut() {
        // Removes exactly these six keys: the selected wallet and account, current chain, chain
        // edit settings, recent transfer addresses and node selection.
        listOf(
            WalletAccountManager.HALO_WALLET_ID, WalletAccountManager.HALO_ACCOUNT_ID,
            WalletConstance.WALLET_CURRENT_CHAIN, WalletConstance.WALLET_CHAIN_EDIT_INFO,
            WalletConstance.WALLET_TRANSFER_RECENT, WalletConstance.SELECT_NODE_INFO,
        ).forEach { removeVlalue(it) }
    }

    /** Writes the cloud card json (wallet and contacts) to the drive backup; false when the write fails. */
    suspend fun sync(info: String): Boolean =
        com.fenrovio.chat.wallet.sdk.login.LoginSdk.getInstance().uploadInfoToDrive(info)

    // ---------------------------------------------------------------- signing

    fun signMessage(chainType: String, message: String, privateKey: String): String? {
        // An unknown chain type and a signing failure both give null.
        val type = getBlockchainType(chainType) ?: return null
        return WalletSdk.signMessage(type, message, privateKey).getOrNull()
    }

    private fun findPrivateKey(chainType: String, subAccountId: String, password: String): String {
        // Searches every wallet's derived accounts for subAccountId and takes its chainType entry.
        // The stored key is encrypted, so a wrong password yields empty.
        val wallet = getWalletListAccount()?.asSequence()?.flatMap { it.derivedWallets.asSequence() }
            ?.firstOrNull { it.id == subAccountId }?.seriesWallets?.get(chainType) ?: return ""
        return decrypt(password, wallet.privateKey ?: "")
    }

    /**
     * Signs a serialized transaction with the key of account subAccountId; empty on failure.
     */
    suspend fun signTransaction(chainType: String, accountId: String, password: String, transaction: String): String {
        val privateKey = findPrivateKey(chainType, accountId, password)
        // A missing account, missing chain entry or wrong password returns empty before anything
        // is signed.
        if (privateKey.isEmpty()) return ""
        // Only Solana and Tron are signed here; any other chain type fails and gives an empty
        // result.
        val result = when (getBlockchainType(chainType)) {
            BlockchainType.SOLANA -> WalletSdk.providerSignTransaction(SolProviderSignTransactionParams(privateKey, transaction))
            BlockchainType.TORN -> {
                // Tron signing also needs the sender address, looked up the same way as the key.
                val from = getWalletListAccount()?.asSequence()?.flatMap { it.derivedWallets.asSequence() }
                    ?.firstOrNull { it.id == accountId }?.seriesWallets?.get(chainType)?.walletAddress ?: ""
                WalletSdk.providerSignTransaction(TronProviderSignTransactionParams(privateKey, from, transaction, null))
            }
            else -> Result.failure(IllegalArgumentException("unsupported chain $chainType"))
        }
        return result.getOrNull()?.signedTransaction ?: ""
    }

    suspend fun signTransaction(chainType: String, accountId: String, password: String, transaction: String, callback: (String) -> Unit) {
        val signature = signTransaction(chainType, accountId, password, transaction)
        // The callback receives an empty string on failure.
        withContext(Dispatchers.Main) { callback(signature) }
    }

    fun providerSignMessage(data: EvmProviderSignMessageParams): Result<ProviderSignMessageResult> = WalletSdk.providerSignMessage(data)
    fun providerSignMessage(data: SolProviderSignMessageParams): Result<ProviderSignMessageResult> = WalletSdk.providerSignMessage(data)
    fun providerSignMessage(data: TronProviderSignMessageParams): Result<ProviderSignMessageResult> = WalletSdk.providerSignMessage(data)

    suspend fun providerSignTransaction(data: EvmProviderSignTransactionParams): Result<ProviderSignTransactionResult> = WalletSdk.providerSignTransaction(data)
    suspend fun providerSignTransaction(data: SolProviderSignTransactionParams): Result<ProviderSignTransactionResult> = WalletSdk.providerSignTransaction(data)
    internal suspend fun providerSignTransaction(data: TronProviderSignTransactionParams): Result<ProviderSignTransactionResult> = WalletSdk.providerSignTransaction(data)

    suspend fun providerSignAllTransactions(data: SolProviderSignAllTransactionsParams): Result<ProviderSignAllTransactionsResult> =
        WalletSdk.providerSignAllTransactions(data)

    suspend fun providerSignAndSendTransaction(data: EvmProviderSignTransactionParams): Result<ProviderSignAndSendResult> =
        WalletSdk.providerSignAndSendTransaction(data)

    suspend fun providerSignAndSendTransaction(data: SolProviderSignAndSendTransactionParams): Result<ProviderSignAndSendResult> =
        WalletSdk.providerSignAndSendTransaction(data)

    /**
     * Fee of a serialized Solana transaction, in lamports.
     */
    fun estimateSolanaFee(transaction: String): Result<Long> = WalletSdk.estimateSolanaFee(transaction).map { it.fee }

    /**
     * Only EVM data can be parsed; other chains return a failure.
     */
    fun parseTxData(data: String, chain: String, address: String): Result<EvmParsedTxData> =
        if (getBlockchainType(chain) == BlockchainType.EVM) WalletSdk.parseEvmTxData(address, data)
        else Result.failure(IllegalArgumentException("parseTxData: unsupported chain $chain"))

    fun updateEVMTxData(data: String, amount: BigInteger): Result<String> = WalletSdk.buildEvmTxDataWithNewAmount(data, amount)

    /**
     * The dapp's transaction with the confirmed fee fields, as JSON without empty fields.
     */
    fun updateSignAndSendTxData(json: String): Result<String> = runCatching {
        // Parsing into WalletParams and serializing again keeps only the fields WalletParams
        // holds. Any failure comes back as Result.failure.
        val params = GsonTools.parse<WalletParams>(json) ?: throw IllegalArgumentException("bad tx params")
        GsonTools.toJson(params)
    }

    // ---------------------------------------------------------------- checks and fees

    fun checkAddress(address: String, chainType: String): Boolean {
        val type = getBlockchainType(chainType) ?: return false
        return WalletSdk.checkAddress(address.trim(), type)
    }

    fun checkContract(contractAddress: String, chainType: String): Boolean {
        val type = getBlockchainType(chainType) ?: return false
        return WalletSdk.checkContract(contractAddress.trim(), type)
    }

    /**
     * A scanned or linked address: (chain type, address) when the address is valid on that chain.
     */
    fun checkTransferParams(address: String, chainType: String): Pair<String, String>? {
        // The result holds the trimmed address, the same form checkAddress validated.
        if (chainType.isEmpty() || !checkAddress(address, chainType)) return null
        return chainType to address.trim()
    }

    suspend fun checkAccountIsNew(
        fromAddress: String, toAddress: String, amount: String, contrastAddress: String,
        chainType: String, rpcUrl: String, keyApp: String,
    ): Pair<Boolean, String> = checkAccountIsNewExt(chainType, fromAddress, toAddress, amount, contrastAddress, rpcUrl, keyApp)

    private fun com.org.tokenup.sdk.bean.GasItem.toModel() = GasItem(gasLimit, maxFeePerGas, maxPriorityFeePerGas, gasFee)

    private fun com.org.tokenup.sdk.bean.GasResult.toModel() = GasResult(low.toModel(), medium.toModel(), high.toModel(), estimatedBaseFee)

    /**
     * Fee levels of a transfer of amount (in whole coins or tokens).
     */
    suspend fun loadEvmGas(
        chainType: String, rpcUrl: String, fromAddress: String, toAddress: String, amount: String, contractAddress: String,
    ): GasResult? = withContext(Dispatchers.IO) {
        try {
            val value = if (contractAddress.isEmpty()) {
                // A native transfer sends its value in wei as 0x-hex: amount 1.5 becomes
                // 1500000000000000000 wei, 0x14d1120d7b160000. A token transfer passes amount
                // unchanged, and an amount that is not a number throws and gives null.
                Numeric.toHexStringWithPrefix(Convert.toWei(BigDecimal(amount), Convert.Unit.ETHER).toBigInteger())
            } else amount
            WalletSdk.requestGas(
                getBlockchainType(chainType) ?: BlockchainType.EVM, rpcUrl, fromAddress, toAddress, value,
                contact = contractAddress.ifEmpty { null }
            ).toModel()
        } catch (e: Exception) {
            Log.e(TAG, "loadEvmGas error", e)
            null
        }
    }

    suspend fun loadProviderEvmGas(rpcUrl: String, from: String, to: String, value: String?, data: String?): GasResult? =
        withContext(Dispatchers.IO) {
            try {
                // Runs on IO. Any exception is logged and turned into null.
                WalletSdk.requestGasV2(BlockchainType.EVM, rpcUrl, from, to, value, data).toModel()
            } catch (e: Exception) {
                Log.e(TAG, "loadProviderEvmGas error", e)
                null
            }
        }

    suspend fun loadTronGas(
        chainType: String, rpcUrl: String, fromAddress: String, toAddress: String, amount: String,
        contractAddress: String, keyApp: String,
    ): TronTransactionCost? {
        // An unknown chain type falls back to Tron, and an empty contract address is sent as null.
        // A failed estimate gives null.
        val cost = WalletSdk.estimatedTransactionCost(
            getBlockchainType(chainType) ?: BlockchainType.TORN,
            EstimatedTransactionParams(fromAddress, toAddress, contractAddress.ifEmpty { null }, amount, rpcUrl, keyApp)
        ).getOrNull() ?: return null
        return TronTransactionCost(cost.bandwidthFee, cost.energyFee, cost.trxFee)
    }

    // ---------------------------------------------------------------- currency

    val currencySign: String
        @JvmName("currencySignValue") get() = getCurrencySign()

    /**
     * A stored empty sign counts as unset and falls back to the default.
     */
    fun getCurrencySign(): String = getKvString(WalletConstance.CURRENCY_SIGN)?.ifEmpty { null } ?: WalletConstance.DEFAULT_SIGN

    fun putCurrencySign(sign: String) = putKvString(WalletConstance.CURRENCY_SIGN, sign)

    val currencySymbol: String
        @JvmName("currencySymbolValue") get() = getCurrencySymbol()

    fun getCurrencySymbol(): String = getKvString(WalletConstance.CURRENCY_SYMBOL)?.ifEmpty { null } ?: WalletConstance.DEFAULT_SYMBOL

    fun putCurrencySymbol(symbol: String) = putKvString(WalletConstance.CURRENCY_SYMBOL, symbol)

    /**
     * Suspends until CurrencyListResultHandler resumes cor with the result.
     */
    suspend fun getCurrencyList(): List<CurrencyBean>? = suspendCancellableCoroutine { cor ->
        WalletRequestProxy.execute(GlobalScope, { fetchCurrencyList() }, CurrencyListResultHandler(cor))
    }

    // ---------------------------------------------------------------- chains

    val chainLocalList: LinkedHashMap<String, List<ChainBean>>?
        @JvmName("chainLocalListValue") get() = getChainLocalList()

    fun getChainLocalList(): LinkedHashMap<String, List<ChainBean>>? =
        GsonTools.toBean(getKvString(WalletConstance.WALLET_CHAIN_INFO), PersistedChainListTypeToken().type)

    /**
     * Fetches the chain list (groups in server order), keeps it, and answers on the main thread.
     * When the server fails, the kept list is answered.
     */
    fun getChainList(callback: (LinkedHashMap<String, List<ChainBean>>?) -> Unit) {
        WalletRequestProxy.execute(GlobalScope, { fetchChainList() }) { result ->
            val map = if (!result.isNullOrEmpty()) {
                putKvString(WalletConstance.WALLET_CHAIN_INFO, GsonTools.toJson(result))
                addAllAccountTrending(result[WalletConstance.WALLET_CHAIN_TRENDING])
                result
            } else getChainLocalList()
            // An empty result from both the server and storage takes the reportEmptyChainList path
            // instead of the normal callback.
            if (map.isNullOrEmpty()) reportEmptyChainList(callback) else notifyChainListCallback(callback, map)
        }
    }

    private fun getEditInfo(): HashMap<String, List<ChainEditBean>> =
        GsonTools.parse<HashMap<String, List<ChainEditBean>>>(getKvString(WalletConstance.WALLET_CHAIN_EDIT_INFO)) ?: hashMapOf()

    private fun putEditInfo(map: HashMap<String, List<ChainEditBean>>) =
        putKvString(WalletConstance.WALLET_CHAIN_EDIT_INFO, GsonTools.toJson(map))

    /**
     * Every account without chain settings starts with the trending chains shown.
     */
    fun addAllAccountTrending(trending: List<ChainBean>?) {
        if (trending.isNullOrEmpty()) return
        val map = getEditInfo()
        getWalletListAccount()?.flatMap { it.derivedWallets }?.forEach { sub ->
            if (!map.containsKey(sub.id)) {
                // The all-networks entry (-11) is never stored as a setting, and every trending
                // chain starts out shown.
                map[sub.id] = trending.filter { it.chain_id != -11L }.map { ChainEditBean(it.chain_id, it.chain_type ?: "", true) }
            }
        }
        putEditInfo(map)
    }

    /**
     * Gives account subAccountId the trending chains when it has no chain settings yet.
     */
    fun updateTrending(subAccountId: String) {
        if (subAccountId.isEmpty()) return
        val map = getEditInfo()
        // Existing settings are never overwritten. Without a stored trending group, nothing is
        // written.
        if (map.containsKey(subAccountId)) return
        val trending = getChainLocalList()?.get(WalletConstance.WALLET_CHAIN_TRENDING) ?: return
        map[subAccountId] = trending.filter { it.chain_id != -11L }.map { ChainEditBean(it.chain_id, it.chain_type ?: "", true) }
        putEditInfo(map)
    }

    fun removeTrending(subAccountId: String) {
        val map = getEditInfo()
        if (map.remove(subAccountId) != null) putEditInfo(map)
    }

    /**
     * Shows or hides a chain for the current account.
     */
    fun updateEditEntry(chainId: Long, chainType: String, show: Boolean) {
        val accountId = getCurrentAccountId()
        val map = getEditInfo()
        // Any older entry for the same chain is dropped before the new one is appended, so each
        // chain appears once. For an account with no settings yet, the list starts empty, so
        // afterwards only this entry decides what the account shows.
        val list = (map[accountId] ?: emptyList()).filterNot { it.chain_id == chainId && it.chain_type == chainType }
        map[accountId] = list + ChainEditBean(chainId, chainType, show)
        putEditInfo(map)
    }

    /**
     * The chains of map, each once. With isFilterShow, only those the current account shows
     * (and the "all networks" entry, chain id -11); otherwise all chains, with isShow set.
     */
    fun getCanSelectChainList(
        map: LinkedHashMap<String, List<ChainBean>>? = getChainLocalList(),
        isFilterShow: Boolean = true,
    ): List<ChainBean> {
        // Chains are keyed by id and type, so a chain listed in several groups counts once; the
        // first occurrence is kept.
        val all = map?.values?.flatten()?.distinctBy { "${it.chain_id}_${it.chain_type}" } ?: return emptyList()
        val edit = getEditInfo()[getCurrentAccountId()]
        val trending = map[WalletConstance.WALLET_CHAIN_TRENDING].orEmpty()
        // isShow is written on the parsed objects. An account's explicit settings decide when it
        // has any; otherwise membership in the trending group does.
        all.forEach { chain ->
            chain.isShow = if (edit != null) {
                edit.any { it.chain_id == chain.chain_id && it.chain_type == chain.chain_type && it.show }
            } else {
                trending.any { it.chain_id == chain.chain_id && it.chain_type == chain.chain_type }
            }
        }
        // If the settings show only Ethereum, the filtered list holds the -11 entry and Ethereum;
        // the unfiltered list holds every chain except -11.
        return if (isFilterShow) all.filter { it.chain_id == -11L || it.isShow } else all.filter { it.chain_id != -11L }
    }

    val currentChain: ChainBean?
        @JvmName("currentChainValue") get() = getCurrentChain()

    fun getCurrentChain(): ChainBean? =
        GsonTools.parse<ChainBean>(getKvString(WalletConstance.WALLET_CURRENT_CHAIN)) ?: getCanSelectChainList().firstOrNull()

    fun updateCurrentChain(chain: ChainBean) = putKvString(WalletConstance.WALLET_CURRENT_CHAIN, GsonTools.toJson(chain))

    fun supportChainLogo(): Map<String, Int> = mapOf(
        "Solana" to R.drawable.icon_sol,
        "Ethereum" to R.drawable.icon_ethrerum,
        "Tron" to R.drawable.icon_trx,
        "Wiko" to R.drawable.ic_chain_logo_wiko,
        "Bitcoin" to R.drawable.icon_btc,
    )

    /**
     * Local logo of a chain, by chain name or chain type.
     */
    fun getChainLogo(chainName: String): Int? {
        // A name that is itself a key of the logo map wins. Otherwise the name is looked up in the
        // stored chain list and that chain's type is tried.
        supportChainLogo()[chainName]?.let { return it }
        val chain = getChainLocalList()?.values?.flatten()?.firstOrNull { it.chain_name == chainName } ?: return null
        return supportChainLogo()[chain.chain_type ?: ""]
    }

    private fun findChain(chainId: Long, chainType: String): ChainBean? =
        getChainLocalList()?.values?.flatten()?.firstOrNull { it.chain_id == chainId && it.chain_type == chainType }

    // ---------------------------------------------------------------- tokens

    /**
     * Every token of the wallet-market list, as last fetched.
     */
    val localTokenList: List<TokenListBean>
        @JvmName("localTokenListValue") get() =
            GsonTools.toBean(getKvString(WalletConstance.WALLET_TOKEN_LIST), LocalTokenListTypeToken().type) ?: emptyList()

    private fun getAccountTokens(accountId: String): List<TokenListBean>? =
        GsonTools.toBean(getKvStringByID(accountId, WalletConstance.WALLET_ORIGIN_TOKEN_LIST), TokenListTypeToken().type)

    /**
     * Fills in the current account's address, the chain's RPC node and key, and the chain logo;
     * tokens of chains the account has no address on are left out.
     */
    suspend fun getTokenListAddress(list: List<TokenListBean>): List<TokenListBean> {
        // With no current account, the result is an empty list.
        val account = getCurrentAccount() ?: return emptyList()
        return list.mapNotNull { token ->
            val address = account.seriesWallets[token.chain_type]?.walletAddress ?: return@mapNotNull null
            val chain = findChain(token.chain_id, token.chain_type)
            // The RPC URL comes from the chain's getRpc, and the app key from the node whose u
            // equals that URL. An unknown chain leaves both empty.
            val rpc = chain?.getRpc() ?: ""
            token.tokenAddress = address
            token.tokenRpcUrl = rpc
            token.tokenAppKey = chain?.node?.firstOrNull { it.u == rpc }?.app_key ?: ""
            // -1 marks a chain with no local logo.
            token.chainLocalLogo = getChainLogo(token.chain_name) ?: getChainLogo(token.chain_type) ?: -1
            token
        }
    }

    /**
     * The current account's token list (with addresses); with filterShow only the shown ones.
     */
    suspend fun getOriginTokenList(filterShow: Boolean = false): List<TokenListBean>? {
        // An account with no stored list gets a fresh fetch. With filterShow, that fetch returns
        // only shown tokens.
        val list = getAccountTokens(getCurrentAccountId()) ?: return getTokenList(showAllToken = !filterShow)
        return loadOriginTokenList(this, filterShow, list)
    }

    /**
     * The current account's tokens with addresses and prices in symbol. The market list is fetched
     * again when isRefresh or when the account has none yet; the account's show flags and custom
     * tokens are kept.
     */
    suspend fun getTokenList(
        symbol: String = getCurrencySymbol(),
        showAllToken: Boolean = true,
        checkSingleChain: Boolean = false,
        isRefresh: Boolean = true,
        onlySelected: Boolean = false,
    ): List<TokenListBean>? = coroutineScope {
        val accountId = getCurrentAccountId()
        var origin = getAccountTokens(accountId)
        // Fetches on refresh or when the account has nothing stored. An exception or a code other
        // than 1 keeps the old list.
        if (isRefresh || origin == null) {
            val remote = try {
                fetchTokenListFromApi().takeIf { it.code == 1 }?.data
            } catch (e: Exception) {
                Log.e(TAG, "fetchTokenList error: ${e.message}")
                null
            }
            if (remote != null) {
                putKvString(WalletConstance.WALLET_TOKEN_LIST, GsonTools.toJson(remote))
                val kept = origin.orEmpty()
                // Remote tokens take the account's show flag for the same id and chain id. Stored
                // tokens the server no longer lists, such as added custom tokens, are appended
                // after them.
                val merged = remote.map { token ->
                    kept.firstOrNull { it.id == token.id && it.chain_id == token.chain_id }?.let { token.show = it.show }
                    token
                } + kept.filter { old -> remote.none { it.id == old.id && it.chain_id == old.chain_id } }
                putKvStringByID(accountId, WalletConstance.WALLET_ORIGIN_TOKEN_LIST, GsonTools.toJson(merged))
                origin = merged
            }
        }
        // With nothing stored and no remote answer, the result is null.
        var list = getTokenListAddress(origin ?: return@coroutineScope null)
        // Either flag limits the list to tokens with show == 1.
        if (!showAllToken || onlySelected) list = list.filter { it.show == 1 }
        if (checkSingleChain) {
            val chain = getCurrentChain()
            // The all-networks chain (-11) does not narrow the list.
            if (chain != null && chain.chain_id != -11L) {
                list = list.filter { it.chain_id == chain.chain_id && it.chain_type == chain.chain_type }
            }
        }
        // Prices are matched by token id. When the price fetch fails, nothing is cached and each
        // token's priceBean stays as it was loaded.
        val prices = fetchTokenPriceResult(this@HaloWalletSdk, list, symbol)?.list
        if (prices != null) {
            putKvString(WalletConstance.WALLET_TOKEN_PRICE_CACHE, GsonTools.toJson(prices))
            list.forEach { token -> token.priceBean = prices.firstOrNull { it.id == token.id } }
        }
        list
    }

    suspend fun getTokenPrice(scope: CoroutineScope, request: TokenPriceRequest): TokenPriceResult? = try {
        // Only code 1 counts as success; other codes and exceptions give null.
        TokenPriceFetcher(request)().takeIf { it.code == 1 }?.data
    } catch (e: Exception) {
        Log.e(TAG, "getTokenPrice error: ${e.message}")
        null
    }

    /**
     * Prices of the trending tokens of a wallet's chain.
     */
    suspend fun getTrendPrice(wallet: SeriesWalletsBean): TokenPriceResult? {
        // Trending tokens of the wallet's chain type, taken from the last fetched market list. If
        // there are none, no request is made.
        val ids = localTokenList.filter { it.chain_type == wallet.chainType && it.is_trending == 1 }.map { it.id }
        if (ids.isEmpty()) return null
        return coroutineScope { getTokenPrice(this, TokenPriceRequest(ids)) }
    }

    /**
     * Balance in whole units, or null when the node fails.
     */
    suspend fun getTokenBalance(chainType: String, address: String, contractAddress: String, rpcUrl: String, appKey: String): String? {
        val type = getBlockchainType(chainType) ?: return null
        return WalletSdk.getBalance(
            address, type, contractAddress.ifEmpty { null }, rpcUrl, chainType == "Wiko", appKey
        ).getOrNull()?.balance
    }

    suspend fun getTokenMetaData(chainType: String, contractAddress: String, address: String, rpcUrl: String, appKey: String): TokenMetaData? {
        val type = getBlockchainType(chainType) ?: return null
        // A contract address with stray spaces is trimmed; a failed lookup gives null.
        val meta = WalletSdk.getTokenMetaData(type, contractAddress.trim(), address, rpcUrl, appKey).getOrNull() ?: return null
        return TokenMetaData(meta.symbol, meta.decimals)
    }

    fun checkContractIsAdd(contractAddress: String, chainType: String, chainId: Long, accountId: String): Boolean {
        val list: List<TokenListBean> = GsonTools.toBean(
            getKvStringByID(accountId, WalletConstance.WALLET_ORIGIN_TOKEN_LIST), CheckContractIsAddTokenList().type
        ) ?: return false
        return list.any {
            // Both addresses pass through formattingAddress before comparing, so any difference it
            // normalizes is ignored.
            it.chain_type == chainType && it.chain_id == chainId &&
                it.contract_address.formattingAddress() == contractAddress.formattingAddress()
        }
    }

    /**
     * Adds a custom token, shown, to account accountId.
     */
    fun addCustomToken(bean: TokenListBean, accountId: String) {
        val origin: List<TokenListBean> = GsonTools.toBean(
            getKvStringByID(accountId, WalletConstance.WALLET_ORIGIN_TOKEN_LIST), AddCustomTokenOriginTypeToken().type
        ) ?: emptyList()
        // The token is added to both the account's origin list and its shown list.
        // checkContractIsAdd reads the origin list to tell whether a contract is already present.
        putKvStringByID(accountId, WalletConstance.WALLET_ORIGIN_TOKEN_LIST, GsonTools.toJson(origin + bean))
        val shown: List<TokenListBean> = GsonTools.toBean(
            getKvStringByID(accountId, WalletConstance.WALLET_TOKEN_LIST), AddCustomTokenShownTypeToken().type
        ) ?: emptyList()
        putKvStringByID(accountId, WalletConstance.WALLET_TOKEN_LIST, GsonTools.toJson(shown + bean))
    }

    /**
     * Recent addresses are grouped by chain type. An unknown type or no stored data gives an empty
     * list.
     */
    fun getTransferRecentList(chainType: String): List<String> =
        GsonTools.toBean<MutableMap<String, MutableList<String>>>(
            getKvString(WalletConstance.WALLET_TRANSFER_RECENT), TransferRecentListTypeToken().type
        )?.get(chainType) ?: emptyList()

    // ---------------------------------------------------------------- history

    private fun historyApi() = ApiProxy.getInstance().createApi(WalletApi::class.java, wallet_history_base_url)

    /**
     * Registers every address of every account with the history service.
     */
    fun walletJoinAll() {
        // Runs detached on IO; the caller gets no result, and errors are only logged.
        GlobalScope.launch(Dispatchers.IO) { joinAll() }
    }

    private suspend fun joinAll() {
        val byChain = LinkedHashMap<String, MutableList<String>>()
        getWalletListAccount()?.flatMap { it.derivedWallets }?.forEach { sub ->
            sub.seriesWallets.forEach { (chainType, wallet) ->
                val address = wallet.walletAddress ?: return@forEach
                val list = byChain.getOrPut(chainType) { mutableListOf() }
                // Addresses are grouped by chain type. An address shared by several accounts on
                // one chain is sent once.
                if (address !in list) list.add(address)
            }
        }
        // Nothing is sent when no account has an address.
        if (byChain.isEmpty()) return
        // The body is a map with one key, list, holding one JoinBean per chain type with all of
        // that chain's addresses.
        val joins = byChain.map { (chainType, address) -> JoinBean(chainType, address) }.toMutableList()
        try {
            WalletJoinAllCall(this, mapOf("list" to joins))()
        } catch (e: Exception) {
            Log.e(TAG, "walletJoinAll error: ${e.message}")
        }
    }

    suspend fun getHistoryList(
        pageTxId: Int, account: String, chainId: Long, chainType: String, contractAddress: String = "",
    ): List<HistoryBean>? = suspendCancellableCoroutine { cor ->
        val body = mapOf<String, Any>(
            "page_tx_id" to pageTxId, "address" to account, "chain_id" to chainId,
            "chain_type" to chainType, "contract_address" to contractAddress,
        )
        // Sends wallet_api_key and the JSON body to the history API at wallet_history_base_url.
        // HistoryListResultHandler resumes cor with the answer.
        WalletRequestProxy.execute(GlobalScope, { historyApi().getHistoryList(wallet_api_key, body) }, HistoryListResultHandler(cor))
    }

    suspend fun getAllHistoryList(pageTxId: Int, requests: List<HistoryRequestBean>): List<HistoryBean>? =
        suspendCancellableCoroutine { cor ->
            val body = mapOf<String, Any>("page_tx_id" to pageTxId, "list" to requests)
            WalletRequestProxy.execute(GlobalScope, { historyApi().getAllHistoryList(wallet_api_key, body) }, HistoryListResultHandler(cor))
        }

    suspend fun getHistoryDetail(chainType: String, chainId: Long, hash: String): HistoryBean? =
        suspendCancellableCoroutine { cor ->
            val body = mapOf<String, Any>("chain_type" to chainType, "chain_id" to chainId, "hash" to hash)
            // Looks up one transaction by chain and hash, resumed through
            // HistoryDetailResultHandler.
            WalletRequestProxy.execute(GlobalScope, { historyApi().getHistoryDetail(wallet_api_key, body) }, HistoryDetailResultHandler(cor))
        }
}
