/*
 * Creates, imports and looks up multi-chain wallet records kept inside the logged-in user's cloud
 * account data. The creation and import paths call WalletSdk once for each entry in
 * HaloWalletSdk.CHAIN_CONFIGS. Each resulting WalletAccount becomes a SeriesWalletsBean keyed by
 * chain name, and these maps are wrapped into SubAccountBean and AccountBean records with ids from
 * getUuid. Storage goes through LoginSdk's account-info JSON: getWalletAccount parses it into a
 * CloudBean and migrates legacy accounts, writing back if anything changed, while putWalletAccount
 * rewrites the wallet part. The current wallet and account ids sit in a key-value store and fall
 * back to the default account when unset.
 */
package com.fenrovio.chat.wallet.sdk

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.internal.GsonTools
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.fenrovio.chat.wallet.sdk.model.SeriesWalletsBean
import com.fenrovio.chat.wallet.sdk.model.SubAccountBean
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.fenrovio.chat.wallet.sdk.utils.JsonUtil
import com.fenrovio.chat.wallet.sdk.utils.NetTimeUtilWallet
import com.org.tokenup.sdk.WalletSdk
import com.org.tokenup.sdk.bean.BlockchainType
import com.org.tokenup.sdk.bean.WalletAccount
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlin.random.asKotlinRandom

/**
 * Holds no wallet state in memory; every lookup below re-reads and re-parses the account info, so
 * results reflect the latest putWalletAccount.
 */
object WalletAccountManager {

    private const val TAG = "WalletAccountManager"
    const val DEFAULT_PRIVATE_KEY_WALLET_NAME = "Private Wallet"
    /**
     * This key and HALO_ACCOUNT_ID are the key-value entries read and written by the current-id
     * getters and setters below.
     */
    const val HALO_WALLET_ID = "halo_wallet_id"
    const val HALO_ACCOUNT_ID = "halo_account_id"

    /**
     * Computed property: getUuid() runs again on each access, so every id = uuid below makes its
     * own call.
     */
    private val uuid: String get() = getUuid()

    /**
     * Builds the first wallet for a user with a random 40-character password and marks its single
     * account as default. uid and clientUid both come from the Solana mnemonic string of the first
     * sub-account, so the same stored mnemonic always gives the same pair. Any exception, or a
     * missing mnemonic, yields null and nothing is persisted here.
     */
    fun generateWalletAccountBean(): WalletAccountBean? {
        try {

            val passWord = createDefaultPassWord()
            val account = addWallet(passWord, "Halo Wallet") ?: return null

            // first() cannot fail for a bean from addWallet, which always builds exactly one
            // derived wallet.
            val mnemonic = account.derivedWallets.first().seriesWallets["Solana"]?.mnemonic

            if (mnemonic.isNullOrEmpty()) {
                return null
            }

            val localWalletId = WalletSdk.sha256(mnemonic)
            // The fixed suffix makes the second hash differ from localWalletId, so uid and
            // clientUid never match each other.
            val sha256Address = WalletSdk.sha256("${mnemonic}EncryptedId")

            val uid = HaloWalletSdk.getInstance().md5(localWalletId)
            val clientUid = HaloWalletSdk.getInstance().md5(sha256Address)

            account.uid = uid
            account.clientUid = clientUid
            account.isDefault = true

            // Returned unsaved; the caller must pass it to putWalletAccount to keep it.
            return WalletAccountBean(
                password = passWord,
                isChange = false,
                t = NetTimeUtilWallet.currentTimeMillis(),
                accounts = mutableListOf(account),
                invalidAccounts = null
            )
        } catch (e: Exception) {
            return null
        }
    }

    //add account 记录的是subAccount
    fun addAccount(index: Int, mnemonic: String, password: String, name: String): SubAccountBean? {
        // Derives every configured chain at the given address index from the mnemonic and wraps
        // them as one sub-account. Returns null if any chain without copyFrom fails to derive, or
        // on any exception.
        try {
            val mnemonicDiver = importMnemonicDiver(index, mnemonic, password) ?: return null
            return SubAccountBean(
                id = uuid,
                addressIndex = index,
                name = name,
                seriesWallets = mnemonicDiver
            )
        } catch (e: Exception) {
            return null
        }
    }

    //add wallet 记录的是account并关联subAccount
    fun addWallet(password: String, name: String): AccountBean? {
        try {

            // Creates a new Solana account and derives the other chains from its mnemonic; see
            // createSeriesWalletsBean for the rules.
            val addWallet = createSeriesWalletsBean(password) ?: return null
            Log.e("WalletAccountManager" ,"seriesWalletsMap-->" + addWallet.keys)
            // The Solana mnemonic is kept on the AccountBean in the form
            // WalletSdk.createNewAccount returned it, not the decrypted phrase used inside
            // createSeriesWalletsBean.
            val mnemonic = addWallet["Solana"]?.mnemonic
            if (mnemonic.isNullOrEmpty()) {
                return null
            }
            val antSubAccountBean = SubAccountBean(
                id = uuid,
                name = "Account 01",
                addressIndex = 0, seriesWallets = addWallet
            )
            Log.e("WalletAccountManager" ,"subAccountBean-->" + antSubAccountBean.id)
            // nextAddressIndex starts at 1 because index 0 is taken by "Account 01"; isDefault is
            // false here and generateWalletAccountBean sets it afterwards.
            return AccountBean(
                id = uuid,
                isDefault = false,
                name = name,
                uid = "",
                clientUid = "",
                seriesWallets = null,
                type = "mnemonic",
                nextAddressIndex = 1,
                mnemonic = mnemonic,
                derivedWallets = mutableListOf(antSubAccountBean)
            )

        } catch (e: Exception) {
            Log.e("WalletAccountManager" ,"addWallet error --->" + e.message)
            return null
        }

    }

    /**
     * Same record shape as addWallet, but every chain is imported from the caller's mnemonic
     * rather than from a freshly created one. The AccountBean keeps the Solana mnemonic as
     * importMnemonicSingle returned it.
     */
    fun importMnemonicWallet(
        mnemonic: String,
        password: String,
        name: String
    ): AccountBean? {
        try {
            val importMnemonicMap = importMnemonic(mnemonic, password) ?: return null
            val solMnemonic = importMnemonicMap["Solana"]?.mnemonic
            if (solMnemonic.isNullOrEmpty()) {
                return null
            }
            val antSubAccountBean = SubAccountBean(
                id = uuid,
                name = "Account 01",
                addressIndex = 0, seriesWallets = importMnemonicMap
            )
            return AccountBean(
                id = uuid,
                isDefault = false,
                name = name,
                uid = "",
                clientUid = "",
                seriesWallets = null,
                type = "mnemonic",
                nextAddressIndex = 1,
                mnemonic = solMnemonic,
                derivedWallets = mutableListOf(antSubAccountBean)
            )
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Imports the mnemonic as Solana with an empty password only to learn its address, then
     * reports true when any sub-account of any stored account holds that exact Solana address. The
     * addresses are compared as raw strings, without formattingAddress. Exceptions and failed
     * imports give false.
     */
    fun checkMnemonicIsAdd(mnemonic: String): Boolean {
        try {

            val seriesWalletsBean =
                importMnemonicSingle(mnemonic, BlockchainType.SOLANA, "Solana", "") ?: return false
            val walletAddress = seriesWalletsBean.walletAddress ?: return false

            Log.e(TAG,"address--->" + walletAddress)

            val accountBean = getWalletAccount()?.accounts?.firstOrNull {
                it.derivedWallets.any { subAccountBean ->
                    subAccountBean.seriesWallets["Solana"]?.walletAddress == walletAddress
                }
            }

            if(accountBean != null){
                return true
            }

        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * Returns the chainType names under which the private key's address is already stored. Configs
     * are walked in CHAIN_CONFIGS order. A config without copyFrom imports the key once per
     * BlockchainType and records the result in map. A copyFrom config reuses the address already
     * recorded for its source's BlockchainType, so the source must come earlier in the list. Both
     * sides go through formattingAddress before comparison. Any exception returns an empty list.
     */
    fun checkPrivateKeyIsAdd(privateKey: String): List<String> {
        try {
            val result = ArrayList<String>()
            val walletAccountBean = getWalletAccount()

            val importedChains = mutableSetOf<BlockchainType>()
            val map = HashMap<BlockchainType, SeriesWalletsBean?>()
            
            for (chainConfig in HaloWalletSdk.CHAIN_CONFIGS) {
                if (chainConfig.copyFrom != null) {
                    val copyFrom = HaloWalletSdk.getChainConfig(chainConfig.copyFrom)
                    // If the source has not been imported yet, the address compared is
                    // "".formattingAddress().
                    val walletAddress = (map[copyFrom?.blockchainType]?.walletAddress ?: "").formattingAddress()
                    val accountBean = walletAccountBean?.accounts?.firstOrNull {
                        it.derivedWallets.any { subAccountBean ->
                            subAccountBean.seriesWallets[chainConfig.chainType]?.walletAddress?.let { address -> address.formattingAddress() } == walletAddress
                        }
                    }
                    if (accountBean != null) {
                        result.add(chainConfig.chainType)
                    }
                } else {
                    // A second config with the same BlockchainType is skipped entirely. For
                    // example, with two SOLANA entries only the first can ever appear in the
                    // result.
                    if (importedChains.contains(chainConfig.blockchainType)) continue
                    importedChains.add(chainConfig.blockchainType)

                    val wallet = importPrivateKeySingle(privateKey, chainConfig.blockchainType, chainConfig.chainType, "")
                    map[chainConfig.blockchainType] = wallet
                    Log.e(TAG, "${chainConfig.chainType}-->${wallet?.walletAddress}")
                    if (wallet != null) {
                        val walletAddress = (wallet.walletAddress ?: "").formattingAddress()
                        val accountBean = walletAccountBean?.accounts?.firstOrNull {
                            it.derivedWallets.any { subAccountBean ->
                                subAccountBean.seriesWallets[chainConfig.chainType]?.walletAddress?.let { address -> address.formattingAddress() } == walletAddress
                            }
                        }
                        if (accountBean != null) {
                            result.add(chainConfig.chainType)
                        }
                    }
                }
            }
            Log.e(TAG, "checkPrivateKeyIsAdd result-->$result")
            return result
        } catch (e: Exception) {
            Log.e(TAG, "checkPrivateKeyIsAdd error -->${e.message}")
            return emptyList()
        }
    }

    /**
     * Imports a single chain from a private key into a one-entry sub-account at index 0. An
     * unknown chainType maps to BlockchainType.SOLANA, but the map key stays the given name. The
     * sub-account is named after the shortened address, or "" if there is none.
     */
    fun importPrivateKeyWallet(
        privateKey: String,
        chainType: String,
        password: String,
    ): SubAccountBean? {
        try {
            val subWalletMap = importPrivate(privateKey, HaloWalletSdk.getBlockchainType(chainType) ?: BlockchainType.SOLANA, chainType, password) ?: return null
            val seriesWallets = subWalletMap[chainType]
            val name = seriesWallets?.walletAddress?.formatAddress() ?: ""
            return SubAccountBean(
                id = uuid,
                addressIndex = 0,
                name = name,
                seriesWallets = subWalletMap
            )
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Shortens only strings longer than 10 characters. For example "ABCDEFGHIJKL" (12) becomes
     * "ABCDEF...IJKL", while a 10-character string is returned unchanged.
     */
    fun String.formatAddress(): String {
        return if (this.length > 10) "${this.take(6)}...${this.takeLast(4)}" else this
    }

    fun updateCurrentWalletId(id: String) {
        putKvString(HALO_WALLET_ID, id)
    }

    fun updateCurrentAccountId(id: String) {
        putKvString(HALO_ACCOUNT_ID, id)
    }

    /**
     * Returns the stored wallet id. When none is stored, it falls back to the default account's id
     * and also resets the stored account id to that account's first sub-account. With no default
     * account, "" is stored and the fallback repeats on the next call.
     */
    fun getCurrentWalletId(): String {
        var currentWalletId = getKvString(HALO_WALLET_ID, "") ?: ""
        if (currentWalletId.isEmpty()) {
            currentWalletId = getDefaultAccount()?.id ?: ""
            updateCurrentWalletId(currentWalletId)

            updateCurrentAccountId(getDefaultAccount()?.derivedWallets?.firstOrNull()?.id ?: "")
        }
        return currentWalletId
    }

    /**
     * Mirror of getCurrentWalletId. When the account id is empty, the wallet id is also
     * overwritten with the default account's id, keeping the pair consistent.
     */
    fun getCurrentAccountId(): String {
        var currentAccountId = getKvString(HALO_ACCOUNT_ID, "") ?: ""
        if (currentAccountId.isEmpty()) {
            val currentWalletId = getDefaultAccount()?.id ?: ""
            updateCurrentWalletId(currentWalletId)

            currentAccountId = getDefaultAccount()?.derivedWallets?.firstOrNull()?.id ?: ""
            updateCurrentAccountId(currentAccountId)
        }
        return currentAccountId
    }

    /**
     * Read-modify-write of the whole account info JSON: only the wallet field is replaced and
     * other CloudBean fields are kept. If parsing fails or yields null, a new CloudBean(null,
     * null) is used, so only the wallet is written.
     */
    fun putWalletAccount(walletAccountBean: WalletAccountBean){
        val accountInfo = LoginSdk.getInstance().accountInfo
        val cloudBean: CloudBean? = try {
            JsonUtil.toBean(accountInfo, object : TypeToken<CloudBean>() {}.type)
        } catch (e: Exception) {
            Log.e("HaloWalletGson", "parse error: ${e.message}")
            null
        }
        val bean = cloudBean ?: CloudBean(null, null)
        bean.wallet = walletAccountBean
        LoginSdk.getInstance().putAccountInfo(GsonTools.toJson(bean))
    }

    /**
     * Parses the stored wallet and runs the legacy migration, which may write back through
     * putWalletAccount. putWalletAccount does not call this method, so there is no recursion.
     */
    fun getWalletAccount():WalletAccountBean? {
        val accountInfo = LoginSdk.getInstance().accountInfo
        val cloudBean: CloudBean? = try {
            JsonUtil.toBean(accountInfo, object : TypeToken<CloudBean>() {}.type)
        } catch (e: Exception) {
            Log.e("HaloWalletGson", "parse error: ${e.message}")
            null
        }
        return cloudBean?.wallet?.let { updateOldWallet(it) }
    }

    /**
     * Legacy accounts store chains directly in seriesWallets and have no derivedWallets. Each is
     * converted in place, and the bean is saved once, only when at least one changed. An exception
     * stops the loop silently, and the possibly partly migrated wallet is returned unsaved.
     */
    fun updateOldWallet(wallet: WalletAccountBean): WalletAccountBean {
        try {
            var isUpdate = false
            wallet.accounts.forEach { account ->
                if (account.seriesWallets != null && account.derivedWallets.isNullOrEmpty()) {
                    // isDefault decides renaming: only the default account gets the name "Halo
                    // Wallet", and the others keep their names.
                    updateAccount(account,account.isDefault)
                    isUpdate = true
                }
            }
            if (isUpdate) {
                putWalletAccount(wallet)
            }
        } catch (e: Exception) {
        }
        return wallet
    }

    /**
     * Moves an account's legacy seriesWallets into a new index-0 sub-account "Account 01" and
     * lifts the Solana mnemonic onto the account. It then clears seriesWallets so the account is
     * not migrated again. Does nothing when seriesWallets is null.
     */
    fun updateAccount(accountBean: AccountBean,isNeedDefaultName: Boolean = true){
        accountBean.seriesWallets?.let { seriesWallets ->
            if (accountBean.derivedWallets == null) {
                // Parsed JSON can leave this list null despite its declared type, so it is reset
                // before the + below.
                accountBean.derivedWallets = mutableListOf()
            }
            // + builds a new list and reassigns it, rather than adding to the old list object.
            accountBean.derivedWallets = accountBean.derivedWallets + (SubAccountBean(
                id = uuid,
                name = "Account 01",
                addressIndex = 0, seriesWallets = seriesWallets
            ))
            accountBean.mnemonic = accountBean.seriesWallets?.get("Solana")?.mnemonic
            accountBean.seriesWallets = null
            accountBean.nextAddressIndex = 1
            if(isNeedDefaultName) {
                accountBean.name = "Halo Wallet"
            }
        }
    }

    /**
     * Derives one chain at the given address index, for refreshing a single chain of an existing
     * sub-account.
     */
    fun updateChainAccount(addressIndex: Int, mnemonic: String, chainType: BlockchainType, chainTypeName: String ,password: String): SeriesWalletsBean? {
        return importMnemonicDiverSingle(addressIndex, mnemonic, chainType, chainTypeName, password)
    }

    fun getWalletListAccount():List<AccountBean>?{
        return getWalletAccount()?.accounts
    }

    /**
     * The first account flagged isDefault wins if more than one is flagged; returns null when no
     * wallet is stored.
     */
    fun getDefaultAccount():AccountBean?{
        return getWalletListAccount()?.firstOrNull { it.isDefault }
    }

    /**
     * 40 symbols from a 62-character alphabet (a-z, A-Z, 0-9), chosen with SecureRandom through
     * the Kotlin Random adapter.
     */
    private fun createDefaultPassWord(): String {
        val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        val random = SecureRandom().asKotlinRandom()
        return (1..40)
            .map { chars.random(random) }
            .joinToString("")
    }

    /**
     * Always creates a Solana account. A failed Result, or a value that is not a WalletAccount,
     * gives null. publicKey is left blank, as in the other single-chain helpers below.
     */
    private fun createSeriesWalletsBeanSingle(password: String):SeriesWalletsBean?{
        val walletAccount = WalletSdk.createNewAccount(BlockchainType.SOLANA, password).getOrNull() as? WalletAccount
        walletAccount?:return null
        return SeriesWalletsBean(
            chainType = "Solana",
            walletAddress = walletAccount.address,
            privateKey = walletAccount.privateKey,
            mnemonic = walletAccount.mnemonic,
            publicKey = "",
            btcSoftForkAddresess = null
        )
    }

    /**
     * Imports one chain from a mnemonic; the chainTypeName label is stored as given and is not
     * checked against chainType.
     */
    private fun importMnemonicSingle(mnemonic: String, chainType: BlockchainType, chainTypeName: String ,password: String):SeriesWalletsBean?{
        val walletAccount = WalletSdk.importMnemonicAccount(mnemonic,chainType,password).getOrNull() as? WalletAccount
        walletAccount?:return null
        return SeriesWalletsBean(
            chainType = chainTypeName,
            walletAddress = walletAccount.address,
            privateKey = walletAccount.privateKey,
            mnemonic = walletAccount.mnemonic,
            publicKey = "",
            btcSoftForkAddresess = null
        )
    }

    /**
     * Derives one chain at address index `index` from the mnemonic; used for both the multi-chain
     * derivation and the single-chain refresh.
     */
    private fun importMnemonicDiverSingle(index: Int, mnemonic: String, chainType: BlockchainType, chainTypeName: String ,password: String):SeriesWalletsBean?{
        val walletAccount = WalletSdk.derivationAccount(chainType,mnemonic,index,password).getOrNull() as? WalletAccount
        walletAccount?:return null
        return SeriesWalletsBean(
            chainType = chainTypeName,
            walletAddress = walletAccount.address,
            privateKey = walletAccount.privateKey,
            mnemonic = walletAccount.mnemonic,
            publicKey = "",
            btcSoftForkAddresess = null
        )
    }

    /**
     * Imports one chain from a private key, returning null when WalletSdk fails or returns
     * something other than a WalletAccount.
     */
    private fun importPrivateKeySingle(privateKey: String, chainType: BlockchainType, chainTypeName: String ,password: String):SeriesWalletsBean?{
        val walletAccount = WalletSdk.importPrivateKeyAccount(privateKey,chainType,password).getOrNull() as? WalletAccount
        walletAccount?:return null
        return SeriesWalletsBean(
            chainType = chainTypeName,
            walletAddress = walletAccount.address,
            privateKey = walletAccount.privateKey,
            mnemonic = walletAccount.mnemonic,
            publicKey = "",
            btcSoftForkAddresess = null
        )
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Needs some config marked isPrimary, otherwise it returns null. A new Solana account is
     * created whichever chain is primary, and its mnemonic is decrypted with the same password.
     * That phrase is then imported for every chain that is neither primary nor copyFrom. A
     * copyFrom entry whose source is missing is skipped silently, but any other failure discards
     * the whole map. The LinkedHashMap keeps CHAIN_CONFIGS order.
     */
    private fun createSeriesWalletsBean(password: String):LinkedHashMap<String, SeriesWalletsBean>? {
        val primaryConfig = HaloWalletSdk.CHAIN_CONFIGS.firstOrNull { it.isPrimary } ?: return null
        val solBean = createSeriesWalletsBeanSingle(password) ?: return null
        Log.e(TAG, "createSeriesWalletsBean-->${solBean.walletAddress}")
        val solMnemonic = solBean.mnemonic
        if (solMnemonic.isNullOrEmpty()) return null
        // importMnemonicSingle is given the decrypted phrase, while the primary entry keeps the
        // mnemonic exactly as createNewAccount returned it.
        val solDecryptMnemonic = WalletSdk.decrypt(password, solMnemonic)
        val map = LinkedHashMap<String, SeriesWalletsBean>()
        
        for (chainConfig in HaloWalletSdk.CHAIN_CONFIGS) {
            val wallet = if (chainConfig.isPrimary) {
                solBean
            } else if (chainConfig.copyFrom != null) {
                // Reuses the bean already stored under the copyFrom key, relabelled with this
                // config's chainType; this works only if the source came earlier in CHAIN_CONFIGS.
                map[chainConfig.copyFrom]?.copy(chainConfig.chainType)
            } else {
                importMnemonicSingle(solDecryptMnemonic, chainConfig.blockchainType, chainConfig.chainType, password)
            }

            if (wallet != null) {
                Log.e(TAG, "importMnemonicSingle-->${chainConfig.chainType}-->${wallet.walletAddress}")
                map[chainConfig.chainType] = wallet
            } else if (chainConfig.copyFrom == null) {
                return null
            }
        }
        return map
    }

    /**
     * Same rules as createSeriesWalletsBean, without the primary branch: every non-copy chain is
     * derived at `index`, and one failure returns null.
     */
    private fun importMnemonicDiver(index: Int, mnemonic: String, password: String):LinkedHashMap<String, SeriesWalletsBean>? {
        val map = LinkedHashMap<String, SeriesWalletsBean>()

        for (chainConfig in HaloWalletSdk.CHAIN_CONFIGS) {
            val wallet = if (chainConfig.copyFrom != null) {
                map[chainConfig.copyFrom]?.copy(chainConfig.chainType)
            } else {
                importMnemonicDiverSingle(index, mnemonic, chainConfig.blockchainType, chainConfig.chainType, password)
            }

            if (wallet != null) {
                map[chainConfig.chainType] = wallet
            } else if (chainConfig.copyFrom == null) {
                return null
            }
        }
        return map
    }

    /**
     * Same loop as importMnemonicDiver, but it imports at the default path instead of deriving at
     * an index.
     */
    private fun importMnemonic(mnemonic: String, password: String):LinkedHashMap<String, SeriesWalletsBean>? {
        val map = LinkedHashMap<String, SeriesWalletsBean>()

        for (chainConfig in HaloWalletSdk.CHAIN_CONFIGS) {
            val wallet = if (chainConfig.copyFrom != null) {
                map[chainConfig.copyFrom]?.copy(chainConfig.chainType)
            } else {
                importMnemonicSingle(mnemonic, chainConfig.blockchainType, chainConfig.chainType, password)
            }

            if (wallet != null) {
                map[chainConfig.chainType] = wallet
            } else if (chainConfig.copyFrom == null) {
                return null
            }
        }
        return map
    }

    /**
     * Wraps one private-key import as a single-entry map keyed by chainTypeName, or null if the
     * import failed.
     */
    private fun importPrivate(privateKey: String, chainType: BlockchainType, chainTypeName: String, password: String): LinkedHashMap<String, SeriesWalletsBean>? {
        val wallet = importPrivateKeySingle(privateKey, chainType, chainTypeName, password)
        return if (wallet != null) {
            val map = LinkedHashMap<String, SeriesWalletsBean>()
            map[chainTypeName] = wallet
            map
        } else null
    }
}
